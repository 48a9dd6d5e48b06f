/*
 * Lists the earlier accepted approval steps of an evaluation for the current approver contribution
 * item. On open, the chain of previous contributions is walked back from the item's contribution.
 * Each accepted item becomes a row holding the step title, the approver and the approval date. The
 * sub-tab is hidden until that list exists and has rows. initControlContainer hands the grid
 * whatever list is present at that time, so it depends on onAfterOpen having run.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContribution;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionStatus;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class EvaApproveEvaluationPreviousApprovalsSubTab extends AbstractDomainObjectSubTab<EvaApproverContributionItem> {

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;
	@Resource(name = "personService")
	protected PersonService personService;    
	
	/**
	 * Null until onAfterOpen; a new list is built on every open.
	 */
	private List<EvaApprovalWrapper> previousApprovalList;

	@Override
	protected void initControlContainer() {
		final CTransparentLayoutImpl<CMControl> mainContainer = new CTransparentLayoutImpl<CMControl>();

		setControlContainer(mainContainer);

		// Column names match the wrapper getters getApproveStep, getApprovedBy and getApprovedAt.
		SimpleCollectionGrid<EvaApprovalWrapper> gridModel = new SimpleCollectionGrid<EvaApprovalWrapper>(
				new String[] { "approveStep", "approvedBy",
						"approvedAt" }, previousApprovalList, new PrefixCaptionMapper(
						"simpleTableColumn.evaApprovalWrapper."));

		CGridImpl grid = new CGridImpl();
		grid.setObjectToModel(gridModel);
		grid.setCaption(new TranslatableLabel("wizard.approveEvaluation.previousApprovalsGrid"));

		mainContainer.addControl(grid);
		grid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject()
				.getContribution().getRating(), ""));
	}
	
	@Override
	public boolean isVisible() {
		// False before the first open and when no accepted earlier step was found.
		return (previousApprovalList != null && !previousApprovalList
				.isEmpty());
	}
	
	@Override
	public void onAfterOpen() {
		// Built before the base class's after-open handling runs.
		buildPreviousApprovalsList();
		super.onAfterOpen();
	}
	
	private void buildPreviousApprovalsList() {
		previousApprovalList = new ArrayList<EvaApprovalWrapper>();
		addPreviousContribution(getObject().getContribution().getPreviousContribution());
	}
	
	/**
	 * Walks back through previous contributions recursively and stops at the first one that is
	 * missing or not ACCEPTED, so accepted steps before a non-accepted one are not listed. Each
	 * accepted item is inserted at index 0: for contribution C2 with items a, b whose previous C1
	 * has item c, the list goes [a], [b, a], [c, b, a], putting older steps first.
	 */
	private void addPreviousContribution(EvaApproverContribution evaApproverContribution) {
		if(evaApproverContribution == null || !EvaApproverContributionStatus.ACCEPTED.equals(evaApproverContribution.getStatus())) {
			return;
		}
		for(EvaApproverContributionItem item : evaApproverContribution.getContributionItems()) {
			if(EvaApproverContributionStatus.ACCEPTED.equals(item.getStatus())) {
				previousApprovalList.add(0, new EvaApprovalWrapper(evaApproverContribution.getApproveStep().getTitle(), item.getRespondedBy(), item.getApprovedAt()));
			}
		}
		addPreviousContribution(evaApproverContribution.getPreviousContribution());
	}
	
	private class EvaApprovalWrapper {
		private EVAMultilanguageString approveStep;
		private Account account;
		private Date approvedAt;
		
		public EvaApprovalWrapper(EVAMultilanguageString approveStep, Account account, Date approvedAt) {
			super();
			this.approveStep = approveStep;
			this.account = account;
			this.approvedAt = approvedAt;
		}

		public EVAMultilanguageString getApproveStep() {
			return approveStep;
		}

		public Date getApprovedAt() {
			return approvedAt;
		}

		/**
		 * Empty text when the item has no responder account.
		 */
		public String getApprovedBy() {
			if(account != null) {
				return getAccountPresentationUtil().getAccountAsString(account);
			} else {
				return "";
			}
		}
	}

	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}
}
