package com.dradenor.suite.modules.account.services.impl.preferences;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Suite application utility method.
 * 
 */
public interface SuiteAppsUtil {
	
	/**
	 * SuiteApp enum.
	 * Representing different
	 * Suite's applications.
	 *
	 */
	enum SuiteApp{
		/**
		 * ESP application
		 */
		ESP("ESP"),
		/**
		 * ECM application
		 */
		ECM("ECM"),
		/**
		 * SPEND application
		 */
		SPEND("Spend"),
		/**
		 * PGM application
		 */
		PGM("PGM");
		
		/**
		 * Display label returned by toString. It can differ in case from the constant name, for
		 * example SPEND gives "Spend".
		 */
		private String constant;
		
		
		SuiteApp(String constant){
			this.constant = constant;
		}		
		
		/**
		 * Returns the display label rather than the enum name, so do not use it with valueOf.
		 */
		@Override
	    public String toString(){
	      return this.constant;
	    }

	}
	
	/**
	 * Checks if particular application is 
	 * enable for current account
	 * 
	 * @param account - account to check
	 * @param suiteApp - the application
	 * @return - <code>true</code> if application 
	 * is enable, <code>false</code> - otherwise
	 */
	public boolean isAppEnabled(final Account account, final SuiteApp suiteApp);
}
