/*
 * Serializable callback that a component invokes before and after it renders.
 */
package com.dradenor.suite.view.wicket.components.common;

import java.io.Serializable;

public interface IComponentLifecycleListener extends Serializable {

    void onBeforeRendering();
    
    void onAfterRendering();

}
