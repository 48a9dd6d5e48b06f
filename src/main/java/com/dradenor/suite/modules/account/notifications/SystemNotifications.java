package com.dradenor.suite.modules.account.notifications;

/**
 * Constant holder class for system notification names.
 * 
 * 
 */
public final class SystemNotifications {

	/**
	 * Used when a user/person is created in the system.
	 */
	public static final String LOGIN_MAIL = "Login_mail";

	/**
	 * Used when a new password is set for the user account.
	 */
	public static final String PASSWORD_MAIL = "Password_mail";

	/**
	 * Used when {@link Substitute} is created and to be send immediately.
	 */
	public static final String SUBSTITUTE_DEFINED = "Substitute_defined";

	/**
	 * Used when {@link Substitute} timeframe started.
	 */
	public static final String SUBSTITUTE_TIMEFRAME_STARTED = "Substitute_timeframe_started";

	/**
	 * Used when the substitute is ended.
	 */
	public static final String SUBSTITUTE_TIMEFRAME_ENDED = "Substitute_timeframe_ended";

	/**
	 * Constants only; no instances.
	 */
	private SystemNotifications() {
	}
}
