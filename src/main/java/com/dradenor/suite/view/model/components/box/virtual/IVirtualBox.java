package com.dradenor.suite.view.model.components.box.virtual;

import com.dradenor.suite.view.model.components.box.IBox;

/**
 * Marks a box as virtual purely by type.
 */
public interface IVirtualBox extends IBox {
    // no additional, dedicated methods defined

}
