/*
 * Checks the search filter, built with realm EX.COM, through its two entry points. search walks a
 * tree of auth nodes for a target and returns the hits in depth-first order. matches decides
 * whether a single request is usable, judged by node kinds and principal names.
 */
package EvroRa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class KerberosSearchFilterTest {
	private final KerberosSearchFilter filter = new KerberosSearchFilter(new Settings("EX.COM"));

	@Test
	void searchCollectsMatchedAndValidItems() throws Exception {
		MatchedItem deep = new MatchedItem("deep");
		// valid against the given target: taken whole, its match is not added again
		AuthItem valid = new AuthRequest("HTTP/web").add(new MatchedItem("inner"));
		AuthRequest own = new AuthRequest("ldap/db", new Target("ldap/db@EX.COM"));
		// would match the given target, but its own target differs
		AuthRequest wrongOwn = new AuthRequest("http/web", new Target("ldap/db@EX.COM"));
		MatchedItem below = new MatchedItem("below");
		// Tree holding one node of each kind, nested at various depths under one root request.
		AuthItem root = new AuthRequest("root")
				.add(new AuthItem("a").add(new AuthItem("b").add(deep)))
				.add(valid).add(own).add(wrongOwn)
				.add(new AuthRequest("ldap/other").add(below))
				.add(new IgnoredItem("i").add(new MatchedItem("hidden")))
				.add(new PassThroughMessage().add(new MatchedItem("passed")));
		List<AuthItem> found = filter.search(new Target("http/web@EX.COM"), (AuthRequest) root);
		// Expected hits: deep, three plain levels down; valid, own and below. wrongOwn is absent,
		// as are hidden under IgnoredItem and passed under PassThroughMessage.
		assertEquals(List.of(deep, valid, own, below), found);
	}

	@Test
	void matchesRejectsExcludedLocalAndSpecialNames() throws Exception {
		assertTrue(filter.matches(request(new AuthRequest("ldap/db"))));
		assertFalse(filter.matches(request(new ExcludedItem("e"))));
		assertFalse(filter.matches(request(new AuthRequest("http/LocalHost@EX.COM"))));
		// The ticket-granting name is checked on the request itself, not wrapped by request.
		assertFalse(filter.matches(new AuthRequest("krbtgt/EX.COM@EX.COM")));
	}

	// a clean request holding the node two levels down
	private static AuthRequest request(Node node) {
		// The cast is needed because add is declared to return a plain AuthItem.
		return (AuthRequest) new AuthRequest("http/web").add(new AuthItem("x").add(node));
	}
}
