/*
 * An ArrayList under its own type name, which AuthBase.search returns.
 */
package EvroRa;

import java.util.ArrayList;

public class ResultList<T> extends ArrayList<T> {
}
