/*
 * Reads a krb5.conf file line by line into the Krb5Config it was given. A "[name]" line starts a
 * new top-level section. A "key = {" line opens a nested block under the innermost open one, and
 * "}" closes the innermost block. Every other "key = value" line becomes an entry of the innermost
 * open block. For example, "[realms]", "EXAMPLE.COM = {", "kdc = k1" and "}" give a realms section
 * whose EXAMPLE.COM subsection holds kdc=k1.
 */
package EvroRa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;

// reads krb5.conf into a Krb5Config
public class Krb5ConfParser {
	private final Krb5Config config;

	public Krb5ConfParser(Krb5Config config) {
		this.config = config;
	}

	public void parse(String path) throws IOException {
		// the open section and its open blocks, innermost first
		ArrayDeque<Krb5Section> open = new ArrayDeque<Krb5Section>();
		for (String line : Files.readAllLines(Paths.get(path))) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
				continue;
			} else if (line.startsWith("[")) {
				Krb5Section s = new Krb5Section(line.substring(1, line.indexOf(']')).trim());
				config.addSection(s);
				// Clearing drops blocks the previous section left unclosed, so their entries
				// cannot leak into the new section.
				open.clear();
				open.push(s);
			} else if (line.equals("}")) {
				// poll returns null on an empty stack, so a stray "}" is ignored. One "}" too many
				// closes the section itself, and lines after it are dropped until the next "[".
				open.poll();
			} else if (eq > 0 && !open.isEmpty()) {
				// The split is at the first '=', so "a = b=c" gives the value "b=c".
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (value.equals("{")) {
					Krb5Section s = new Krb5Section(key);
					open.peek().getSubsections().add(s);
					open.push(s);
				} else {
					open.peek().getEntries().add(new Krb5Entry(key, value));
				}
			}
		}
	}
}
