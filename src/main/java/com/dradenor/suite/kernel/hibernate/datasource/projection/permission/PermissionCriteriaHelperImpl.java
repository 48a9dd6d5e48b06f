/*
 * Builds Hibernate criteria restrictions that limit query results to the rows the current user may
 * view, judged by permission levels and protected-object metadata. Callers describe the levels
 * they need as a small tree of simple levels joined by AND or OR; applyPermissionsRestriction
 * walks that tree through prepareCriteriaRestrictionResultForPermissionLevelTreeNode, which asks
 * permissionService about each level and folds the answers through getOptimizedRestrictionResult
 * and RestrictionResultsAnalyzer into one of three outcomes: not, partly or fully restricted. Only
 * a partly or fully restricted outcome adds a criterion to the caller's criteria or builder.
 * getPropertyViewPermissionCriteria repeats this along a relation path, gathering every
 * restriction into one correlated subquery. The shouldProcessDeleteFlag field decides whether
 * deleteFlag conditions are added for BasicEntity subclasses.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * This helper is class, which is responsible for applying all necessary
 * restrictions related to permissions to criteria.
 *
 */
public class PermissionCriteriaHelperImpl implements PermissionCriteriaHelper {

  /**
   * Answers the metadata questions: whether a class has a protected object type, which entities
   * are permitted, which child entities are permitted, and which columns are key attributes.
   */
  @Resource(name = "permissionsMetadataService")
  private IPermissionsMetadataService permissionsMetadataService;

  /**
   * Decides, for the current user and a permission level, whether a given criteria is not, partly
   * or fully restricted.
   */
  @Resource(name = "permissionService")
  private PermissionService permissionService;

  /**
   * Used only to construct the CriteriaBuilder in getColumnViewPermissionsCriteria.
   */
  @Resource(name = "hibernateTemplate")
  private HibernateTemplate template;

  /**
   * Used in getPropertyViewPermissionCriteria to detect relations reached through a historizable
   * pointer.
   */
  @Resource(name = "historizableObjectUtil")
  private HistorizableObjectUtil historizableObjectUtil;

  /**
   * Resolves the entity name passed to getPropertyViewPermissionCriteria.
   */
  @Resource(name = "metadata")
  private IMetadataProvider metadataProvider;

  /**
   * Defaults to true; when false, shouldProcessDeleteFlag(entity) returns false for every entity,
   * so no deleteFlag condition is added anywhere in this class.
   */
  private boolean shouldProcessDeleteFlag = true;

  /**
   * Switching the flag changes all later criteria built by this instance, since every deleteFlag
   * branch reads it through shouldProcessDeleteFlag(entity).
   */
  public void setShouldProcessDeleteFlag(boolean shouldProcessDeleteFlag) {
    this.shouldProcessDeleteFlag = shouldProcessDeleteFlag;
  }

  /**
   * Returns criteria to select entities based on view permission
   * for the given column.
   */
  @Override
  public DetachedCriteria getColumnViewPermissionsCriteria(String criteriaAlias, IEntity entity,
      String columnName, CriteriaRestrictionResultKeeper<Boolean> resultKeeper) {

    // A distinct alias keeps the subquery apart from the outer query; for example, criteriaAlias
    // "doc" gives "permdoc_".
    String viewCriteriaAlias = new StringBuilder("perm").append(criteriaAlias).append("_").toString();

    DetachedCriteria columnViewPermissionsCriteria = new CriteriaBuilder(template).setAlias(viewCriteriaAlias)
        .setEntityName(entity.getName()).createCustomDetachedCriteria();
    // Correlates the subquery with the outer row by id, so the subquery's permission checks apply
    // only to that row.
    columnViewPermissionsCriteria.add(Property.forName(columnViewPermissionsCriteria.getAlias() + ".id")
            .eqProperty(criteriaAlias + ".id"));
    // The subquery yields a row count instead of entity rows, so callers compare a number rather
    // than select entities.
    columnViewPermissionsCriteria.setProjection(Projections.distinct(Projections.rowCount()));
    // The outer alias is passed as root and the new alias as current; they differ, so
    // isCommonCriteriaAlias is false and no "id is null" alternatives are added. The boolean tells
    // the caller whether any restriction was actually placed on the subquery.
    resultKeeper.setResult(applyViewPermissionsRestriction(columnViewPermissionsCriteria, criteriaAlias,
                           viewCriteriaAlias, entity, columnName));

    return columnViewPermissionsCriteria;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean  applyViewAssignedAndViewPermissionsRestriction(DetachedCriteria criteria, String criteriaAlias,
      IEntity entity, String columnName) {

    // Builds the tree VIEWASSIGNED OR (VIEWASSIGNED without key check AND VIEWALL).
    PermissionLevelDisjunction permissionLevelDisjunction = new PermissionLevelDisjunction();

    permissionLevelDisjunction.add(new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED));

    PermissionLevelConjunction permissionLevelConjunction = new PermissionLevelConjunction();

    // The false turns off the key-attribute check for this leaf only. For a non-key column the
    // first VIEWASSIGNED leaf is forced to fully restricted by
    // updateResultAccordingToPermissionLevelAndColumn, so access then depends on the conjunction,
    // which needs both assignment and VIEWALL.
    permissionLevelConjunction.add(new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED, false))
        .add(new SimplePermissionLevel(PermissionLevel.VIEWALL));

    permissionLevelDisjunction.add(permissionLevelConjunction);

    // Passing the same alias as root and current makes isCommonCriteriaAlias true, so rows whose
    // aliased id is null also pass the resulting disjunction.
    return applyPermissionsRestriction(criteria, criteriaAlias, criteriaAlias, entity, columnName,
        permissionLevelDisjunction);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean applyViewAssignedAndViewPermissionsRestriction(INewCriteriaBuilder criteriaBuilder,
      String criteriaAlias, IEntity entity, String columnName) {

    // Same tree as the DetachedCriteria overload; the only difference is that the criterion goes
    // into the builder.
    PermissionLevelDisjunction permissionLevelDisjunction = new PermissionLevelDisjunction();

    permissionLevelDisjunction.add(new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED));

    PermissionLevelConjunction  permissionLevelConjunction = new PermissionLevelConjunction();

