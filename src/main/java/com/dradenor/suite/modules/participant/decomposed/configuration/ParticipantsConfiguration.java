/*
 * Holds the participant setup for one protected object class: its role definitions, flags for
 * external and group participants, role-to-role template copy rules, user selection restrictions
 * and three pluggable hooks (assign, validate-before-save, copy/suggest). Spring must call the two
 * @Required setters, for the class and the definitions, before the lookup methods or clone are
 * used, since all three iterate the definitions list. clone builds a new instance whose
 * definitions list and template map belong to it alone, while hooks and restrictions stay shared,
 * so per-entity adaptation edits the copy's lists rather than the shared setup.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Participant setup for one protected object class; clone gives a copy that can be adapted per
 * entity.
 */
public class ParticipantsConfiguration implements Serializable {

  private Class protectedObjectClass;
  /**
   * Order matters: both lookup methods scan this list from the start and return the first match.
   */
  private List<ParticipantRoleDefinition> definitions;
  private boolean externalParticipantsSupported;
  private boolean groupParticipantsSupported;
  /**
   * Maps one role enum constant to another; null unless set, and clone keeps it null in that case.
   */
  private Map<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>> templateCopyRulesMap;
  private IMetaDataSource.RestrictionsCriteriaCallback internalUserSingleSelectRestriction;
  private IMetaDataSource.RestrictionsCriteriaCallback externalUserSingleSelectRestriction;
  private ParticipantsCustomRolesAssigner participantsRolesAssigner;
  private ParticipantsCustomRolesValidator participantsCustomRolesValidator;
  private ParticipantsCopier participantsCopier;

  @Required
  public void setProtectedObjectClass(final Class protectedObjectClass) {
    this.protectedObjectClass = protectedObjectClass;
  }

  /**
   * Also required, because clone, findRoleDefinition and findResponsibleRole iterate this list
   * without a null check.
   */
  @Required
  public void setDefinitions(final List<ParticipantRoleDefinition> definitions) {
    this.definitions = definitions;
  }

  public List<ParticipantRoleDefinition> getDefinitions() {
    return definitions;
  }

  public void setExternalParticipantsSupported(final boolean externalParticipantsSupported) {
    this.externalParticipantsSupported = externalParticipantsSupported;
  }

  public void setGroupParticipantsSupported(final boolean groupParticipantsSupported) {
    this.groupParticipantsSupported = groupParticipantsSupported;
  }

  public boolean isExternalParticipantsSupported() {
    return externalParticipantsSupported;
  }

  public boolean isGroupParticipantsSupported() {
    return groupParticipantsSupported;
  }

  public Class getProtectedObjectClass() {
    return protectedObjectClass;
  }

  public IMetaDataSource.RestrictionsCriteriaCallback getInternalUserSingleSelectRestriction() {
    return internalUserSingleSelectRestriction;
  }

  public void setInternalUserSingleSelectRestriction(final IMetaDataSource.RestrictionsCriteriaCallback internalUserSingleSelectRestriction) {
    this.internalUserSingleSelectRestriction = internalUserSingleSelectRestriction;
  }

  public IMetaDataSource.RestrictionsCriteriaCallback getExternalUserSingleSelectRestriction() {
    return externalUserSingleSelectRestriction;
  }

  public void setExternalUserSingleSelectRestriction(final IMetaDataSource.RestrictionsCriteriaCallback externalUserSingleSelectRestriction) {
    this.externalUserSingleSelectRestriction = externalUserSingleSelectRestriction;
  }

  public ParticipantsCopier getParticipantsCopier() {
    return participantsCopier;
  }

  public void setParticipantsCopier(final ParticipantsCopier participantsCopier) {
    this.participantsCopier = participantsCopier;
  }

