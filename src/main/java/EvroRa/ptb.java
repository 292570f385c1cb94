package EvroRa;

/**
 * What holds for a whole result.
 */
public class ptb {
	final String catalog;

	ptb(String catalog) {
		this.catalog = catalog;
	}
}
