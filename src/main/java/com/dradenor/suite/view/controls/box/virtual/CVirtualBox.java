package com.dradenor.suite.view.controls.box.virtual;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;

/**
 * Virtual box control interface. 
 *
 */
public interface CVirtualBox extends CBox<IVirtualBox> {

}
