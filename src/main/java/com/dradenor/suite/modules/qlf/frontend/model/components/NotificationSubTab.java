/*
 * Shows a redirect's message as read-only wiki text, with a single close button below it that logs
 * the user out. The sub tab is laid out in a virtual layout and opts out of the usual box
 * behaviour: it offers no box buttons, ignores mode updates and requested box modes, and always
 * reports BoxMode.NONE.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButtonImpl;
import com.dradenor.suite.view.controls.label.text.wiki.CWikiText;
import com.dradenor.suite.view.controls.label.text.wiki.CWikiTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.Collections;
import java.util.List;

/**
 * Sub tab showing the redirect message with a close button.
 * 
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class NotificationSubTab extends AbstractDomainObjectSubTab<QLFGenericRedirect> implements IVirtualBox {

    /** {@inheritDoc} */
    @Override
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> notificationLayout = new CVirtualLayoutImpl();
        setControlContainer(notificationLayout);

        CWikiText message = new CWikiTextImpl();
        // The message is only displayed; the control is read-only, so nothing is written back to
        // the redirect.
        message.setObjectToModel(getObject().getRedirectMessage());
        message.setState(CControl.ControlState.READONLY);

        notificationLayout.addControl((CMControl) message);

        // The chapter is added after the message, so the close button it holds sits below the
        // text.
        CMChapter chapter = new CExtensibleControlsChapterImpl();
        notificationLayout.addControl(chapter);



        // The close command does one thing only: it logs the user out through
        // ApplicationUtil.logout().
        CancelToolbarButton cancelButton = new CancelToolbarButton("button.close", new ICommand() {
            @Override
            public void execute() {
                ApplicationUtil.logout();
            }
        });

        // The cancel button model is rendered through a flat button control, placed in the
        // chapter's inverted view mode.
        CToolbarButtonImpl flatButton = new CFlatButtonImpl();
        flatButton.setObjectToModel(cancelButton);
        chapter.addControl(flatButton, CMChapter.ControlViewMode.INVERTED);

    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("rawtypes")
    protected List<IButton> createBoxButtons() {
        // An empty list, so none of the standard box actions appear for this notification.
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    protected void updateControlsMode() {
        // does nothing
    }

    /** {@inheritDoc} */
    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        // does nothing
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public BoxMode getBoxMode() {
        // Always NONE, whatever an earlier setBoxMode call passed, since that call keeps no state.
        return BoxMode.NONE;
    }
}
