/*
 * Adds varargs setters for the success and error component references; each returns the descriptor
 * type so calls can be chained.
 */
package com.dradenor.suite.view.model.common.action.descriptor;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

public interface IMActionDescriptor extends IActionDescriptor {

    IMActionDescriptor setRelatedComponentsOnSuccess(IViewComponentReference... onSuccessComponents);

    IMActionDescriptor setRelatedComponentsOnError(IViewComponentReference... onErrorComponents);

}
