package EvroRa;

import java.util.ArrayList;

/**
 * A message that is not descended into.
 */
public class PassThroughMessage implements Message {
	private final ArrayList<Node> children = new ArrayList<Node>();

	public ArrayList<Node> getChildren() {
		return children;
	}

	// adds a child, returns this message
	public PassThroughMessage add(Node child) {
		children.add(child);
		return this;
	}
}
