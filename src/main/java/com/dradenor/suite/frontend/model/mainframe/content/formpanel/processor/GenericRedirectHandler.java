package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

/**
 * Callback set for a generic redirect, in the same before, perform, after and error order as the
 * other handlers.
 */
public interface GenericRedirectHandler extends ProcessorHandler{

	/**
	 * Called before generic redirect
	 */
	void onBeforeGenericRedirect();

	/**
	 * Performs the generic redirect
	 */
	void onGenericRedirect(IGenericRedirect redirect);

	/**
	 * Called after generic redirect
	 */
	void onAfterGenericRedirect();

	/**
	 * Called by error.
	 *
	 * @param re RuntimeException
	 */
	void onGenericRedirectError(RuntimeException re);
}