  @Override
  public ParticipantsConfiguration clone() {
    // Built through the setters rather than super.clone, so each field is chosen explicitly as
    // shared or copied.
    final ParticipantsConfiguration participantsConfiguration = new ParticipantsConfiguration();
    participantsConfiguration.setExternalParticipantsSupported(this.isExternalParticipantsSupported());
    participantsConfiguration.setGroupParticipantsSupported(this.isGroupParticipantsSupported());
    participantsConfiguration.setProtectedObjectClass(this.getProtectedObjectClass());
    // The same callback instance is referenced by the clone and the original.
    participantsConfiguration.setExternalUserSingleSelectRestriction(this.getExternalUserSingleSelectRestriction()); // TODO: clone?
    participantsConfiguration.setInternalUserSingleSelectRestriction(this.getInternalUserSingleSelectRestriction()); // TODO: clone?
    // Shared reference; calling removeParticipantRolesAssigner on the clone nulls only the clone's
    // field and leaves the original's assigner set.
    participantsConfiguration.setParticipantsRolesAssigner(this.getParticipantsRolesAssigner()); // TODO: clone?
    participantsConfiguration.setParticipantsCustomRolesValidator(this.getParticipantsCustomRolesValidator());
    if (this.getTemplateCopyRulesMap() != null) {
      // A new HashMap, so adding or removing rules on the clone does not change the original's
      // map; the enum keys and values themselves are constants and are not duplicated.
      participantsConfiguration.setTemplateCopyRulesMap(new HashMap<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>>(this
          .getTemplateCopyRulesMap())); // TODO: clone?
    }
    participantsConfiguration.setParticipantsCopier(this.getParticipantsCopier()); // TODO: clone?
    List<ParticipantRoleDefinition> clonedDefs = new ArrayList<ParticipantRoleDefinition>();
    // Setting the list before it is filled works because the clone keeps this same list object,
    // which the loop below fills.
    participantsConfiguration.setDefinitions(clonedDefs);
    // Throws if no definitions were set.
    for (ParticipantRoleDefinition roleDefinition : definitions) {
      // Each entry is rebuilt through the copy constructor, so replacing or editing entries in the
      // clone's list leaves the original's list unchanged.
      clonedDefs.add(new ParticipantRoleDefinition(roleDefinition));
    }

    return participantsConfiguration;
  }

  /**
   * Returns the first definition whose role equals the given one, or null; with duplicate roles,
   * later entries are never found.
   */
  public ParticipantRoleDefinition findRoleDefinition(final IParticipantRole role) {
    for (ParticipantRoleDefinition definition : definitions) {
      // Calls equals on the stored role, so a definition with a null role throws here, while a
      // null argument simply finds no match.
      if (definition.getRole().equals(role)) {
        return definition;
      }
    }
    return null;
  }

  public void setParticipantsRolesAssigner(final ParticipantsCustomRolesAssigner participantsRolesAssigner) {
    this.participantsRolesAssigner = participantsRolesAssigner;
  }

  /**
   * Leaves a null assigner, which getParticipantsRolesAssigner then returns to its callers.
   */
  public void removeParticipantRolesAssigner() {
    this.participantsRolesAssigner = null;
  }

  public ParticipantsCustomRolesAssigner getParticipantsRolesAssigner() {
    return participantsRolesAssigner;
  }

  public ParticipantsCustomRolesValidator getParticipantsCustomRolesValidator() {
    return participantsCustomRolesValidator;
  }

  public void setParticipantsCustomRolesValidator(final ParticipantsCustomRolesValidator participantsCustomRolesValidator) {
    this.participantsCustomRolesValidator = participantsCustomRolesValidator;
  }

  public Map<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>> getTemplateCopyRulesMap() {
    return templateCopyRulesMap;
  }

  public void setTemplateCopyRulesMap(final Map<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>> templateCopyRulesMap) {
    this.templateCopyRulesMap = templateCopyRulesMap;
  }

  /**
   * Returns the first responsible definition whose scope matches: BOTH always matches, INTERNAL
   * only when internal is true, EXTERNAL only when it is false; null if none.
   */
  public ParticipantRoleDefinition findResponsibleRole(final boolean internal) {
    for (ParticipantRoleDefinition definition : definitions) {
      // Example: with definitions [INTERNAL responsible, BOTH responsible] and internal false, the
      // first fails the scope test and the second is returned; with internal true the first is
      // returned. A matching scope without isResponsible is skipped.
      if ((definition.getScope() == ParticipantRoleDefinition.Scope.BOTH || (internal && definition.getScope() == ParticipantRoleDefinition.Scope.INTERNAL) || (!internal
          && definition.getScope() == ParticipantRoleDefinition.Scope.EXTERNAL)) && definition.isResponsible()) {
        return definition;
      }
    }
    return null;
  }

  /**
   * Hook that assigns roles on a domain object through the store service.
   */
  public static interface ParticipantsCustomRolesAssigner {

    /**
     * Receives both the object and the stateful store service, so roles are written through that
     * service rather than returned.
     */
    public void assignRoles(final IDomainObject domainObject, final IParticipantStoreStatefulService participantStoreService);

  }

  public static interface ParticipantsCustomRolesValidator {

    /**
     * Called before saving so roles can be adjusted and checked.
     */
    public void modifyAndValidateRolesBeforeSave(final IDomainObject domainObject, final IParticipantStoreStatefulService participantStoreService);

  }

  /**
   * Hook kept through clone as the same instance, returning participant DTOs proposed for an
   * object that supports participants.
   */
  public static interface ParticipantsCopier {

    /**
     * Proposes participants for the given object.
     */
    public List<ParticipantDTO> suggestParticipant(final IParticipantsSupport domainObject);
  }
}
