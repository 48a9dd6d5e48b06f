package com.dradenor.suite.view.model.common.action;

import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;

/**
 * Mutable side of an action.
 */
public interface IMAction extends IAction, IMActionDescriptor {

}
