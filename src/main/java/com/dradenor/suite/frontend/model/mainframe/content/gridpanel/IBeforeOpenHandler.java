/*
 * Single-method callback that receives the NewDomainObjectGridPanel it acts on.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

public interface IBeforeOpenHandler {
    void onBeforeOpen( NewDomainObjectGridPanel gridPanel);
}
