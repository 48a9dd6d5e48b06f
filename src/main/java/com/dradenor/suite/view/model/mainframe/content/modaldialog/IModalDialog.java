/*
 * Read-only, serializable view of a modal dialog. It exposes the title, the container holding its
 * controls, its buttons as read-only button types and the button-grouping flag, and it lets a
 * caller close the dialog.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;
import java.util.List;

public interface IModalDialog extends Serializable {

    TranslatableLabel getTitle();

    IControlContainer getControlsContainer();

    List<? extends IButton> getButtons();

    boolean isGroupControlButtons();

    void close();

}
