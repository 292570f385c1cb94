package EvroRa;

/**
 * An item that asks for a target (null when it has none).
 */
public class AuthRequest extends AuthItem implements Message {
	private final Target target;

	public AuthRequest(String name) {
		this(name, null);
	}

	public AuthRequest(String name, Target target) {
		super(name);
		this.target = target;
	}

	public Target getTarget() {
		return target;
	}
}
