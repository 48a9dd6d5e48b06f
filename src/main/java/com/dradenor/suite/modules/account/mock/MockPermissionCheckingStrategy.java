/*
 * PermissionCheckingStrategy that permits everything. Each checkPermission variant, including
 * those for a protected object type, returns true whatever account, group, level, object or
 * workflow task is given. The applyCriteria variants leave the query untouched and report
 * CRITERIA_NOT_RESTRICTED. The selection-dialog and protected-object methods return null. The
 * strategy holds no state that its answers depend on, so calls can be made in any order.
 */
package com.dradenor.suite.modules.account.mock;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.PermissionCheckingStrategy;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class MockPermissionCheckingStrategy implements PermissionCheckingStrategy {

  private boolean permitAll;

  /**
   * Ignores every argument. The overloads below for an IdClassPair, a workflow task or an
   * AccountGroup behave the same way.
   */
  @Override
  public boolean checkPermission(Account account, IPermissionLevel permissionLevel, Class persistentClass) {
    return true;
  }

  @Override
  public boolean checkPermission(Account acc, IPermissionLevel level, IdClassPair idClassPair) {
    return true;
  }

  @Override
  public boolean checkPermission(Account account, IPermissionLevel permissionLevel, IdClassPair idClassPair,
                                 IWorkflowTaskDefinition workflowTaskDefinition) {
    return true;
  }

  @Override
  public boolean checkPermission(AccountGroup group, IPermissionLevel level,
                                 Class persistentClass) {
    return true;
  }

  @Override
  public boolean checkPermission(AccountGroup group, IPermissionLevel level, IdClassPair idClassPair) {
    return true;
  }

  @Override
  public boolean checkPermission(AccountGroup group, IPermissionLevel permissionLevel, IdClassPair idClassPair,
                                 IWorkflowTaskDefinition workflowTaskDefinition) {
    return true;
  }

  /**
   * The group's protected-object-type check passes for any type and level, like the per-class and
   * per-object checks.
   */
  @Override
  public boolean checkPermissionByProtectedObjectType(AccountGroup accountGroup, IPermissionLevel permissionLevel,
                                                      ProtectedObjectType protectedObjectType) {
    return true;
  }

  /**
   * Adds nothing to criteria, so the query runs unfiltered. The builder and workflow-task
   * overloads below give the same result.
   */
  @Override
  public CriteriaRestrictionResult applyCriteria(Account account, IPermissionLevel IPermissionLevel,
                                                 Criteria criteria) {
    return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
  }

  @Override
  public CriteriaRestrictionResult applyCriteria(Account account, IPermissionLevel IPermissionLevel,
                                                 INewCriteriaBuilder criteriaBuilder) {
    return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
  }

  @Override
  public CriteriaRestrictionResult applyCriteria(Account account, IPermissionLevel permissionLevel, Criteria criteria,
                                                 IWorkflowTaskDefinition workflowTaskDefinition) {
    return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
  }

  /**
   * Neither the processed permission nor the revoked permission is consulted; the criteria are
   * left as passed in.
   */
  @Override
  public CriteriaRestrictionResult applyCriteriaCheck(Account account, ProcessedRevokedPermission revokedPerm, ProcessedPermission perm, IPermissionLevel IPermissionLevel, Criteria criteria, IWorkflowTaskDefinition workflowTaskDefinition) {
    return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;

  }

  @Override
  public CriteriaRestrictionResult applyCriteriaCheck(Account account, ProcessedRevokedPermission revokedPerm, ProcessedPermission perm, IPermissionLevel IPermissionLevel, INewCriteriaBuilder criteriaBuilder, IWorkflowTaskDefinition workflowTaskDefinition) {
    return null;
  }

  /**
   * Only stores the flag; the answers of the check and criteria methods above do not change with
   * it.
   */
  public void setPermitAll(boolean permitAll) {
    this.permitAll = permitAll;
  }

  /**
   * Account counterpart of the group check above, also true for any protected object type and
   * level.
   */
  @Override
  public boolean checkPermissionByProtectedObjectType(Account account, IPermissionLevel IPermissionLevel,
                                                      ProtectedObjectType protectedObjectType) {
    return true;
  }

  /**
   * Returns no criterion for the DetachedCriteria form, so a caller of this strategy must accept
   * null instead of a restriction.
   */
  @Override
  @Deprecated
  public Criterion applySelectionDialogCriteria(IEntity owner, Class eventClass, DetachedCriteria detachedCriteria, String permissionString) {
    return null;
  }

  /**
   * @see PermissionCheckingStrategy#applySelectionDialogCriteria(IEntity, Class, INewCriteriaBuilder, String)
   */
  @Override
  public Criterion applySelectionDialogCriteria(IEntity entity, Class targetClass, INewCriteriaBuilder detachedCriteria, String permissionName) {
    return null;
  }

  /**
   * Returns no protected-object descriptor for any class; callers get null rather than a level
   * mapping.
   */
  @Override
  public AccountPermissionMap.ProtectedObjectWithLevel getProtectedObjectWithLevel(Class targetClass) {
    return null;
  }

  /**
   * Creates no processed permission for the selection dialog, whatever the class, entity name or
   * permission name.
   */
  @Override
  public ProcessedPermission generateProcessedPermissionForSelectionDialog(Class targetClass, String entityName, String permissionName) {
    return null;
  }

  /**
   * The revoked counterpart likewise creates nothing and returns null.
   */
  @Override
  public ProcessedRevokedPermission generateRevokedPermissionForSelectionDialog(Class targetClass, String entityName, String permissionName) {
    return null;
  }
}
