/*
 * Extends the basic entity form panel for historizable objects, whose validFrom marks a released
 * slice. It adds Release, Save New Version and Discard buttons to the inherited toolbar. An object
 * that already has validFrom opens read-only and hides Save. Release and Save New Version each
 * close the panel and reopen the object at the same tab index, so the tab shows the state stored
 * by the persistence handler.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IHistorizableFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl.HistorizableFormPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.IdOpenObjectIdentity;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DiscardToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReleaseToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveNewVersionToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.UnDeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class of a form panel with historizable domain objects
 */
public class DtoHistorizableFormPanel<R extends IHistorizableFormReference>
        extends DtoNewBasicEntityFormPanel<R, HistorizableFormPersistenceHandler<R>> {

    @Autowired
    protected HistorizableObjectUtilImlp historizableObjectUtil;

    /**
     * Runs after the superclass has set up the object; a non-null validFrom makes the whole panel
     * read-only.
     */
    @Override
    public void onPanelInitialization(Object initObject) {
        super.onPanelInitialization(initObject);

        if (getObject().isValidFromNotNull()) {
            this.setState(CControl.ControlState.READONLY);
        }
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        // Release reopens only when processRelease reports success; the panel is closed without a
        // save prompt and reopened by id at its own tab index, so the tab keeps its place.
        AbstractToolbarButton releaseTB = new ReleaseToolbarButton(new ICommand() {

            @Override
            public void execute() {
                if (processRelease()) {
                    getProcessorFactory().createDtoCloseProcessor().process(DtoHistorizableFormPanel.this, false);
                    DtoIOpenProcessor openProcessor = getProcessorFactory().createDtoOpenProcessor(getMainFrame());
                    openProcessor.process(new IdOpenObjectIdentity(getObject().toIdClassPair()), getBeanName(), getTab()
                            .getTabContainer().indexOfTab(getTab()));
                }
            }
        }) {
            @Override
            public boolean isVisible() {
                return isReleaseButtonVisible();
            }
        };
        // Release goes right after Copy; New Version and Discard are then chained after it.
        addToolbarButtonAfter(releaseTB, CopyToolbarButton.class);

        // New Version
        SaveNewVersionToolbarButton saveNewVersionToolbarButton = new SaveNewVersionToolbarButton(new ICommand() {
            @Override
            public void execute() {
                processSaveNewVersion();
            }
        }) {

            @Override
            public boolean isVisible() {
                return isSaveNewVersionButtonVisible();
            }
        };

        addToolbarButtonAfter(saveNewVersionToolbarButton, ReleaseToolbarButton.class);
        // Discard
        AbstractToolbarButton discardTB = new DiscardToolbarButton(new ICommand() {

            @Override
            public void execute() {
                // Discard removes the current slice through the persistence handler, marks the
                // entity's grid panel out of date so listings reload, then closes the tab.
                getPersistenceHandler().onDiscard(getObject());
                getMainFrame().getTabContainer().markGridPanelOutOfDate(getEntity());
                getTab().close();
            }
        }) {
            @Override
            public boolean isVisible() {
                return isDiscardButtonVisible();
            }
        };
        addToolbarButtonAfter(discardTB, SaveNewVersionToolbarButton.class);

        replaceButtonPositionss(SaveNewVersionToolbarButton.class, CopyToolbarButton.class);
        replaceButtonPositionss(CopyToolbarButton.class, DiscardToolbarButton.class);
        replaceButtonPositionss(DiscardToolbarButton.class, UnDeleteToolbarButton.class);
    }

    @Override
    protected boolean isSaveButtonVisible() {
        // Save is hidden once released, and also while the form object is deleted or marked
        // deleted, on top of the base rule about the selected sub-tab.
        boolean released = getObject().isValidFromNotNull();

        return super.isSaveButtonVisible() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted() && !released;
    }

    /**
     * Method evaluates when the <BR>
     * + RELEASE <BR>
     * button is visible.
     * <p>
     * If the form is not new created, the user has edit permission, the object
     * is not marked deleted and no validFrom value is set, the button is
     * visible.
     */
    protected boolean isReleaseButtonVisible() {
        // editPermission is inherited state; without it Release never shows.
        if (getLifecycle() != FormPanelLifecycle.EDIT_NEW && this.editPermission && !isFormObjectMarkedDeleted()
                && !getObject().isValidFromNotNull()) {
            return true;
        }
        return false;
    }

    /**
     * Method evaluates when the <BR>
     * + New Version <BR>
     * button is visible.
     * <p>
     * If a validFrom value is set and the user has edit permission, the button
     * is visible unless the pointer and the form object are deleted.
     */
    protected boolean isSaveNewVersionButtonVisible() {
        if (getObject().isValidFromNotNull() && this.editPermission) {

            // Example: with the pointer marked deleted but the form object neither marked deleted
            // nor deleted, the button shows. With the pointer marked deleted and the form object
            // also marked deleted, it hides.
            if (!getObject().isPointerMarkedDeleted() || (!isFormObjectMarkedDeleted() && !isFormObjectDeleted())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Method evaluates when the <BR>
     * + Discard <BR>
     * button is visible.
     * <p>
     * If the user has edit permission, the last slice is not released, there
     * is more than one slice, the form is not new created and nothing is
     * marked deleted, the button is visible.
     */
    protected boolean isDiscardButtonVisible() {
        // All conditions must hold; for instance a single-slice object never shows Discard, even
        // if its last slice is unreleased.
        if (this.editPermission && getObject().isLastNotReleased() && (getObject().isMoreThanOneSlice())
                && getLifecycle() != FormPanelLifecycle.EDIT_NEW && !isFormObjectMarkedDeleted()
                && !getObject().isPointerMarkedDeleted()) {
            return true;
        }
        return false;
    }

    protected boolean processRelease() {
        // Unsaved edits block release: a notification is shown and false is returned, so the
        // caller does not close and reopen the panel.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }
        getPersistenceHandler().onRelease(getObject());
        return true;
    }

    protected void processSaveNewVersion() {

        // The handler returns a reference to the new version. The panel is then closed and that
        // new reference is opened at the same tab index, its state is set to ACTIVE, and a success
        // message is reported.
        IReference newVersionReference = getPersistenceHandler().onSaveNewVersion(getObject());

        getProcessorFactory().createDtoCloseProcessor().process(this, false);

        getProcessorFactory().createDtoOpenProcessor(getMainFrame())
                .process(new IdOpenObjectIdentity(newVersionReference.toIdClassPair()), getBeanName(),
                        getTab().getTabContainer().indexOfTab(getTab()));
        this.setState(CControl.ControlState.ACTIVE);
        FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"));
    }
}
