/*
 * Contract for a modal pane that exposes a translatable caption and a list of buttons;
 * implementations must be Serializable.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.modal.pane;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;
import java.util.List;

public interface IModalPane extends Serializable {
    TranslatableLabel getCaption();
    List<IButton> getButtons();
}
