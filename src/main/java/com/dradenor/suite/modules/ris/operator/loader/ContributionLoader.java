/*
 * Reads contributions with Hibernate criteria built from the inherited dao, each query scoped to
 * one assessment or one risk result. Private helpers supply the shared assessment-id and status
 * restrictions, plus two subqueries that find the newest createdOn or acceptedOn among an
 * assessment's permanent contributions. Every query method runs read-only and sets a
 * distinct-root-entity transformer, so a contribution appears at most once. Only loadByResult runs
 * initialize on what it finds.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.ContributionStatus;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link com.dradenor.suite.modules.ris.domain.process.contribution.Contribution} Loader implementation.
 */
public class ContributionLoader extends HistorizableAwareLoader<Contribution> 
    implements IContributionLoader {

    /**
     * Used only by initialize, to initialize a contribution's assessment; nothing in this class
     * assigns it, so it has to be set before initialize is called.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;
    
    public ContributionLoader(Class<Contribution> domainObjectClass) {
        super(domainObjectClass);
    }
    
    @Override
    @Transactional(readOnly=true)
    public Contribution loadByResult(RiskResult result) {
	
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	
	// Matches on the id of the given result, so result must not be null.
	contributionCriteria.add(Restrictions.eq("result.id", result.getId()));
	
	Contribution contribution = dao.findSingleEntityByCriteria(contributionCriteria);
	
	// initialize runs only on a found contribution; null is returned when no contribution
	// matches the result.
	if (contribution != null) {
	    initialize(contribution);
	}
	
	return contribution;
    }
    
    @Override
    public void initialize(Contribution modelObject) {
	
	super.initialize(modelObject);
	initializeMD(modelObject);	
	// The assessment is first initialized by the dao in initializeMD and then passed to the
	// assessment loader's initialize, so both initialization steps apply to it.
	assessmentLoader.initialize(modelObject.getAssessment());
    }
    

    /**
     * Loads last created permanent contribution for the assessment.
     * 
     * @param assessment
     * @return
     */
    @Override
    @Transactional(readOnly=true)
    public Contribution loadLastPermanent(Assessment assessment) {
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	
	contributionCriteria.add(getAssessmentRestriction(assessment));
	
	contributionCriteria.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	// Keeps only rows whose createdOn equals the newest createdOn among this assessment's
	// permanent contributions; with permanent contributions created on days 1, 5 and 9, the
	// subquery yields day 9 and only that contribution matches.
	addMaxPermanentCreatedDateRestriction(contributionCriteria, assessment);
	
	Contribution contribution = dao.findSingleEntityByCriteria(contributionCriteria);
	
	return contribution;
    }
    
    /**
     * Loads the second last accepted permanent contribution for the assessment (not the last).
     * 
     * @param assessment
     * @return
     */
    @Override
    @Transactional(readOnly=true)
    public Contribution loadPreLastAcceptedPermanent(Assessment assessment) {
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	
	contributionCriteria.add(getAssessmentRestriction(assessment));
	
	contributionCriteria.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	// Excludes the latest accepted one: with permanent contributions accepted on days 2, 6 and 8,
	// the subquery yields 8, leaving days 2 and 6.
	contributionCriteria.add(getLessThanMaxPermanentAcceptedOnRestriction(assessment));
	
	contributionCriteria.addOrder(Order.desc("acceptedOn"));
	
	// Descending acceptedOn with offset 0 and a single row returns the day-6 contribution from
	// that example; an assessment with only one permanent contribution leaves no row, so null is
	// returned.
	List<Contribution> contributions = dao.loadByCriteria(contributionCriteria,0,1);
	
	if(contributions.isEmpty()) {
	    return null;
	}
	
        return contributions.get(0);
    }

    @Override
    @Transactional(readOnly=true)
    public List<Contribution> loadPermanentForPeriodOfTime(Assessment assessment, Date from, Date to) {
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	
	// SQL between is inclusive, so contributions created exactly at from or at to are included.
	contributionCriteria.add(Restrictions.between("createdOn", from, to));
	
	contributionCriteria.add(getAssessmentRestriction(assessment));
	
	contributionCriteria.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	List<Contribution> contributions = dao.findByCacheableCriteria(contributionCriteria);
		
	return contributions;	
    }
    
    @Override
    @Transactional(readOnly=true)
    public List<Contribution> loadAllPermanentByDateAsc(Assessment assessment) {
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
	
	contributionCriteria.add(getAssessmentRestriction(assessment));
	
	// Criteria orders do not depend on when restrictions are added, so the status filter added
	// below still limits the sorted rows.
	contributionCriteria.addOrder(Order.asc("createdOn"));
	
	contributionCriteria.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	return dao.findByCacheableCriteria(contributionCriteria);
    }
    
    
    @Override
    @Transactional(readOnly=true)
    public boolean pendingContributionExists(Assessment assessment) {
	DetachedCriteria contributionCriteria = dao.getDetachedCriteria();
	contributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

	contributionCriteria.add(getAssessmentRestriction(assessment));

	contributionCriteria.add(getStatusRestriction(ContributionStatus.PENDING));
	
	// The count projection makes the query return one row holding a Long, which the check below
	// reads as the first list element.
	contributionCriteria.setProjection(Projections.count("id"));
	
	if((Long) dao.findByCriteria(contributionCriteria).get(0) > 0L) {
	    return true;
	} else {
	    return false;
	}
    }
    
    private void initializeMD(Contribution contribution) {
	// Initializes the assessment and the account through the dao; initialize calls this before
	// handing the assessment to the assessment loader.
	dao.initialize(contribution.getAssessment());
	dao.initialize(contribution.getAccount());
    }
    
    private Criterion getStatusRestriction(ContributionStatus st) {
	return Restrictions.eq("status", st);   
    }
    
    private Criterion getAssessmentRestriction(Assessment assessment) {
	return Restrictions.eq("assessment.id", assessment.getId());
    }
    
    private void addMaxPermanentCreatedDateRestriction(DetachedCriteria contributionCriteria, Assessment assessment) {
	// create subquery
	DetachedCriteria maxCreatedDateCriteria = dao.getDetachedCriteria();		
	maxCreatedDateCriteria.setProjection(Projections.max("createdOn"));		
	maxCreatedDateCriteria.add(getAssessmentRestriction(assessment));		
	maxCreatedDateCriteria.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	// apply subquery to current criteria
	contributionCriteria.add(AdvancedSubqueries.propertyIn("createdOn", maxCreatedDateCriteria));
    }
    
    private Criterion getLessThanMaxPermanentAcceptedOnRestriction(Assessment assessment) {
	// create subquery
	DetachedCriteria maxPermanentAcceptedOnRestriction = dao.getDetachedCriteria();
	
	maxPermanentAcceptedOnRestriction.setProjection(Projections.max("acceptedOn"));
		
	maxPermanentAcceptedOnRestriction.add(getAssessmentRestriction(assessment));
		
	maxPermanentAcceptedOnRestriction.add(getStatusRestriction(ContributionStatus.PERMANENT));
	
	// Strict less-than against the maximum acceptedOn, so every contribution that shares that
	// latest acceptedOn is excluded, not just one.
	return AdvancedSubqueries.propertyLt("acceptedOn", maxPermanentAcceptedOnRestriction);	
    }
    
}
