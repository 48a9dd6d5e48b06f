package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Handler for open mechanism.
 */
public interface OpenHandler extends ProcessorHandler {

    /**
     * Called before opening new form panel.
     */
    void onBeforeOpen();

    /**
     * Open selected from.
     */
    void onOpen(Long id);

	/**
	 * Open given object.
	 *
	 * @param openObject
	 */
	void onOpen(IDomainObject openObject);

    /**
     * Called after opening selected form.
     */
    void onAfterOpen();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onOpenError(RuntimeException re);
}
