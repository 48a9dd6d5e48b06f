/*
 * Answers lookups about scorecards, their criteria and their types, using Hibernate criteria that
 * the DAO built in the constructor runs inside read-only transactions. Each lookup matches the id
 * of the historizable object pointer taken from the argument's history description, so every
 * version that shares that pointer matches. It also supplies a restriction callback that filters
 * out criteria a scorecard already references.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class ClaScorecardServiceImpl
  extends BaseHistorizableServiceImpl<ClaScorecard>
{
  public ClaScorecardServiceImpl()
  {
    super(DAOImpl.createDAO(ClaScorecard.class));
  }
  
  @Transactional(readOnly=true)
  public List<ClaScorecard> getScorecardsForCriterion(ClaCriterion criterion)
  {
    DetachedCriteria criteria = DetachedCriteria.forClass(ClaScorecard.class);
    // Joining through criterionReferences yields one row per matching reference, so a scorecard
    // that references the same criterion twice would otherwise be returned twice.
    criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
    

    CriteriaUtil.createIfNotAlreadyCreated(criteria, "criterionReferences", "criRefs");
    
    // This path starts from the criRefs alias, so it must be created after the join above.
    CriteriaUtil.createIfNotAlreadyCreated(criteria, "criRefs.criterionPointer", "criPtr");
    
    // The comparison uses the criterion's pointer id, not its own row id, so scorecards that
    // reference any version of that criterion match.
    criteria.add(Restrictions.eq("criPtr.id", criterion
      .getHistoryDescription()
      .getHistorizableObjectPointer().getId()));
    
    return this.dao.findByCriteria(criteria);
  }
  
  @Transactional(readOnly=true)
  public List<ClaType> getTypesForScorecard(ClaScorecard scorecard)
  {
    DetachedCriteria criteria = DetachedCriteria.forClass(ClaType.class);
    criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
    
    // Types are matched through their scorecard pointer, in the same way as the criterion lookups.
    criteria.createAlias("scorecardPointer", "scrPoi");
    
    criteria.add(Restrictions.eq("scrPoi.id", scorecard
      .getHistoryDescription()
      .getHistorizableObjectPointer().getId()));
    
    List<ClaType> types = this.dao.findByCriteria(criteria);
    return types;
  }
  
  @Transactional(readOnly=true)
  public List<Long> getLastReleasedScorecardsForCriterion(ClaCriterion criterion)
  {
    DetachedCriteria criteria = DetachedCriteria.forClass(ClaScorecard.class);
    criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
    

    CriteriaUtil.createIfNotAlreadyCreated(criteria, "criterionReferences", "criRefs");
    CriteriaUtil.createIfNotAlreadyCreated(criteria, "criRefs.criterionPointer", "criPtr");
    criteria.add(Restrictions.eq("criPtr.id", criterion
      .getHistoryDescription()
      .getHistorizableObjectPointer().getId()));
    
    // released versions only: valid from a date and not yet superseded
    criteria.add(Restrictions.isNotNull("historyDescription.validFrom"));
    // A version with validFrom set and validTo null is the one currently released.
    criteria.add(Restrictions.isNull("historyDescription.validTo"));
    // The id projection makes the query return scorecard ids instead of entities.
    criteria.setProjection(Projections.id());
    
    return this.dao.findByCriteria(criteria);
  }
  
  public IMetaDataSource.RestrictionsCriteriaCallback getAlreadyAddedCriteriaCallback(final ClaScorecard scorecard)
  {
    // A scorecard with no references is rejected with a translatable label before any callback is
    // built.
    if (scorecard.getReferences().size() == 0) {
      throw new InappropriateUsageException(new TranslatableLabel(
        "scorecard.exception.useAddedCriteriaCallbackIfScorecardWithoutReferences"));
    }
    // excludes the criteria already referenced by the scorecard
    return new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback()
    {
      public Criterion createCriterion(DetachedCriteria criteria)
      {
        // Both entry points delegate to the private helper and pass it their own root alias.
        return createCriterion(criteria.getAlias());
      }
      
      public void applyRestriction(INewCriteriaBuilder criteriaBuilder)
      {
        criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));
      }
      
      private Criterion createCriterion(String alias)
      {
        // The excluded ids are read each time the restriction is created, not when the callback is
        // built. For example, references to criteria 4 and 9 give "alias.id not in (4, 9)".
        return Restrictions.not(AdvancedRestrictions.in(alias + ".id", ClaScorecardServiceImpl.this.getExcludedCriteriaIds(scorecard)));
      }
    };
  }
  
  Collection<Long> getExcludedCriteriaIds(ClaScorecard scorecard)
  {
    // The ids come from each reference's criterion. Two references to the same criterion add its
    // id twice, which does not change the result of the not-in restriction.
    Collection<Long> ids = new ArrayList();
    for (ClaCriterionReference criterionReference : scorecard.getCriterionReferences()) {
      ids.add(criterionReference.getCriterion().getId());
    }
    return ids;
  }
}
