/*
 * Mutable external button whose URL setter returns the button so calls can be chained.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

public interface IMExternalToolbarButton extends IExternalToolbarButton, IMToolbarButton {

    IMExternalToolbarButton setUrl(String url);
}
