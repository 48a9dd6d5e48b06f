/*
 * Edits a measure-controlling project in a form panel with follow-up support. Saving a new project
 * first stores its attached follow-up request and its calculation, then runs the base save. After
 * saving, every follow-up request sub tab is initialized again. Opening or initializing the panel
 * takes the participant store service from the participants sub tab, caches it in a field, and
 * reinitializes it for the current object.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.modules.followup.frontend.model.components.subtab.SegmentFollowupRequestActionSubTab;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctProjectFormPanel<MP extends MctProject> extends BasicEntityFormPanelWithFollowup<MP> implements ChangeableFormPanel {
	@Autowired
	private FollowupRequestActionService followupRequestActionService;
	@Autowired
	private MctProjectService projectService;
	/**
	 * Null until the first initialization, when it is taken from the participants sub tab; it is
	 * reused on every later call.
	 */
	private IParticipantStoreStatefulService participantStoreStatefullService;

	public MctProjectFormPanel() {
		super();
		setTitle(new TranslatableLabel("formPanel.mctProject.title"));
	}

	@Override
	public void setChanged(boolean changeFlag) {
		// Writes the inherited implicit-change flag, so other code can mark the form as modified
		// without any field being edited.
		modelStateChangedImplicitly = changeFlag;
	}

	public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
		return participantStoreStatefullService;
	}

	@Transactional
	@Override
	public void onSave() {
		boolean isNew = getObject().isNew();
		// Only a new project gets its attached followup request and its calculation saved here, and
		// this must happen before the base save runs (the persister's save() does not apply the
		// calculation's persist cascade).
		if (isNew) {
			followupRequestActionService.saveAttachedFollowupRequest(getObject());
			projectService.saveOrUpdate(getObject().getCalculation());
		}
		super.onSave();
	}

	@Override
	public void onAfterSave() {
		// Each follow-up request sub tab runs onAfterInit again before the base after-save step.
		Collection<IMSubTab> temp = getSubTabContainer().getSubTabs();
		for (IMSubTab subTab : temp) {
			if (subTab instanceof SegmentFollowupRequestActionSubTab) {
				((SegmentFollowupRequestActionSubTab) subTab).onAfterInit();
			}
		}
		super.onAfterSave();
	}

	@Override
	public void onOpen(Long id) {
		super.onOpen(id);

		// Runs after the base open, so the participant store is reinitialized against the object
		// the panel holds at that point.
		initializeParticipantStoreStatefulService();
	}

	@Override
	public void onInit(MP domainObject) {
		super.onInit(domainObject);

		initializeParticipantStoreStatefulService();
	}

	public void initializeParticipantStoreStatefulService() {
		// Only the first call searches the sub tabs; if several participant boxes are present, the
		// last one found supplies the service.
		if (participantStoreStatefullService == null) {
			Collection<IMSubTab> temp = getSubTabContainer().getSubTabs();
			for (IMSubTab subTab : temp) {
				if (subTab instanceof NewParticipantsBoxDecomposed) {
					participantStoreStatefullService = ((NewParticipantsBoxDecomposed) subTab).getParticipantStoreService();
				}
			}
		}
		// Runs on every call, so reopening or reinitializing the panel resets the store to the
		// current object. The object must implement IParticipantsSupport or the cast fails.
		participantStoreStatefullService.reInitialize((IParticipantsSupport) getObject());
	}

	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}
}
