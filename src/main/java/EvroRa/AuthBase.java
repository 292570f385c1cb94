package EvroRa;

/**
 * Base of the auth filters: public entry points over the settings they were made with.
 */
public abstract class AuthBase {
	private final Settings settings;
	private final String source;

	public AuthBase(Settings settings, String source) {
		this.settings = settings;
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public ResultList<AuthItem> search(Target target, AuthRequest message) throws Exception {
		return search(settings, target, message);
	}

	public boolean matches(AuthRequest item) throws Exception {
		return matches(settings, item);
	}

	protected abstract ResultList<AuthItem> search(Settings settings, Target target, AuthRequest message) throws Exception;

	protected abstract boolean matches(Settings settings, AuthRequest item) throws Exception;
}
