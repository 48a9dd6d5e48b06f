/*
 * Subclass of AccountPermissionMap that overrides the four init methods with public versions, each
 * delegating unchanged to the superclass. It also exposes the inherited permmap and
 * revokedPermmap. A caller can run an init method and then inspect the resulting granted and
 * revoked maps directly.
 */
package com.dradenor.suite.modules.account.mock;

import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;

import java.util.Collection;
import java.util.Map;

public class MockAccountPermissionMap extends AccountPermissionMap {

  /**
   * The flag is passed through as given; which internal or external handling applies is decided by
   * the superclass.
   */
  @Override
  public void initRevokedPermissions(Collection<? extends Permission> perms, boolean isExternalPermissions) {
    super.initRevokedPermissions(perms, isExternalPermissions);
  }

  @Override
  public void initGrantedPermissions(Collection<? extends Permission> perms, boolean isExternalPermissions) {
    super.initGrantedPermissions(perms, isExternalPermissions);
  }

  @Override
  public void initGrantedWithoutRestrictions(Collection<? extends Permission> perms, boolean isExternalPermissions) {
    super.initGrantedWithoutRestrictions(perms, isExternalPermissions);
  }

  @Override
  public void initRevokedWithoutRestrictions(Collection<? extends Permission> perms, boolean isExternalPermissions) {
    super.initRevokedWithoutRestrictions(perms, isExternalPermissions);
  }

  /**
   * Returns the inherited map itself, not a copy, so changes made through it alter this object's
   * state.
   */
  public Map<ProtectedObjectWithLevel, ProcessedPermission> getPermMap() {
    return this.permmap;
  }

  /**
   * Same as getPermMap, but for the revoked permissions filled by the revoke init methods.
   */
  public Map<ProtectedObjectWithLevel, ProcessedRevokedPermission> getRevokedMap() {
    return this.revokedPermmap;
  }
}
