package com.dradenor.suite.kernel.notification.event;

/**
 * Mock event, only for test purposes
 * 
 *
 */
public class MockEvent extends Event {

	@Override
	public String getAdditionalInfo() {
		
		return "MockEvent";
	}

	/**
	 * With this name the module key is "notification.create.for.test".
	 */
	@Override
	public String getModuleName() {
		
		return "test";
	}
}
