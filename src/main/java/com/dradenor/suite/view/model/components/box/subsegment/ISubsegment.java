/*
 * Describes a view subsegment with an id, a translatable title, an edit button, a content control
 * of type C, extra buttons, an expanded flag, a layout mode and a parent subsegment.
 */
package com.dradenor.suite.view.model.components.box.subsegment;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;
import java.util.List;

public interface ISubsegment<C extends CMControl> extends Serializable {
    String getId();

    TranslatableLabel getTitle();

    IButton getEditButton();

    C getContentControl();

    /**
     * BaseSubsegment returns an empty list here unless the mode is EDIT or DESIGN.
     */
    List<IButton> getButtons();

    boolean isExpanded();

    ISubsegment setExpanded(boolean expanded);

    ISubsegment setMode(LayoutMode mode);

    LayoutMode getMode();

    ISubsegment getParent();

    ISubsegment setParent(ISubsegment parent);

    /**
     * Should be called when subsegment has been deleted.
     */
    void onDelete();
}
