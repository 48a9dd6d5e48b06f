/*
 * Supplies the shared steps for building incomplete workflow objects from REST input.
 * convertParticipants resolves incoming participants to accounts and roles.
 * processIncomingParticipantsForValidity can filter them against the participant store.
 * constructIncompleteRequestDTO then merges them per account and adds the category, organization,
 * region and supplier scopes. Subclasses supply the role mapping and the responsible role through
 * the two abstract methods. The getValidScope methods merge template and posted scope entities
 * under a multiplicity rule, while the extractScope methods convert posted entities with no rule;
 * all of them answer failures with an empty set instead of an exception.
 */
package com.dradenor.suite.modules.restws.opentask.converter;

import com.google.common.collect.Sets;
import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.opentask.helpers.TaskHelperUtil;
import com.dradenor.suite.modules.restws.person.PersonRestUtil;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * T is the entity type being built; R is the role type that subclasses map role names to.
 */
public abstract class AbstractIncompleteWorkflowObjectCreator<T extends BasicEntity, R extends IParticipantRole> implements IncompleteWorkflowObjectCreator<T>{
	/**
	 * getClass() is the runtime class, so log lines carry the concrete subclass name.
	 */
	protected final Logger logger = Log.getLogger(getClass());

	@Autowired
	protected PersonRestUtil personRestUtil;
	@Autowired
	protected TaskHelperUtil taskHelperUtil;

