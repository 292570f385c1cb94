package EvroRa;

/**
 * Looks up names from three string arguments.
 */
public interface NameLookup {
	/**
	 * The interface sets no rule on the array's length or on nulls.
	 */
	public String[] lookup(String ticketCache, String hostInstanceName, String requestingUser);
}
