package EvroRa;

import java.util.ArrayList;

/**
 * A node of the message tree.
 */
public interface Node {
	ArrayList<Node> getChildren();
}