	/**
	 * Runs each REST participant through processParticipant, keeping list order and dropping those
	 * it rejects with null; a null or empty input gives an empty, modifiable list.
	 */
	protected List<ParticipantDTO> convertParticipants(List<Participant> participantsRest) {
		List<ParticipantDTO> participants = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(participantsRest)) {
			for (Participant participantRest : participantsRest) {
				ParticipantDTO participant = processParticipant(participantRest);
				if (participant != null) {
					participants.add(participant);
				}
			}
		} else {
			return participants;
		}
		return participants;
	}

	/**
	 * Participants come out in hash-based collections, so input order is not kept in the DTO.
	 */
	protected IncompleteObjectProvidedDataDTO constructIncompleteRequestDTO(
			List<ParticipantDTO> participantsDto,
			List<KeyAttrCategory> keyAttrCategories,
			List<KeyAttrOrganization> keyAttrOrganizations,
			List<BaseKeyAttrRegion> keyAttrRegions,
			List<KeyAttrSupplier> keyAttrSuppliers) {
		final IncompleteObjectProvidedDataDTO dto = new IncompleteObjectProvidedDataDTO();

		// Merge the roles of participants referring to the same account
		Map<AbstractAccountEntity, Set<IParticipantRole>> combined = new HashMap<>();
		Set<ParticipantDTO> participants = new HashSet<>();
		if (participantsDto != null) {
			for (ParticipantDTO participantDTO : participantsDto) {
				// Grouping relies on the account entity's equals and hashCode; for example, two
				// entries for account A with roles X and Y become one ParticipantDTO of A with {X,
				// Y}.
				Set<IParticipantRole> roles = combined.get(participantDTO.getEntity());
				if (roles == null) {
					combined.put(participantDTO.getEntity(), roles = new HashSet<>());
				}
				roles.addAll(participantDTO.getRoles());
			}
			for (Map.Entry<AbstractAccountEntity, Set<IParticipantRole>> entry : combined.entrySet()) {
				participants.add(new ParticipantDTO(entry.getKey(), entry.getValue()));
			}
		}
		// A null participant list still yields an empty set, never null.
		dto.setParticipants(participants);

		// Scopes are converted from the posted keys alone, with no multiplicity check; each
		// extractor returns an empty set on null, empty or failing input.
		dto.setMaterialGroups(extractScopeCategories(keyAttrCategories));
		dto.setOrganizations(extractScopeOrganizations(keyAttrOrganizations));
		dto.setRegions(extractScopeRegions(keyAttrRegions));
		dto.setSuppliers(extractScopeSuppliers(keyAttrSuppliers));
		return dto;
	}

	/**
	 * Returns null after a warning when the person is missing or has neither login nor uuid, when
	 * the role name is missing, when no account matches, or when the subclass cannot map the role;
	 * otherwise it returns a DTO holding the account and that single role.
	 */
	private ParticipantDTO processParticipant(Participant participantDto) {
		if (participantDto.getPerson() == null || ((participantDto.getPerson()).getLogin() == null && (participantDto.getPerson()).getUuid() == null)) {
			logger.warn("Participant or its uuid and login are null!");
			return null;
		}
		if (participantDto.getRole() == null) {
			logger.warn("Role is not specified for participant " + (participantDto.getPerson()).getLogin());
			return null;
		}
		// Both keys are passed; either one may be null here, but not both, because of the first
		// check.
		Account account = personRestUtil.findAccount((participantDto.getPerson()).getLogin(), (participantDto.getPerson()).getUuid());
		if (account == null) {
			logger.warn("Unknown participant " + (participantDto.getPerson()).getLogin());
			return null;
		}
		IParticipantRole role = null;
		// If getRoleClass throws, the exception is logged and null is returned, as for an unknown
		// role.
		try {
			role = getRoleClass(participantDto.getRole());
			if (role == null) {
				logger.warn("Role is incorrect is unknown for participant " + (participantDto.getRole()));
				return null;
			}
		} catch (Exception e) {
			logger.warn("Role is incorrect is unknown for participant " + (participantDto.getRole()) + ": " + e);
			return null;
		}
		return new ParticipantDTO(account, Sets.newHashSet(role));
	}

	/**
	 * Maps a role name from the REST payload to the subclass's role; returning null or throwing
	 * makes processParticipant drop that participant.
	 */
	protected abstract R getRoleClass(String role);
	/**
	 * The role that switchResponsible moves and that processIncomingParticipantsForValidity
	 * counts.
	 */
	protected abstract R getResponsibleRole();

	/**
	 * Hands the responsible role from the current user to the incoming participant's account,
	 * removing it before adding it; nothing changes when both are the same entity.
	 */
	protected void switchResponsible(IParticipantStoreStatefulService participantService, ParticipantDTO incomingFromRestResponsible) {
		if (!CurrentUser.get().equals(incomingFromRestResponsible.getEntity())) {
			participantService.removeRole(CurrentUser.get(), getResponsibleRole());
			participantService.addRole(incomingFromRestResponsible.getEntity(), getResponsibleRole());
		}
	}

	/**
	 * Returns the first participant in list order whose roles contain roleToFind, or null when
	 * none does or the list is null or empty.
	 */
	protected ParticipantDTO findFirstParticipantByRole(List<ParticipantDTO> participantsDto, IParticipantRole roleToFind) {
		if (CollectionUtils.isEmpty(participantsDto)) {
			return null;
		}
		for (ParticipantDTO participantDTO : participantsDto) {
			if (participantDTO.getRoles().contains(roleToFind)) {
				return participantDTO;
			}
		}
		return null;
	}

	/**
	 * A null or empty list is returned unchanged. More than one participant carrying the
	 * responsible role yields an empty list, so the whole input is rejected rather than one being
	 * picked. Otherwise each role is kept unless it is special, in which case it survives only if
	 * the stored participant for the same account already has it; participants left with no roles
	 * are dropped.
	 */
	protected List<ParticipantDTO> processIncomingParticipantsForValidity(IParticipantStoreStatefulService participantStoreService, List<ParticipantDTO> participantsDto) {
		if (CollectionUtils.isEmpty(participantsDto)) {
			return (participantsDto);
		}
		int countOfResponsibles = 0;
		for (ParticipantDTO participantDTO : participantsDto) {
			if (participantDTO.getRoles().contains(getResponsibleRole())) {
				countOfResponsibles++;
			}
		}
		if (countOfResponsibles > 1) {
			return new ArrayList<>();
		}

		// Role definitions are looked up in the service's work copy of the supported
		// configuration.
		ParticipantsConfiguration workCopy = participantStoreService.getSupportedRoleDefinitionWorkCopy();

		List<ParticipantDTO> validParticipantsDTO = new ArrayList<>();
		for (ParticipantDTO participantDTO : participantsDto) {
			Collection<IParticipantRole> rolesIncoming = participantDTO.getRoles();
			Collection<IParticipantRole> rolesOutcoming = new HashSet<>();
			for (IParticipantRole roleIncoming : rolesIncoming) {
				ParticipantRoleDefinition definition = workCopy.findRoleDefinition(roleIncoming);
				if (isSpecialRoleDefinition(definition)) {
					// Lookup in created
					ParticipantDTO existing = participantStoreService.getParticipantByAccountEntity(participantDTO.getEntity());
					if (existing == null || !existing.getRoles().contains(roleIncoming)) {
						// A special role that the stored participant lacks is discarded; the other
						// roles of this participant are still checked.
						continue;
					}
				}
				rolesOutcoming.add(roleIncoming);
			}
			// Example: incoming roles {X, S}, where S is read-only and the stored participant
			// lacks S, give a DTO with {X}; incoming {S} alone drops the participant.
			if (rolesOutcoming.size() > 0) {
				validParticipantsDTO.add(new ParticipantDTO(participantDTO.getEntity(), rolesOutcoming));
			}
		}
		return validParticipantsDTO;
	}

	// Unknown and read-only role definitions are treated as special
	protected boolean isSpecialRoleDefinition(ParticipantRoleDefinition definition) {
		if (definition == null) {
			return (true);
		}
		if (definition.isReadOnly()) {
			return (true);
		}
		return (false);
	}

	/**
	 * Throws IllegalArgumentException whenever the no-exception variant reports a mismatch.
	 */
	protected void checkBaseMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		if (!checkBaseMultiplicityCorrelateWithScopeNoException(multiplicity, size)) {
			throw new IllegalArgumentException("Multiplicity restriction is not correlated with scope");
		}
	}

	/**
	 * A multiplicity whose isNone is true requires size 0, and one whose isSingle is true allows
	 * at most 1; for example, single with size 2 gives false and single with size 0 gives true.
	 * multiplicity must not be null.
	 */
	protected boolean checkBaseMultiplicityCorrelateWithScopeNoException(Multiplicity multiplicity, int size) {
		return ((!multiplicity.isNone() || size == 0) && (!multiplicity.isSingle() || size <= 1));
	}

	/**
	 * Only ONE_MANDATORY is checked, and only against more than one entity; a size of zero passes
	 * here.
	 */
	protected void checkOneMandatoryMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		if (multiplicity.equals(Multiplicity.ONE_MANDATORY)) {
			if (size > 1) {
				throw new IllegalArgumentException("Mandatory multiplicity restriction is violated");
			}
		}
	}

	/**
	 * The four per-scope checks all delegate to the base rule; they are protected and non-final,
	 * so a subclass can override one scope's rule alone.
	 */
	protected void checkRegionMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		checkBaseMultiplicityCorrelateWithScope(multiplicity, size);
	}

	protected void checkCategoryMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		checkBaseMultiplicityCorrelateWithScope(multiplicity, size);
	}

	protected void checkOrganizationMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		checkBaseMultiplicityCorrelateWithScope(multiplicity, size);
	}

	protected void checkSupplierMultiplicityCorrelateWithScope(Multiplicity multiplicity, int size) {
		checkBaseMultiplicityCorrelateWithScope(multiplicity, size);
	}

	/**
	 * NONE or null gives an immutable empty set. Posted entries are skipped when more than one is
	 * posted under ONE_MANDATORY (the exception is caught and logged), or when the multiplicity is
	 * single and the template already has entries, so the template wins. If the merged set then
	 * breaks the base rule, the outer catch returns an empty set. Example: single, template {A},
	 * posted [B, C] gives {A}; single with an empty template, where addToScope adds two entities,
	 * gives an empty set.
	 */
	protected Set<Supplier> getValidScopeSuppliers(Set<Supplier> templateEntities, Multiplicity multiplicity, List<KeyAttrSupplier> postedEntities) {
		try {
			if (multiplicity == Multiplicity.NONE || multiplicity == null) {
				return Collections.emptySet();
			}
			Set<Supplier> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(templateEntities)) {
				mergedEntities.addAll(templateEntities);
			}
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				try {
					checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedEntities.size());
					if (!(multiplicity.isSingle() && CollectionUtils.isNotEmpty(templateEntities))) {
						taskHelperUtil.getSupplierRestUtil().addToScope(postedEntities, mergedEntities);
					}
				} catch (Exception e) {
					logger.warn("Posted suppliers could not be added to scope: " + e);
				}
			}
			checkSupplierMultiplicityCorrelateWithScope(multiplicity, mergedEntities.size());
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * Same merge rules as getValidScopeSuppliers, applied to material groups through the category
	 * helper.
	 */
	protected Set<MaterialGroup> getValidScopeCategories(Set<MaterialGroup> templateEntities, Multiplicity multiplicity, List<KeyAttrCategory> postedEntities) {
		try {
			if (multiplicity == Multiplicity.NONE || multiplicity == null) {
				return Collections.emptySet();
			}
			Set<MaterialGroup> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(templateEntities)) {
				mergedEntities.addAll(templateEntities);
			}
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				try {
					checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedEntities.size());
					if (!(multiplicity.isSingle() && CollectionUtils.isNotEmpty(templateEntities))) {
						taskHelperUtil.getCategoryRestUtil().addToScope(postedEntities, mergedEntities);
					}
				} catch (Exception e) {
					logger.warn("Posted categories could not be added to scope: " + e);
				}
			}
			checkCategoryMultiplicityCorrelateWithScope(multiplicity, mergedEntities.size());
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * Same merge rules as getValidScopeSuppliers, applied to organizations through the
	 * organization helper.
	 */
	protected Set<Organization> getValidScopeOrganizations(Set<Organization> templateEntities, Multiplicity multiplicity, List<KeyAttrOrganization> postedEntities) {
		try {
			if (multiplicity == Multiplicity.NONE || multiplicity == null) {
				return Collections.emptySet();
			}
			Set<Organization> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(templateEntities)) {
				mergedEntities.addAll(templateEntities);
			}
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				try {
					checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedEntities.size());
					if (!(multiplicity.isSingle() && CollectionUtils.isNotEmpty(templateEntities))) {
						taskHelperUtil.getOrganizationRestUtil().addToScope(postedEntities, mergedEntities);
					}
				} catch (Exception e) {
					logger.warn("Posted organizations could not be added to scope: " + e);
				}
			}
			checkOrganizationMultiplicityCorrelateWithScope(multiplicity, mergedEntities.size());
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * Same merge rules as getValidScopeSuppliers, applied to regions through the region helper.
	 */
	protected Set<Region> getValidScopeRegions(Set<Region> templateEntities, Multiplicity multiplicity, List<BaseKeyAttrRegion> postedEntities) {
		try {
			if (multiplicity == Multiplicity.NONE || multiplicity == null) {
				return Collections.emptySet();
			}
			Set<Region> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(templateEntities)) {
				mergedEntities.addAll(templateEntities);
			}
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				try {
					checkOneMandatoryMultiplicityCorrelateWithScope(multiplicity, postedEntities.size());
					if (!(multiplicity.isSingle() && CollectionUtils.isNotEmpty(templateEntities))) {
						taskHelperUtil.getRegionRestUtil().addToScope(postedEntities, mergedEntities);
					}
				} catch (Exception e) {
					logger.warn("Posted regions could not be added to scope: " + e);
				}
			}
			checkRegionMultiplicityCorrelateWithScope(multiplicity, mergedEntities.size());
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * Null counts as size 0.
	 */
	protected int size(Collection collection) {
		return (collection == null ? 0 : collection.size());
	}

	/**
	 * Copies into a new HashSet, so duplicates collapse; null passes through as null.
	 */
	protected Set makeSet(Collection set) {
		if (set == null) {
			return (null);
		}
		return Sets.newHashSet(set);
	}

	/**
	 * Converts posted supplier keys into entities through the supplier helper with no multiplicity
	 * check; null or empty input, or any exception, gives an empty set.
	 */
	protected Set<Supplier> extractScopeSuppliers(List<KeyAttrSupplier> postedEntities) {
		try {
			Set<Supplier> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(postedEntities)) {
					taskHelperUtil.getSupplierRestUtil().addToScope(postedEntities, mergedEntities);
			}
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * As extractScopeSuppliers, for categories through the category helper.
	 */
	protected Set<MaterialGroup> extractScopeCategories(List<KeyAttrCategory> postedEntities) {
		try {
			Set<MaterialGroup> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(postedEntities)) {
					taskHelperUtil.getCategoryRestUtil().addToScope(postedEntities, mergedEntities);
			}
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * As extractScopeSuppliers, for organizations through the organization helper.
	 */
	protected Set<Organization> extractScopeOrganizations(List<KeyAttrOrganization> postedEntities) {
		try {
			Set<Organization> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				taskHelperUtil.getOrganizationRestUtil().addToScope(postedEntities, mergedEntities);
			}
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}

	/**
	 * As extractScopeSuppliers, for regions through the region helper.
	 */
	protected Set<Region> extractScopeRegions(List<BaseKeyAttrRegion> postedEntities) {
		try {
			Set<Region> mergedEntities = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(postedEntities)) {
				taskHelperUtil.getRegionRestUtil().addToScope(postedEntities, mergedEntities);
			}
			return mergedEntities;
		} catch (Exception e) {}
		return new HashSet<>();
	}
}
