/*
 * Describes a kind of permission restriction and which permission levels it applies to. The
 * accepted levels come in through a required setter. Checks by level id first resolve the level
 * through the injected permissions metadata service, then apply the same rule as checks by level
 * object.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.modules.account.services.impl.PermissionsMetadataServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class  RestrictionType  implements Serializable{

   @Autowired
   private PermissionsMetadataServiceImpl permissionMetadataService;

   private List<Enum<? extends IPermissionLevel>> acceptedPermissionLevels;

   /**
    * Filtered out of the list returned by getAcceptedPermissionLevels, but not consulted by
    * isAcceptPermissionLevel.
    */
   public static final List<Enum<? extends IPermissionLevel>> notRestrictablePermissionLevels = new ArrayList<>();

   static {
      notRestrictablePermissionLevels.add(PermissionLevel.INITIATE);
      notRestrictablePermissionLevels.add(PermissionLevel.CREATE);
   }

   public abstract String getTranslationKey();

   public final List<Enum<? extends IPermissionLevel>> getAcceptedPermissionLevels() {
      // Works on a copy so the configured list keeps INITIATE and CREATE; for example, a
      // configured [CREATE, X] yields [X].
      List<Enum<? extends IPermissionLevel>> supportedLevels = new ArrayList<>(acceptedPermissionLevels);
      supportedLevels.removeAll(notRestrictablePermissionLevels);
      return supportedLevels;
   }

   @Required
   public void setAcceptedPermissionLevels(List<Enum<? extends IPermissionLevel>> acceptedPermissionLevels) {
      this.acceptedPermissionLevels = acceptedPermissionLevels;
   }

   public boolean isAcceptPermissionLevel(IPermissionLevel level) {
      // A null or empty configuration means no limit, so every level is accepted; otherwise
      // membership is tested, and unlike the getter this still counts INITIATE and CREATE.
      return acceptedPermissionLevels == null || acceptedPermissionLevels.size() <= 0 || acceptedPermissionLevels.contains(level);
   }

   public boolean isAcceptPermissionLevel(String levelId) {
      // The lookup result is cast to IPermissionLevel before the object-based check.
      IPermissionLevel level = (IPermissionLevel) permissionMetadataService.findPermissionLevelById(levelId);
      return isAcceptPermissionLevel(level);
   }
}
