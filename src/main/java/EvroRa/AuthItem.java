package EvroRa;

import java.util.ArrayList;

/**
 * A named item of the message tree.
 */
public class AuthItem implements Node {
	private final String name;
	private final ArrayList<Node> children = new ArrayList<Node>();

	public AuthItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Node> getChildren() {
		return children;
	}

	// adds a child, returns this item
	public AuthItem add(Node child) {
		children.add(child);
		return this;
	}
}
