package EvroRa;

public interface Validator {
	/**
	 * Whether the request is valid for the target; when not and raise is set, throws instead.
	 */
	boolean validate(Target target, AuthRequest request, boolean raise) throws Exception;
}
