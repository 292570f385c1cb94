/*
 * An AuthItem kind told apart only by its class.
 */
package EvroRa;

public class MatchedItem extends AuthItem {
	public MatchedItem(String name) {
		super(name);
	}
}
