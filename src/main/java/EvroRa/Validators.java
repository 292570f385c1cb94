package EvroRa;

public class Validators {
	/**
	 * A request is valid when its name, in the default realm when it has none, is the target's principal.
	 */
	public static Validator validatorFor(Settings settings) {
		return (target, request, raise) -> {
			String name = request.getName();
			if (name.indexOf('@') < 0) {
				name += "@" + settings.getDefaultRealm();
			}
			if (target != null && name.equalsIgnoreCase(target.getPrincipal())) {
				return true;
			}
			if (raise) {
				throw new KerberosException("Request " + name + " is not valid for "
						+ (target == null ? "no target" : target.getPrincipal()));
			}
			return false;
		};
	}
}
