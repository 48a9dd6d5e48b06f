/*
 * Builds the options panel for a post function that assigns accounts to participant roles. The
 * panel holds a required multi-select of internal accounts, a separator, and one checkbox per
 * role: administrator, releaser, respondent and viewer. The account selection is loaded from the
 * accounts referenced by the post function's stored options. Adding or removing accounts, or
 * changing any checkbox, rewrites the options as every pairing of a selected account with a
 * checked role. A validation listener flags the multi-select when no role checkbox is checked in
 * the submitted input.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AssignParticipantsActionOptionTypeControlProvider implements IActionTypeOptionControlProvider {

	/**
	 * Supplies the Loader that getTemplate uses to fetch the post function's template.
	 */
	@Resource(name = "nServiceRegister")
	NServiceRegister nServiceRegister;

	public CMAutoControlsContainer createActionOptionsContainer(final PostFunction postFunction) {
		CDoubleColumnsChapterImpl actionOptionChapter = new CDoubleColumnsChapterImpl();
		actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");

		// The callbacks below capture this map, and it is filled in the role loop, so by the time
		// any callback runs it holds all four checkboxes.
		final Map<QLFInquiryParticipantRole, CCheckBox> participantsRoleMap = new HashMap<>();

		final Set<InternalAccount> accounts = fillAccountsFromParticipants(postFunction);
		participantsRoleMap.clear();

		CInternalUserMultiSelectImpl accountsMultiSelect = new CInternalUserMultiSelectImpl();
		// The cast to Serializable holds because fillAccountsFromParticipants always returns a
		// HashSet. The processors below pass this same set object to updatePostFunctionOptions.
		accountsMultiSelect.setModel(new Model((Serializable) accounts));
		accountsMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
		accountsMultiSelect.setAddedValuesProcessor(new AddedValuesProcessor<InternalAccount>() {
			public void processAddedValues(Collection<InternalAccount> addedValues) {
				// An empty batch of added values triggers no rewrite; the removal processor below
				// follows the same rule.
				if (addedValues.size() > 0) {
					updatePostFunctionOptions(accounts, participantsRoleMap, postFunction);
				}
			}
		});
		accountsMultiSelect.setRemovedValuesProcessor(new IObjectProcessor<Collection<InternalAccount>>() {
			@Override
			public void process(Collection<InternalAccount> removedValues) {
				if (removedValues.size() > 0) {
					updatePostFunctionOptions(accounts, participantsRoleMap, postFunction);
				}
			}
		});
		accountsMultiSelect.setRequired(true);
		accountsMultiSelect.setLabelKey("qlf.postfunctions.assign.participants.select.label");
		actionOptionChapter.addControl(accountsMultiSelect);

		actionOptionChapter.addControl(new CSeparatorImpl());

		// The template is loaded only to choose the label of the releaser checkbox.
		final BaseTemplate template = getTemplate(postFunction);

		List<QLFInquiryParticipantRole> availableRoles = Arrays.asList(QLFInquiryParticipantRole.ADMINISTRATOR,
				QLFInquiryParticipantRole.RELEASER, QLFInquiryParticipantRole.RESPONDENT, QLFInquiryParticipantRole.VIEWER);

		for (final QLFInquiryParticipantRole role : availableRoles) {
			final CCheckBoxImpl roleBox = new CCheckBoxImpl();

			// Spontaneous registration templates show the releaser role under a clearing-staff
			// label. Every other role, and the releaser on any other template, uses the enum's
			// generated translation key.
			if (role.equals(QLFInquiryParticipantRole.RELEASER) && template instanceof SpontaneousRegistrationTemplate) {
				roleBox.setLabelKey("participantModalPanel.checkBox.role.ClearingStaff");
			} else {
				roleBox.setLabelKey(EnumTranslationUtil.generateTranslationKey(role));
			}

			// The initial state is checked when a stored option pairs this role with a loaded
			// account. For example, options {(account 7, "VIEWER")} with accounts {7} check only
			// the viewer box.
			roleBox.setObjectToModel(hasParticipantsByRole(role, postFunction, accounts));
			roleBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
			roleBox.setOnValueChangedCommand(new ICommand() {
				@Override
				public void execute() {
					updatePostFunctionOptions(accounts, participantsRoleMap, postFunction);
				}
			});

			actionOptionChapter.addControl(roleBox);

			participantsRoleMap.put(role, roleBox);
		}

		actionOptionChapter.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {
			public void onValidate(IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver) {

				// Validation reads the converted raw input, not the checkbox values that getRoles
				// reads.
				if (isCheckedByRawInput(participantsRoleMap) == false) {
					feedbackReporter.error(
							new TranslatableLabel("qlf.postfunction.assigne.participants.no.roles.chosen.exception"),
							accountsMultiSelect);
				}
			}
		});

		return actionOptionChapter;
	}

	/**
	 * Returns true at the first checkbox whose converted input is TRUE. A null input counts as
	 * unchecked, and an empty map yields false.
	 */
	protected boolean isCheckedByRawInput(Map<QLFInquiryParticipantRole, CCheckBox> participantsRoleMap) {
		for (CCheckBox entry : participantsRoleMap.values()) {
			Boolean answerSelected = ControlUtility.getConvertedInput(entry);
			if (answerSelected != null && answerSelected) return true;
		}
		return false;
	}

	/**
	 * Resolves the template class from the class name stored on the post function's template
	 * reference, then loads the object by id with the Loader registered for that class. Any
	 * exception from Class.forName, including one from a null name, is rethrown as an
	 * InfrastructureException.
	 */
	private BaseTemplate getTemplate(final PostFunction postFunction) {
		Class<?> clazz;
		try {
			clazz = Class.forName(postFunction.getTemplate().getDomainObjectClassName());
		} catch (Exception e) {
			throw new InfrastructureException("Wrong classname in POST_FUNCTION_OPTION.OPTION_CLASSNAME", e);
		}

		Loader templateLoader = nServiceRegister.getService((Class<? extends BaseTemplate>) clazz, Loader.class);
		BaseTemplate template = (BaseTemplate)templateLoader.load(postFunction.getTemplate().getDomainObjectId());
		return template;
	}

	/**
	 * Rebuilds the options from scratch. It adds one option per account and role pair; each option
	 * references the account by class name and id and stores the role name as its attribute. For
	 * example, 2 accounts and 3 checked roles give 6 options.
	 */
	private void updatePostFunctionOptions(final Set<InternalAccount> accounts,
			Map<QLFInquiryParticipantRole, CCheckBox> participantsRoleMap, PostFunction postFunction) {

		if (postFunction.getOptions() == null) {
			postFunction.setOptions(new HashSet<PostFunctionOption>());
		}

		// Clearing happens before the emptiness check. Removing every account or unchecking every
		// role therefore leaves the post function with no options.
		postFunction.getOptions().clear();

		Set<QLFInquiryParticipantRole> roles = getRoles(participantsRoleMap);

		if (accounts.isEmpty() || roles.isEmpty()) {
			return;
		}

		for (InternalAccount account : accounts) {
			for (QLFInquiryParticipantRole role : roles) {
				PostFunctionOption option = new PostFunctionOption();
				option.setOption(new DynamicReference(InternalAccount.class.getName(), account.getId()));
				option.setAttribute(role.toString());
				postFunction.getOptions().add(option);
			}
		}
	}

	/**
	 * Collects the roles whose checkbox model value is true, using getValue rather than the raw
	 * input.
	 */
	private Set<QLFInquiryParticipantRole> getRoles(Map<QLFInquiryParticipantRole, CCheckBox> participantsRoleMap) {

		Set<QLFInquiryParticipantRole> roles = new HashSet<>();

		Set<QLFInquiryParticipantRole> chosenRoles = participantsRoleMap.keySet();

		for (QLFInquiryParticipantRole role : chosenRoles) {
			if (participantsRoleMap.get(role).getValue()) {
				roles.add(role);
			}
		}

		return roles;
	}

	/**
	 * Collects the domain object id of each option that has a non-null reference, then loads those
	 * accounts in one query. If the options are null, or no references are found, it returns an
	 * empty set without querying. An account stored under several roles appears once, because the
	 * query uses an IN restriction and the result goes into a set.
	 */
	private Set<InternalAccount> fillAccountsFromParticipants(PostFunction postFunction) {

		Set<InternalAccount> accounts = new HashSet<>();

		if (postFunction.getOptions() == null) {
			return accounts;
		}

		List<Long> accountIds = new ArrayList<>();

		for (PostFunctionOption option : postFunction.getOptions()) {
			final DynamicReference dynamicReference = option.getOption();
			if (dynamicReference != null) {
				accountIds.add(dynamicReference.getDomainObjectId());
			}
		}

		if (!accountIds.isEmpty()) {
			accounts = Sets.newHashSet(findAccountsByIds(accountIds));
		}

		return accounts;
	}

	/**
	 * Runs a criteria query through a DAO created for InternalAccount, restricting id to the given
	 * list.
	 */
	@Transactional(readOnly = true)
	private List<InternalAccount> findAccountsByIds(final List<Long> ids) {
		DAO dao = DAOImpl.createDAO(InternalAccount.class);
		final DetachedCriteria criteria = DetachedCriteria.forClass(InternalAccount.class);
		criteria.add(AdvancedRestrictions.in("id", ids));
		return dao.findByCriteria(criteria);
	}

	/**
	 * Scans every pair of account and option. It returns true when an option with a non-null
	 * reference and attribute matches both an account's id and this role's name. Empty accounts,
	 * or null or empty options, give false at once.
	 */
	private boolean hasParticipantsByRole(final QLFInquiryParticipantRole role, final PostFunction postFunction,
			final Set<InternalAccount> accounts) {

		if ((accounts.isEmpty()) || (postFunction.getOptions() == null) || (postFunction.getOptions().isEmpty())) {
			return false;
		}

		for (Account account : accounts) {
			for (PostFunctionOption option : postFunction.getOptions()) {
				if (option.getOption() != null && option.getAttribute() != null) {
					if (option.getOption().getDomainObjectId().equals(account.getId())
							&& (option.getAttribute().equals(role.toString()))) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
