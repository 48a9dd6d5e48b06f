/*
 * Reconciles stored permissions with the permission levels configured for each grantee. It also
 * aligns them with the protected object types and default restrictions that the permissions
 * metadata service reports, running as a subsystem initializer. initialize first validates the
 * configured level names. For each grantee found in the database, it compares the stored
 * permissions per type and level and inserts, resets or deletes them. It then removes permissions
 * of unsupported types and permissions with no grantee, and last realigns default restrictions.
 * The mode field decides which of the inserts, resets and deletions run, while the default
 * restriction pass runs in every supported mode; most writes are bulk HQL statements on the
 * template's current Hibernate session.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.AGPermission;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermission;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class PermissionUpdater implements ISubsystemInitializer {

    /**
     * Mode values accepted by setMode. The update mode runs both the insert/reset branches and the
     * deletion branches, revert runs only inserts and resets, and delete runs only deletions.
     */
    public static final String PERMISSION_UPDATER_MODE_UPDATE = "updateFull";
    public static final String PERMISSION_UPDATER_MODE_REVERT_ONLY = "revert";
    public static final String PERMISSION_UPDATER_MODE_DELETE_ONLY = "delete";

    /**
     * initialize checks membership with contains, so a null or unknown mode skips the whole
     * process instead of failing.
     */
    private static final List<String> SUPPORTED_PERMISSION_UPDATER_MODES = Arrays.asList(PERMISSION_UPDATER_MODE_UPDATE,
            PERMISSION_UPDATER_MODE_REVERT_ONLY, PERMISSION_UPDATER_MODE_DELETE_ONLY);

    /**
     * Configuration of one grantee: an account or account group id, plus the level names it should
     * hold or a flag granting every level. A group flag picks the entity the id refers to, and an
     * external flag picks which metadata set of protected object types applies.
     */
    public static class EntityPermittedPermissionLevels {
        Long entityID;
        /**
         * Starts as an empty list, so the permission check can loop over it safely when only the
         * all-levels flag is configured.
         */
        List<String> permittedPermissionLevels = new ArrayList<String>();
        boolean allPermissionLevelsPermitted = false;
        boolean groupGrantee = false;
        boolean externalGrantee = false;

        public EntityPermittedPermissionLevels() {
        }

        /**
         * Leaves externalGrantee at its default of false, so an external grantee built this way
         * also needs setExternalGrantee.
         */
        public EntityPermittedPermissionLevels(Long entityID, List<String> permittedPermissionLevels, boolean allPermissionLevelsPermitted,
                                               boolean groupGrantee) {
            this.entityID = entityID;
            this.permittedPermissionLevels = permittedPermissionLevels;
            this.allPermissionLevelsPermitted = allPermissionLevelsPermitted;
            this.groupGrantee = groupGrantee;
        }
        public Long getEntityID() {
            return entityID;
        }

        @Required
        public void setEntityID(Long entityID) {
            this.entityID = entityID;
        }

        public boolean isGroupGrantee() {
            return groupGrantee;
        }

        @Required
        public void setGroupGrantee(boolean groupGrantee) {
            this.groupGrantee = groupGrantee;
        }

        public boolean isExternalGrantee() {
            return externalGrantee;
        }

        @Required
        public void setExternalGrantee(boolean externalGrantee) {
            this.externalGrantee = externalGrantee;
        }

        public List<String> getPermittedPermissionLevels() {
            return permittedPermissionLevels;
        }

        public void setPermittedPermissionLevels(List<String> permittedPermissionLevels) {
            this.permittedPermissionLevels = permittedPermissionLevels;
        }

        public boolean isAllPermissionLevelsPermitted() {
            return allPermissionLevelsPermitted;
        }

        public void setAllPermissionLevelsPermitted(boolean allPermissionLevelsPermitted) {
            this.allPermissionLevelsPermitted = allPermissionLevelsPermitted;
        }

        /**
         * Returns true for any level when the all-levels flag is set. Otherwise it compares names
         * ignoring case, so a configured "read" matches a level named READ. With the flag off and
         * an empty list, nothing is permitted.
         */
        public boolean isPermissionLevelPermitted(String permissionLevel) {
            if (allPermissionLevelsPermitted) {
                return true;
            }
            for (String permittedLevel : permittedPermissionLevels) {
                if (permissionLevel.equalsIgnoreCase(permittedLevel)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares the enum constant name, not the level id, so configuration must name levels as
         * their enum constants.
         */
        public boolean isPermissionLevelPermitted(Enum<? extends IPermissionLevel> permissionLevel) {
            return isPermissionLevelPermitted(permissionLevel.name());
        }
    }

    /**
     * One row from getDBPermissionInfos: the permission id, active and revoke flags, type name and
     * level id, and whether it carries no non-default restrictions. The class has no equals
     * override, so instances compare by identity.
     */
    static class ShortPermissionInfo {
        private Long id;
        private boolean active;
        private boolean revoke;
        private String protectedObjectType;
        private String level;
        private boolean withoutRestrictions;

        ShortPermissionInfo(Long id, boolean active, boolean revoke, String protectedObjectType, String level, boolean withoutRestrictions) {
            this.id = id;
            this.active = active;
            this.revoke = revoke;
            this.protectedObjectType = protectedObjectType;
            this.level = level;
            this.withoutRestrictions = withoutRestrictions;
        }

        public Long getId() {
            return id;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isRevoke() {
            return revoke;
        }

        public String getProtectedObjectType() {
            return protectedObjectType;
        }

        public String getLevel() {
            return level;
        }

        public boolean isWithoutRestrictions() {
            return withoutRestrictions;
        }
    }

    protected final Logger logger = Log.getLogger(this.getClass());
    /**
     * Grantees from configuration, validated first and then processed in list order by initialize.
     */
    List<EntityPermittedPermissionLevels> levelsToUpdate;
    private IPermissionsMetadataService permissionsMetadataService;
    private HibernateTemplate hibernateTemplate;
    private PermissionService permissionService;
    /**
     * Only its user name is read, to leave the anonymous account's permissions out of the default
     * restriction pass.
     */
    private IAccountConfigurer anonymousAccountConfigurer;
    /**
     * Must hold one of the three mode constants before initialize; every write decision compares
     * against it with equals.
     */
    private String mode;

    /**
     * Persists new permissions in insertNewPermission, while the DAO below saves permissions whose
     * default restrictions were replaced.
     */
    private DOPersisterImpl permissionPersister = new DOPersisterImpl(Permission.class);
    private DAO<Permission> permissionDao = DAOImpl.createDAO(Permission.class);


    @Override
    @Transactional
    public void initialize() {
        if (SUPPORTED_PERMISSION_UPDATER_MODES.contains(mode)) {
            logger.trace("PERMISSIONS UPDATE PROCESS STARTED");
            // Validation runs before any write, so one bad level name anywhere in the list aborts
            // the whole run with an InfrastructureException.
            validateUpdaterConfiguration(levelsToUpdate);
            logger.trace("PERMISSION UPDATER CONFIG VALIDATED");
            for (EntityPermittedPermissionLevels entityLevels : levelsToUpdate) {
                // The group flag picks the HQL entity, so the same id is looked up either as an
                // AccountGroup or as an Account.
                String isGranteeExistHQL = "select grantee.id from " + (entityLevels.isGroupGrantee() ? AccountGroup.class.getSimpleName() :
                        Account.class.getSimpleName()) + " grantee where grantee.id = :ID";

                // Uses the current session, so the lookup shares the session with the writes that
                // follow.
                Query query = hibernateTemplate.getSessionFactory().getCurrentSession().
                        createQuery(isGranteeExistHQL).setLong("ID", entityLevels.getEntityID());
                List result = query.list();
                // A missing grantee is logged and skipped; the remaining grantees and both global
                // passes still run.
                if (result.size() == 0) {
                    logger.error("PERMISSION UPDATER: " + (entityLevels.isGroupGrantee() ? "Account group" : "Account") + " with id = "
                            + entityLevels.getEntityID() + " specified in config is not found in db");
                    continue;
                }
                processEntityPermissionsUpdate(entityLevels);
            }
            // The global passes run after all grantees are processed, so they act on the rows just
            // inserted, reset or deleted. Default restrictions are realigned last, after
            // permissions of unsupported types are gone.
            deletePermissionsForUnsupportedProtectedTypes();
            updateDefaultRestrictionsForPermissions();
            logger.trace("PERMISSIONS UPDATE PROCESS FINISHED");
        } else {
            logger.trace("PERMISSION UPDATER PROCESSES SKIPPED AS PERMISSION_UPDATER_MODE '" + mode + "' IS NOT SUPPORTED");
        }
    }

    /**
     * This method gets proper default restrictions for permissions and compares only Default restrictions with Actual Default Restrictions.
     * If Not equal, it removes old defaultRestrictions and adds needed  restrictions
     */
    @SuppressWarnings("unchecked")
    public void updateDefaultRestrictionsForPermissions() {
        // Shared by both externality passes. A permission is added at most once, because it only
        // passes the check matching its own grantee externality.
        List<Long> checkedPermissionsIds = new ArrayList<Long>();
        logger.trace("PERMISSION UPDATER: updating default restrictions");
        // Internal grantees first, then external; each side has its own metadata set of types and
        // therefore its own defaults.
        for (boolean externalGrantee : Arrays.asList(false, true)) {

            Collection<ProtectedObjectType> allModulesPOTypes = permissionsMetadataService.
                    findAll(externalGrantee).values();

            for (ProtectedObjectType type : allModulesPOTypes) {
                for (Enum permissionLevel : type.getPermissionLevels()) {
                    Set<Restriction> defaultRestrictionsForPermissions = permissionService.
                            getDefaultRestrictionsForPermissionByTypeAndLevel(type, (IPermissionLevel) permissionLevel);

                    // Type and level pairs without defaults are skipped. Their permissions never
                    // reach the checked id list, so the final delete strips any default
                    // restrictions they still have.
                    if (defaultRestrictionsForPermissions.size() > 0) {
                        DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class, "permCr");
                        criteria.add(Restrictions.eq("protectedObjectType", type.getName()));
                        // Filters on the type name and the level id, the two values stored on each
                        // Permission.
                        criteria.add(Restrictions.eq("level", ((IPermissionLevel) permissionLevel).getId()));

                        // get permissions assigned to anonymous account
                        DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class, "accountCr");
                        accountCriteria.add(Restrictions.eq("login", anonymousAccountConfigurer.getUserName()));

                        // Correlated through the outer alias permCr, so the subquery returns a row
                        // only when the anonymous account holds that outer permission.
                        accountCriteria.createCriteria("permissions").add(Restrictions.eqProperty("id", "permCr.id"));
                        accountCriteria.setProjection(Projections.id());

                        // exclude permissions of the anonymous account
                        criteria.add(Subqueries.notExists(accountCriteria));

                        List<Permission> permissionsToUpdate = hibernateTemplate.findByCriteria(criteria);
                        for (Permission permission : permissionsToUpdate) {
                            // The criteria do not separate internal from external grantees, so the
                            // permission's grantee externality is compared with the current pass
                            // here.
                            if (externalGrantee == permissionService.isExternalEntityPermission(permission)) {
                                // remember checked permission ids, so redundant default restrictions of other permissions can be removed afterwards
                                checkedPermissionsIds.add(permission.getId());
                                // Only permissions whose restrictions were replaced are saved
                                // through the DAO.
                                boolean restrictionsUpdated = adjustPermissionDefaultRestrictions(externalGrantee, permission);
                                if (restrictionsUpdated) {
                                    permissionDao.update(permission);
                                }
                            }
                        }
                    }
                }

            }
        }
        // delete default restrictions of all permissions that were not checked above
        deleteRedundantDefaultRestrictions(checkedPermissionsIds);

        logger.trace("PERMISSION UPDATER: default restrictions update succeed");
    }

    /**
     * This method compare DefaultRestrictions with ActualDefaultRestrictions. If they are differ then update happend (replace old with actual restriction) and method return true.
     */

    private boolean adjustPermissionDefaultRestrictions(boolean externalGrantee, Permission permission) {
        // Recomputes the defaults from the permission's own type and level, looked up in the
        // metadata for the given externality. When they differ, the old default set is removed
        // from the full restriction collection and the new set added, leaving non-default
        // restrictions in place. For example, restrictions {D1, D2, N} with current defaults {D1,
        // D2} and actual defaults {D3} become {N, D3}.
        Collection<Restriction> currentDefaultRestrictions = permission.getDefaultRestrictions();
        Set<Restriction> actualDefaultRestrictions = permissionService.getDefaultRestrictionsForPermissionByTypeAndLevel(permissionsMetadataService.findObjectType(permission.getProtectedObjectType(), externalGrantee),
                (IPermissionLevel) permissionsMetadataService.findPermissionLevelById(permission.getLevel()));
        if (!isSameRestrictions(currentDefaultRestrictions, actualDefaultRestrictions)) {

            permission.getRestrictions().removeAll(currentDefaultRestrictions);
            permission.getRestrictions().addAll(actualDefaultRestrictions);
            return true;
        }
        return false;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RCN - RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE", justification = "Collection can contain null, FindBug is stupid here")
    public boolean isSameRestrictions(Collection<Restriction> currentDefaultRestrictions, Collection<Restriction> actualDefaultRestrictions) {
        // Different sizes return false at once. With equal sizes, each actual restriction must
        // match some current restriction of the same subclass on the fields compared below, using
        // StringUtil.compareStrings. Matching is not one-to-one, so actual {A, A} against current
        // {A, B} also returns true.
        if (actualDefaultRestrictions.size() == currentDefaultRestrictions.size()) {
            boolean allRestrictionsFound = true;
            //for each needed restriction
            for (Restriction actualDefaultRestriction : actualDefaultRestrictions) {
                boolean currRestrictionFound = false;
                //compare with each current existed restriction
                for (Restriction currentDefaultRestriction : currentDefaultRestrictions) {
                    //only restrictions of the same type are compared, field by field
                    if (currentDefaultRestriction instanceof ObjectBasedRestriction && actualDefaultRestriction instanceof ObjectBasedRestriction) {
                        ObjectBasedRestriction cobr = (ObjectBasedRestriction) currentDefaultRestriction;
                        ObjectBasedRestriction aobr = (ObjectBasedRestriction) actualDefaultRestriction;

                        // Object-based restrictions match when relationship, permission mode and
                        // type of basic entity all compare equal.
                        boolean relationEquals = (cobr == null && aobr == null) || (cobr != null && aobr != null && StringUtil.compareStrings(cobr.getRelationship(), aobr.getRelationship()));
                        boolean permissionModeEquals = (cobr == null && aobr == null) || (cobr != null && aobr != null && StringUtil.compareStrings(cobr.getPermissionMode(), aobr.getPermissionMode()));
                        boolean entityTypeEquals = (cobr == null && aobr == null) || (cobr != null && aobr != null && StringUtil.compareStrings(cobr.getTypeOfBasicEntity(), aobr.getTypeOfBasicEntity()));
                        if (relationEquals && permissionModeEquals && entityTypeEquals) {
                            currRestrictionFound = true;
                            break;
                        }

                    } else if (currentDefaultRestriction instanceof AccountBasedRestriction && actualDefaultRestriction instanceof AccountBasedRestriction) {
                        AccountBasedRestriction cabr = (AccountBasedRestriction) currentDefaultRestriction;
                        AccountBasedRestriction aabr = (AccountBasedRestriction) actualDefaultRestriction;

                        // Account-based restrictions match on relationship and role.
                        boolean relationEquals = (cabr == null && aabr == null) || (cabr != null && aabr != null && StringUtil.compareStrings(cabr.getRelationship(), aabr.getRelationship()));
                        boolean roleEquals = (cabr == null && aabr == null) || (cabr != null && aabr != null && StringUtil.compareStrings(cabr.getRole(), aabr.getRole()));
                        if (relationEquals && roleEquals) {
                            currRestrictionFound = true;
                            break;
                        }
                    } else if (currentDefaultRestriction instanceof AttributeBasedRestriction && actualDefaultRestriction instanceof AttributeBasedRestriction) {
                        //attribute based restrictions are not compared
                    } else if (currentDefaultRestriction instanceof RoleBasedRestriction && actualDefaultRestriction instanceof RoleBasedRestriction) {
                        // Role-based restrictions match on participant alone.
                        RoleBasedRestriction crbr = (RoleBasedRestriction) currentDefaultRestriction;
                        RoleBasedRestriction arbr = (RoleBasedRestriction) actualDefaultRestriction;

                        boolean participantEquals = (crbr == null && arbr == null) || (crbr != null && arbr != null && StringUtil.compareStrings(crbr.getParticipant(), arbr.getParticipant()));
                        if (participantEquals) {
                            currRestrictionFound = true;
                            break;
                        }
                    }
                }
                // Any actual restriction left unmatched makes the result false. That includes any
                // attribute-based one, since its branch never sets the found flag. The loop still
                // visits every remaining restriction.
                allRestrictionsFound = allRestrictionsFound && currRestrictionFound;
            }
            return allRestrictionsFound;
        } else {
            return false;
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SBSC - SBSC_USE_STRINGBUFFER_CONCATENATION", justification = "special string method are used in business logic")
    private void deletePermissionsForUnsupportedProtectedTypes() {
        // Runs once per externality and builds bulk HQL deletes from the supported type names of
        // that side. They execute only in update or delete mode; in revert mode the strings are
        // built and dropped.
        logger.trace("PERMISSION UPDATER: deleting all redundant permissions from database");
       for (boolean externalGrantee : Arrays.asList(false, true)) {

           Collection<ProtectedObjectType> allModulesPOTypes = permissionsMetadataService.
           findAll(externalGrantee).values();

           // Grows one clause per supported type, e.g. types A and B give " and not
           // p.protectedObjectType = 'A' and not p.protectedObjectType = 'B'", so a permission
           // passes only when its type is none of them.
           String deletePermissionsForOrphanProtectedTypesHQLWhereCondition = "";
           for (ProtectedObjectType type : allModulesPOTypes) {
               deletePermissionsForOrphanProtectedTypesHQLWhereCondition += " and not p.protectedObjectType = '" + type.getName() + "'";
           }
           // Account class 'E' is treated as the external side and 'I' or 'S' as internal; for
           // groups 'E' is external and 'I' internal. A permission qualifies when some account or
           // group linked to it belongs to the current side.
           String accGranteeExternalityRestrictionSql = "exists (select 1 from Account acc where " + (externalGrantee ? "acc.class = 'E'" : "(acc.class = 'I' OR acc.class = 'S')") +
                   " and acc.id in (select acp.accountId from AccountPermission acp where acp.permissionId = p.id))";
           String agGranteeExternalityRestrictionSql = "exists (select 1 from AccountGroup ag where " + (externalGrantee ? "ag.class = 'E'" : "ag.class = 'I'") +
                   " and ag.id in (select agp.accountGroupId from AGPermission agp where agp.permissionId = p.id))";
           // True for a permission with neither an account link nor a group link.
           String granteeExistenceRestrictionSql = "0 = (select count(*) from AccountPermission acp where acp.permissionId = p.id) and 0 = (select count(*) from AGPermission agp where agp.permissionId = p.id)";
           // True for a permission with no Restriction rows left.
           String restrictionExistenceRestrictionSql = "0 = (select count(*) from Restriction restr where restr.permission.id = p.id) ";

           /*
            * A permission is considered redundant if it has a grantee of the current externality
            * and a protected object type that is not supported, or if it has no grantee at all.
            * Permissions are only deleted when they have neither grantees nor restrictions left.
            */
           String deleteRestrictionsHQL = "delete from Restriction r where r.permission.id in (select p.id from Permission p" + (deletePermissionsForOrphanProtectedTypesHQLWhereCondition.equals
                   ("") ? " where 1!=1)" : (" where (" + accGranteeExternalityRestrictionSql + deletePermissionsForOrphanProtectedTypesHQLWhereCondition + ") OR (" +
                   agGranteeExternalityRestrictionSql + deletePermissionsForOrphanProtectedTypesHQLWhereCondition + ")) OR " +
                   "r.permission.id in (select p.id from Permission p where " + granteeExistenceRestrictionSql + ")"));
           // Same side test as above, but correlated to the link row l instead of the permission,
           // so only links to accounts of the current side are removed.
           String linkExternalityRestrictionSql = " exists (select 1 from Account acc where " + (externalGrantee ? "acc.class = 'E'" : "(acc.class = 'I' or acc.class = 'S')") +
                   " and acc.id = l.accountId)";
           // With no supported types on this side, each subquery ends in "where 1!=1" and selects
           // no permission. The two link deletes then remove nothing, and the restriction delete
           // also leaves permissions without grantees untouched.
           String deletePermissionAccountLinkHQL = "delete from AccountPermission l where l.permissionId in (select p.id from Permission p" + (deletePermissionsForOrphanProtectedTypesHQLWhereCondition.equals("") ? " where 1!=1)" :
                   (" where " + linkExternalityRestrictionSql + deletePermissionsForOrphanProtectedTypesHQLWhereCondition + ")"));
           // Reassigned for the group link delete and correlated through l.accountGroupId.
           linkExternalityRestrictionSql = " exists (select 1 from AccountGroup ag where " + (externalGrantee ? "ag.class = 'E'" : "ag.class = 'I'") +
                   " and ag.id = l.accountGroupId)";
           String deletePermissionAccountGroupLinkHQL = "delete from AGPermission l where l.permissionId in (select p.id from Permission p" + (deletePermissionsForOrphanProtectedTypesHQLWhereCondition.equals("") ? " where 1!=1)" :
                   (" where " + linkExternalityRestrictionSql + deletePermissionsForOrphanProtectedTypesHQLWhereCondition + ")"));

           // Removes permissions left with no links and no restrictions, whether they lost them
           // above or never had any. It has no externality condition, so both passes run the same
           // statement.
           String deletePermissionsForOrphanProtectedOrUnassignedTypesHQL = "delete from Permission p where " +
                   granteeExistenceRestrictionSql + " and " + restrictionExistenceRestrictionSql;

           // Order matters: restrictions and links are deleted first, so the last statement finds
           // the permissions they emptied.
           if (mode.equals(PERMISSION_UPDATER_MODE_UPDATE) || mode.equals(PERMISSION_UPDATER_MODE_DELETE_ONLY)) {
               Query deleteRestrictionsQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                       createQuery(deleteRestrictionsHQL);
               deleteRestrictionsQuery.executeUpdate();
               Query deletePermissionLinkQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                       createQuery(deletePermissionAccountLinkHQL);
               int deletedLinksCountForAccount = deletePermissionLinkQuery.executeUpdate();
               deletePermissionLinkQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                       createQuery(deletePermissionAccountGroupLinkHQL);
               int deletedLinksCountForAccountGroup = deletePermissionLinkQuery.executeUpdate();
               Query deletePermissionQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                       createQuery(deletePermissionsForOrphanProtectedOrUnassignedTypesHQL);
               int deletedPermissionsCount = deletePermissionQuery.executeUpdate();
               // The counts only feed a debug message when more permissions than links were
               // deleted, for example when permissions that never had a grantee are removed.
               if (deletedPermissionsCount > deletedLinksCountForAccount + deletedLinksCountForAccountGroup) {
                   logger.debug("Some more redundant records has been removed");
               }
           }
       }
        logger.trace("PERMISSION UPDATER: deletion of all redundant permissions succeed");
    }

    /**
     * Upper-cases each configured level name and checks it against the PermissionLevel enum. An
     * unknown name or a null entry is rethrown as InfrastructureException with the original
     * exception as its cause. Names are checked even when the all-levels flag is set.
     */
    private void validateUpdaterConfiguration(List<EntityPermittedPermissionLevels> levelsToUpdate) {
        for (EntityPermittedPermissionLevels entityLevels : levelsToUpdate) {
            for (String levelId : entityLevels.getPermittedPermissionLevels()) {
                try {
                    PermissionLevel.valueOf(levelId.toUpperCase());
                } catch (IllegalArgumentException exc) {
                    throw new InfrastructureException(new TranslatableLabel("Permission updater config exception, not supported permission level provided for " +
                            "EntityPermittedPermissionLevels", false), exc);
                } catch (NullPointerException exc) {
                    throw new InfrastructureException(new TranslatableLabel("Permission updater config exception, permission level provided for EntityPermittedPermissionLevels"
                            + " must not be null", false), exc);
                }
            }
        }
    }

    private void processEntityPermissionsUpdate(EntityPermittedPermissionLevels entityPermissionLevels) {
        logger.trace("PERMISSION UPDATER: updating permissions of AccountGroup/Account with id" + entityPermissionLevels.getEntityID());
        Collection<ProtectedObjectType> allModulesPOTypes = permissionsMetadataService.
                findAll(entityPermissionLevels.isExternalGrantee()).values();

        // Loaded once per grantee and filtered in memory for each type and level, instead of one
        // query per pair.
        List<ShortPermissionInfo> allPermissionInfos = getDBPermissionInfos(entityPermissionLevels);

        // Types come from the metadata for the grantee's externality, so this loop never touches
        // permissions of types outside that set; those are left to the global deletion pass.
        for (ProtectedObjectType type : allModulesPOTypes) {
            for (Enum level : type.getPermissionLevels()) {
                List<ShortPermissionInfo> permissionInfos = getFilteredPermissionInfos(type, level, allPermissionInfos);

                // With no stored permission, one is inserted only when the level is permitted.
                if (permissionInfos.size() == 0) {
                    if (entityPermissionLevels.isPermissionLevelPermitted(level)) {
                        insertNewPermission(entityPermissionLevels, type, level);
                    }
                } else if (permissionInfos.size() == 1) {
                    // A single stored permission is deleted when its level is no longer permitted.
                    // When permitted, it is reset if it is inactive, revoked or carries
                    // non-default restrictions, and otherwise kept as is.
                    ShortPermissionInfo info = permissionInfos.get(0);
                    if (entityPermissionLevels.isPermissionLevelPermitted(level)) {
                        if (!info.isActive() || info.isRevoke() || !info.isWithoutRestrictions()) {
                            resetPermissionById(info.getId());
                        }
                    } else {
                        deletePermissionById(info.getId());
                    }
                } else {
                    // Several duplicates: the first clean entry is kept and every later one
                    // deleted. Dirty entries before it are deleted, except that the last entry is
                    // reset instead when no clean one came first. For example, [dirty, clean,
                    // dirty] deletes the first and third, [dirty, dirty] deletes the first and
                    // resets the second, and a level no longer permitted deletes them all.
                    boolean properPermissionFound = false;
                    for (ShortPermissionInfo info : permissionInfos) {
                        if (properPermissionFound || !entityPermissionLevels.isPermissionLevelPermitted(level)) {
                            deletePermissionById(info.getId());
                        } else {
                            if (!info.isActive() || info.isRevoke() || !info.isWithoutRestrictions()) {
                                // indexOf finds this very instance by identity, so the test holds
                                // for every entry except the last one.
                                if (permissionInfos.size() > permissionInfos.indexOf(info) + 1) {
                                    deletePermissionById(info.getId());
                                } else {
                                    resetPermissionById(info.getId());
                                }
                            } else {
                                properPermissionFound = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on type name and level id, unlike the case-insensitive level
     * check in the configuration class. The result keeps the order of the loaded list, and that
     * order decides which duplicate is kept.
     */
    private List<ShortPermissionInfo> getFilteredPermissionInfos(ProtectedObjectType type, Enum<? extends IPermissionLevel> level, List<ShortPermissionInfo> permissionInfos) {
        List<ShortPermissionInfo> filteredPermissionInfos = new ArrayList<ShortPermissionInfo>();
        for (ShortPermissionInfo permissionInfo : permissionInfos) {
            if (permissionInfo.getProtectedObjectType().equals(type.getName()) && permissionInfo.getLevel().equals(((IPermissionLevel) level).getId())) {
                filteredPermissionInfos.add(permissionInfo);
            }
        }
        return filteredPermissionInfos;
    }

    private void insertNewPermission(EntityPermittedPermissionLevels entityPermissionLevels, ProtectedObjectType type, Enum<? extends IPermissionLevel> level) {
        // Skipped in delete mode.
        if (mode.equals(PERMISSION_UPDATER_MODE_UPDATE) || mode.equals(PERMISSION_UPDATER_MODE_REVERT_ONLY)) {
            Permission permission = new Permission();
            permission.setActive(true);
            permission.setLevel(((IPermissionLevel) level).getId());
            permission.setProtectedObjectType(type.getName());

            // A new permission starts with the current defaults for its type and level, the same
            // set the default restriction pass compares against.
            Set<Restriction> defaultRestrictionsForPermissions = permissionService.
                    getDefaultRestrictionsForPermissionByTypeAndLevel(type, (IPermissionLevel) level);
            for (Restriction res : defaultRestrictionsForPermissions) {
                permission.addRestriction(res);
            }

            // Persisted before the link is built, since the link constructors take
            // permission.getId().
            permissionPersister.persist(permission);
            Object permissionAccountLink;
            // A group grantee gets an AGPermission link and an account gets an AccountPermission
            // link, each pairing the permission id with the grantee id.
            if (entityPermissionLevels.isGroupGrantee()) {
                permissionAccountLink = new AGPermission(permission.getId(), entityPermissionLevels.getEntityID());
            } else {
                permissionAccountLink = new AccountPermission(permission.getId(), entityPermissionLevels.getEntityID());
            }
            hibernateTemplate.persist(permissionAccountLink);
        }

    }

    public void updatePermissionAssigneeById(Long permissionId, Long assigneeId, boolean groupAssignee) {
        String updatePermissionHQL;
        // The assignee kind picks the HQL: a group targets GroupPermission and its accountGroups,
        // otherwise PrivatePermission and its accounts, with both ids bound as named long
        // parameters.
        if (groupAssignee) {
            updatePermissionHQL = "update GroupPermission p set p.accountGroups.id = :assigneeId where p.id = :permissionId";
        } else {
            updatePermissionHQL = "update PrivatePermission p set p.accounts.id = :assigneeId where p.id = :permissionId";
        }
        hibernateTemplate.getSessionFactory().getCurrentSession().
                createQuery(updatePermissionHQL).setLong("permissionId", permissionId).setLong("assigneeId", assigneeId);
    }

    private void resetPermissionById(Long id) {
        // Skipped in delete mode. It sets active, clears revoke, then removes only the default
        // restrictions, so non-default ones remain.
        if (mode.equals(PERMISSION_UPDATER_MODE_UPDATE) || mode.equals(PERMISSION_UPDATER_MODE_REVERT_ONLY)) {
            String updatePermissionHQL = "update Permission p set p.active = true, p.revoke = false where p.id = :permissionId";
            Query updatePermissionQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                    createQuery(updatePermissionHQL).setLong("permissionId", id);
            int updatedEntities = updatePermissionQuery.executeUpdate();
            // Checked only when JVM assertions are enabled; otherwise any row count goes on
            // without an error.
            assert updatedEntities == 1 : "Error while updating permission in DB";
            deleteDefaultRestrictionsByPermissionId(id);
        }
    }

    private void deletePermissionById(Long id) {
        // Skipped in revert mode. Restrictions and both kinds of link are deleted before the
        // permission row, so nothing is left pointing at a removed permission.
        if (mode.equals(PERMISSION_UPDATER_MODE_UPDATE) || mode.equals(PERMISSION_UPDATER_MODE_DELETE_ONLY)) {
            deleteAllRestrictionsByPermissionId(id);
            deletePermissionLinksByPermissionId(id);
            String deletePermissionHQL = "delete from Permission p where p.id = :permissionId";
            Query deletePermissionQuery = hibernateTemplate.getSessionFactory().getCurrentSession().
                    createQuery(deletePermissionHQL).setLong("permissionId", id);
            deletePermissionQuery.executeUpdate();
        }
    }

    private void deletePermissionLinksByPermissionId(Long id) {
        // Both link tables are cleared because the permission id may appear in either of them.
        String deletePermissionAccountLinkHQL = "delete from AccountPermission l where l.permissionId = :permissionId";
        String deletePermissionAccountGroupLinkHQL = "delete from AGPermission l where l.permissionId = :permissionId";
        hibernateTemplate.getSessionFactory().getCurrentSession().
                createQuery(deletePermissionAccountLinkHQL).setLong("permissionId", id).executeUpdate();
        hibernateTemplate.getSessionFactory().getCurrentSession().
                createQuery(deletePermissionAccountGroupLinkHQL).setLong("permissionId", id).executeUpdate();
    }

    private void deleteAllRestrictionsByPermissionId(Long id) {
        String deleteRestrictionsHQL = "delete from Restriction r where r.permission.id = :permissionId";
        hibernateTemplate.getSessionFactory().getCurrentSession().
                createQuery(deleteRestrictionsHQL).setLong("permissionId", id).executeUpdate();
    }

    /**
     * Method deletes only Default Restrictions by permission with specified Id  from DB
     * @param id id of the permission whose default restrictions are deleted
     */
    private void deleteDefaultRestrictionsByPermissionId(Long id) {
        String deleteRestrictionsHQL = "delete from Restriction r where r.permission.id = :permissionId and r.defaultRestriction = 1";
        hibernateTemplate.getSessionFactory().getCurrentSession().
                createQuery(deleteRestrictionsHQL).setLong("permissionId", id).executeUpdate();
    }

    /**
     * Method deletes default restrictions from all permissions except permissions with provided ids.
     * If the list of ids is empty nothing is deleted.
     * @param permissionsWithDefaultRestrictions list of id's of permission which should store its default restrictions
     */
    private void deleteRedundantDefaultRestrictions(List<Long> permissionsWithDefaultRestrictions) {
        if (permissionsWithDefaultRestrictions.size() > 0) {
            // The id list is bound as a collection parameter that fills the not in clause.
            String deleteRestrictionsHQL = "delete from Restriction r where r.permission.id not in (:permissionIds) and r.defaultRestriction = 1";
            hibernateTemplate.getSessionFactory().getCurrentSession().
                    createQuery(deleteRestrictionsHQL).setParameterList("permissionIds", permissionsWithDefaultRestrictions).executeUpdate();
        }
    }

    /**
     * Returns list of ShortPermissionInfo instances, one for every permission of currently processing grantee.
     * Each info tells whether the permission has no restrictions other than default ones.
     *
     * @param entityPermittedPermissionLevels Permission levels that needs to be updated
     * @return properties need for update permission for entityLevels Grantee.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RV - RV_RETURN_VALUE_IGNORED_INFERRED", justification = "ignoring return value is correct")
    private List<ShortPermissionInfo> getDBPermissionInfos(EntityPermittedPermissionLevels entityPermittedPermissionLevels) {
        // Root criteria over the Permission entity under the alias permissionAlias, which the
        // restriction count subquery below refers to.
        DetachedCriteria existCriteria = new CriteriaBuilder(hibernateTemplate).
                setEntityName(MetadataUtil.getStaticEntityByClass(Permission.class).getName()).setAlias("permissionAlias").createCustomDetachedCriteria();

        Disjunction disjunction = Restrictions.disjunction();
        // Joins through Account.permissions or AccountGroup.permissions depending on the group
        // flag; the disjunction holds that one subquery, selecting ids of permissions linked to
        // the grantee.
        if (!entityPermittedPermissionLevels.isGroupGrantee()) {
            DetachedCriteria criteriaForAccount = DetachedCriteria.forClass(Account.class, "accountAlias");
            // A left join gives a null id for a grantee without permissions, and a null in the id
            // list matches no permission row.
            criteriaForAccount.createCriteria("permissions", "permissionsAlias", CriteriaSpecification.LEFT_JOIN);
            criteriaForAccount.add(Restrictions.eq("id", entityPermittedPermissionLevels.getEntityID()));
            criteriaForAccount.setProjection(Projections.property("permissionsAlias.id"));

            disjunction.add(Subqueries.propertyIn("id", criteriaForAccount));
        } else {
            DetachedCriteria criteriaForGroup = DetachedCriteria.forClass(AccountGroup.class, "groupAlias");
            criteriaForGroup.add(Restrictions.eq("id", entityPermittedPermissionLevels.getEntityID()));
            criteriaForGroup.createCriteria("permissions", "permissionsAlias", CriteriaSpecification.LEFT_JOIN);
            criteriaForGroup.setProjection(Projections.property("permissionsAlias.id"));

            disjunction.add(Subqueries.propertyIn("id", criteriaForGroup));
        }

        existCriteria.add(disjunction);

        // Correlated count of the non-default restrictions of each permission row.
        DetachedCriteria restrictionsCriteria = DetachedCriteria.forClass(Restriction.class, "restrictionAlias");
        restrictionsCriteria.add(Restrictions.eqProperty("restrictionAlias.permission.id", "permissionAlias.id"));
        restrictionsCriteria.add(Restrictions.eq("defaultRestriction", false));
        restrictionsCriteria.setProjection(Projections.rowCount());

        // Column order is fixed as id, active, revoke, type name, level id and restriction count;
        // parsePermissionInfoResultSet reads the values by these positions.
        Projection pr = Projections.projectionList()
                .add(Projections.id())
                .add(Projections.property("permissionAlias.active"))
                .add(Projections.property("permissionAlias.revoke"))
                .add(Projections.property("permissionAlias.protectedObjectType"))
                .add(Projections.property("permissionAlias.level"))
                .add(AdvancedProjections.subquery(restrictionsCriteria));


        existCriteria.setProjection(pr);


        List<Object[]> resultData = (List<Object[]>) hibernateTemplate.findByCriteria(existCriteria);
        return parsePermissionInfoResultSet(resultData);
    }

    private List<ShortPermissionInfo> parsePermissionInfoResultSet(List<Object[]> resultData) {
        List<ShortPermissionInfo> result = new ArrayList<ShortPermissionInfo>();
        for (Object[] data : resultData) {
            // A restriction count of zero marks the permission as free of non-default
            // restrictions; the Boolean values are unboxed into the primitive flags.
            result.add(new ShortPermissionInfo((Long) data[0], (Boolean) data[1], (Boolean) data[2],
                    (String) data[3], (String) data[4], (Long) data[5] == 0));
        }
        return result;
    }

    /**
     * Needed before initialize, which loops over the list without a null check.
     */
    public void setLevelsToUpdate(List<EntityPermittedPermissionLevels> levelsToUpdate) {
        this.levelsToUpdate = levelsToUpdate;
    }

    @Required
    public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
        this.permissionsMetadataService = permissionsMetadataService;
    }

    @Required
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    /**
     * Compared with equals only after initialize has confirmed it is a supported value.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(final PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer) {
        this.anonymousAccountConfigurer = anonymousAccountConfigurer;
    }

}
