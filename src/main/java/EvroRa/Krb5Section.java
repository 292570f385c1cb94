package EvroRa;

import java.util.ArrayList;

// a [section] of krb5.conf, or a "key = { ... }" block in one
public class Krb5Section {
	private final String name;
	private final ArrayList<Krb5Entry> entries = new ArrayList<Krb5Entry>();
	private final ArrayList<Krb5Section> subsections = new ArrayList<Krb5Section>();

	public Krb5Section(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// in file order
	public ArrayList<Krb5Entry> getEntries() {
		return entries;
	}

	public boolean hasSubsections() {
		return !subsections.isEmpty();
	}

	public ArrayList<Krb5Section> getSubsections() {
		return subsections;
	}

	// adds the values of the key's entries in the realm's subsection
	public void collectKdcs(String realm, String key, ArrayList<String> list) {
		for (Krb5Section s : subsections) {
			if (Strings.equalsIgnoreCase(s.name, realm)) {
				for (Krb5Entry e : s.entries) {
					if (Strings.equalsIgnoreCase(e.getKey(), key)) {
						list.add(e.getValue());
					}
				}
			}
		}
	}
}
