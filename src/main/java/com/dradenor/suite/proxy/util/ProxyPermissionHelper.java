/*
 * Builds Hibernate permission restrictions for the current user and uses them to list the UUIDs of
 * entities the user may view. getEntityUUIDsWithPermission asks getPermissionCriterion for a
 * criterion on its root alias; that method builds one id-projecting subquery per view permission
 * level through getCriteriaForPermissionLevel and lets PermissionCriteriaHelper merge them into
 * one criterion. When the entity type is not protected, no criterion is produced and the query
 * runs unrestricted.
 */
package com.dradenor.suite.proxy.util;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.CriteriaRestrictionResultKeeper;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ProxyPermissionHelper {

  @Autowired
  @Qualifier("permissionService")
  private PermissionService permissionService;

  @Autowired
  private IPermissionsMetadataService permissionsMetadataService;

  @Resource(name = "metadata")
  private IMetadataProvider metadataProvider;

  @Resource(name = "permissionCriteriaHelper")
  private PermissionCriteriaHelper permissionCriteriaHelper;


  /**
   * Builds the permission criterion for the current user on the given entity.
   *
   * @param entityName           model entity of root
   * @param rootCriteriaAlias   alias of choosed root
   * @return permission criterion, or null if the entity type is not protected
   */
  public Criterion getPermissionCriterion(String entityName, String rootCriteriaAlias) {

    IEntity entity = metadataProvider.getEntity(entityName);

    // Only entity classes registered as protected object types get a restriction; others fall
    // through to the null return.
    if (permissionsMetadataService.isProtectedObjectTypePresentForClass(metadataProvider.getEntity(entityName).getEntityClass())) {
      HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel> criteriaRestrictionResults = new HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel>();
      // With delete-flag handling, VIEWDELETED is added so deleted rows get their own subquery;
      // otherwise only VIEWALL and VIEWKEY are processed.
      List<PermissionLevel> viewLevelsToProcess = permissionCriteriaHelper.shouldProcessDeleteFlag(entity) ?
        Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY, PermissionLevel.VIEWDELETED) :
        Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY);

      for (PermissionLevel pLevel : viewLevelsToProcess) {
        // Each keeper is paired with the level that produced it so the helper can combine the
        // per-level results.
        criteriaRestrictionResults.put(getCriteriaForPermissionLevel(entity, pLevel), pLevel);
      }

      // The merged criterion refers to rootCriteriaAlias, so it must be added to the criteria that
      // uses that alias.
      return permissionCriteriaHelper.getCompressedCriterionForRootCriteriaRestriction(criteriaRestrictionResults, rootCriteriaAlias, entity);
    }
    // Null means no permission restriction applies; callers must check for it before adding it.
    return null;
  }

  private CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> getCriteriaForPermissionLevel(IEntity entity, PermissionLevel permissionLevel) {
    // Subquery over the same entity class, later narrowed by the permission service for one level.
    DetachedCriteria criteriaViewPL = DetachedCriteria.forClass(entity.getEntityClass());
    if (permissionCriteriaHelper.shouldProcessDeleteFlag(entity)) {
      // VIEWDELETED covers only rows with deleteFlag true, and VIEWALL and VIEWKEY only rows with
      // it false, so the levels split the rows by flag.
      criteriaViewPL.add(Restrictions.eq("deleteFlag", permissionLevel == PermissionLevel.VIEWDELETED));
    }
    // Projecting ids lets the result be used as an id subquery for the root criteria.
    criteriaViewPL.setProjection(Projections.property("id"));
    // The permission service applies the current user's rules for this level, and the keeper holds
    // that result together with the detached subquery.
    return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(permissionService.applyCriteria(CurrentUser.get(),
      permissionLevel,
      DetachedCriteriaUtil.getCriteria(criteriaViewPL)), criteriaViewPL);
  }

  public List<String> getSupplierUUIDsWithPermission() {
    // Suppliers are looked up under the metadata entity name "supplier" and return their "uuid"
    // property.
    return getEntityUUIDsWithPermission(Supplier.class, "supplier", "uuid");
  }

  public <T extends DomainObject> List<String> getEntityUUIDsWithPermission(Class<T> entityClass, String entityName, String uuidPropertyName) {
    DAO<T> dao = DAOImpl.createDAO(entityClass);
    DetachedCriteria criteria = dao.getDetachedCriteria();
    criteria.setProjection(Projections.property(uuidPropertyName));
    // The root criteria's own alias is passed so the permission criterion refers to this query's
    // root.
    Criterion permissionCriterion = getPermissionCriterion(entityName, criteria.getAlias());
    if (permissionCriterion != null) {
      criteria.add(permissionCriterion);
    }
    // Returns only the projected UUID values, restricted when the entity type is protected and
    // unrestricted otherwise.
    return dao.findByCriteria(criteria);
  }

}
