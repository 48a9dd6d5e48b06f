/*
 * Form panel for basic entities that adds mark-deleted handling and permission checks to the DTO
 * base panel. Initialization resolves the edit and undelete permission flags and makes the whole
 * panel read-only when the object is marked deleted. The toolbar gains a print button, which is
 * hidden and disabled unless a subclass overrides its hooks, and an undelete button. The undelete
 * button confirms with the user, then calls the persistence handler, sets the lifecycle to
 * EDIT_EXISTING and refreshes. Save and copy are hidden while the object is marked deleted or
 * deleted, and undelete is shown only in those states.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelBasicEntityPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IBasicEntityFormReference;
import com.dradenor.suite.kernel.hibernate.event.AbstractDomainObjectEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityMarkDeletedEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityUndeleteEvent;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PrintToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.UnDeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;

import org.springframework.beans.factory.annotation.Autowired;

public class DtoNewBasicEntityFormPanel<BE extends IBasicEntityFormReference, PH extends IFormPanelBasicEntityPersistenceHandler> extends DtoBaseDomainObjectFormPanel<BE, PH> {


	@Autowired
	protected IPermissionsMetadataService permissionsMetadataService;

	/**
	 * Set by resolvePermissions; forced to true when the entity type has no protected object type.
	 */
	protected boolean editPermission;

	/**
	 * Reached only on the protected branch of resolvePermissions, so for unprotected types it
	 * keeps its default false and undelete visibility then depends on editPermission alone.
	 */
	protected boolean unDeletePermission;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPanelInitialization(Object initObject) {
		super.onPanelInitialization(initObject);

		// Runs after the base initialization because it reads getObject(); the read-only switch
		// below likewise relies on the loaded object.
		resolvePermissions();

		if (isFormObjectMarkedDeleted()) {
			setState(CControl.ControlState.READONLY);
		}
	}

	@Override
	public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
		super.switchBoxMode(box, boxMode);
		// Every sub-tab's edit button is re-evaluated, not only the switched box's. Each is
		// enabled only in VIEW mode and only while the object is not marked deleted.
		for (IMSubTab curBox : getSubTabContainer().getSubTabs()) {
			IMButton editButton = (IMButton) curBox.getEditButton();
			if (editButton != null) {
				editButton.setEnabled(
						curBox.getBoxMode().equals(BoxMode.VIEW) && !isFormObjectMarkedDeleted());
			}
		}
	}
	
	public boolean isFormObjectMarkedDeleted() {
		return getObject().isMarkedDeleted();
	}

	protected void resolvePermissions() {
		// Null when the entity name is not found in metadata, and passed on to the permission
		// service as is.
		Class domainObjectTypeClass = getDomainObjectTypeClass(getEntityName());
		if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
			// A null id means an unsaved object, so permissions are checked against the class;
			// otherwise they are checked for this id and class pair.
			boolean useClassCheckOnly = getObject().toIdClassPair().getId() == null;
			// If id isn't set then we consider case of creating new form and hence check only for CLASS existence
			editPermission = useClassCheckOnly
					? permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, domainObjectTypeClass)
					: permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
							getObject().toIdClassPair());
			// Undeleting is governed by the DELETE permission level.
			unDeletePermission = useClassCheckOnly
					? permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, domainObjectTypeClass)
					: permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE,
							getObject().toIdClassPair());
		} else {
			editPermission = true;
		}
	}

	@Override
	public void onApplicationEvent(IEvent event) {
		super.onApplicationEvent(event);
		
		// BasicEntityMarkDeletedEvent, BasicEntityUndeleteEvent
		if (event instanceof BasicEntityMarkDeletedEvent || event instanceof BasicEntityUndeleteEvent) {
			// The match is by id equality, so the event's object must carry a non-null id.
			if (((AbstractDomainObjectEvent) event).getObject().getId().equals(getObject().getId())) {
				// Selects this panel's tab and then restores whichever tab was selected before, so
				// the tab the user sees does not change.
				IMTab selectedTab = getMainFrame().getTabContainer().getSelectedTab();
				getMainFrame().getTabContainer().setSelectedTab(getTab());
				getMainFrame().getTabContainer().setSelectedTab(selectedTab);
			}
		}
	}


	@Override
	protected void initToolbarButtons() {
		super.initToolbarButtons();

		addToolbarButtonAfter(new PrintToolbarButton(new ICommand() {
			@Override
			public void execute() {
				onPrintButtonClick();
			}
		}) {

			@Override
			public boolean isEnabled() {
				return DtoNewBasicEntityFormPanel.this.isPrintButtonEnabled();
			}

			@Override
			public boolean isVisible() {
				return DtoNewBasicEntityFormPanel.this.isPrintButtonVisible();
			}
		}, null);
		
		// The second argument places the undelete button relative to the print button.
		addToolbarButtonAfter(new UnDeleteToolbarButton(new ICommand() {
			@Override
			public void execute() {
				IConfirmationDialog confirmationDialog = new ConfirmationDialog(
						"modalDialog.confirmUnDeleting.title", 
						"modalDialog.confirmUnDeleting.message");
				// processUndelete runs only when the user approves the confirmation dialog.
				confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
					@Override
					public void execute() {
						processUndelete();
					}
				});
				getMainFrame().showModalDialog((IMModalDialog) confirmationDialog);
			}
		}) {
			@Override
			public boolean shouldProcessFormOnSubmit() {
				// The form is processed on submit only while the object is marked deleted or
				// deleted.
				return isFormObjectMarkedDeleted() || isFormObjectDeleted();
			}
			
			@Override
			public boolean isVisible() {
				return isUndeleteButtonVisible();
			}
		}, PrintToolbarButton.class);
	}

	/**
	 * The persistence handler undeletes first, then the lifecycle switches to editing an existing
	 * object, and the refresh comes last so it reloads the restored state.
	 */
	protected void processUndelete() {
		getPersistenceHandler().onUndelete(getObject());
		setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
		
		processRefresh();
	}
	
	/**
	 * Resolves the entity class through static metadata and returns null for an unknown name.
	 */
	public Class getDomainObjectTypeClass(String entityName) {
		IEntity entity = MetadataUtil.getStaticEntityByName(entityName);
		return entity != null ? entity.getEntityClass() : null;
	}

	@Override
	protected boolean isSaveButtonVisible() {
		// Visible only when the base class allows it and the object is neither marked deleted nor
		// deleted.
		if(super.isSaveButtonVisible() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted()){
			return true;
		}
		return false;
	}
	
	/**
	 * Hook that returns false here, so the print button stays hidden unless a subclass overrides
	 * it.
	 */
	protected boolean isPrintButtonVisible() {
		return false;
	}
	
	protected boolean isUndeleteButtonVisible() {
		// Requires the object to be marked deleted or deleted, plus either the edit or the
		// undelete permission.
		if((editPermission || unDeletePermission) && (isFormObjectMarkedDeleted() || isFormObjectDeleted())){
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean isCopyButtonVisible() {
		// Uses the same rule as save: the base must allow it and the object must be neither marked
		// deleted nor deleted.
		if(super.isCopyButtonVisible() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted()){
			return true;
		}
		return false;
	}
	
	/**
	 * Hook that returns false here, so the print button stays disabled unless a subclass overrides
	 * it.
	 */
	protected boolean isPrintButtonEnabled() {
		return false;
	}

	/**
	 * No-op here; subclasses supply the print action.
	 */
	protected void onPrintButtonClick() {
		
	}

}
