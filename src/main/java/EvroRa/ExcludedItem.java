/*
 * An AuthItem kind told apart only by its class.
 */
package EvroRa;

public class ExcludedItem extends AuthItem {
	public ExcludedItem(String name) {
		super(name);
	}
}
