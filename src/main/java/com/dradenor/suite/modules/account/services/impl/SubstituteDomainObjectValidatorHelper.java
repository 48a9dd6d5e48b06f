package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.services.ISubstituteValidatorHelper;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.springframework.transaction.annotation.Transactional;

public class SubstituteDomainObjectValidatorHelper implements ISubstituteValidatorHelper {

  private DAO<Substitute> dao = DAOImpl.createDAO(Substitute.class);

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSubstituteWithSamePrincipalAlreadyExistsAndPeriodsOverlapped(Substitute substitute) {
    return !loadSubstitutesWithOverlappedPeriods(substitute).isEmpty();
  }

  /**
   * Finds other live substitutes with the same substitute and principal whose periods overlap the
   * given one. Only ids are projected.
   */
  @Transactional(readOnly = true)
  public List<Substitute> loadSubstitutesWithOverlappedPeriods(Substitute substitute) {
    DetachedCriteria substituteCriteria = DetachedCriteria.forClass(Substitute.class);
    // Excludes the record itself so that updating an existing substitute does not conflict with
    // its own stored row.
    substituteCriteria.add(AdvancedRestrictions.not(AdvancedRestrictions.idEq(substitute.getId())));
    substituteCriteria.add(AdvancedRestrictions.eq("substitute", substitute.getSubstitute()));
    substituteCriteria.add(AdvancedRestrictions.eq("principal", substitute.getPrincipal()));
    substituteCriteria.add(AdvancedRestrictions.eq("deleteFlag", false));
    // Select only ids
    substituteCriteria.setProjection(Projections.id());

    // With an end date all cases of period overlapping are checked explicitly.
    if (substitute.getEndDate() != null) {
      // If the end dates of two substitutes match the conditions below
      // then these periods overlap
      Junction or = AdvancedRestrictions.disjunction();
      // 1) endDate = null, startDate <= substitute.getEndDate()
      Junction and1 = AdvancedRestrictions.conjunction();
      // Case 1: an open-ended stored period overlaps if it starts no later than our end, e.g.
      // stored start 1 Mar, our end 10 Mar.
      and1.add(AdvancedRestrictions.isNull("endDate"));
      and1.add(AdvancedRestrictions.leDate("startDate", substitute.getEndDate()));
      // 2) startDate <= substitute.getEndDate(), endDate >= substitute.getEndDate()
      Junction and2 = AdvancedRestrictions.conjunction();
      and2.add(AdvancedRestrictions.isNotNull("endDate"));
      and2.add(AdvancedRestrictions.leDate("startDate", substitute.getEndDate()));
      // Case 2: the stored period contains our end date. Bounds are inclusive, so periods sharing
      // a single day count as overlapping.
      and2.add(AdvancedRestrictions.geDate("endDate", substitute.getEndDate()));
      // 3)startDate <= substitute.getStartDate(), endDate >= substitute.getStartDate()
      Junction and3 = AdvancedRestrictions.conjunction();
      and3.add(AdvancedRestrictions.isNotNull("endDate"));
      and3.add(AdvancedRestrictions.leDate("startDate", substitute.getStartDate()));
      // Case 3: the stored period contains our start date.
      and3.add(AdvancedRestrictions.geDate("endDate", substitute.getStartDate()));
      // 4) startDate >= substitute.getStartDate(), endDate <= substitute.getEndDate()
      Junction and4 = AdvancedRestrictions.conjunction();
      and4.add(AdvancedRestrictions.isNotNull("endDate"));
      and4.add(AdvancedRestrictions.geDate("startDate", substitute.getStartDate()));
      // Case 4: the stored period lies wholly inside ours, which cases 2 and 3 do not catch.
      and4.add(AdvancedRestrictions.leDate("endDate", substitute.getEndDate()));
      or.add(and1);
      or.add(and2);
      or.add(and3);
      or.add(and4);
      substituteCriteria.add(or);
      // If substitute endDate null then substitute interval continued on future
    } else {
      // If the end dates of two substitutes match the conditions below
      // then these periods overlap
      Junction or = AdvancedRestrictions.disjunction();
      // 1) endDate = null
      or.add(AdvancedRestrictions.isNull("endDate"));
      // 2) endDate >= substitute.getStartDate()
      or.add(AdvancedRestrictions.geDate("endDate", substitute.getStartDate()));
      // With our end open, only stored periods that end before our start are free of overlap.
      substituteCriteria.add(or);
    }
    List<Substitute> overlappedSubstitutes = dao.findByCriteria(substituteCriteria);
    return overlappedSubstitutes;
  }
}
