/*
 * Popup toolbar button on an entity form panel that offers one start entry per admissible followup
 * type for the shown entity's class. Only types that have a business function appear, and only if
 * the current user holds INITIATE or CREATE permission on that function's domain object class. The
 * entries are built the first time getPopupButtons is called and then reused from the superclass
 * list; isEnabled reads that list, so the button is disabled when no entry qualifies. Choosing an
 * entry builds a FollowupRequest from the DTO last passed to setFollowupDTO plus the chosen type.
 * It then hands the request to the form panel's init-wizard processor.
 */
package com.dradenor.suite.modules.followup.frontend.model.mainframe.content.toolbarbuttons;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.factory.StaticFollowupRequestFactory;
import com.dradenor.suite.modules.followup.frontend.FollowupUtil;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FollowupActionToolbarButton  extends PopupToolbarButton{

	private PermissionService permissionService;

	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	private FollowupUtil followupUtil;

	private NewBasicEntityFormPanel newformPanel;

	private IFollowupDTO followupDTO;


	/**
	 * Constructor
	 * @param formPanel
	 * @param followupUtil
	 * @param permissionService
	 */
	public FollowupActionToolbarButton(final NewBasicEntityFormPanel formPanel, 
			final FollowupUtil followupUtil, final PermissionService permissionService) {
		// The label key and icon passed here belong to the popup button itself; the entries added
		// later carry their own titles.
		super("toolbar.button.followupAction", IToolbarButton.ToolbarIcon.FOLLOW_UP_ACTION);
		this.newformPanel = formPanel;
		this.followupUtil = followupUtil;
		this.permissionService = permissionService;
	}


	/**
	 * Button calling the command Method
	 */
	private static class StartButton extends AbstractToolbarButton {

		/**
		 * Entries get an empty base label and no icon, so the function name set as title is their
		 * only visible text.
		 */
		protected StartButton(final String label, final ICommand command){
			super("", null,command);
			setTitle(new TranslatableLabel(label,false));
		}
	}
	/**
	 * Sets the bridge to start a follow up request
	 * @param followupDTO
	 */
	public void setFollowupDTO(final IFollowupDTO followupDTO) {
		this.followupDTO = followupDTO;
	}

	/**
	 * Gets the bridge to start a follow up request
	 * @return followupDTO
	 */
	public IFollowupDTO getFollowupDTO() {
		return followupDTO;
	}

	/** 
	 * * {@inheritDoc  IToolbarButton}.
	 */
	@Override
	public boolean isEnabled() {
		// Calling getPopupButtons here means that checking enablement also builds the entry list
		// on first use.
		boolean enabled = true;

		if (!super.isEnabled()
				|| getPopupButtons().isEmpty()) {
			enabled = false;
		}
		return enabled;
	}

	@Override
	public List<IToolbarButton> getPopupButtons() {

		// The scan runs only while the list is empty, so it runs once when entries are found; if
		// no type qualifies, it runs again on every call.
		if (super.getPopupButtons().isEmpty()) {
			assert (getNewformPanel() != null);

			// With no entity on the form panel the class collection is empty, so no entries are
			// created and the button stays disabled.
			Collection<Class> classes = getNewformPanel().getEntity() != null ?
					Arrays.asList(getNewformPanel().getEntity().getEntityClass()) : new ArrayList<Class>();
					final Collection<AdmissibleFollowupType> typeCollection = new ArrayList<AdmissibleFollowupType>();

					for(final  Class clazz : classes){
						typeCollection.addAll(followupUtil.findBySensor(clazz));
					}

					for(final AdmissibleFollowupType type : typeCollection){

						// Types without a business function are skipped, since both the permission
						// check and the entry title need one.
						final IFollowUpBusinessFunction function = type.getBusinessFunciton();

						if(function != null){
							final Class objectClass = function.getDomainObjectClass();

							// Either permission is enough; the user is read anew for each check.
							if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.INITIATE, objectClass) 
									|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE, objectClass)) {

								// Each command keeps its own type, so every entry opens the wizard
								// for the type it was created from.
								final StartButton newButton = new StartButton(function.getFunctionName(), new ICommand() {
									@Override
									public void execute() {
										openCreateRequestWizard(type);									
									}
								});
								addPopupButton(newButton);
							}
						}
					}
		}
		// Returns the superclass list, which now also holds any entries added above.
		return super.getPopupButtons();
	}
	/**
	 * Initialize and execute the followUpRequest Wizard
	 * @param type
	 */
	private void openCreateRequestWizard(final AdmissibleFollowupType type) {
		IDomainObject domainObject = null;
		InitProcessor initWizartProcessor = null;

		assert getNewformPanel() != null;

		// The panel's object is only tested here; the request itself is built from the followup
		// DTO, not from this object.
		domainObject = getNewformPanel().getObject();
		initWizartProcessor = getNewformPanel().getProcessorFactory().createInitWizardProcessor(getNewformPanel().getMainFrame());

		// If the panel has no object or the factory returns no processor, the click does nothing.
		if (domainObject != null && initWizartProcessor != null) {
			final FollowupRequest flRequest = initFollowupRequest(type);
			initWizartProcessor.process(flRequest, "wizardCreateFollowupRequestFormPanel");
		}


	}

	/**
	 * Creates the follow up request for the given type
	 * @param type
	 * @return the followup request
	 */
	private FollowupRequest initFollowupRequest(final AdmissibleFollowupType type){
		// Uses the DTO as it stands when the entry is clicked, not when the entries were built.
		final FollowupRequest fuRequest = StaticFollowupRequestFactory.makeCreatedFollowUpRequest(followupDTO, type);

		return fuRequest;
	}

	/**
	 * @return the newformPanel
	 */
	public NewBasicEntityFormPanel getNewformPanel() {
		return newformPanel;
	}



}
