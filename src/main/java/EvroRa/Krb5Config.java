package EvroRa;

import java.util.HashMap;

// the sections of a krb5.conf file, by name ignoring case
public class Krb5Config {
	private final HashMap<String, Krb5Section> sections = new HashMap<String, Krb5Section>();

	public Krb5Section getSection(String name) {
		return sections.get(Strings.toKey(name));
	}

	void addSection(Krb5Section section) {
		sections.put(Strings.toKey(section.getName()), section);
	}
}
