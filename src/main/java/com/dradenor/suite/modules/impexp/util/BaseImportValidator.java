package com.dradenor.suite.modules.impexp.util;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IObjectsValidator;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Abstract class to declare all validation operations and processing of data from
 * importing file.
 * 
 */
public abstract class BaseImportValidator<T extends BasicEntity> implements IObjectsValidator {

	/** The import helper. */
	@Qualifier("importHelper")
	@Autowired
	private ImportHelper importHelper;

	/**
	 * Participant role types that must be present in the imported data. Every
	 * entity that has participants has to test this list of roles
	 **/
	protected List<IParticipantRole> mandatoryParticipantRoles;

	/** The account service. */
	@Qualifier("accountService")
	@Autowired
	private AccountServiceImpl accountService;

	/**
	 * Sets the mandatory participant roles.
	 *
	 * @param mandatoryParticipantRoles the new mandatory participant roles
	 */
	// Required in abstract class to be set in spring configuration
	public void setMandatoryParticipantRoles(final List<IParticipantRole> mandatoryParticipantRoles) {
		this.mandatoryParticipantRoles = mandatoryParticipantRoles;
	}

	/**
	 * Validate code.
	 *
	 * @param code the code
	 * @param clazz the clazz
	 */
	protected void validateCode(final String code, final Class<T> clazz) {
		// Null or empty codes are not checked here; only a code that already exists for the class
		// is rejected, so an import cannot create a duplicate.
		if (StringUtils.isNotEmpty(code)) {
			if (importHelper.isObjectExists(code, clazz)) {
				throw new ImportBusinessException(
						new TranslatableLabel(
								"base.import.validation.entity.code.exists")
						.setSubstitutor(new SimpleSubstitutor(code)));
			}
		}
	}

	/**
	 * Validate supplier.
	 *
	 * @param code the code
	 */
	protected void validateSupplier(final String code) {
		// Unlike the lookup in BaseImportUtil, an empty or null code is not skipped here and is
		// reported as not found.
		Supplier supplier = importHelper.findEntityByCode(Supplier.class, code);
		if (supplier == null) {
			throw new ImportBusinessException(new TranslatableLabel(
					"base.import.validation.supplier.not.found")
					.setSubstitutor(new SimpleSubstitutor(code)));
		}

		// TODO: check statuses
	}

	/**
	 * Validate that the master data objects are still available in the database and can be
	 * processed
	 * 
	 * @param importInfo
	 */
	protected void validateMasterDataObjects(final BasicImportInfo importInfo) {
		Collection<String> categoryCodes = importInfo.getCategoryCodes();
		if (!CollectionUtils.isEmpty(categoryCodes)) {
			Collection<MaterialGroup> foundCategories = importHelper
					.findEntitiesByCodes(MaterialGroup.class, categoryCodes);
			// The counts are compared, so duplicate codes in the input would count as missing if
			// the helper returns each entity once.
			if (categoryCodes.size() != foundCategories.size()) {
				String missingEntities = importHelper.getMissingEntities(
						categoryCodes, foundCategories);
				throw new ImportBusinessException(
						new TranslatableLabel(
								"base.import.validation.material.incorrect.code")
								.setSubstitutor(new SimpleSubstitutor(
										missingEntities)));
			}
		}

		Collection<String> organizationCodes = importInfo
				.getOrganizationCodes();
		if (!CollectionUtils.isEmpty(organizationCodes)) {
			Collection<Organization> foundOrganizations = importHelper
					.findEntitiesByCodes(Organization.class, organizationCodes);
			if (organizationCodes.size() != foundOrganizations.size()) {
				String missingEntities = importHelper.getMissingEntities(
						organizationCodes, foundOrganizations);
				throw new ImportBusinessException(
						new TranslatableLabel(
								"base.import.validation.organization.incorrect.code")
								.setSubstitutor(new SimpleSubstitutor(
										missingEntities)));
			}
		}
	}

	/**
	 * Validate participants.
	 *
	 * @param importInfo the importInfo
	 */
	protected void validateParticipants(final BasicImportInfo importInfo) {
		// Mandatory roles are checked before any login is resolved, so a missing role is reported
		// ahead of an unknown account.
		checkMandatoryParticipants(importInfo);

		for (Map.Entry<String, Collection<IParticipantRole>> entry : importInfo
				.getParticipantRoleMap().asMap().entrySet()) {
			String login = entry.getKey();
			Collection<IParticipantRole> roles = entry.getValue();

			Account account = accountService.findByLogin(login);
			// Must come before the external check, which calls a method on the account and would
			// fail on null.
			checkAccountExists(login, account);
			checkExternalAccount(login, account, importInfo);

			// Deleted accounts are rejected only for logins holding at least one mandatory role;
			// other participants may be deleted.
			if (CollectionUtils.containsAny(roles, mandatoryParticipantRoles)) {
				// check that one of mandatory roles is set to the person that will process the
				// file
				checkIsAccountValid(account);
			}
		}
	}

	/**
	 * Checks if the account is external or not. External accounts are rejected.
	 * 
	 * @param login
	 * @param account
	 * @param importInfo
	 */
	protected void checkExternalAccount(final String login,
			final Account account, final BasicImportInfo importInfo) {
		if (account.isExternal()) {
			throw new ImportBusinessException(
					new TranslatableLabel(
							"base.import.validation.account.internal.only")
							.setSubstitutor(new SimpleSubstitutor(login)));
		}
	}

	/**
	 * Check if account with the given login exists in the database.
	 * 
	 * @param login
	 * @param account
	 */
	private void checkAccountExists(final String login, final Account account) {
		if (account == null) {
			throw new ImportBusinessException(new TranslatableLabel(
					"base.import.validation.account.not.found")
					.setSubstitutor(new SimpleSubstitutor(login)));
		}
	}

	/**
	 * Check the mandatory participants are present.
	 * 
	 * @param importInfo
	 */
	protected void checkMandatoryParticipants(final BasicImportInfo importInfo) {
		// Every mandatory role must be held by at least one login; a null mandatory role list
		// fails here with a NullPointerException.
		if (!importInfo.getParticipantRoleMap().values()
				.containsAll(mandatoryParticipantRoles)) {
			throw new ImportBusinessException(new TranslatableLabel(
					"base.import.validation.mandatory.participant.missing"));
		}
	}

	/**
	 * Checks if the current account is valid i.e. not marked as deleted and person
	 * associated with the account is not marked as deleted.
	 * 
	 * @param account
	 */
	protected void checkIsAccountValid(final Account account) {
		String login = account.getLogin();
		// accounts and persons can be deleted
		if (account.isDeleteFlag()
				|| (account.getPerson() != null && account.getPerson()
				.isDeleteFlag())) {
			throw new ImportBusinessException(new TranslatableLabel(
					"base.import.validation.account.deleted")
					.setSubstitutor(new SimpleSubstitutor(login)));
		}
	}

	/**
	 * Gets the import helper.
	 *
	 * @return the import helper
	 */
	public ImportHelper getImportHelper() {
		return importHelper;
	}
}
