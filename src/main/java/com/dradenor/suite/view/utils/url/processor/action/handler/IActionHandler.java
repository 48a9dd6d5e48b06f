package com.dradenor.suite.view.utils.url.processor.action.handler;

import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Action handler.
 */
public interface IActionHandler extends Serializable {

    /**
     * Obtain identifiers of actions which this handler supports.
     *
     * @return {@link Collection} of supported action (ids or names, depending on the concrete implementation).
     */
    public Collection<String> getSupportedActionsIds();

    /**
     * Execute initiated action.
     *
	 * @param parameters Request parameters.
     * @param mainFrame Main frame of client application.
     */
    public void execute(final Map<String, String[]> parameters, final IMMainFrame mainFrame);

}//IActionHandler
