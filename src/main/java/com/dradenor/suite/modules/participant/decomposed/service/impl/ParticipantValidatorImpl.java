/*
 * Checks the participants of an owner object against role definitions and throws
 * ValidationBusinessException with a translated message on the first failure. Each check has an
 * overload that loads all of the owner's participants through the participant service and then
 * delegates to the overload that takes a participant collection. The mandatory-role check walks
 * the participants with filters built by ParticipantsWalkerBuilder. The deleted-participant check
 * gathers the accounts and account groups of deleted participants holding the checked roles and
 * lists them all in one message, naming a person only when the current user may view them.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.converter.impl.ConverterLocatorImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ParticipantValidatorImpl implements IParticipantValidator {
	@Autowired
	private ConverterLocatorImpl         converterLocator;
	@Autowired
	protected ParticipantStoreStatelessServiceImpl participantService;
	@Resource(name = "personService")
	protected PersonService              personService;

	@Resource(name = "permissionService")
	private PermissionService      permissionService;

	@Autowired
	protected PermissionUtil permissionUtil;

	@Autowired
	private IDomainObjectConversionUtil domainObjectConversionUtil;
	
	public ParticipantValidatorImpl() {
	}

	
	@Override
	public void validateMandatoryRoles(List<ParticipantRoleDefinition> roles, IParticipantsSupport participantsOwner) {
		List<? extends IAccessibleParticipant> accessibleParticipants = participantService.getAllParticipants(participantsOwner);
		validateMandatoryRoles(roles, accessibleParticipants);
	}
	
	@Override
	public void validateMandatoryRoles(List<ParticipantRoleDefinition> roles, Collection<? extends IAccessibleParticipant> participants) {
		// Roles with external scope are never checked here, and roles that are not mandatory are
		// passed over.
		for (ParticipantRoleDefinition role : roles) {
			if (role.getScope() == ParticipantRoleDefinition.Scope.EXTERNAL) {
				continue;
			}
			if (role.isMandatory()) {
				IParticipantRole participantRole = (IParticipantRole) role.getRole();
				// Roles targeting USER or BOTH need a top-level user who holds the role; a role
				// with any other target falls to the group check in the else-if below.
				if (role.getTarget() == ParticipantRoleDefinition.Target.USER || role.getTarget() == ParticipantRoleDefinition.Target.BOTH) {
					// For editable roles the user who holds the role must also not be deleted; for
					// read-only roles a deleted holder still counts. For example, a mandatory
					// editable USER role whose only holder is deleted fails, while the same role
					// marked read-only passes.
					if(!role.isReadOnly()) {
						if (!ParticipantWalkerBrowser.has(participants, ParticipantsWalkerBuilder.isNotDeletedFilter(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(participantRole))) ) {
							// The converter is chosen by the role's declaring class and renders
							// the role for the current user; that text fills the substitution in
							// the role's mandatory-error message.
							IConverter converterAccount = converterLocator.getConverter(role.getRole().getDeclaringClass());
							throw new ValidationBusinessException(new TranslatableLabel(
									role.getKeyMandatoryError()).setSubstitutor(
									new SimpleSubstitutor(converterAccount.convertToString(role.getRole(), CurrentUser.get()))));
						}
					} else {
						if (!ParticipantWalkerBrowser.has(participants, ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(participantRole))) {
							IConverter converterAccount = converterLocator.getConverter(role.getRole().getDeclaringClass());
							throw new ValidationBusinessException(new TranslatableLabel(role.getKeyMandatoryError()).setSubstitutor(
									new SimpleSubstitutor(converterAccount.convertToString(role.getRole(), CurrentUser.get()))));
						}
					}
					
				} else if (!ParticipantWalkerBrowser.has(participants, ParticipantsWalkerBuilder.isGroupHasRoleFilter(participantRole))) {
					// Reached when no participant passes the group-has-role filter for a role
					// whose target is neither USER nor BOTH.
					IConverter converterAccountGroup = converterLocator.getConverter(role.getRole().getDeclaringClass());
					throw new ValidationBusinessException(new TranslatableLabel(role.getKeyMandatoryError()).setSubstitutor(new SimpleSubstitutor(converterAccountGroup.convertToString(role.getRole(), CurrentUser.get()))));
				}
			}
		}
	}


	@Override
	public void validateDeletedParticipantExists(IParticipantsSupport domainObject, List<ParticipantRoleDefinition> roles, boolean validateExternal) {
		List<? extends IAccessibleParticipant> accessibleParticipants = participantService.getAllParticipants(domainObject);
		validateDeletedParticipantExists(accessibleParticipants, domainObject, roles, validateExternal);
	}

	@Override
	public void validateDeletedParticipantExists(Collection<? extends IAccessibleParticipant> accessibleParticipants,
			IParticipantsSupport domainObject, List<ParticipantRoleDefinition> roles, boolean validateExternal) {
		// Because this is a set, an account reached through several roles is named once, but the
		// order of names in the message is not fixed.
		Set<AbstractAccountEntity> deletedParticipantsAccounts = new HashSet<AbstractAccountEntity>();

		for (ParticipantRoleDefinition participantRoleDefinition : roles) {
			// External-scope roles are included only when validateExternal is true; read-only
			// roles are skipped in either case.
			if (validateExternal || participantRoleDefinition.getScope() != ParticipantRoleDefinition.Scope.EXTERNAL) {
				if (participantRoleDefinition.isReadOnly()) {
					continue;
				}
				IParticipantRole role = (IParticipantRole) participantRoleDefinition.getRole();
				// Without validateExternal, the filters also require internal participants; with
				// it, every deleted top-level user or group holding the role is collected. Each
				// branch runs two walks, one mapping matches to accounts and one to account
				// groups.
				if (!validateExternal) {
					deletedParticipantsAccounts.addAll(ParticipantWalkerBrowser.findAll(accessibleParticipants,
							new ParticipantToAccountTransformer(),
							ParticipantsWalkerBuilder.isDeletedFilter(ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder
									.isTopUserOrGroupHasRoleFilter(role)))));
					deletedParticipantsAccounts.addAll(ParticipantWalkerBrowser.findAll(accessibleParticipants,
							new ParticipantToAccountGroupTransformer(),
							ParticipantsWalkerBuilder.isDeletedFilter(ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder
									.isTopUserOrGroupHasRoleFilter(role)))));
				} else {
					deletedParticipantsAccounts.addAll(ParticipantWalkerBrowser.findAll(accessibleParticipants,
							new ParticipantToAccountTransformer(),
							ParticipantsWalkerBuilder.isDeletedFilter(ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(role))));
					deletedParticipantsAccounts.addAll(ParticipantWalkerBrowser.findAll(accessibleParticipants,
							new ParticipantToAccountGroupTransformer(),
							ParticipantsWalkerBuilder.isDeletedFilter(ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(role))));

				}
			}
		}
		if (!deletedParticipantsAccounts.isEmpty()) {
			StringBuilder deletedUsersWithCurrentRole = new StringBuilder();
			Iterator<AbstractAccountEntity> iterator = deletedParticipantsAccounts.iterator();
			while (iterator.hasNext()) {
				AbstractAccountEntity deletedParticipantsAccount = iterator.next();
				// Each name gets a leading space and a comma, and the last ends with a period: for
				// A, B and C the text is " A, B, C.".
				char c = ',';
				if (!iterator.hasNext()) {
					c = '.';
				}
				if (deletedParticipantsAccount instanceof Account) {
					Account deletedAccount = (Account) deletedParticipantsAccount;
					Person deletedPerson = personService.getPersonByAccount(deletedAccount);
					// An account without a person is shown as the account itself. One linked to a
					// person is shown as that person, but only when the current user has
					// VIEWASSIGNED on the account and may view its account.person field; otherwise
					// the name is left out.
					if (deletedPerson == null) {
						deletedUsersWithCurrentRole.append(" " + domainObjectConversionUtil.convertDomainObjectToString(deletedAccount) + c);
					} else {

						if (isDomainObjectHasViewAssignedPermissionsForDisplaying(deletedAccount)
								&& permissionUtil.isPermittedForView(deletedAccount, "account.person", CurrentUser.get(), true)) {
							deletedUsersWithCurrentRole.append(" " + domainObjectConversionUtil.convertDomainObjectToString(deletedPerson) + c);
						}
					}
				} else {
					// Account groups and other account entities are named by their own string
					// form, without permission checks.
					deletedUsersWithCurrentRole
							.append(" " + domainObjectConversionUtil.convertDomainObjectToString(deletedParticipantsAccount) + c);
				}
			}

			// Thrown only after every role has been scanned, so a single message lists all the
			// deleted participants found.
			throw new ValidationBusinessException(new TranslatableLabel("validation.exception.object.has.deleted.participant")
					.setSubstitutor(new SimpleSubstitutor(deletedUsersWithCurrentRole.toString())));
		}

	}

	/**
	 * True when the current user holds the VIEWASSIGNED permission level on the object, identified
	 * by its id-and-class pair; it is protected, so a subclass may override it.
	 */
	protected boolean isDomainObjectHasViewAssignedPermissionsForDisplaying(DomainObject domainObject) {
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, domainObject.toIdClassPair());
	}
}
