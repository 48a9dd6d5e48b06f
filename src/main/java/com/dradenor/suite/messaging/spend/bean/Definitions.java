package com.dradenor.suite.messaging.spend.bean;

/**
 * Definitions shared by the exchange objects for messaging in the spend domain.
 */
public class Definitions {

	/**
	 * Spend Namespace
	 */
	public static final String MESSAGING_SPEND_NAMESPACE = "http://dradenor.com/suite/messaging/spend";
}
