/*
 * Read side of an action: adds a label, an executable command and a selected flag to the
 * descriptor and the id, while IMAction adds the mutable descriptor side.
 */
package com.dradenor.suite.view.model.common.action;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.IIdentifiable;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

/**
 * A named, identifiable command together with the components to refresh after it ran.
 */
public interface IAction extends IActionDescriptor, IIdentifiable {

    TranslatableLabel getName();

    ICommand getExecutable();

    boolean isSelected();

}
