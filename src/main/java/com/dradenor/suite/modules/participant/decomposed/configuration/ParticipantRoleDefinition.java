/*
 * Holds the configuration of one participant role: the role enum constant it covers, the scope and
 * target it applies to, the permission levels it grants, and flags for auto-assignment, read-only,
 * responsible and mandatory, with a message key for the mandatory error. Instances are filled
 * through setters, where role and permissions are marked required for Spring wiring, and can be
 * duplicated with the copy constructor. Equality and hashing use only role and scope, so two
 * definitions that differ only in target, permissions or flags count as the same.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class ParticipantRoleDefinition implements Serializable {

  /**
   * Specifies the scope for one role
   * INTERNAL - the role is available for internal participants
   * EXTERNAL - the role is available for external participants
   * BOTH - the role is available for all participants
   */
  public enum Scope {
    INTERNAL,
    EXTERNAL,
    BOTH
  }

  /**
   * Specifies the target (USER, GROUP or BOTH) for one role
   */
  public enum Target {
    USER,
    GROUP,
    BOTH;
  }

  protected Enum<? extends IParticipantRole> role;
  /**
   * Scope and target default to BOTH, so a definition with neither set applies to internal and
   * external participants and to users and groups.
   */
  protected Scope scope = Scope.BOTH;
  protected Target target = Target.BOTH;
  protected List<PermissionLevel> permissions;
  // if true the participant with the specified role will be automatically assigned
  protected boolean autoAssigned;
  protected boolean readOnly;
  protected boolean responsible = false;
  protected boolean mandatory;
  protected String keyMandatoryError;

  public ParticipantRoleDefinition() {
  }

  public ParticipantRoleDefinition(final ParticipantRoleDefinition roleDefinition) {
    copy(roleDefinition);
  }

  public void copy(final ParticipantRoleDefinition roleDefinition) {
    this.role = roleDefinition.role;
    this.scope = roleDefinition.scope;
    this.target = roleDefinition.target;
    // The permission list is copied into a new list, so later changes to either definition's list
    // don't reach the other, and null stays null; role, scope and target are enum constants and
    // are shared as they are.
    this.permissions = roleDefinition.permissions == null ? null : new ArrayList<PermissionLevel>(roleDefinition.permissions);
    this.autoAssigned = roleDefinition.autoAssigned;
    this.readOnly = roleDefinition.readOnly;
    this.responsible = roleDefinition.responsible;
    this.mandatory = roleDefinition.mandatory;
    this.keyMandatoryError = roleDefinition.keyMandatoryError;
  }

  public Enum<? extends IParticipantRole> getRole() {
    return role;
  }

  @Required
  public void setRole(final Enum<? extends IParticipantRole> role) {
    this.role = role;
  }

  public List<PermissionLevel> getPermissions() {
    return permissions;
  }

  @Required
  public void setPermissions(final List<PermissionLevel> permissions) {
    this.permissions = permissions;
  }

  public String getKeyMandatoryError() {
    return keyMandatoryError;
  }

  public void setKeyMandatoryError(final String keyMandatoryError) {
    this.keyMandatoryError = keyMandatoryError;
  }

  public boolean isAutoAssigned() {
    return autoAssigned;
  }

  /**
   * Determines if the participant should be assigned automatically
   *
   * @param autoAssigned the auto-assigned status
   */
  public void setAutoAssigned(final boolean autoAssigned) {
    this.autoAssigned = autoAssigned;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Determines read-only status
   *
   * @param readOnly the read-only status
   */
  public void setReadOnly(final boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(final boolean mandatory) {
    this.mandatory = mandatory;
  }

  public boolean isResponsible() {
    return responsible;
  }

  public void setResponsible(final boolean responsible) {
    this.responsible = responsible;
  }

  public Scope getScope() {
    return scope;
  }

  public void setScope(final Scope scope) {
    this.scope = scope;
  }

  public Target getTarget() {
    return target;
  }

  public void setTarget(final Target target) {
    this.target = target;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ParticipantRoleDefinition that = (ParticipantRoleDefinition) o;

    // Role must be non-null here and in hashCode, because it is dereferenced directly; a
    // definition whose required role was never set throws NullPointerException.
    if (!role.equals(that.role)) {
      return false;
    }
    if (scope != that.scope) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal definitions hash alike; scope must also be
    // non-null here.
    int result = role.hashCode();
    result = 31 * result + scope.hashCode();
    return result;
  }

}
