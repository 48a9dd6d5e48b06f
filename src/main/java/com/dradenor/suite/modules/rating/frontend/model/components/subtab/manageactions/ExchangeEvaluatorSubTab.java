/*
 * Provides a wizard sub-tab for swapping one evaluator of a rating for another person. Each
 * contribution gets its own single-option "exclude" radio group, stored in radioButtonList, and
 * picking one clears the others and shows only that contribution's description chapter;
 * isVisibleReasonField follows the same selection. A single-select of internal or external users,
 * chosen by the evaluation template type, offers the replacement person. It leaves out accounts
 * that already respond to assigned contributions and, for external users, limits people to the
 * rating's supplier. An account in that select is highlighted when it is deleted or when a trial
 * role assignment, rolled back afterwards, shows it could not take the Respond_3 task; validate
 * rejects the input unless one radio group is selected and a new person is chosen.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ExpectedRollbackException;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ExchangeEvaluatorSubTab extends EVAReleaseFinishSubTab {
	
	@Resource(name = "accountService")
	private AccountService accountService;
	
	@Resource(name = "evaWorkflowUtil")
	private WorkflowUtil workflowUtil;

	/**
	 * Assigned only in createNewPersonSingleSelect, so it stays null until
	 * initFinishButtonsContent has run; validate and getNewPersonSingleSelect rely on it being set
	 * by then.
	 */
	private CEntitySingleSelect newPersonSingleSelect;

	/**
	 * Maps each exclude radio group to the contribution it belongs to. Entries are added in
	 * createExcludeCheckbox, and the radio group objects themselves are the keys, so lookups in
	 * isVisibleReasonField use the exact control that was created.
	 */
	private final Map<CRadioGroup<Boolean>, ContributionWrapper> radioButtonList = new HashMap<CRadioGroup<Boolean>, ContributionWrapper>();

	/**
	 * Ids of the accounts that respond to the assigned contributions. The restriction callback
	 * reads this list each time it builds a query, so the list's contents at query time decide
	 * what is excluded.
	 */
	private final List<Long> accountIds = new ArrayList<Long>();
	
	/**
	 * Lazily filled cache used by getBusinessProcessDefinition.
	 */
	private IBusinessProcessDefinition businessProcessDefinition;
	
	/**
	 * Lazily filled cache for the Respond_3 task definition, used by getTaskDefinition.
	 */
	private IWorkflowTaskDefinition taskDefinition;
	
    /**
     * May be null; doPermissionCheckInNewTx skips the role assignment in that case.
     */
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;


	public ExchangeEvaluatorSubTab() {
		// The third label is built from an empty key.
		super(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.title"), 
				new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.label"), new TranslatableLabel(""));
	}

	@Override
	public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
		final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
		final CLabel textControl = new CBoldLabelImpl();
		textControl.setLabel(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.secondLabel"));
		((CMAutoControlsContainer) getControlContainer()).addControl(textControl);
		createNewPersonSingleSelect(chapter);

		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}

	/**
	 * Runs two checks in order, so a missing evaluator choice is reported before a missing
	 * replacement person.
	 */
	public void validate() {
		boolean choosed = false;
		// A group counts as chosen only when its value is Boolean true; a null value or false does
		// not count.
		for (CRadioGroup rb : radioButtonList.keySet()) {
			if ((rb.getValue() != null) && (Boolean) (rb.getValue())) {
				choosed = true;
				break;
			}
		}
		if (!choosed) {
			throw new BusinessException(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.error.chooseEvaluator"));
		}
		if (newPersonSingleSelect.getValue() == null) {
			throw new BusinessException(new TranslatableLabel("wizard.ratingExchangeEvaluators.subtab.error.newEvaluator"));
		}
	}

	@Override
	protected CMControl createExcludeCheckbox(final ContributionWrapper wrapper) {
		// The group offers exactly one value, true, so it acts like a selectable "exclude" option
		// for one contribution.
		final CRadioGroup radioButton = new CRadioGroupImpl();
		radioButton.setLabelKey("wizard.subtab.releaseSubTab.label.exclude");
		radioButton.setRelatedObjectHolder(new EmptyObjectHolder());
		radioButton.setModel(new PropertyModel<Boolean>(wrapper, "exclude") {
			@Override
			public void setObject(final Boolean object) {
				// A null coming from the control is stored as FALSE, so the wrapper's exclude
				// property never receives null.
				super.setObject(object == null ? Boolean.FALSE : object);
			}
		});
		final List values = new ArrayList<Boolean>();
		values.add(true);
		radioButton.setAvailableValues(values);
		radioButton.setValueRenderer(new DefaultOptionRenderer() {
			@Override
			protected String representForDisplaying(final Object value) {
				// Every value is displayed with the same translated "exclude" text.
				return new TranslatableLabel("wizard.subtab.releaseSubTab.label.exclude").getTranslation();
			}
		});
		radioButton.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		radioButton.forceAlwaysDisplayOnlyActualModelValue(true);

		// The change action makes the groups mutually exclusive. When this group becomes true,
		// every other group is set to false, all description chapters are hidden, and only this
		// wrapper's chapter and its controls are made active. Related components refresh through a
		// reference to this sub-tab.
		radioButton.setOnValueChangedAction(new Action(new ICommand() {
			@Override
			public void execute() {
				if (radioButton.getValue() != null && (Boolean) radioButton.getValue()) {
					for (CRadioGroup<Boolean> rb : radioButtonList.keySet()) {
						if (rb != radioButton) {
							rb.setValue(false);
						}
					}
					for (CAutoControlsContainer chapter : descriptionChapterList.values()) {
						chapter.setState(CControl.ControlState.INVISIBLE);
					}
					final CAutoControlsContainer ch = descriptionChapterList.get(wrapper);
					ch.setState(CControl.ControlState.ACTIVE);

					// The loop runs over a snapshot of the chapter's controls that is taken before
					// any state is changed.
					final List<CControl> controList = new ArrayList<CControl>(ch.getControls());
					for (CControl control : controList) {
						control.setState(CControl.ControlState.ACTIVE);
					}
				}
			}
		}).setRelatedComponentsOnSuccess(new BoxReference(this)));
		// Registering the group here is what makes it count in validate, isSelectedRatioButton and
		// isVisibleReasonField.
		radioButtonList.put(radioButton, wrapper);
		return radioButton;
	}

	@Override
	protected CMControl createReopenCheckbox(final ContributionWrapper wrapper) {
		// No reopen control is offered on this sub-tab.
		return null;
	}

	@Override
	protected boolean isVisibleReasonField(final ContributionWrapper wrapper) {
		// The reason field is visible only for the wrapper of the currently selected radio group.
		// Wrappers are compared by reference, and when nothing is selected every wrapper gets
		// false.
		boolean visible = false;
		final CRadioGroup radioGroup = isSelectedRatioButton();
		if (radioGroup != null) {
			final ContributionWrapper currentWrapper = radioButtonList.get(radioGroup);
			if (currentWrapper == wrapper) {
				visible = true;
			}
		}
		return visible;
	}

	private void createNewPersonSingleSelect(final CMChapter chapter) {

		// Collects the responders of all assigned contributions, not just the open ones that the
		// state evaluator looks at. Contributions answered by accounts 5 and 9, for example, give
		// accountIds [5, 9].
		for (final IHumanResponderContribution contribution : getHumanResponderAssignedContribution()) {
			accountIds.add(contribution.getRespondedBy().getId());
		}

		// Internal evaluator mode picks the internal user select; any other template type picks
		// the external one, which also carries the supplier restriction.
		if (getObject().getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
			newPersonSingleSelect = (CEntitySingleSelect) getInternalUserSingleSelect();
		} else {
			newPersonSingleSelect = (CEntitySingleSelect) getExternalUserSingleSelect();
		}
		newPersonSingleSelect.setRequired(true);
		newPersonSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {

				// With no open human responder contributions there is nothing to hand over, so the
				// select becomes read-only; otherwise the default mapping decides.
				if (getHumanResponderContribution() == null || getHumanResponderContribution().isEmpty()) {
					return CControl.ControlState.READONLY;
				} else {
					return super.evaluate(mode);
				}
			}
		});
		newPersonSingleSelect.setLabelKey("wizard.ratingExchangeEvaluators.subtab.single.select.label");
		newPersonSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		// Excludes the accounts that are already assigned as evaluators
		final class ExchangeEvaluatorSubTabPersonSingleSelectRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
			@Override
			public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
				// When the query runs directly on InternalAccount or ExternalAccount, the filter
				// is on the entity's own id. For any other entity a join on "account" is created
				// and the filter uses that join's alias. With accountIds [5, 9] and alias a, the
				// second case adds not(a.id in (5, 9)).
				if (InternalAccount.class.getName().equals(criteriaBuilder.getEntityOrClassName()) || ExternalAccount.class.getName().equals(criteriaBuilder.getEntityOrClassName())) {
					criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", accountIds)));
				} else {
					final INewCriteriaBuilder accountCriteria = criteriaBuilder.createCriteria("account");
					criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in(accountCriteria.getAlias() + ".id", accountIds)));

				}

			}

			public final Criterion createCriterion(final DetachedCriteria detachedCriteria) {
				final CriteriaImpl criteriaImpl = DetachedCriteriaUtil.getCriteria(detachedCriteria);
				final Criterion restriction;
				if (InternalAccount.class.getName().equals(criteriaImpl.getEntityOrClassName()) || ExternalAccount.class.getName().equals(criteriaImpl.getEntityOrClassName())) {
					restriction = AdvancedRestrictions.not(AdvancedRestrictions.in("id", accountIds));
				} else {
					// The alias comes from the criteria path that MetadataUtil builds from
					// "person#account#", which matches the join used in applyRestriction.
					final String alias = CriteriaUtil.pathToCriteria(criteriaImpl, MetadataUtil.stringToEntity("person#account#")).getAlias();
					restriction = AdvancedRestrictions.not(AdvancedRestrictions.in(alias + ".id", accountIds));
				}
				return restriction;
			}
		}
		newPersonSingleSelect.addBusinessRuleRestrictionsCriteria(new ExchangeEvaluatorSubTabPersonSingleSelectRestriction());
		chapter.addControl(newPersonSingleSelect);
	}

	public Map<CRadioGroup<Boolean>, ContributionWrapper> getRadioButtonList() {
		return radioButtonList;
	}

	public CEntitySingleSelect getNewPersonSingleSelect() {
		return newPersonSingleSelect;
	}

	@Override
	protected Collection<IDependentContribution> getDependantContributions() {
		// This sub-tab works with no dependent contributions.
		return Collections.emptyList();
	}

	/**
	 * Returns the first radio group whose value is true, or null when none is. Because HashMap
	 * order is not fixed, the result is well defined only while the change action keeps at most
	 * one group true.
	 */
	private CRadioGroup isSelectedRatioButton() {
		CRadioGroup group = null;
		for (CRadioGroup rb : radioButtonList.keySet()) {
			if ((rb.getValue() != null) && (Boolean) (rb.getValue())) {
				group = rb;
				break;
			}
		}
		return group;
	}

	@Override
	protected Collection<IHumanResponderContribution> getHumanResponderContribution() {
		// Open contributions; these decide whether the person select is read-only.
		return evaReleaseFinishSubTabProcessor.getHumanResponderOpenContributions();
	}
	
	protected Collection<IHumanResponderContribution> getHumanResponderAssignedContribution() {
		// All assigned contributions; these give the account ids that the person select excludes.
		return evaReleaseFinishSubTabProcessor.getHumanResponderContributions();
	}
	
	private boolean isAccountHighlighted(final Account account) {
        // No selection means no highlight. A deleted account is highlighted without running the
        // permission check.
        if (account == null) {
            return false;
        }
        if (account.isDeleteFlag()) {
            return true;
        }
        // The definition is loaded here on every call instead of through the cached
        // getBusinessProcessDefinition.
        final IBusinessProcessDefinition businessProcessDefinition = workflowUtil.getBusinessProcessDefinintion(getObject().getEvaluationTemplate().getType().getWorkflow());
        
        for (IWorkflowTaskDefinition taskDefinition : businessProcessDefinition.getDueDateTaskDefinitions()) {
            // The permission check runs only when the workflow has a due-date task named Respond_3
            // (case-insensitive). The highlight then marks accounts that would not be authorized
            // for it.
            if ("Respond_3".equalsIgnoreCase(taskDefinition.getTaskName())) {
                return !isUserAuthorizedForEvaluateTask(account);
            }
        }
        return false;
    }
	
	private boolean isUserAuthorizedForEvaluateTask(final Account account) {
        // When no Respond_3 task definition is found, the account is treated as authorized.
        boolean authorizedForTask = true;
        IWorkflowTaskDefinition taskDefinition = getTaskDefinition();
        if (taskDefinition != null) {
        	boolean wasExpectedException = false;
        	MutableBoolean canDoTask = new MutableBoolean(false);
			try {
				// The call is expected to end by throwing ExpectedRollbackException; the answer
				// comes back through canDoTask, not as a return value.
				doPermissionCheckInNewTx(getObject(), account, taskDefinition, canDoTask);
			} catch (ExpectedRollbackException e) {
				wasExpectedException = true;
			}
			
			// A normal return from the check is treated as an error and surfaces as a
			// RuntimeException.
			if (!wasExpectedException) {
				throw new RuntimeException("Unexpected exception must be thrown");
			}
        	authorizedForTask = canDoTask.booleanValue();
        }

        return authorizedForTask;
    }

	private IWorkflowTaskDefinition getTaskDefinition() {
		
		// A null result from workflowUtil is not cached, so the lookup is repeated on the next
		// call.
		if (taskDefinition == null) {
			IBusinessProcessDefinition businessProcessDefinition = getBusinessProcessDefinition();
			taskDefinition = workflowUtil.getTaskDefinition(businessProcessDefinition, "Respond_3");
		}
		return taskDefinition;
	}
	
	protected IBusinessProcessDefinition getBusinessProcessDefinition() {
		if (this.businessProcessDefinition == null) {
			this.businessProcessDefinition = workflowUtil.getBusinessProcessDefinintion(getObject().getEvaluationTemplate().getType().getWorkflow());
		}
		return this.businessProcessDefinition;
	}

    /**
     * Temporarily assigns the evaluator role and checks the task permission; the thrown
     * exception rolls the new transaction back so the role assignment is not kept.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void doPermissionCheckInNewTx(final IParticipantsSupport object, 
    		final Account account, 
    		final IWorkflowTaskDefinition taskDefinition, 
    		final MutableBoolean canDoTask) throws ExpectedRollbackException {
    	// Adding the EVALUATOR role first lets the permission check judge the account as if it
    	// already held that role.
    	if (participantStoreStatelessService != null) {
    		participantStoreStatelessService.addRole(object, account, EvaRatingParticipantRole.EVALUATOR);
        }
        // The PARTICIPATETASK check is made against this rating's id/class pair and the given task
        // definition.
        canDoTask.setValue(getPermissionService().isAuthorizedFor(account, PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), taskDefinition));
        // Throwing here is the only way this method ends. It fits rollbackFor = Throwable.class on
        // the annotation.
        throw new ExpectedRollbackException();
    }
    
	
	private CInternalUserSingleSelectImpl getInternalUserSingleSelect() {
		return new CInternalUserSingleSelectImpl() {
			@Override
			public boolean isValueHighlighted() {
				// The highlight is worked out from the account currently held in the control's
				// model.
				return isAccountHighlighted((Account) getObjectFromModel());
			}
		};
	}
	
	private CExternalUserSingleSelectImpl getExternalUserSingleSelect() {
		final CExternalUserSingleSelectImpl externalUserSingleSelect = new CExternalUserSingleSelectImpl() {
			@Override
			public boolean isValueHighlighted() {
				return isAccountHighlighted((Account) getObjectFromModel());
			}
		};
		// The restriction limits external people to the rating's supplier, and it is applied only
		// when RatingServiceUtil finds a supplier.
		externalUserSingleSelect.addRestrictionsCriteria(new PersonRestrictionCallbackForPersonAndAccountEntities() {
			@Override
			public Criterion createCriteriaByPerson(final Criteria c) {
				final Supplier supplier = RatingServiceUtil.getRatingSupplier((AbstractRating) getObject());
				if (supplier != null) {
					// The supplier condition is added straight onto the given Criteria. The empty
					// conjunction returned afterwards adds no further condition.
					c.add(Restrictions.eq("supplier", supplier));
				}
				return AdvancedRestrictions.conjunction();
			}
			
			@Override
			protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
				// This is the builder-API version of the same supplier restriction.
				final Supplier supplier = RatingServiceUtil.getRatingSupplier((AbstractRating) getObject());
				if (supplier != null) {
					criteriaBuilder.add(AdvancedRestrictions.eq( "supplier", supplier));
				}
			}
		});
		return externalUserSingleSelect;
	}
	
}
