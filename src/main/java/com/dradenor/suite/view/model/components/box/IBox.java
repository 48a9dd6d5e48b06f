package com.dradenor.suite.view.model.components.box;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.IIdentifiable;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;

import java.util.List;

/** Box defined as a structure for displaying/hiding encapsulated data by collapsing/expanding it. The collapsing and
 * expanding of the box content is called Expanding. */
public interface IBox extends IIdentifiable {

    /** Presentation mode determines how this box can be collapsed or expanded. Default mode allow to collapse the box and
     * static mode excludes any presentation (expanding or collapsing);
     */
    public enum PresentationMode {
        /**
         * DEFAULT lets the user expand or collapse the box. STATIC keeps it expanded unless it is
         * locked.
         */
        DEFAULT, STATIC
    }

    /** @return title for box. */
    TranslatableLabel getTitle();

    /** @return title detail (next to box title). */
    TranslatableLabel getTitleDetail();

    /** @return edit button. */
    IButton getEditButton();

    /** @return layoutButton to rearrange boxes on page. */
    IDropDownButton getLayoutButton();

    /** @return action which is executed when expanding the box. */
    IAction getExpandAction();

    /** @return action which is executed when collapsing the box. */
    IAction getCollapseAction();

    /** @return the toolbar buttons. */
    List<IToolbarButton> getToolbarButtons();

    /** @return declared control wrapped by Box. */
    CControl getContentControl();

    /** @return the buttons in box footer. */
    List<? extends IButton> getButtons();

    /** @return the presentation mode for this box. */
    PresentationMode getPresentationMode();

    /** @return true when the box is expanded. */
    boolean isExpanded();

    /** @param expanded set expanded state of the box. */
    IBox setExpanded(boolean expanded);

    /** @return the box mode for box. */
    BoxMode getBoxMode();

    /** @return true if the box is visible. */
    boolean isVisible();

    /** @param visible sets the visibility. */
    IBox setVisible(boolean visible);

    /** @return <code>true</code> when the box is locked. */
    boolean isLocked();

    /** @return <code>true</code> when box can be unlocked. */
    boolean isUnlockable();

    /** @return true if Box contains some data. */
    boolean isContainData();

    /** @return true when the object information divider should be appended. */
    boolean isAppendObjectInformationDivider();

    /** @return false if the content of the box cannot be displayed lazily. */
    boolean isContentLazyDisplayingSupported();

}
