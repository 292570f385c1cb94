package EvroRa;

/**
 * Selects the auth items that are valid for a target.
 */
public class KerberosSearchFilter extends AuthBase {

	public KerberosSearchFilter(Settings settings) {
		this(settings, null);
	}

	public KerberosSearchFilter(Settings settings, String source) {
		super(settings, source);
	}

	/**
	 * Collects the matched items and the requests that validate against the target.
	 */
	@Override
	protected ResultList<AuthItem> search(Settings settings, Target target, AuthRequest searchMessage) throws Exception {
		ResultCollector collector = new ResultCollector(settings, target);
		return collector.collect(searchMessage);
	}

	@Override
	protected boolean matches(Settings settings, AuthRequest item) throws Exception {
		// A new CheckFilter is built for each call because m_passed starts true and nothing sets
		// it back after a rejection.
		return new CheckFilter().accepts(item);
	}

	/**
	 * A filter for checking whether this filter handles a particular AuthItem
	 */
	class CheckFilter extends FilterBase {
		/**
		 * Cleared by an ExcludedItem, or by an AuthRequest whose name is local or special; such a
		 * node is returned without visiting its children.
		 */
		private boolean m_passed = true;

		@Override
		protected AuthItem filter(AuthItem item) throws Exception {
			
			if (item instanceof ExcludedItem) {
				m_passed = false;
				return item;
			}
			
			if (item instanceof AuthRequest) {
				String item_name = item.getName();
				
				if (NameUtil.isLocalName(item_name)) {
					m_passed = false;
					return item;
				}
				if (NameUtil.isSpecialName(item_name)) {
					m_passed = false;
					return item;
				}
			}
			
			return super.filter(item);
		}

		public boolean accepts(AuthItem item) throws Exception {
			// run the filter over the item; any rejected node clears the flag
			filter(item);

			return m_passed;
		}
	}

	/**
	 * A filter to collect the matched items and validated requests of a message
	 */
	class ResultCollector extends FilterBase {
		private final Settings settings;
		// used when a request carries no target of its own
		private final Target target;
		private final ResultList<AuthItem> results = new ResultList<AuthItem>();

		ResultCollector(Settings settings, Target target) {
			this.settings = settings;
			this.target = target;
		}

		public ResultList<AuthItem> collect(Message item) throws Exception {
			filter(item);
			return results;
		}

		@Override
		protected boolean shouldDescend(Node item) throws Exception {
			// Every node is visited, so matched items and requests are found at any depth.
			return true; // just visit all nodes
		}

		@Override
		protected Message filter(Message message) throws Exception {
			if (message instanceof PassThroughMessage) {
				// pass-through messages are not descended into
				return message; 
			}
			return super.filter(message);
		}

		@Override
		protected AuthItem filter(AuthItem item) throws Exception {
			if (item instanceof IgnoredItem) {
				return item; // do not visit ignored nodes  
			}

			// a matched item goes straight to the result list
			if (item instanceof MatchedItem) {
				results.add(item);
				
				return item;
			}

			// a request that validates against its target is added as well
			if (item instanceof AuthRequest) {
				Validator validator = Validators.validatorFor(settings);
				AuthRequest request = (AuthRequest) item;
				Target itemTarget = request.getTarget();
				// The collector's target is used only when the request carries none.
				if (itemTarget == null) {
					itemTarget = target;
				}

				// A request that validates is added and its children are not visited; one that
				// fails falls through so its children are still searched.
				if (validator.validate(itemTarget, request, false)) {
					results.add(item);
					return item;
				}
			}
			return super.filter(item);
		}
	}
}
