package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class ClaClassificationServiceImpl {

  private static final String ID_FIELD = ".id";

  protected DAO<ClaClassification> classificationDAO = DAOImpl.createDAO(ClaClassification.class);


  protected ClaClassificationServiceImpl() {
  // Hidden constructor
  }

  /**
   * Returns false at once when no supplier is set.
   */
  @Transactional(readOnly = true)
  public boolean hasSimilarClassification(ClaClassification classification) {
    // A classification is similar when it has the same type and the same supplier, that
    // supplier's original supplier, or a supplier whose original supplier it is. Its status must
    // be neither canceled nor in creation, and its scope must overlap this one's.
    if (classification.getSupplier() != null) {
      DetachedCriteria criteria = DetachedCriteria.forClass(ClaClassification.class);

      // Excludes the classification itself so that updating a stored record does not count it as
      // its own duplicate.
      if (!classification.isNew()) {
        criteria.add(Restrictions.not(Restrictions.eq("id", classification.getId())));
      }
      criteria.add(Restrictions.not(Restrictions.eq("status", ClaClassificationStatus.CANCELED)));
      criteria.add(Restrictions.not(Restrictions.eq("status", ClaClassificationStatus.IN_CREATION)));
      criteria.add(Restrictions.eq("type.id", classification.getType().getId()));

      Disjunction supplierMatch = Restrictions.disjunction();
      supplierMatch.add(Restrictions.eq("scopeSupplier.id", classification.getSupplier().getId()));
      supplierMatch.add(Restrictions.eq("scopeSupplier.originalSupplier.id", classification.getSupplier().getId()));
      if (classification.getSupplier().getOriginalSupplier() != null) {
        supplierMatch.add(Restrictions.eq("scopeSupplier.id", classification.getSupplier().getOriginalSupplier().getId()));
      }
      CriteriaUtil.createIfNotAlreadyCreated(criteria, "supplier", "scopeSupplier").
              add(supplierMatch);

      // When both scopes are set, a match must share at least one category and at least one
      // organization. A scope that is empty on this side only matches records where the same scope
      // is also empty.
      if (classification.getCategories().size() > 0 && classification.getOrganizations().size() > 0) {
        CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "ctg");
        CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "org");
        criteria.add(
                Restrictions.and(
                AdvancedRestrictions.in("ctg.id", this.getCollectionIds(classification.getCategories())),
                AdvancedRestrictions.in("org.id", this.getCollectionIds(classification.getOrganizations()))));
      } else if (classification.getCategories().size() > 0) {
        CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "ctg");
        criteria.add(
                Restrictions.and(
                AdvancedRestrictions.in("ctg.id", this.getCollectionIds(classification.getCategories())),
                Restrictions.isEmpty("organizations")));
      } else if (classification.getOrganizations().size() > 0) {
        CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "org");
        criteria.add(
                Restrictions.and(
                Restrictions.isEmpty("categories"),
                AdvancedRestrictions.in("org.id", this.getCollectionIds(classification.getOrganizations()))));
      } else if (classification.getCategories().size() == 0 && classification.getOrganizations().size() == 0) {
        criteria.add(
                Restrictions.and(
                Restrictions.isEmpty("categories"),
                Restrictions.isEmpty("organizations")));
      }

      // Joining categories and organizations repeats rows, so distinct ids are counted.
      criteria.setProjection(Projections.countDistinct("id"));

      Long num = (Long) classificationDAO.findByCriteria(criteria).get(0);

      if (num > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies organization scope from the template. When the classification has a follow-up request,
   * the scope is only replaced if the template scope is not empty.
   */
  public void copyOrganizationScopeFromTemplateOrLeavePrefilledByFollowup(ClaClassification classification) {
    // The scope is copied into a new set, so later changes to it do not alter the template's
    // collection.
    Set orgScopeFromTemplate = new HashSet<>(classification.getTemplate().getOrganizations());
    if (classification.getFollowupRequest() != null) {
      // OK when empty, probably follow-up does not have organization scope
      // Also OK when not empty, probably come from follow-up
      if (!orgScopeFromTemplate.isEmpty()) {
        classification.setOrganizations(orgScopeFromTemplate);
      }
    } else {
      // Not OK as must come from template.
      classification.setOrganizations(orgScopeFromTemplate);
    }
  }

  /**
   * Copies category scope from the template. When the classification has a follow-up request,
   * the scope is only replaced if the template scope is not empty.
   */
  public void copyCategoryScopeFromTemplateOrLeavePrefilledByFollowup(ClaClassification classification) {
    Set catScope = new HashSet<>(classification.getTemplate().getCategories());
    if (classification.getFollowupRequest() != null) {
      // OK when empty
      // OK when not empty
      if (!catScope.isEmpty()) {
        classification.setCategories(catScope);
      }
    } else {
      classification.setCategories(catScope);
    }
  }

  /**
   * Duplicate ids collapse and a null id is kept, so the IN list can be shorter than the
   * collection.
   */
  private Set<Long> getCollectionIds(Collection<? extends IDomainObject> collection) {

    Set<Long> ids = new HashSet<Long>();
    for (IDomainObject domainObject : collection) {
      ids.add(domainObject.getId());
    }
    return ids;
  }

  public boolean isUsedInClassification(ClaTemplate template) {
    DetachedCriteria claCriteria = DetachedCriteria.forClass(ClaClassification.class);
    claCriteria.add(Restrictions.eq("template.id", template.getId()));
    // Counts the classifications of every status, canceled included.
    claCriteria.setProjection(Projections.countDistinct("id"));
    Long num = (Long) classificationDAO.findByCriteria(claCriteria).get(0);
    if (num > 0) {
      return true;
    } else {
      return false;
    }
  }
}
