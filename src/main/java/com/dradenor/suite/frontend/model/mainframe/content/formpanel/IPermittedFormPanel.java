package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

/**
 * Interface designation of the form panel on which we must process permissions.
 *
 */
public interface IPermittedFormPanel {
		
}
