/*
 * Shows a basic entity in a form panel and adds handling for delete flags, permissions and version
 * history on top of the parent panel. An object counts as marked deleted through its history
 * pointer if it is historizable, otherwise through its own flag, and such objects are forced
 * read-only on init and open. Edit and undelete permissions are resolved per class on init and
 * copy, and refined per object after open. Print, release, save-new-version, discard and undelete
 * toolbar buttons get their visibility from these flags and the slice's history status. Saving a
 * new version runs three overridable hooks in order: clone, then save, then reopen.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.hibernate.event.AbstractDomainObjectEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityMarkDeletedEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityUndeleteEvent;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.BasicEntityDeleter;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.util.TransactionalAwareCommand;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DiscardToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PrintToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReleaseToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveNewVersionToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.UnDeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class NewBasicEntityFormPanel<BE extends IBasicEntity> extends NewDomainObjectFormPanel<BE> {

    /**
     * Set true only while processSaveNewVersion runs, so isChanged reports a change even though no
     * field was edited, then reset to false.
     */
    protected boolean modelStateChangedImplicitly = false;
    
    @Autowired
    protected IPermissionsMetadataService permissionsMetadataService;
    
    /**
     * Assigned by resolvePermissions and onAfterOpen, and true whenever the entity class is not a
     * protected object type; gates the release, save-new-version, discard and undelete buttons.
     */
    protected boolean editPermission;
    
    /**
     * Assigned only for protected types, so for unprotected types it keeps its previous value,
     * false at first; undelete visibility still works there because editPermission is true.
     */
    protected boolean unDeletePermission;
    
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    /**
     * A null object is never marked deleted. For a historizable object the flag comes from the
     * history pointer shared by its slices, not from the slice itself.
     */
    public boolean isFormObjectMarkedDeleted() {

        if (getObject() != null &&
        // @formatter:off
         (( getObject()  instanceof IHistorizable &&   ((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer().isDeleteFlag())||
          (! (getObject()  instanceof IHistorizable ) &&  ((IBasicEntity) getObject()).isDeleteFlag()))
        // @formatter:on
        ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Resolved before the parent runs, so visibility checks made during the parent's after-init
     * already see the computed flags.
     */
    @Override
    public void onAfterInit() {
        // Permissions are resolved before the parent's onAfterInit()
        resolvePermissions();

        super.onAfterInit();
    }

    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
        // Checked after the parent has loaded the object; a marked-deleted object makes the whole
        // panel read-only.
        if (isFormObjectMarkedDeleted()) {
            setState(CControl.ControlState.READONLY);
        }

    }

    @Override
    public void onInit(BE domainObject) {
        super.onInit(domainObject);
        // Same read-only rule as onOpen, applied when the panel is built from a given domain
        // object instead of an id.
        if (isFormObjectMarkedDeleted()) {
            setState(CControl.ControlState.READONLY);
        }
    }

    @Override
    public void onBeforeOpen() {
        super.onBeforeInit();
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        // The copy replaces the form object, so permissions are resolved again at class level for
        // it.
        resolvePermissions();
    }

    @SuppressWarnings("unchecked")
    protected void resolvePermissions() {

        // Null when the metadata has no entity with this panel's entity name.
        Class domainObjectTypeClass = getDomainObjectTypeClass(getEntityName());
        // Unprotected types get full edit rights without asking the permission service.
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
            editPermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                    domainObjectTypeClass);
            unDeletePermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE,
                    domainObjectTypeClass);
        } else {
            editPermission = true;
        }
    }

    @Override
    public void onAfterOpen() {

        // Class-level flags are set before the parent's after-open logic runs; the block below
        // then replaces them with grants for this object's id-class pair, so per-object rights
        // win.
        resolvePermissions();
        super.onAfterOpen();

        Class domainObjectTypeClass = getDomainObjectTypeClass(getEntityName());
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
            editPermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                    ((IBasicEntity) getObject()).toIdClassPair());
            unDeletePermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE,
                    ((IBasicEntity) getObject()).toIdClassPair());
        } else {
            editPermission = true;
        }
    }

    @Override
    public void onApplicationEvent(IEvent event) {
        super.onApplicationEvent(event);

        // Reacts only to delete or undelete events whose object id equals the shown object's id.
        if ((event instanceof BasicEntityMarkDeletedEvent || event instanceof BasicEntityUndeleteEvent)
                && ((AbstractDomainObjectEvent) event).getObject().getId().equals(getObject().getId())) {
            IMTab selectedTab = getMainFrame().getTabContainer().getSelectedTab();

            // Selects this panel's tab and then the previously selected tab again, so the user
            // ends up on the same tab as before.
            getMainFrame().getTabContainer().setSelectedTab(getTab());
            getMainFrame().getTabContainer().setSelectedTab(selectedTab);
        }

    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        // Passed with a null anchor; enablement and visibility come from overridable hooks, and
        // both return false here.
        addToolbarButtonAfter(new PrintToolbarButton(new ICommand() {
            @Override
            public void execute() {
                onPrintButtonClick();
            }
        }) {
            @Override
            public boolean isEnabled() {
                return isPrintButtonEnabled();
            }

            public boolean isVisible() {
                return isPrintButtonVisible();
            }

        }, null);

        AbstractToolbarButton releaseTB = new ReleaseToolbarButton(new ICommand() {
            @Override
            public void execute() {
                // processRelease returns false by default, so this block runs only when a subclass
                // overrides it and reports success.
                if (processRelease()) {
                    IEntity entity = MetadataUtil.getStaticEntityByClass(getObject().getClass());
                    OpenProcessor openProcessor = getProcessorFactory().createOpenProcessor(getMainFrame());
                    // Opens the released object in a new panel, closes this one without saving
                    // (false), and then switches to the new panel's tab.
                    IDomainObjectFormPanel domainObjectFormPanel = openProcessor.process(getObject().toIdClassPair(), FormPanelNameStrategy.getFormPanelName(entity.getName()), true);

                    getProcessorFactory().createCloseProcessor().process(NewBasicEntityFormPanel.this, NewBasicEntityFormPanel.this, false);
                    domainObjectFormPanel.getTab().click();
                }
            }
        }) {

            public boolean isVisible() {
                return isReleaseButtonVisible();
            }

        };
        addToolbarButtonAfter(releaseTB, CopyToolbarButton.class);

        // The command is built with true and delegates to processSaveNewVersion via
        // executeInternal.
        SaveNewVersionToolbarButton saveNewVersionToolbarButton = new SaveNewVersionToolbarButton(new TransactionalAwareCommand(true) {
            public void executeInternal() {
                processSaveNewVersion();
            }
        }) {
            public boolean isVisible() {
                return isSaveNewVersionButtonVisible();
            }
        };

        addToolbarButtonAfter(saveNewVersionToolbarButton, ReleaseToolbarButton.class);

        AbstractToolbarButton discardTB = new DiscardToolbarButton(new ICommand() {
            @Override
            public void execute() {

                // The deleter is looked up by the object's runtime class and cast to the
                // historizable implementation to discard the current slice; the button only shows
                // for historizable objects.
                Deleter<BE> deleter = (Deleter<BE>) getNServiceRegister().getService(getObject().getClass(), Deleter.class);

                ((HistorizableBasicEntityDeleterImpl) deleter).discard((BaseHisrorizableEntity) getObject());
                getTab().close();
            }
        }) {

            public boolean isVisible() {
                return isDiscardButtonVisible();
            }

        };
        addToolbarButtonAfter(discardTB, SaveNewVersionToolbarButton.class);

        // Undeleting first asks for confirmation; only the approve button runs processUndelete.
        addToolbarButtonAfter(new UnDeleteToolbarButton(new ICommand() {
            @Override
            public void execute() {
                IConfirmationDialog confirmationDialog =
                        new ConfirmationDialog("modalDialog.confirmUnDeleting.title", "modalDialog.confirmUnDeleting.message");
                confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        processUndelete();
                    }
                });
                getMainFrame().showModalDialog((IMModalDialog) confirmationDialog);
            }
        }) {

            // The form is processed on submit only when the object is marked deleted or deleted.
            public boolean shouldProcessFormOnSubmit() {
                return isFormObjectMarkedDeleted() || isFormObjectDeleted();
            }

            public boolean isVisible() {
                return isUndeleteButtonVisible();
            }

        }, DiscardToolbarButton.class);

        // The two swaps run in sequence, so the second one acts on the order left by the first.
        replaceButtonPositionss(SaveNewVersionToolbarButton.class, CopyToolbarButton.class);
        replaceButtonPositionss(CopyToolbarButton.class, DiscardToolbarButton.class);

    }

    /**
     * The deleter is looked up by the metadata entity class, not the runtime class. After
     * unmarking, the lifecycle becomes EDIT_EXISTING and a refresh reloads the panel. A null
     * service register raises InappropriateUsageException naming the form bean.
     */
    protected void processUndelete() {

        if (getNServiceRegister() != null) {
            BasicEntityDeleter<BE> deleter =
                    (BasicEntityDeleter<BE>) getNServiceRegister().getService(getDomainObjectTypeClass(getEntityName()), Deleter.class);
            deleter.markUnDeleted(getObject());
            setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
            processRefresh();
        } else {
            throw new InappropriateUsageException(new TranslatableLabel("nServiceRegister can't be null, used form bean:" + getBeanName(), false));
        }
    }

    public Class getDomainObjectTypeClass(String entityName) {
        final IEntity entity = MetadataUtil.getStaticEntityByName(entityName);
        return entity != null ? entity.getEntityClass() : null;
    }

    @Override
    protected boolean isSaveButtonVisible() {

        // A non-historizable object is never treated as released; a historizable one is released
        // when its history description is available.
        boolean released = false;

        if (getObject() instanceof IHistorizable)
            released = ((IHistorizable) getObject()).getHistoryDescription().isAvailable();

        // The save button is hidden for released slices and for marked-deleted objects, even when
        // the parent would show it.
        if (super.isSaveButtonVisible() && !isFormObjectMarkedDeleted() && !released) {
            return true;
        }
        return false;

    }

    protected boolean isPrintButtonVisible() {
        return false;
    }

    protected boolean isUndeleteButtonVisible() {
        // Needs at least one of the two permissions. Example: edit false, undelete true, marked
        // deleted, not deleted gives visible; both permissions false gives hidden.
        if ((!editPermission && !unDeletePermission) || !isFormObjectMarkedDeleted() || isFormObjectDeleted())
            return false;
        return true;
    }

    @Override
    protected boolean isCopyButtonVisible() {
        // Copying is offered only for objects that are neither marked deleted nor deleted.
        if (super.isCopyButtonVisible() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted()) {
            return true;
        }

        return false;

    }

    protected boolean isReleaseButtonVisible() {
        if (getObject() instanceof IHistorizable) {
            // Release is offered only for a saved, editable, not deleted historizable slice that
            // is not yet available.
            if (getObject().isNew() || !editPermission || isFormObjectMarkedDeleted() || isFormObjectDeleted() || ((IHistorizable) getObject()).getHistoryDescription().isAvailable())
                return false;

            return true;
        }
        return false;
    }

    protected boolean isSaveNewVersionButtonVisible() {

        if (getObject() instanceof IHistorizable) {

            // Requires an available, released slice and edit rights. For historizable objects
            // isFormObjectMarkedDeleted reads the same pointer flag, so the second clause hides
            // the button exactly when that pointer flag is set.
            if (!((IHistorizable) getObject()).getHistoryDescription().isAvailable() || !editPermission
                    || (((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer().isDeleteFlag() && (isFormObjectMarkedDeleted() || isFormObjectDeleted())))
                return false;
            return true;
        }
        return false;
    }

    protected boolean isDiscardButtonVisible() {
        if (getObject() instanceof IHistorizable) {

            // Only an unreleased last slice of a saved, non-deleted object that has at least one
            // other slice can be discarded; with one slice the count 1 hides the button. Because
            // of short-circuiting, the slice count is queried only after all other checks pass.
            if (!editPermission || (!(((IHistorizable) getObject()).getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE)) || getObject().isNew()
                    || isFormObjectMarkedDeleted() || isFormObjectDeleted() || ((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer().isDeleteFlag()
                    || historizableObjectUtil.findNumberOfSlices((IHistorizable) getObject()) <= 1)
                return false;

            return true;
        }
        return false;
    }

    @Override
    public void onClose(final boolean saveIfChanged) {
        // A changed read-only panel is not closed; in that branch a confirmation dialog is shown
        // instead and the parent's onClose is not called.
        if (saveIfChanged && isChanged() && this.getState().equals(CControl.ControlState.READONLY)) {
            String dialogStringsPrefix;
            if (isFormObjectMarkedDeleted()) {
                dialogStringsPrefix = "modalDialog.markedDeleted.";
            } else {
                dialogStringsPrefix = "modalDialog.readOnly.";
            }
            // The dialog keys are built as the prefix followed by title or message, e.g.
            // modalDialog.readOnly.title.
            getMainFrame().showModalDialog(new ConfirmationDialog(dialogStringsPrefix + "title", dialogStringsPrefix + "message"));
        } else
            super.onClose(saveIfChanged);

    }

    @Override
    public void onBeforeSave() {

        // The notification does not stop the save; the parent's onBeforeSave still runs
        // afterwards.
        if (isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
        }

        super.onBeforeSave();

    }

    @Override
    public boolean isChanged() {
        // The implicit flag makes the panel report a change during save-new-version even when the
        // parent sees none.
        if (super.isChanged() || modelStateChangedImplicitly)
            return true;
        return false;
    }

    protected boolean processRelease() {
        // By default release does nothing, and the release command then neither reopens nor closes
        // anything.
        return false;
    }

    /**
     * Builds the next version as an unsaved copy with no validity range, marked as the last not
     * released slice. It must stay new, because onProcessSaveNewVersion rejects a saved object.
     */
    protected IDomainObject beforeProcessSaveNewVersion(IDomainObject oldObject) {
        // Clone object
        IDomainObject newObject = ((IHistorizable) oldObject).createHistorizableObjectCopy();

        ((IHistorizable) newObject).getHistoryDescription().setValidFrom(null);

        ((IHistorizable) newObject).getHistoryDescription().setValidTo(null);

        // Mark the copy as the last not released slice
        ((IHistorizable) newObject).getHistoryDescription().setStatus(HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE);
        return newObject;
    }

    protected void onProcessSaveNewVersion(IDomainObject oldObject, IDomainObject newObject) {

        if (!newObject.isNew()) {
            throw new InappropriateUsageException(new TranslatableLabel("New object should not be saved in beforeProcessSaveNewVersion method"));
        }

        // From here on getObject returns the copy, so the participant seeding and the save below
        // act on the new version.
        setObject((BE) newObject);

        // Copy participants for new document
        if (ParticipantsUtil.isNewParticipantImplementer(getObject().getClass())) {
            // Each participants subtab reads every top-level participant of the old object and
            // seeds its store for the new object before the save.
            List<? extends IMSubTab> subTabs = getMainSubTabGroup().getSubTabs();
            for (IMSubTab subTab : subTabs) {
                if (NewParticipantsBoxDecomposed.class.isAssignableFrom(subTab.getClass())) {
                    NewParticipantsBoxDecomposed pSubTab = (NewParticipantsBoxDecomposed) subTab;
                    List<ParticipantDTO> toCopy =
                            new ParticipantStoreStatelessServiceImpl().findAll((IParticipantsSupport) oldObject, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
                    pSubTab.getParticipantStoreService().reInitializeWithPredefinedParticipants((IParticipantsSupport) getObject(), toCopy);
                }
            }
        }

        // Save new object
        SaveProcessor saveProcessor = getProcessorFactory().createSaveProcessor();
        // Persists the panel's current object, which is now the new version.
        saveProcessor.process(this, this);
    }

    protected void afterProcessSaveNewVersion(IDomainObject oldObject, IDomainObject newObject) {

        // Reopens the just-saved version in this panel's tab, closes this panel without saving,
        // then switches to the new panel's tab.
        IDomainObjectFormPanel domainObjectFormPanel =
                getProcessorFactory().createOpenProcessor(getMainFrame()).process(getObject().toIdClassPair(), FormPanelNameStrategy.getFormPanelName(getEntityName()), this.getTab(), true);

        getProcessorFactory().createCloseProcessor().process(this, this, false);
        domainObjectFormPanel.getTab().click();

    }

    protected void processSaveNewVersion() {

        // Set before the hooks run, so the save inside onProcessSaveNewVersion sees the panel as
        // changed; reset once the reopen is done.
        modelStateChangedImplicitly = true;

        IDomainObject oldObject = getObject();
        IDomainObject newObject = beforeProcessSaveNewVersion(oldObject);
        onProcessSaveNewVersion(oldObject, newObject);
        afterProcessSaveNewVersion(oldObject, newObject);

        modelStateChangedImplicitly = false;
    }

    /**
     * Default is disabled; subclasses that show the print button override this together with
     * onPrintButtonClick.
     */
    protected boolean isPrintButtonEnabled() {
        return false;

    }

    /**
     * Does nothing by default; the print button calls it on click.
     */
    protected void onPrintButtonClick() {
    }
}
