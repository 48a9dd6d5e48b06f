/*
 * Finds, builds and stores the contribution tied to a strategic importance. The lookup first
 * switches the historization view to the importance's own slice date, or to the last released
 * slice for a new importance, and then queries its non-excluded contributions through the DAO. The
 * two build methods create unsaved contributions: a default one with no responder and answers
 * generated from the scorecard slice, and a finished one for the current user with no answers set.
 * persist and exclude pass the record to the injected persister or updator.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContributionStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.services.StiAnswerService;
import com.dradenor.suite.modules.sti.services.StiContributionService;
import com.dradenor.suite.modules.sti.services.loaders.StiScorecardLoaderImpl;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiContributionServiceImpl implements StiContributionService {

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;
    @Autowired
    private StiAnswerService answerService;
    @Operator(StiScorecard.class)
    Loader<StiScorecard> scorecardLoader;
    @Operator(StiContribution.class)
    Persister<StiContribution> contributionPersister;
    @Operator(StiContribution.class)
    Updator<StiContribution> contributionUpdator;
    /**
     * DAO created directly for StiContribution rather than injected; only the lookup query uses
     * it.
     */
    private DAO<StiContribution> dao = DAOImpl.createDAO(StiContribution.class);

    @Transactional(readOnly = true)
    @Override
    public StiContribution findResponderContribuion(StrategicImportance sti) {
        // Set before the criteria are built and run, so the query reads the chosen slice.
        if (!sti.isNew()) {
            //in current slice
            historizableObjectUtil.enableViewSliceOnDate(sti.getSliceDate());
        } else {
            //or in last released
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
        DetachedCriteria criteria = dao.getDetachedCriteria();
        // Distinct root entity collapses duplicate rows from joined associations, so the size
        // check below counts contributions, not rows.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("strategicImportance.id", sti.getId()));
        criteria.add(Restrictions.ne("status", StiContributionStatus.EXCLUDED));
        List<StiContribution> contributions = dao.findByCriteria(criteria);
        // At most one non-excluded contribution may exist per strategic importance: two or more
        // aborts with a RuntimeException, and none returns null.
        if (contributions.size() > 1) {
            throw new RuntimeException("Only one active contribution of strategic importance should be found");
        }
        StiContribution result = null;
        if (contributions.size() != 0) {
            result = contributions.iterator().next();
        }
        return result;
    }

    @Transactional(readOnly = true)
    @Override
    public StiContribution buildDefaultContribution(StrategicImportance sti) {
        StiContribution contribution = new StiContribution();
        // A default contribution has no responder, and its answers come from the scorecard as it
        // stood on the importance's slice date.
        contribution.setRespondedBy(null);
        contribution.setStrategicImportance(sti);
        contribution.setStatus(StiContributionStatus.DEFAULT);
        // The loader is cast to StiScorecardLoaderImpl because loadSliceOnDate is called on that
        // class; any other Loader implementation raises ClassCastException here.
        StiScorecard scorecard = ((StiScorecardLoaderImpl) scorecardLoader).loadSliceOnDate(sti.getScorecard(), sti.getSliceDate());
        contribution.setAnswers(answerService.buildDefaultAnswers(scorecard));
        contribution.setFinishedOn(new Date());
        return contribution;
    }

    @Transactional(readOnly = true)
    @Override
    public StiContribution buildNewVersionContribution(StrategicImportance sti) {
        StiContribution contribution = new StiContribution();
        // Unlike the default, this version is attributed to the logged-in user, is already
        // FINISHED and is left without answers.
        contribution.setRespondedBy(CurrentUser.get());
        contribution.setStrategicImportance(sti);
        contribution.setStatus(StiContributionStatus.FINISHED);
        contribution.setFinishedOn(new Date());
        return contribution;
    }

    @Transactional
    @Override
    public void persist(StiContribution contribution) {
        contributionPersister.persist(contribution);
    }

    @Override
    public void exclude(StiContribution contribution) {
        // Status is set first so both branches store it as EXCLUDED; a contribution never saved is
        // inserted, and an existing one is updated.
        contribution.setStatus(StiContributionStatus.EXCLUDED);
        if (contribution.isNew()) {
            contributionPersister.persist(contribution);
        } else {
            contributionUpdator.update(contribution);
        }
    }
}
