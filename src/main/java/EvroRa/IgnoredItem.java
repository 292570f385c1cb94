/*
 * An AuthItem kind told apart only by its class.
 */
package EvroRa;

public class IgnoredItem extends AuthItem {
	public IgnoredItem(String name) {
		super(name);
	}
}
