/*
 * Single-method contract that takes a form panel, a close handler and a redirect description, and
 * carries out the redirect.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;

public interface GenericRedirectProcessor {

	<T extends IDomainObjectFormPanel> void process(T domainObjectFormPanel, CloseHandler closeHandler, IGenericRedirect iGenericRedirect);
}
