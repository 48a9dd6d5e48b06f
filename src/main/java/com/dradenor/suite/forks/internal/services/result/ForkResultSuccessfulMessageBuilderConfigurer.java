package com.dradenor.suite.forks.internal.services.result;

import com.dradenor.suite.forks.obj.IForkResultSuccessfulMessageBuilder;

/**
 * Binds a fork action key to the builder of its successful result message.
 */
public class ForkResultSuccessfulMessageBuilderConfigurer {

	/**
	 * Key under which the register stores the builder; two configurers with the same key overwrite
	 * each other in undefined order.
	 */
	private String actionKey;
	private IForkResultSuccessfulMessageBuilder builder;
	
	public String getActionKey() {
		return actionKey;
	}
	
	public void setActionKey(String actionKey) {
		this.actionKey = actionKey;
	}
	
	public IForkResultSuccessfulMessageBuilder getBuilder() {
		return builder;
	}
	
	public void setBuilder(IForkResultSuccessfulMessageBuilder builder) {
		this.builder = builder;
	}	
}
