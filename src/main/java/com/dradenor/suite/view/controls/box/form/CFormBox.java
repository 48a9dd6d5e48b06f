package com.dradenor.suite.view.controls.box.form;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.model.components.subtab.ISubTab;

/**
 * Form box control interface.
 *
 */
public interface CFormBox extends CBox<ISubTab> {
}
