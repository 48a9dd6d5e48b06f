/*
 * A Wicket request listener with an onClear callback; the INTERFACE constant registers it so that
 * a matching request is dispatched to that callback.
 */
package com.dradenor.suite.view.controls.select.single;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

public interface IClearListener extends IRequestListener {

	RequestListenerInterface INTERFACE = new RequestListenerInterface(IClearListener.class);

	void onClear();
}