    permissionLevelConjunction.add(new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED, false))
        .add(new SimplePermissionLevel(PermissionLevel.VIEWALL));

    permissionLevelDisjunction.add(permissionLevelConjunction);

    return applyPermissionsRestriction(criteriaBuilder, criteriaAlias, criteriaAlias, entity, columnName,
            permissionLevelDisjunction);
  }

  @Override
  public boolean applyViewAssignedPermissionsRestriction(DetachedCriteria criteria, String criteriaAlias,
          IEntity entity) {
    // A null column makes isNotKeyAttributeColumn return false, so the VIEWASSIGNED result is
    // never forced to fully restricted here.
    return applyPermissionsRestriction(criteria, criteriaAlias, criteriaAlias, entity, null,
        new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED));
  }

  @Override
  public boolean applyViewAssignedPermissionsRestriction(INewCriteriaBuilder criteriaBuilder,
      String criteriaAlias, IEntity entity) {
    // Builder variant of the VIEWASSIGNED-only check; the null column again skips the
    // key-attribute downgrade.
    return applyPermissionsRestriction(criteriaBuilder, criteriaAlias, criteriaAlias, entity, null,
            new SimplePermissionLevel(PermissionLevel.VIEWASSIGNED));
  }

  @Override
  public boolean applyViewPermissionsRestriction(DetachedCriteria criteria, String criteriaAlias,
      String viewCriteriaAlias, IEntity entity, String columnName) {
    // Both leaves check key attributes, so for a non-key column the VIEWKEY leaf becomes fully
    // restricted and only VIEWALL can grant access.
    return applyPermissionsRestriction(criteria, criteriaAlias, viewCriteriaAlias, entity, columnName,
        new PermissionLevelDisjunction()
            .add(new SimplePermissionLevel(PermissionLevel.VIEWKEY))
            .add(new SimplePermissionLevel(PermissionLevel.VIEWALL)));
  }

  @Override
  public boolean applyViewPermissionsRestriction(INewCriteriaBuilder criteriaBuilder, String criteriaAlias,
      String viewCriteriaAlias, IEntity entity, String columnName) {
    // Builder variant of the VIEWKEY OR VIEWALL check.
    return applyPermissionsRestriction(criteriaBuilder, criteriaAlias, viewCriteriaAlias, entity, columnName,
        new PermissionLevelDisjunction()
            .add(new SimplePermissionLevel(PermissionLevel.VIEWKEY))
            .add(new SimplePermissionLevel(PermissionLevel.VIEWALL)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean applyPermissionsRestriction(DetachedCriteria criteria, String rootCriteriaAlias,
      String currentCriteriaAlias, IEntity entity, String columnName,
      PermissionLevelTreeNode permissionLevelTreeNode) {

    // Classes with no protected object type get no restriction, and false reports that nothing was
    // added.
    if (isClassNotProtected(entity.getEntityClass())) {
      return false;
    }

    // Evaluates the whole permission tree for the entity and yields one combined result and
    // criterion.
    CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResultKeeper =
        prepareCriteriaRestrictionResultForPermissionLevelTreeNode(permissionLevelTreeNode, entity,
            rootCriteriaAlias, currentCriteriaAlias, columnName);

    // A partly restricted result may carry a junction with no members, as happens when the tree
    // has no leaves; its text is then only parentheses, so the criterion is added but false is
    // returned.
    if (isRestrictionResultPartlyRestricted(criteriaRestrictionResultKeeper)) {
      criteria.add(criteriaRestrictionResultKeeper.getCriterion());
      return isNotEmptyCriterion(criteriaRestrictionResultKeeper.getCriterion().toString());
    } else if (isRestrictionResultFullyRestricted(criteriaRestrictionResultKeeper)) {
      criteria.add(criteriaRestrictionResultKeeper.getCriterion());
      return true;
    }

    // Not restricted: nothing is added, and the caller is told no restriction applies.
    return false;
  }

  /**
   * Same decision sequence as the DetachedCriteria overload, with the criterion added to the
   * builder instead.
   */
  public boolean applyPermissionsRestriction(INewCriteriaBuilder criteriaBuilder, String rootCriteriaAlias,
      String currentCriteriaAlias, IEntity entity, String columnName,
      PermissionLevelTreeNode permissionLevelTreeNode) {

    if (isClassNotProtected(entity.getEntityClass())) {
      return false;
    }

    CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResultKeeper =
            prepareCriteriaRestrictionResultForPermissionLevelTreeNode(permissionLevelTreeNode, entity,
                    rootCriteriaAlias, currentCriteriaAlias, columnName);

    if (isRestrictionResultPartlyRestricted(criteriaRestrictionResultKeeper)) {
      criteriaBuilder.add(criteriaRestrictionResultKeeper.getCriterion());
      return isNotEmptyCriterion(criteriaRestrictionResultKeeper.getCriterion().toString());
    } else if (isRestrictionResultFullyRestricted(criteriaRestrictionResultKeeper)) {
      criteriaBuilder.add(criteriaRestrictionResultKeeper.getCriterion());
      return true;
    }

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Disjunction getCompressedCriterionForRootCriteriaRestriction(HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>,
      PermissionLevel> criteriaRestrictionResults, String rootCriteriaAlias, IEntity entity) {

    // Each key holds one permission level's result; the map value names that level. The keys are
    // first split into fully restricted and not restricted levels, and partly restricted keys are
    // left for the final loop.
    List<PermissionLevel> fullyRestrictedPls = new ArrayList<PermissionLevel>();
    List<PermissionLevel> notRestrictedPls = new ArrayList<PermissionLevel>();
    for (CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResult : criteriaRestrictionResults.keySet()) {
      if (criteriaRestrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED)) {
        fullyRestrictedPls.add(criteriaRestrictionResults.get(criteriaRestrictionResult));
      } else if (criteriaRestrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED)) {
        notRestrictedPls.add(criteriaRestrictionResults.get(criteriaRestrictionResult));
      }
    }

    // When every level is unrestricted, the disjunction is returned with no members.
    int allRestrictionsSize = criteriaRestrictionResults.size();
    Disjunction viewCriteriasDisjunction = Restrictions.disjunction();
    if (notRestrictedPls.size() == allRestrictionsSize) {
      return viewCriteriasDisjunction;
    }
    String mainCriteriaIdAlias = rootCriteriaAlias + ".id";
    // When every level is fully restricted, only rows whose root id is null can pass.
    if (fullyRestrictedPls.size() == allRestrictionsSize) {
      viewCriteriasDisjunction.add(AdvancedRestrictions.alwaysFalseRestriction());
      viewCriteriasDisjunction.add(Restrictions.isNull(mainCriteriaIdAlias));
      return  viewCriteriasDisjunction;
    }
    // Computed once, because the same answer is needed in both later branches.
    boolean isShouldProcessDeleteFlag = shouldProcessDeleteFlag(entity);
    // Every level is either fully or not restricted. If VIEWDELETED is fully restricted, only rows
    // not marked deleted pass (deleteFlag false or null). Otherwise, with at most one unrestricted
    // level, only rows marked deleted pass (deleteFlag true or null). Any other mix, or
    // delete-flag processing turned off, returns an empty disjunction.
    if (notRestrictedPls.size() + fullyRestrictedPls.size() == allRestrictionsSize) {
      if (fullyRestrictedPls.contains(PermissionLevel.VIEWDELETED)) {
        if (isShouldProcessDeleteFlag) {
          Criterion criterion = getCriterionForConsiderDeleteFlag(rootCriteriaAlias, false);
          viewCriteriasDisjunction.add(criterion);
          viewCriteriasDisjunction.add(Restrictions.isNull(mainCriteriaIdAlias));
        }
      } else if (notRestrictedPls.size() <= 1 && isShouldProcessDeleteFlag) {
        Criterion criterion = getCriterionForConsiderDeleteFlag(rootCriteriaAlias, true);
        viewCriteriasDisjunction.add(criterion);
        viewCriteriasDisjunction.add(Restrictions.isNull(mainCriteriaIdAlias));
      }
      return viewCriteriasDisjunction;
    }

    // Becomes true at the first unrestricted level other than VIEWDELETED. From then on
    // non-deleted rows are already admitted, and later partly results for non-deleted levels are
    // skipped.
    boolean isViewNotDeletedFullyPermitted = false;
    for (CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResult : criteriaRestrictionResults.keySet()) {
      if (criteriaRestrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED)) {
        continue;
      }
      if (criteriaRestrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED)) {
        if (!isViewNotDeletedFullyPermitted) {
          // The delete-flag alternative is added only once, however many unrestricted
          // non-VIEWDELETED levels are present.
          if (!criteriaRestrictionResults.get(criteriaRestrictionResult).equals(PermissionLevel.VIEWDELETED)) {
            isViewNotDeletedFullyPermitted = true;
            if (isShouldProcessDeleteFlag) {
              Criterion criterion = getCriterionForConsiderDeleteFlag(rootCriteriaAlias, false);
              viewCriteriasDisjunction.add(criterion);
              viewCriteriasDisjunction.add(Restrictions.isNull(mainCriteriaIdAlias));
            }
          }
        }
        continue;
      }

      // A partly result becomes "root id IN its subquery" unless non-deleted rows are already
      // admitted and the level is not VIEWDELETED. HashMap key order is unspecified, so partly
      // results met before the flag is set are still added.
      if (criteriaRestrictionResults.get(criteriaRestrictionResult).equals(PermissionLevel.VIEWDELETED) ||
              !isViewNotDeletedFullyPermitted) {
        viewCriteriasDisjunction.add(AdvancedSubqueries.propertyIn(mainCriteriaIdAlias, criteriaRestrictionResult.getCriteria()));
        viewCriteriasDisjunction.add(Restrictions.isNull(mainCriteriaIdAlias));
      }
    }
    return  viewCriteriasDisjunction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> getCriteriaForPermissionLevel(IEntity entity,
      PermissionLevel permissionLevel, String rootCriteriaAlias) {
    // For rootCriteriaAlias "doc" the subquery alias is "doc__", correlated to "doc.id" and
    // projecting "doc__.id".
    String idColumnAliasOfMainCriteria = rootCriteriaAlias + ".id";
    String subCriteriaAlias = rootCriteriaAlias + "__";
    String idColumnAliasOfSubCriteria = subCriteriaAlias + ".id";
    DetachedCriteria criteriaViewPL = DetachedCriteria.forClass(entity.getEntityClass(), subCriteriaAlias);
    criteriaViewPL.add(Property.forName(idColumnAliasOfSubCriteria).eqProperty(idColumnAliasOfMainCriteria));
    criteriaViewPL.setProjection(Projections.property(idColumnAliasOfSubCriteria));

    // The returned list is added to below, and the entity itself is appended when it is permitted
    // too.
    List<IEntity> permittedEntitiesList = permissionsMetadataService.getPermittedChildEntityList(entity);

    if (permissionsMetadataService.isPermittedEntity(entity)) {
      permittedEntitiesList.add(entity);
    }

    // With more than one permitted type, or when the only one is a child type, each concrete subtype gets its own permission check,
    // matched by id and discriminator class, and the results are combined by OR.
    if (permittedEntitiesList.size() > 1 || (permittedEntitiesList.size() == 1 && !permittedEntitiesList.contains(entity))) {
      List<CriteriaRestrictionResultKeeper> childEntityResultKeepers = new ArrayList<CriteriaRestrictionResultKeeper>();
      // Results are ranked fully 0, partly 1 and not 2. The combined result starts at fully and
      // turns partly as soon as any concrete child scores above fully, so this branch only yields
      // fully or partly restricted.
      CriteriaRestrictionResult criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
      Map<CriteriaRestrictionResult, Integer> restrictionResultValueMap = new HashMap<CriteriaRestrictionResult, Integer>();
      restrictionResultValueMap.put(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED, 0);
      restrictionResultValueMap.put(CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED, 1);
      restrictionResultValueMap.put(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED, 2);
      for (IEntity childEntity : permittedEntitiesList) {
        // Abstract types are skipped; only concrete types get their own permission subquery.
        if (!Modifier.isAbstract(childEntity.getEntityClass().getModifiers())) {
          DetachedCriteria childEntityCriteria = DetachedCriteria.forClass(childEntity.getEntityClass(), "childEntity");
          Junction and = Restrictions.conjunction();
          // The child subquery matches the outer subquery's row by both id and discriminator
          // class, so each child check only sees rows of its own type.
          and.add(Restrictions.eqProperty(idColumnAliasOfSubCriteria,
              childEntityCriteria.getAlias() + ".id"))
              .add(Restrictions.eqProperty(childEntityCriteria.getAlias() + ".class", subCriteriaAlias + ".class"));
          childEntityCriteria.add(and);
          // Whether the flag is used depends on the outer entity; the required value is true only
          // for VIEWDELETED, so other levels see only rows not marked deleted.
          if (shouldProcessDeleteFlag(entity)) {
            childEntityCriteria.add(Restrictions.eq(childEntityCriteria.getAlias() + ".deleteFlag", (permissionLevel == PermissionLevel.VIEWDELETED)));
          }
          childEntityCriteria.setProjection(Projections.id());
          // permissionService receives the executable form of the child subquery and returns its
          // result; the keeper stores that result together with the subquery.
          CriteriaRestrictionResultKeeper currentRestrictionResultKeeper =
              new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(permissionService.
                  applyCriteria(CurrentUser.get(), permissionLevel,
                      DetachedCriteriaUtil.getCriteria(childEntityCriteria)),
                  childEntityCriteria);
          childEntityResultKeepers.add(currentRestrictionResultKeeper);
          CriteriaRestrictionResult currentRestrictionResult =
              (CriteriaRestrictionResult) currentRestrictionResultKeeper.getResult();
          if (restrictionResultValueMap.get(currentRestrictionResult) >
              restrictionResultValueMap.get(criteriaRestrictionResult)) {
            criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
          }
        }
      }
      // Every child subquery, whatever its result, becomes an "id IN" alternative in one OR, and
      // this OR is added to the correlated subquery.
      Junction or = Restrictions.disjunction();
      for (CriteriaRestrictionResultKeeper childCriteriaRestrictionResultKeeper : childEntityResultKeepers) {
        or.add(Subqueries.propertyIn(idColumnAliasOfSubCriteria,
            childCriteriaRestrictionResultKeeper.getCriteria()));
      }
      criteriaViewPL.add(or);
      return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(
          criteriaRestrictionResult, criteriaViewPL);
    } else {
      // Single permitted type equal to the entity, or none: the deleteFlag condition goes straight
      // onto the correlated subquery, and permissionService's result is returned unchanged.
      if (shouldProcessDeleteFlag(entity)) {
        criteriaViewPL.add(Restrictions.eq(subCriteriaAlias + ".deleteFlag", (permissionLevel == PermissionLevel.VIEWDELETED)));
      }
      return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(
          permissionService.applyCriteria(CurrentUser.get(), permissionLevel, DetachedCriteriaUtil.getCriteria(criteriaViewPL)), criteriaViewPL);
    }
  }

  /**
   * Returns criteria restricting the given property by view permissions
   * along its relation path, or null if nothing is restricted.
   */
  @Override
  public DetachedCriteria getPropertyViewPermissionCriteria(String property, String rootCriteriaAlias, String entityName) {

    // The property is a "#"-separated path starting with the root entity name, for example
    // "Order#customer#name".
    IEntity entity = metadataProvider.getEntity(entityName);
    boolean islastRelationComplexObject = false;

    AttributePath path = MetadataUtil.stringToEntity(property);
    // A path ending on a complex object is parsed again with a placeholder attribute appended, so
    // its last segment parses as a relation; the flag records this for the last steps.
    if (MetadataUtil.isPathMappedToComplexObject(path)) {
      path = MetadataUtil.stringToEntity(property + "#" + "fakeAttribute");
      islastRelationComplexObject = true;
    }
    List<IRelation> relations = path.getRelations();

    CriteriaRestrictionResultKeeper<Boolean> resKeeper = new CriteriaRestrictionResultKeeper<Boolean>();
    // first of all we need to identify viewPermission for the root entity:
    String columnIdentifier = property.substring(property.indexOf("#") + 1, property.length());
    // The root-level subquery is created first; every later restriction in this method is added to
    // it or to subqueries inside it.
    DetachedCriteria columnViewPermissionsMainCriteria = getColumnViewPermissionsCriteria(rootCriteriaAlias,
        entity, columnIdentifier, resKeeper);

    // Becomes true if any restriction is added, either at the root or along the path.
    boolean isRestricted = resKeeper.getResult();

    // At each relation the leading segment of columnIdentifier is dropped, so "customer#name"
    // becomes "name" when the customer relation is processed, and currentPath grows as
    // "Order#customer".
    if (relations.size() > 0) {
      StringBuffer currentPath = new StringBuffer(path.getRoot().getName());
      for (int j = 0; j < relations.size(); j++) {
        IRelation relation = relations.get(j);
        boolean isLastRelation = j == relations.size() - 1;
        boolean isBeforeLastRelation = j == relations.size() - 2;
        currentPath.append("#").append(relation.getName());
        // Relations pointing to a historizable pointer are checked against the entity behind the
        // pointer's "slices" relation.
        if (IHistorizableObjectPointer.class.isAssignableFrom(relation.getReferencedEntity().getEntityClass())) {
          columnIdentifier = columnIdentifier.substring(columnIdentifier.indexOf("#") + 1, columnIdentifier.length());
          IEntity historizableObjectPointerEntity = relation.getReferencedEntity();
          IEntity historizableObjectEntity = historizableObjectPointerEntity.getRelation("slices").getReferencedEntity();
          // The check applies only when the pointer entity has an attribute named like the
          // remaining column path.
          if (historizableObjectPointerEntity.getAttribute(columnIdentifier) != null) {
            // If the historized entity shares a class hierarchy with the root entity, its check
            // runs on the main subquery's own alias. The column is prefixed with
            // "historyDescription.historizableObjectPointer#" so the key-attribute lookup goes
            // through the pointer.
            if (isSameHierarchyEntities(entity, historizableObjectEntity)) {
              isRestricted |= applyViewPermissionsRestriction(columnViewPermissionsMainCriteria,
                      columnViewPermissionsMainCriteria.getAlias(),
                      columnViewPermissionsMainCriteria.getAlias(), historizableObjectEntity,
                      "historyDescription.historizableObjectPointer#" + columnIdentifier);
            } else {
              // Otherwise the path to the slices is joined into the main subquery under the fixed
              // alias "slicesAlias", and the combined assigned/view check is applied there.
              String slicesAlias = "slicesAlias";
              AttributePath historizableObjectPath = MetadataUtil.stringToEntity(currentPath.toString() + "#" + "slices" + "#");
              CriteriaUtil.pathToCriteria(new DetachedCriteriaProxy(columnViewPermissionsMainCriteria),
                  historizableObjectPath, slicesAlias);
              isRestricted |= applyViewAssignedAndViewPermissionsRestriction(columnViewPermissionsMainCriteria,
                                                        slicesAlias, historizableObjectEntity,
                                                        "historyDescription.historizableObjectPointer#" + columnIdentifier);
            }
          }
        } else {
          AttributePath currentAttributePath = MetadataUtil.stringToEntity(currentPath.toString());
          // Dots in the relation name are replaced, and the alias is kept to about 20 characters
          // by normalizeAlias.
          String currentRelationAlias = normalizeAlias(relation.getName().replace(".", "_") + "Alias");
          columnIdentifier = columnIdentifier.substring(columnIdentifier.indexOf("#") + 1, columnIdentifier.length());
          // get relation, containing previous relation:
          if (historizableObjectUtil.isRelationThroughHistorizablePointer(currentAttributePath) &&
              historizableObjectUtil.isRelationHistorizable(currentAttributePath)) {
            // create detached criteria to check whether corresponding
            // relation within historizable exists and is permitted
            // and add this to the main criteria via disjunction.
            IRelation historizablePointerRelation = relations.get(relations.indexOf(relation) - 1);
            // Null when the pointer relation is the first relation in the path.
            IRelation preHistorizablePointerRelation = relations.indexOf(historizablePointerRelation) == 0 ? null :
                    relations.get(relations.indexOf(historizablePointerRelation) - 1);
            // The pointer property is read from the alias joined for the relation before the
            // pointer, or from the main subquery's alias when the pointer is first in the path.
            String aliasOfCriteriaContainingPointerRelation;
            if (preHistorizablePointerRelation != null) {
              aliasOfCriteriaContainingPointerRelation =
                  CriteriaUtil.getAlias(columnViewPermissionsMainCriteria, preHistorizablePointerRelation.getName());
            } else {
              aliasOfCriteriaContainingPointerRelation = columnViewPermissionsMainCriteria.getAlias();
            }
            String historizablePointerPropertyForCriteria = aliasOfCriteriaContainingPointerRelation +
                    "." + historizablePointerRelation.getName();
            // Recomputed without the dot replacement because this alias names a separate subquery
            // and not a join.
            currentRelationAlias = normalizeAlias(relation.getName() + "Alias");
            // The subquery projects ids of referenced records whose historyDescription pointer
            // equals the main subquery's pointer property.
            DetachedCriteria dc = DetachedCriteria.forClass(relation.getReferencedEntity().getEntityClass(), currentRelationAlias);
            dc.setProjection(Projections.id());
            dc.add(Restrictions.eqProperty(currentRelationAlias + ".historyDescription.historizableObjectPointer",
                historizablePointerPropertyForCriteria));
            // The main subquery accepts a row if a matching referenced record exists or if the
            // pointer itself is absent.
            columnViewPermissionsMainCriteria.add(
                    Restrictions.disjunction()
                                .add(Subqueries.exists(dc))
                                .add(Restrictions.isNull(historizablePointerPropertyForCriteria + ".id")));
            // Restrictions go into the EXISTS subquery. When the path ends on a complex object,
            // the column is null, so no key-attribute downgrade happens.
            if (isLastRelation && islastRelationComplexObject) {
              isRestricted |= applyViewAssignedAndViewPermissionsRestriction(dc,
                      dc.getAlias(), relation.getReferencedEntity(), null);
            } else {
              isRestricted |= applyViewAssignedAndViewPermissionsRestriction(dc, dc.getAlias(),
                      relation.getReferencedEntity(), columnIdentifier);
            }
          } else {
            // Ordinary relation: the path so far is joined into the main subquery under
            // currentRelationAlias. The placeholder attribute makes the last segment parse as a
            // relation.
            AttributePath fullRelationsPath = MetadataUtil.stringToEntity(currentPath.toString() + "." + "fakeAttribute");
            CriteriaUtil.pathToCriteria(new DetachedCriteriaProxy(columnViewPermissionsMainCriteria),
                fullRelationsPath, currentRelationAlias);
            IEntity relationEntity = relation.getReferencedEntity();
            // The final relation to a complex object needs only VIEWASSIGNED, with no column.
            if (isLastRelation && islastRelationComplexObject) {
              isRestricted |= applyViewAssignedPermissionsRestriction(columnViewPermissionsMainCriteria,
                  currentRelationAlias, relationEntity);
            } else {
              // The assigned/view check applies at every relation, except the one just before a
              // final complex-object relation.
              if (!isBeforeLastRelation || !islastRelationComplexObject) {
                isRestricted |= applyViewAssignedAndViewPermissionsRestriction(columnViewPermissionsMainCriteria,
                        currentRelationAlias, relationEntity, columnIdentifier);
              } else {
                // Before a final complex-object relation, the check depends on whether the current
                // entity is permitted. If it is, and the final relation is one of its key
                // attributes, VIEWASSIGNED alone is enough.
                IRelation lastRelation = relations.get(relations.size() - 1);
                boolean isProtectedBeforeLastObject = permissionsMetadataService.isPermittedEntity(relationEntity);
                if (!isProtectedBeforeLastObject) {
                  isRestricted |= applyViewAssignedAndViewPermissionsRestriction(columnViewPermissionsMainCriteria,
                          currentRelationAlias, relationEntity, columnIdentifier);
                } else {
                  // A blank relation name counts as a key attribute, because
                  // isNotKeyAttributeColumn returns false for blank columns.
                  boolean isKey = !isNotKeyAttributeColumn(relationEntity, lastRelation.getName());
                  if (isKey) {
                    isRestricted |= applyViewAssignedPermissionsRestriction(columnViewPermissionsMainCriteria,
                            currentRelationAlias, relationEntity);
                  } else {
                    isRestricted |= applyViewAssignedAndViewPermissionsRestriction(columnViewPermissionsMainCriteria,
                            currentRelationAlias, relationEntity, columnIdentifier);
                  }
                }
              }
            }
          }
        }
      }
    } else if (MetadataUtil.isPathMappedToComplexObject(path)) {
      // Reached only when the parsed path has no relations but the original property maps to a
      // complex object. The placeholder lets the first segment become a relation, whose referenced
      // entity is joined as "subcriteriaAlias" and checked for VIEWASSIGNED.
      AttributePath complexPath = MetadataUtil.stringToEntity(property + "." + "fakeAttribute");

      IRelation pathRelation = complexPath.getRelations().get(0);

      String subcriteriaAlias = "subcriteriaAlias";

      CriteriaUtil.pathToCriteria(
          new DetachedCriteriaProxy(columnViewPermissionsMainCriteria),
          complexPath, subcriteriaAlias
      );

      isRestricted |= applyViewAssignedPermissionsRestriction(columnViewPermissionsMainCriteria,
                                                              subcriteriaAlias,
                                                              pathRelation.getReferencedEntity());
    }
    // Null tells the caller that no restriction was added at the root or along the path.
    return isRestricted ? columnViewPermissionsMainCriteria : null;
  }

  /**
   * True when either class equals the other or is a superclass of it.
   */
  private boolean isSameHierarchyEntities(IEntity first, IEntity second) {
    if (first.getEntityClass().isAssignableFrom(second.getEntityClass()) ||
        second.getEntityClass().isAssignableFrom(first.getEntityClass())) {
      return true;
    }
    return false;
  }

  /**
   * Aliases over 20 characters are cut per camel-case part to 20 divided by the number of parts.
   * For example, "historizableObjectPointerAlias" has 4 parts, gets 5 characters each, and becomes
   * "histoObjecPointAlias".
   */
  private String normalizeAlias(String alias) {
    if (alias == null) {
      return null;
    }
    int aliasLength = 20;
    if (alias.length() <= aliasLength) {
      return alias;
    }
    String[] camelCaseValues = StringUtils.splitByCharacterTypeCamelCase(alias);
    int subValueLength = aliasLength / camelCaseValues.length;

    StringBuilder builder = new StringBuilder();
    for (String val : camelCaseValues) {
      builder.append(StringUtils.left(val, subValueLength));
    }
    return builder.toString();
  }

  /**
   * Requires both the instance switch and an entity class that extends BasicEntity, which is where
   * deleteFlag conditions are assumed to apply.
   */
  @Override
  public boolean shouldProcessDeleteFlag(IEntity entity) {
    if (shouldProcessDeleteFlag &&
            BasicEntity.class.isAssignableFrom(entity.getEntityClass())) {
      return true;
    }
    return false;
  }

  /**
   * Prepares CriteriaRestrictionResultKeeper according to PermissionLevelTreeNode.
   * If PermissionLevelTreeNode is composite, than this method is recursively called
   * for all its PermissionLevels. For example, if passed as parameter composite PR
   * is root conjunction with SimplePermissionLevels as children, then the method will
   * call itself for all children, create CriteriaRestrictionResultKeeper for them
   * and then combine them with conjunction in method getOptimizedRestrictionResult.
   * In case of simple permission, CriteriaRestrictionResultKeeper is simply
   * returned from method getCriterionForPermissionLevel.
   * @param permissionLevelTreeNode permission level tree node
   * @param rootCriteriaAlias root criteria alias
   * @param entity entity
   * @param currentCriteriaAlias current criteria alias
   * @param columnName column name
   * @return CriteriaRestrictionResultKeeper
   */
  public CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> prepareCriteriaRestrictionResultForPermissionLevelTreeNode(
      PermissionLevelTreeNode permissionLevelTreeNode, IEntity entity,
      String rootCriteriaAlias, String currentCriteriaAlias, String columnName) {

    List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> criteriaRestrictionResults =
        new ArrayList<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>>();
    // A composite node recurses into each child in order, so nested AND/OR trees are resolved
    // bottom-up.
    if (permissionLevelTreeNode.isCompositePermissionLevel()) {
      for (PermissionLevelTreeNode permissionLevel : permissionLevelTreeNode.getPermissionLevels()) {
        criteriaRestrictionResults.add(prepareCriteriaRestrictionResultForPermissionLevelTreeNode(
            permissionLevel, entity, rootCriteriaAlias, currentCriteriaAlias, columnName));
      }
    } else {
      // A leaf is evaluated against the entity, with its own key-attribute setting applied.
      criteriaRestrictionResults.add(getCriterionForPermissionLevel(entity, rootCriteriaAlias,
          permissionLevelTreeNode.getPermissionLevel(), columnName, permissionLevelTreeNode));
    }

    // Even a single leaf passes through the combiner, which treats leaves as a disjunction; a
    // partly restricted leaf therefore comes back as a junction holding an "id IN subquery".
    return getOptimizedRestrictionResult(criteriaRestrictionResults, rootCriteriaAlias,
        currentCriteriaAlias, permissionLevelTreeNode.isPermissionLevelConjunction());
  }

  /**
   * Combines the given restriction results into a conjunction or disjunction.
   * Returns NOT_RESTRICTED or FULLY_RESTRICTED when the analyzed results allow
   * it, otherwise PARTLY_RESTRICTED with a junction built from the partly
   * restricted results.
   * @param criteriaRestrictionResults criteria restriction results list
   * @param rootCriteriaAlias root criteria alias
   * @param currentCriteriaAlias current criteria alias
   * @param isConjunction is Conjunction
   * @return CriteriaRestrictionResultKeeper
   */
  public CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> getOptimizedRestrictionResult(
      List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> criteriaRestrictionResults,
      String rootCriteriaAlias, String currentCriteriaAlias, boolean isConjunction) {

    // The junction type follows the node; it stays empty for the not-restricted outcome.
    Junction junction = isConjunction ? Restrictions.conjunction() : Restrictions.disjunction();
    RestrictionResultsAnalyzer restrictionResultsAnalyzer =
        new RestrictionResultsAnalyzer(criteriaRestrictionResults, isConjunction);

    if (restrictionResultsAnalyzer.isRestrictionResultsNotRestricted()) {
      return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED, junction);
    }

    // When root and current aliases match, the "IN" checks use the root id and each alternative
    // also admits rows whose aliased id is null; when they differ, the current id is used.
    String idColumnAliasOfDisjunctionCriteria = currentCriteriaAlias + ".id";
    boolean isCommonCriteriaAlias = isCommonCriteriaAlias(rootCriteriaAlias, currentCriteriaAlias);
    // Fully restricted: an always-false restriction, plus "id is null" when the aliases match, so
    // only rows with nothing joined under the alias pass.
    if (restrictionResultsAnalyzer.isRestrictionResultsFullyRestricted()) {
      junction.add(AdvancedRestrictions.alwaysFalseRestriction());
      if (isCommonCriteriaAlias) {
        junction.add(Restrictions.isNull(idColumnAliasOfDisjunctionCriteria));
      }
      return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED, junction);
    }

    String mainCriteriaIdAlias = rootCriteriaAlias + ".id";
    // Only partly restricted results add members; not-restricted ones add nothing, and fully
    // restricted ones were dropped by the analyzer.
    for (CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResult :
        restrictionResultsAnalyzer.getPartlyRestrictedRestrictionResults()) {
      // A result with no subquery, such as a nested junction from a composite child, is added as
      // it is; otherwise its subquery becomes an "id IN" condition.
      if (criteriaRestrictionResult.getCriteria() == null) {
        junction.add(criteriaRestrictionResult.getCriterion());
      } else {
        junction.add(Subqueries.propertyIn(
            isCommonCriteriaAlias ? mainCriteriaIdAlias : idColumnAliasOfDisjunctionCriteria,
            criteriaRestrictionResult.getCriteria()));
      }
      // In a disjunction over the shared alias, each alternative is paired with "id is null", so
      // unjoined rows are not excluded.
      if (isCommonCriteriaAlias && !isConjunction) {
        junction.add(Restrictions.isNull(currentCriteriaAlias + ".id"));
      }
    }

    return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED, junction);
  }

  /**
   * Mirrors getCriteriaForPermissionLevel without deleteFlag conditions, and applies the
   * key-attribute downgrade to each type's result.
   */
  public CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> getCriterionForPermissionLevel(IEntity entity,
      String rootCriteriaAlias, PermissionLevel permissionLevel, String column, PermissionLevelTreeNode permissionLevelTreeNode) {

    String idColumnAliasOfMainCriteria = rootCriteriaAlias + ".id";
    String subCriteriaAlias = rootCriteriaAlias + "__";
    String idColumnAliasOfSubCriteria = subCriteriaAlias + ".id";
    DetachedCriteria criteriaViewPL = DetachedCriteria.forClass(entity.getEntityClass(), subCriteriaAlias);
    criteriaViewPL.add(Property.forName(idColumnAliasOfSubCriteria).eqProperty(idColumnAliasOfMainCriteria));
    criteriaViewPL.setProjection(Projections.property(idColumnAliasOfSubCriteria));

    List<IEntity> childEntityList = permissionsMetadataService.getPermittedChildEntityList(entity);

    if (permissionsMetadataService.isPermittedEntity(entity)) {
      childEntityList.add(entity);
    }

    if (childEntityList.size() > 1 || (childEntityList.size() == 1 && !childEntityList.contains(entity))) {
      List<CriteriaRestrictionResultKeeper> childEntityResultKeepers = new ArrayList<CriteriaRestrictionResultKeeper>();
      CriteriaRestrictionResult criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
      // The combined result is the single distinct result when all concrete types agree, otherwise
      // partly. For example, not and fully give partly, while two nots give not.
      Set<CriteriaRestrictionResult> currentRestrictionResultSet = new HashSet<CriteriaRestrictionResult>();
      for (IEntity childEntity : childEntityList) {
        if (!Modifier.isAbstract(childEntity.getEntityClass().getModifiers())) {
          DetachedCriteria childEntityCriteria = DetachedCriteria.forClass(childEntity.getEntityClass(), "childEntity");
          Junction and = Restrictions.conjunction();
          and.add(Restrictions.eqProperty(idColumnAliasOfSubCriteria,
              childEntityCriteria.getAlias() + ".id"))
              .add(Restrictions.eqProperty(childEntityCriteria.getAlias() + ".class", subCriteriaAlias + ".class"));
          childEntityCriteria.add(and);
          childEntityCriteria.setProjection(Projections.id());
          CriteriaRestrictionResultKeeper currentRestrictionResultKeeper =
              new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(permissionService.
                  applyCriteria(CurrentUser.get(), permissionLevel,
                  DetachedCriteriaUtil.getCriteria(childEntityCriteria)),
                  childEntityCriteria);
          childEntityResultKeepers.add(currentRestrictionResultKeeper);

          // The downgrade runs before the result is recorded, so a non-key column can turn a
          // type's VIEWKEY or VIEWASSIGNED result into fully restricted.
          updateResultAccordingToPermissionLevelAndColumn(currentRestrictionResultKeeper, permissionLevel,
              childEntity, column, permissionLevelTreeNode);
          currentRestrictionResultSet.add((CriteriaRestrictionResult) currentRestrictionResultKeeper.getResult());
          if (currentRestrictionResultSet.size() > 1) {
            criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
          } else {
            criteriaRestrictionResult = currentRestrictionResultSet.iterator().next();
          }
        }
      }
      Junction or = Restrictions.disjunction();
      for (CriteriaRestrictionResultKeeper childCriteriaRestrictionResultKeeper : childEntityResultKeepers) {
        or.add(Subqueries.propertyIn(idColumnAliasOfSubCriteria,
            childCriteriaRestrictionResultKeeper.getCriteria()));
      }
      criteriaViewPL.add(or);
      return new CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>(criteriaRestrictionResult, criteriaViewPL);
    } else {
      // Single-type case: permissionService's result is downgraded if the column is not a key
      // attribute, then returned with the correlated subquery.
      CriteriaRestrictionResultKeeper criteriaRestrictionResultKeeper = new CriteriaRestrictionResultKeeper
                  <CriteriaRestrictionResult>(permissionService.
              applyCriteria(CurrentUser.get(), permissionLevel, DetachedCriteriaUtil.getCriteria(criteriaViewPL)),
                  criteriaViewPL);
      updateResultAccordingToPermissionLevelAndColumn(criteriaRestrictionResultKeeper, permissionLevel, entity,
          column, permissionLevelTreeNode);

      return criteriaRestrictionResultKeeper;
    }
  }

  public void updateResultAccordingToPermissionLevelAndColumn(CriteriaRestrictionResultKeeper result,
      PermissionLevel permissionLevel, IEntity entity, String column, PermissionLevelTreeNode permissionLevelTreeNode) {

    // Only nodes that check key attributes, and only non-key columns, are affected; VIEWALL and
    // other levels keep their result.
    if (permissionLevelTreeNode.isCheckKeyAttribute() && isNotKeyAttributeColumn(entity, column)) {
      if (PermissionLevel.VIEWKEY.equals(permissionLevel) || PermissionLevel.VIEWASSIGNED.equals(permissionLevel)) {
        result.setResult(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED);
      }
    }
  }

  boolean isNotKeyAttributeColumn(IEntity entity, String column) {
    // A blank or null column counts as a key attribute, which turns off the downgrade.
    if (StringUtil.isNullOrBlank(column)) {
      return false;
    }

    // The object type lookup depends on whether the current user is external.
    ProtectedObjectType protectedObjectType =
        permissionsMetadataService.findObjectType(entity.getEntityClass(), CurrentUser.get().isExternal());
    return !permissionsMetadataService.isKeyAttribute(protectedObjectType, column);
  }

  /**
   * Rows whose deleteFlag is null match whichever value is requested.
   */
  public Criterion getCriterionForConsiderDeleteFlag(String currentCriteriaAlias, boolean deleteFlag) {
    SimpleExpression deleteFlagEqualsValueCriterion =
        Property.forName(currentCriteriaAlias + ".deleteFlag").eq(deleteFlag);

    Criterion deleteFlagIsNullCriterion =
      Property.forName(currentCriteriaAlias + ".deleteFlag").isNull();

    return Restrictions.disjunction().add(deleteFlagEqualsValueCriterion).add(deleteFlagIsNullCriterion);
  }

  /**
   * True when both aliases are null or equal; one null and one non-null counts as different.
   */
  public boolean isCommonCriteriaAlias(String rootCriteriaAlias, String currentCriteriaAlias) {
    if  ((rootCriteriaAlias == null && currentCriteriaAlias == null) ||
          (rootCriteriaAlias != null && rootCriteriaAlias.equals(currentCriteriaAlias))) {
          return true;
      }
      return false;
  }

  /**
   * Checks (based on metadata information) whether the given class is
   * not protected.
   *
   * @param objectClass object class
   * @return true if class is not protected
   */
  public boolean isClassNotProtected(Class objectClass) {
      return !permissionsMetadataService.isProtectedObjectTypePresentForClass(objectClass);
  }

  /**
   * Removes all parentheses before the test, so "()" gives false and "(x=1)" gives true.
   */
  public boolean isNotEmptyCriterion(String result) {
    return !result.replaceAll("\\(", "").replaceAll("\\)", "").equals("");
  }

  /**
   * Thin wrappers around resultEquals, used by the apply methods and by
   * RestrictionResultsAnalyzer.
   */
  public boolean isRestrictionResultFullyRestricted(CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>
                                                            restrictionResult) {
    return restrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED);
  }

  public boolean isRestrictionResultNotRestricted(CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>
                                                           restrictionResult) {
    return restrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED);
  }

  public boolean isRestrictionResultPartlyRestricted(CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>
                                                              restrictionResult) {
    return restrictionResult.resultEquals(CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED);
  }

  /**
   * A leaf of the permission tree. Key-attribute checking is on unless turned off through the
   * two-argument constructor.
   */
  static class SimplePermissionLevel implements PermissionLevelTreeNode {

    private boolean checkKeyAttribute = true;

    private PermissionLevel permissionLevel;

    SimplePermissionLevel(PermissionLevel permissionLevel) {
      this.permissionLevel = permissionLevel;
    }

    SimplePermissionLevel(PermissionLevel permissionLevel, boolean checkKeyAttribute) {
      this.permissionLevel = permissionLevel;
      this.checkKeyAttribute = checkKeyAttribute;
    }

    @Override
    public PermissionLevel getPermissionLevel() {
      return permissionLevel;
    }

    @Override
    public boolean isCheckKeyAttribute() {
      return checkKeyAttribute;
    }

    @Override
    public boolean isCompositePermissionLevel() {
      return false;
    }

    @Override
    public boolean isPermissionLevelConjunction() {
      return false;
    }

    /**
     * Leaves have no children; callers test isCompositePermissionLevel before asking for children.
     */
    @Override
    public List<PermissionLevelTreeNode> getPermissionLevels() {
      throw new UnsupportedException();
    }
  }

  /**
   * An inner node of the permission tree whose children are kept in insertion order. Asking it for
   * a level or a key-attribute setting throws, so callers must test isCompositePermissionLevel
   * first.
   */
  abstract static class CompositePermissionLevel implements PermissionLevelTreeNode {

    private List<PermissionLevelTreeNode> permissionLevels = new ArrayList<PermissionLevelTreeNode>();

    @Override
    public boolean isCompositePermissionLevel() {
      return true;
    }

    @Override
    public boolean isCheckKeyAttribute() {
      throw new UnsupportedException();
    }

    @Override
    public PermissionLevel getPermissionLevel() {
      throw new UnsupportedException();
    }

    /**
     * Returns the node itself, so adds can be chained while building a tree.
     */
    public CompositePermissionLevel add(PermissionLevelTreeNode permissionLevel) {
      permissionLevels.add(permissionLevel);
      return this;
    }

    @Override
    public List<PermissionLevelTreeNode> getPermissionLevels() {
      return permissionLevels;
    }
  }

  /**
   * Children are combined with AND.
   */
  static class PermissionLevelConjunction extends CompositePermissionLevel {

    @Override
    public boolean isPermissionLevelConjunction() {
      return true;
    }
  }

  /**
   * Children are combined with OR.
   */
  static class PermissionLevelDisjunction extends CompositePermissionLevel {

    @Override
    public boolean isPermissionLevelConjunction() {
      return false;
    }
  }

  /**
   * Non-static because it uses the enclosing instance's result-test methods.
   */
  class RestrictionResultsAnalyzer {

    private CriteriaRestrictionResult result;

    private List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> partlyRestrictedRestrictionResults =
        new ArrayList<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>>();

    RestrictionResultsAnalyzer(List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> results,
        boolean isConjunction) {
      // The outcome is computed once; the list of partly restricted results is filled as a side
      // effect.
      result = analyzeResults(results, isConjunction);
    }

    /**
     * A conjunction stops at the first fully result and a disjunction at the first not-restricted
     * one. Partly results are collected, and the last element can settle an all-fully disjunction
     * or an all-not conjunction. For example, the disjunction [fully, fully] gives fully; [fully,
     * partly] gives partly with one member; an empty list gives partly with no members.
     */
    private CriteriaRestrictionResult analyzeResults(
        List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> results, boolean isConjunction) {

      int restrictionResultsSize = results.size();
      for (int i = 0; i < restrictionResultsSize; i++) {
        CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> criteriaRestrictionResult = results.get(i);
        // Non-final fully results in a disjunction, and non-final not results in a conjunction,
        // are passed over, since they add nothing to that junction.
        if (isConjunction && isRestrictionResultFullyRestricted(criteriaRestrictionResult)) {
          return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
        }
        if (!isConjunction && isRestrictionResultNotRestricted(criteriaRestrictionResult)) {
          return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
        }
        boolean isLastResult = i == restrictionResultsSize - 1;
        if (isRestrictionResultPartlyRestricted(criteriaRestrictionResult)) {
          partlyRestrictedRestrictionResults.add(criteriaRestrictionResult);
        } else {
          if (isLastResult && isRestrictionResultFullyRestricted(criteriaRestrictionResult) &&
              !isConjunction && partlyRestrictedRestrictionResults.isEmpty()) {
            return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
          } else if (isLastResult && isRestrictionResultNotRestricted(criteriaRestrictionResult) &&
              isConjunction && partlyRestrictedRestrictionResults.isEmpty()) {
            return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
          }
        }
      }

      return CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
    }

    public boolean isRestrictionResultsNotRestricted() {
      if (CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED == result) {
        return true;
      }
      return false;
    }

    public boolean isRestrictionResultsFullyRestricted() {
      if (CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED == result) {
        return true;
      }
      return false;
    }

    public List<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>> getPartlyRestrictedRestrictionResults() {
      return partlyRestrictedRestrictionResults;
    }
  }
}
