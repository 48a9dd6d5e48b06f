package com.dradenor.suite.adapter.vsm.module.account.client;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The AccountPullServletClient factory.
 *
 */
public class AccountPullServletClientFactory implements ApplicationContextAware {
	
	/** The application context. */
	private ApplicationContext applicationContext;

	/** whether is mock mode */
	private boolean mockMode = false;

	/**
	 * Sets the application context.
	 * 
	 * @param applicationContext the new application context
	 * @throws BeansException the beans exception
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException 
	{
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Gets the accountDTO pull servlet client.
	 * 
	 * @return the accountDTO pull servlet client
	 */
	public IAccountPullServletClient getAccountPullServletClient() 
	{
		// The mode is read on every call, so changing it later affects the next lookup. Either
		// bean name must be defined in the application context, or getBean throws.
		if (mockMode) {
			return (IAccountPullServletClient) applicationContext.getBean("mockAccountDTOPullServletClient");
		} else {
		    return (IAccountPullServletClient) applicationContext.getBean("accountDTOPullServletClient");
		}
	}

	/**
	 * When true, the factory returns the mock client bean instead of the real pull servlet client.
	 */
	public boolean isMockMode() {
		return mockMode;
	}

	public void setMockMode(boolean mockMode) {
		this.mockMode = mockMode;
	}
}
