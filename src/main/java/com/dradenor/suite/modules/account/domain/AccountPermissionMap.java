/*
 * Builds two lookup tables from a collection of permissions, both keyed by protected-object type
 * and permission level: one holds granted permissions and one holds revoked ones, and each entry
 * is either unrestricted or carries groups of restrictions. init runs four passes in a fixed
 * order: unrestricted revokes, unrestricted grants, restricted grants, then restricted revokes.
 * Each pass reads what the earlier passes stored, so a revoke blocks grants for the same key, and
 * a restricted revoke is recorded only where a grant or an unrestricted revoke already exists.
 * Keys are resolved through the metadata service, which must be set before init or reload.
 * Permissions whose object type fails to resolve are logged and skipped.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.exception.infrastructure.PermissionConsistencyException;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionDefinitionException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AccountPermissionMap {

    private static Logger logger = Log.getLogger(AccountPermissionMap.class.getName());

    /**
     * Granted permissions by key, filled only by the two grant passes, which skip any key already
     * present in revokedPermmap.
     */
    protected Map<ProtectedObjectWithLevel, ProcessedPermission> permmap = new HashMap<>();
    /**
     * Revoked permissions by key, filled first by unrestricted revokes and later by restricted
     * revokes that pass the check in initRevokedPermissions.
     */
    protected Map<ProtectedObjectWithLevel, ProcessedRevokedPermission> revokedPermmap = new HashMap<>();
    /**
     * getProtectedObjectWithLevel dereferences this for every permission, so it must be set before
     * init or reload is called.
     */
    private IPermissionsMetadataService permissionMetadataService;

    /**
     * Returns null when no revoke was recorded for the key.
     */
    public ProcessedRevokedPermission getRevoked(ProtectedObjectWithLevel powl) {
        return revokedPermmap.get(powl);
    }

    public ProcessedPermission getPermission(ProtectedObjectWithLevel powl) {
        return permmap.get(powl);
    }

    public void setPermissionMetadataService(IPermissionsMetadataService permissionMetadataService) {
        this.permissionMetadataService = permissionMetadataService;
    }

    /**
     * Both maps are cleared first because init only adds to them: entries left over from an
     * earlier call would otherwise survive and block or merge with the new ones.
     */
    public synchronized void reload(Collection<? extends Permission> perms, boolean isExternal) {
        permmap.clear();
        revokedPermmap.clear();
        init(perms, isExternal);
    }

    /**
     * The pass order matters. Unrestricted revokes go first so both grant passes can skip those
     * keys, and restricted revokes go last because they depend on grant entries already existing.
     * Example: an unrestricted revoke and an unrestricted grant on the same key leave that key
     * only in revokedPermmap.
     */
    public synchronized void init(Collection<? extends Permission> perms, boolean isExternal) {
        logger.trace("AccountPermissionMap Init started...");
        initRevokedWithoutRestrictions(perms, isExternal);
        initGrantedWithoutRestrictions(perms, isExternal);
        initGrantedPermissions(perms, isExternal);
        initRevokedPermissions(perms, isExternal);
    }

    protected void initRevokedPermissions(Collection<? extends Permission> perms, boolean externalPermissions) {
        logger.trace("Init revoked permissions with restrictions started...");
        for (Permission perm : perms) {
            // Only active revokes with at least one restriction are handled in this pass.
            if (perm.isActive() && perm.isRevoke() && perm.getRestrictions().size() > 0) {
                try {
                    ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(perm, externalPermissions);
                    ProcessedRevokedPermission rp = revokedPermmap.get(powl);
                    // By operator precedence this reads as (an unrestricted revoke exists) or (a
                    // grant exists). A restricted revoke on a key with neither is dropped, and
                    // where only a grant exists a new revoked entry is created.
                    if (rp != null && rp.isAvailableWithoutRestrictions() || permmap.get(powl) != null) {
                        if (rp == null) {
                            rp = new ProcessedRevokedPermission();
                            revokedPermmap.put(powl, rp);
                        }

                        // Appends this permission's restriction groups to the revoked entry; the
                        // call compiles because ProcessedRevokedPermission is a
                        // ProcessedPermission.
                        processPermission(perm, rp);
                    }
                } catch (PermissionConsistencyException e) {
                    logger.debug("Permission with unsupported protected object type '{}' occured. Ignored.", perm.getProtectedObjectType());
                }
            }
        }
    }

    protected void initGrantedPermissions(Collection<? extends Permission> perms, boolean externalPermissions) {
        logger.trace("Init granted permissions with restrictions started...");
        for (Permission perm : perms) {
            if (perm.isActive() && !perm.isRevoke() && perm.getRestrictions().size() > 0) {
                try {
                    ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(perm, externalPermissions);
                    // At this point revokedPermmap holds only unrestricted revokes, so only those
                    // block a restricted grant.
                    if (revokedPermmap.get(powl) == null) {
                        ProcessedPermission p = permmap.get(powl);
                        if (p == null) {
                            p = new ProcessedPermission();
                            permmap.put(powl, p);
                        }else {
                        	// An unrestricted grant already covers the key, so this grant's
                        	// restrictions are not added and the entry stays as the unrestricted
                        	// pass created it.
                        	if(p.isAvailableWithoutRestrictions()) {
                        		continue;
                        	}
                        }
                       
                        // Each restricted grant on the same key appends one more set to the
                        // entry's list, so two such grants give two sets.
                        processPermission(perm, p);
                    }
                } catch (PermissionConsistencyException e) {
                	logger.debug("Permission with unsupported protected object type '{}' occured. Ignored.", perm.getProtectedObjectType());
                }
            }
        }
    }

    protected void initGrantedWithoutRestrictions(Collection<? extends Permission> perms, boolean externalPermissions) {
        logger.trace("Init granted permissions without restrictions started...");
        for (Permission perm : perms) {
            if (perm.isActive() && !perm.isRevoke() && perm.getRestrictions().size() == 0) {

                try {
                    ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(perm, externalPermissions);
                    // The permmap check keeps only the first of duplicate unrestricted grants, and
                    // a revoked key is never granted.
                    if (revokedPermmap.get(powl) == null && permmap.get(powl) == null) {
                        permmap.put(powl, processPermission(perm));
                    }
                } catch (PermissionConsistencyException e) {
                	logger.debug("Permission with unsupported protected object type '{}' occured. Ignored.", perm.getProtectedObjectType());
                }
            }
        }
    }

    protected void initRevokedWithoutRestrictions(Collection<? extends Permission> perms, boolean externalPermissions) {
        logger.trace("Init revoked permissions without restrictions started...");
        for (Permission perm : perms) {
            if (perm.isActive() && perm.isRevoke() && perm.getRestrictions().size() == 0) {

                try {
                    ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(perm, externalPermissions);
                    // Among duplicate unrestricted revokes, the first one stored is kept.
                    if (revokedPermmap.get(powl) == null) {
                        revokedPermmap.put(powl, processRevokedPermission(perm));
                    }
                } catch (PermissionConsistencyException e) {
                	logger.debug("Permission with unsupported protected object type '{}' occured. Ignored.", perm.getProtectedObjectType());
                }
            }
        }
    }

    /**
     * Marks the entry unrestricted only when the permission has no restrictions; otherwise it is
     * returned in its default state.
     */
    protected ProcessedPermission processPermission(Permission perm) {
        assert !perm.isRevoke();
        ProcessedPermission pp = new ProcessedPermission();
        if (perm.getRestrictions().size() == 0) {
            pp.setAvailableWithoutRestrictions(true);
        }
        return pp;
    }

    private ProcessedRevokedPermission processRevokedPermission(Permission perm) {
        assert perm.isRevoke();
        ProcessedRevokedPermission prp = new ProcessedRevokedPermission();
        if (perm.getRestrictions().size() == 0) {
            prp.setAvailableWithoutRestrictions(true);
        }
        return prp;
    }

    /**
     * Adds to the entry's own restriction-group list in place; the list returned by the helper is
     * ignored.
     */
    private void processPermission(Permission perm, ProcessedPermission processedPermission) {
        processPermissionRestrictions(perm.getRestrictions(), processedPermission.getRestrictionGroups());
    }

    /**
     * Splits one permission's restrictions into groups. Each restriction joins the first group in
     * this permission's set (in set iteration order) that reports similar restrictions, or else
     * starts a new group. The resulting set becomes a single element of the list, so restrictions
     * from different permissions are never grouped together. Example: for A, B and C, where B
     * matches the group holding A and C matches none, the result is {A,B} and {C}.
     */
    private List<HashSet<SimilarRestrictionsGroup>> processPermissionRestrictions(Collection<Restriction> restrictions, List<HashSet<SimilarRestrictionsGroup>> existingRestrictionGroupsList) {
        assert restrictions.size() > 0;

        HashSet<SimilarRestrictionsGroup> singlePermissionRestrictionGroups = new HashSet<SimilarRestrictionsGroup>();

        SimilarRestrictionsGroup group = null;

        for (Restriction restriction : restrictions) {
            if (group != null) {
                break;
            }
            for (SimilarRestrictionsGroup potentialSimilarGroup : singlePermissionRestrictionGroups) {
                if (potentialSimilarGroup.isContainsSimilarRestrictions(restriction)) {
                    group = potentialSimilarGroup;
                    break;
                }
            }
            if (group == null) {
                group = new SimilarRestrictionsGroup();
                singlePermissionRestrictionGroups.add(group);
            }
            group.getRestrictions().add(restriction);
            // Reset so that the next restriction searches the existing groups afresh.
            group = null;
        }
        // An empty restriction collection adds nothing to the list.
        if(!singlePermissionRestrictionGroups.isEmpty()) {
        	 existingRestrictionGroupsList.add(singlePermissionRestrictionGroups);
        }
       
       
        return existingRestrictionGroupsList;
    }

    /**
     * Puts every restriction into one group without any similarity check.
     */
    protected SimilarRestrictionsGroup processRestrictions(Collection<Restriction> restrictions) {
        SimilarRestrictionsGroup group = new SimilarRestrictionsGroup();
        for (Restriction restriction : restrictions) {
            group.getRestrictions().add(restriction);
        }
        return group;
    }

    /**
     * The external flag is passed straight to findObjectType. Each init pass catches
     * PermissionConsistencyException from these lookups and skips that permission.
     */
    protected ProtectedObjectWithLevel getProtectedObjectWithLevel(Permission permission, boolean external) throws PermissionConsistencyException, PermissionDefinitionException {
        return new ProtectedObjectWithLevel(permissionMetadataService.findObjectType(permission.getProtectedObjectType(), external),
                permissionMetadataService.findPermissionLevelById(permission.getLevel()));
    }

    /**
     * Map key pairing a protected object type with a permission level.
     */
    public static class ProtectedObjectWithLevel {

        ProtectedObjectType type;
        Enum<? extends IPermissionLevel> level;

        public ProtectedObjectWithLevel(ProtectedObjectType type, Enum<? extends IPermissionLevel> level) {
            assert (type != null);
            assert (level != null);
            this.type = type;
            this.level = level;
        }

        public ProtectedObjectType getType() {
            return type;
        }

        public Enum<? extends IPermissionLevel> getLevel() {
            return level;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProtectedObjectWithLevel)) {
                return false;
            }

            ProtectedObjectWithLevel that = (ProtectedObjectWithLevel) o;

            // Levels compare by id rather than by enum identity, so constants of different level
            // enums that share an id are equal. The level is cast to IPermissionLevel, so every
            // level must implement it.
            if (level != null ? !((IPermissionLevel) level).getId().equals(((IPermissionLevel) that.level).getId()) : that.level != null) {
                return false;
            }
            if (type != null ? !type.equals(that.type) : that.type != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            // Hashes the level id rather than the enum so that hashCode matches equals.
            result = 31 * result + (level != null && ((IPermissionLevel) level).getId() != null ? ((IPermissionLevel) level).getId().hashCode() : 0);
            return result;
        }
    }

}
