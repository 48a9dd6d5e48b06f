/*
 * Base for persisters that save a NewRatingContributionContainer: subclasses implement persist,
 * while the protected helpers find an inquiry's stored N/A, hard-fact, rating or coordinator
 * contribution or build a new unsaved one. The same helpers then save a contribution by
 * persisting, updating or deleting it. All lookups share one criteria builder and one lazily
 * created DAO for RatingAbstractResponderContribution. save reports its choice as a
 * ContributionOperation, the value the evaluator processor reads from persist results to change
 * participant roles.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.services.processor.INewRatingContributionContainerPersister;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseRatingContributionContainerPersister implements INewRatingContributionContainerPersister {

    /**
     * Persister, updator and deleter are bound to the common base type, so save handles any
     * contribution subtype passed in.
     */
    @Operator(RatingAbstractResponderContribution.class)
    private Persister<RatingAbstractResponderContribution> responderContributionPersister;
    @Operator(RatingAbstractResponderContribution.class)
    private Updator<RatingAbstractResponderContribution> responderContributionUpdator;
    @Operator(RatingAbstractResponderContribution.class)
    private Deleter<RatingAbstractResponderContribution> responderContributionDeleter;
    /**
     * Created on first use by getDao, not injected.
     */
    private DAO<RatingAbstractResponderContribution> dao;

    @Transactional
    @Override
    public abstract Collection<UpdateHumanContributionResult> persist(NewRatingContributionContainer container);

    /**
     * If several stored N/A contributions match, the first in the result list is used; with none,
     * a new instance for the inquiry is returned without being stored.
     */
    protected NARatingResponderContribution getNaRatingResponderContribution(IAbstractInquiry inquiry) {
        DetachedCriteria criteria = buildCriteria(NARatingResponderContribution.class, inquiry);
        List<RatingAbstractResponderContribution> contributions = getDao().findByCriteria(criteria);

        if (!contributions.isEmpty())
            return (NARatingResponderContribution) contributions.get(0);

        return new NARatingResponderContribution(inquiry);
    }

    protected HardfactResponderContribution getHardfactResponderContribution(IAbstractInquiry inquiry) {
        DetachedCriteria criteria = buildCriteria(HardfactResponderContribution.class, inquiry);
        List<RatingAbstractResponderContribution> contributions = getDao().findByCriteria(criteria);

        if (!contributions.isEmpty())
            return (HardfactResponderContribution) contributions.get(0);

        HardfactResponderContribution hardfactResponderContribution = new HardfactResponderContribution();
        hardfactResponderContribution.setInquiry(inquiry);

        return hardfactResponderContribution;
    }

    /**
     * Filters by responder as well as inquiry; a null account drops that filter, so any rating
     * contribution of the inquiry could match.
     */
    protected RatingContribution getRatingContribution(IAbstractInquiry inquiry, Account respondedBy) {
        DetachedCriteria criteria = buildCriteria(RatingContribution.class, inquiry, respondedBy);
        List<RatingAbstractResponderContribution> contributions = getDao().findByCriteria(criteria);

        if (!contributions.isEmpty()) {
            return (RatingContribution) contributions.get(0);
        }

        return new RatingContribution(inquiry, respondedBy);
    }

    protected RatingHumanCoordinatorResponderContribution getCoordinatorContribution(IAbstractInquiry inquiry, Account respondedBy) {
        DetachedCriteria criteria = buildCriteria(RatingHumanCoordinatorResponderContribution.class, inquiry, respondedBy);

        List<RatingAbstractResponderContribution> contributions = getDao().findByCriteria(criteria);
        if (!contributions.isEmpty()) {
            return (RatingHumanCoordinatorResponderContribution) contributions.get(0);
        }
        return new RatingHumanCoordinatorResponderContribution(inquiry, respondedBy);
    }

    private DetachedCriteria buildCriteria(Class<?> clazz, IAbstractInquiry inquiry) {
        return buildCriteria(clazz, inquiry, null);
    }

    /**
     * Shared lookup: the requested class, the given inquiry, any status except EXCLUDED, a
     * deleteFlag column equal to '0', and the responder when one is given.
     */
    private DetachedCriteria buildCriteria(Class<?> clazz, IAbstractInquiry inquiry, Account respondedBy) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // Joining contributionItems yields one row per item, so distinct-root keeps each
        // contribution only once in the result list.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry", inquiry));
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        // Hibernate replaces {alias} with the root entity's SQL alias, so the check applies to the
        // root table's column.
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        if (respondedBy != null)
            criteria.add(Restrictions.eq("respondedBy", respondedBy));

        // createCriteria uses an inner join by default, so a contribution without items does not
        // match and the get methods then return a new instance; each item's reference is fetched
        // in the same query.
        DetachedCriteria contributionItems = criteria.createCriteria("contributionItems");
        contributionItems.setFetchMode("reference", FetchMode.JOIN);

        return criteria;
    }

    private DAO getDao() {
        if (dao == null) {
            dao = DAOImpl.createDAO(RatingAbstractResponderContribution.class);
        }
        return dao;
    }

    /**
     * Picks the operation from two facts, whether the contribution is new and whether it has
     * items: new with items is persisted (PERSIST), new without items is not written but reported
     * as DELETE, stored without items is deleted (DELETE), stored with items is updated (UPDATE).
     * A null item collection counts as empty.
     */
    protected ContributionOperation save(RatingAbstractResponderContribution contribution) {
        boolean isEmptyContribution = CollectionUtils.isEmpty(contribution.getContributionItems());

        if (contribution.isNew()) {
            if (!isEmptyContribution) {
                responderContributionPersister.persist(contribution);
                return ContributionOperation.PERSIST;
            } else {
                return ContributionOperation.DELETE;
            }
        } else {
            if (isEmptyContribution) {
                responderContributionDeleter.delete(contribution);
                return ContributionOperation.DELETE;
            } else {
                responderContributionUpdator.update(contribution);
                return ContributionOperation.UPDATE;
            }
        }
    }
}
