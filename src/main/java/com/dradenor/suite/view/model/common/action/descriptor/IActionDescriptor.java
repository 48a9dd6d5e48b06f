/*
 * Read-only side of an action descriptor, exposing the component references tied to a successful
 * and to a failed action.
 */
package com.dradenor.suite.view.model.common.action.descriptor;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.io.Serializable;
import java.util.List;

public interface IActionDescriptor extends Serializable {

    List<IViewComponentReference> getRelatedComponentsOnSuccess();

    List<IViewComponentReference> getRelatedComponentsOnError();

}
