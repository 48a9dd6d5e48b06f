/*
 * A Wicket request listener with an onSelect callback; the INTERFACE constant registers it so that
 * a matching request is dispatched to that callback.
 */
package com.dradenor.suite.view.controls.select.single;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

public interface ISelectListener extends IRequestListener {

	RequestListenerInterface INTERFACE = new RequestListenerInterface(ISelectListener.class);

	void onSelect();
}
