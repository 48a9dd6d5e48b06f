package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

public interface IGenericRedirect {

	/**
	 * For url redirect
	 * 
	 * @return String
	 */
	String getRedirectUrl();

	/**
	 * Relevant for redirect on the same page url, when page is stateless and there is valid null from getRedirectUrl()
	 * @return boolean
	 */
	boolean isUseRedirectToUrl();

	/**
	 * For xsuite form panel redirect (link and popUp) 
	 * @return String
	 */
	String getRedirectMessage();
}
