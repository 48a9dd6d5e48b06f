/*
 * Reads and reshapes the responder contributions of a rating inquiry through Hibernate criteria
 * queries against the RatingContribution DAO. The coordinator workflow has two steps.
 * makeContributionsForCoordinators splits each responder item into one copy per coordinator item
 * on the same question reference, and tags each copy with that coordinator's account.
 * mergeContributions later collapses the items for each reference back to a single item, and
 * deletes N.A. and hardfact contributions that are left with no items. Both steps load the
 * inquiry's contributions with the inherited getResponderContributionsForInquiry, pick out the
 * coordinator contributions, mutate items in memory and persist through processSave.
 */
package com.dradenor.suite.modules.rating.services.contribution.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHardFactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.FetchMode;
import org.hibernate.LockMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Transactional;

public class RatingContributionServiceImpl extends ResponderContributionServiceImpl<RatingContribution> implements RatingHumanResponderContributionService {

    /**
     * Used only by mergeContributions, to delete contributions that end up with no items after
     * merging.
     */
    @Operator(RatingAbstractResponderContribution.class)
    private Deleter responderContributionDeleter;


    public RatingContributionServiceImpl() {
        // Every getDao() query in this class runs against this DAO, which is created for
        // RatingContribution and handed to the parent.
        super(DAOImpl.createDAO(RatingContribution.class));
    }

        
    @Override
    protected Class<? extends IReference> contributionClass() {
        return RatingContribution.class;
    }

    /**
     * Joins the matching contribution ids with commas; for example, ids 5, 9 and 12 give "5,9,12".
     * An empty string is returned when nothing matches. No ordering is set, so the id order is
     * whatever the database returns.
     */
    @Override    
    public String getEvaluatorContributionIds(Rating rating) {
        DetachedCriteria ratingContributionCriteria = DetachedCriteria.forClass(RatingContribution.class);

        ratingContributionCriteria.add(Restrictions.eq("inquiry", rating));
        ratingContributionCriteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        
        // Hibernate replaces {alias} with the root table alias, so only rows whose deleteFlag
        // column is '0' are kept; the other queries here use the same restriction.
        ratingContributionCriteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));


        ratingContributionCriteria.setProjection(Projections.id());
        List<Long> contributionIds =  getDao().findByCriteria(ratingContributionCriteria);
        
        StringBuffer strContributionId = new StringBuffer();
        for (Long id: contributionIds) {
            // Puts a comma before every id except the first, so the result has no leading or
            // trailing separator.
            if (strContributionId.length() > 0) 
                strContributionId.append(",");
            
            strContributionId.append(id.toString());
            
        }
        return strContributionId.toString();
    }


    /**
     * Returns the first non-excluded, non-deleted hardfact contribution of the rating, or null
     * when none exists. No ordering is set, so if several match, which one comes back depends on
     * the database.
     */
    public HardfactResponderContribution getHardFactContribution(Rating rating) {
        DetachedCriteria ratingContributionCriteria = DetachedCriteria.forClass(HardfactResponderContribution.class);

        ratingContributionCriteria.add(Restrictions.eq("inquiry", rating));
        ratingContributionCriteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        
        ratingContributionCriteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));


        List<HardfactResponderContribution> contributions =  getDao().findByCriteria(ratingContributionCriteria);

        if (!contributions.isEmpty()) {
            return contributions.get(0);
        }
        return null;

    }


    /**
     * Counts answers whose object_type column is 'HS' or 'HN' and that belong to a contribution of
     * this rating in status IN_PROGRESS or FINISHED. It returns true when the count is at least
     * one.
     */
    public boolean isHardFactAnswersExist(Rating rating) {
        DetachedCriteria criteria = DetachedCriteria.forClass(RatingAbstractAnswer.class);

        criteria.add(Restrictions.sqlRestriction("{alias}.object_type in ('HS', 'HN')"));
        criteria.createAlias("responderContribution", "rc");
        criteria.createAlias("rc.inquiry", "rci");

        
        criteria.add(Restrictions.eq("rci.id", rating.getId()));
        criteria.add(AdvancedRestrictions.in("rc.status", Arrays.asList(new ContributionStatus[] {
                    ContributionStatus.IN_PROGRESS, 
                    ContributionStatus.FINISHED
                })));
        
        
        
        criteria.setProjection(Projections.rowCount());
        
        List<Long> numberOfAnswers = getDao().findByCriteria(criteria);
        // A rowCount projection yields exactly one row, so element 0 is the count.
        if (numberOfAnswers.get(0) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Preconditions rejects a null inquiry with IllegalArgumentException. The historizable filters
     * are set before the query because they decide which data slice it sees: a persisted inquiry
     * is viewed as of its creation date, and a new one through the last released slice. This
     * method does not restore the filters afterward.
     */
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForInquiryWithHardFactsAnswers(final IAbstractInquiry inquiry) {
        Preconditions.checkArgument(inquiry != null);
        historizableObjectUtil.disableFilters();

        if (!inquiry.isNew()) {
            historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
        
        // People who responded with hardfact answers
        DetachedCriteria criteriaHFAnswers = DetachedCriteria.forClass(RatingAbstractAnswer.class);
        criteriaHFAnswers.add(Restrictions.sqlRestriction("{alias}.object_type in ('HS', 'HN')"));
        criteriaHFAnswers.createAlias("responderContribution", "rc");
        criteriaHFAnswers.createAlias("rc.inquiry", "rci");
        criteriaHFAnswers.add(Restrictions.eq("rci.id", inquiry.getId()));
        // Used only as a subquery: its rc.id projection supplies the ids of contributions that own
        // at least one HS/HN answer.
        criteriaHFAnswers.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteriaHFAnswers.setProjection(Projections.property("rc.id"));
        
        
        // Outer query: finished, non-deleted contributions of the inquiry whose id appears in the
        // subquery above. DISTINCT_ROOT_ENTITY removes the duplicate root rows that the joined
        // instanceUUIDCollection fetch would otherwise produce.
        DetachedCriteria criteria6 = DetachedCriteria.forClass(RatingAbstractResponderContribution.class);
        criteria6.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria6.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria6.add(Restrictions.eq("status", ContributionStatus.FINISHED));
        criteria6.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        
        // Select contributions of people who answered to HF
        criteria6.add(Subqueries.propertyIn("id", criteriaHFAnswers));
        
        // Join fetching loads the UUID collection and the responding account in the same query, so
        // callers can read them without further loads.
        criteria6.setFetchMode("instanceUUIDCollection", FetchMode.JOIN);
        criteria6.setFetchMode("respondedBy", FetchMode.JOIN);

        List<IAbstractResponderContribution> list1 = (List<IAbstractResponderContribution>) getDao().findByCriteria(criteria6);
        return list1;
    }
        
    /**
     * Removes coordinator contributions from the collection returned by
     * getResponderContributionsForInquiry and returns that same collection. That collection's
     * iterator must therefore support remove.
     */
    @Override
    public Collection<IAbstractResponderContribution> getEvaluatorContributions(Rating rating) {
        Collection<IAbstractResponderContribution> ratingContributions = getResponderContributionsForInquiry(rating);

        Iterator<IAbstractResponderContribution> iterator = ratingContributions.iterator();

        while (iterator.hasNext()) {
            IAbstractResponderContribution responder = iterator.next();
            if (responder instanceof RatingHumanCoordinatorResponderContribution) {
                iterator.remove();
            }
        }

        return ratingContributions;
    }

    /**
     * Mirror of getEvaluatorContributions: it keeps only coordinator contributions and drops every
     * other kind from the same collection.
     */
    @Override
    public Collection<IAbstractResponderContribution> getCoordinatorContributions(Rating rating) {
        Collection<IAbstractResponderContribution> ratingContributions = getResponderContributionsForInquiry(rating);

        Iterator<IAbstractResponderContribution> iterator = ratingContributions.iterator();

        while (iterator.hasNext()) {
            IAbstractResponderContribution responder = iterator.next();
            if (!(responder instanceof RatingHumanCoordinatorResponderContribution)) {
                iterator.remove();
            }
        }

        return ratingContributions;
    }

    /**
     * Looks up the user's non-excluded RatingContribution on the given inquiry. It returns null
     * both when none matches and when more than one matches.
     */
    @Transactional(readOnly = true)
    @Override
    public RatingContribution findInquiryContributionForEvaluatorOfInquiry(final Account user, final Rating inquiry) {
        DetachedCriteria ratingContributionCriteria = DetachedCriteria.forClass(RatingContribution.class);

        ratingContributionCriteria.add(Restrictions.eq("respondedBy", user));
        ratingContributionCriteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));

        ratingContributionCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // The alias makes the inquiry.id restriction below a join on the inquiry association.
        ratingContributionCriteria.createAlias("inquiry", "inquiry");

        ratingContributionCriteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));

        List<RatingContribution> ratingList = (List<RatingContribution>)getDao().findByCriteria(ratingContributionCriteria);
        return ratingList.size() == 1 ? ratingList.get(0) : null;
    }    
    
    /**
     * Returns the non-deleted RatingContributions of the rating in status IN_PROGRESS, CREATED or
     * FINISHED; EXCLUDED ones are left out. Distinct root entities are returned.
     */
    @Transactional(readOnly = true)
    @Override
    public Collection<RatingContribution> getResponderContributionsForExchangeEvaluators(final Rating rating) {
        DetachedCriteria criteria = DetachedCriteria.forClass(RatingContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        criteria.add(Restrictions.eq("inquiry.id", rating.getId()));
        criteria.add(AdvancedRestrictions.in("status", Arrays.asList(ContributionStatus.IN_PROGRESS, ContributionStatus.CREATED, ContributionStatus.FINISHED)));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        

        List<RatingContribution> list1 = (List<RatingContribution>)getDao().findByCriteria(criteria);
        return list1;
    }

        
    /**
     * Second step of the coordinator workflow, run after makeContributionsForCoordinators has
     * multiplied the items. When the inquiry has no coordinator contribution, nothing is changed
     * or saved. Otherwise the surviving contributions are saved and the session is flushed.
     */
    public void mergeContributions(Rating rating) {
        Collection<IAbstractResponderContribution> responderContributions = getResponderContributionsForInquiry(rating);
        Collection<RatingHumanCoordinatorResponderContribution> coordinatorContributions = getCoordinatorContributions(responderContributions);

        if (coordinatorContributions.size() == 0) {
            // Коорд не заходил
            return;
        }

        Iterator<IAbstractResponderContribution> contributionIterator = responderContributions.iterator();
        Collection<IAbstractResponderContribution> deletedContributions = new ArrayList<IAbstractResponderContribution>();

        while (contributionIterator.hasNext()) {
            IAbstractResponderContribution contribution = contributionIterator.next();

            // For N.A. and hardfact contributions, only references that coordinators also answered
            // are touched. If the counts match, the items are merged into one. If they differ,
            // every item for that reference is removed; for example, 2 responder items against 3
            // coordinator items removes both.
            if (contribution instanceof INAResponderContribution || contribution instanceof IHardFactResponderContribution) {
                HashMap<IQuestionReference, Collection<IContributionItem>> itemsByReference = getContributionItemsForReference(contribution);

                for (Map.Entry<IQuestionReference, Collection<IContributionItem>> entry : itemsByReference.entrySet()) {
                    IQuestionReference reference = entry.getKey();
                    // The map holds lists built by getContributionItemsForReference, separate from
                    // the contribution's own items, so removing items inside this loop does not
                    // disturb the iteration.
                    Collection<IContributionItem> itemsForReference = itemsByReference.get(reference);
                    Collection<IContributionItem> coordinatorContributionItemsForQuestion = getCoordinatorContributionItemsForReference(reference, coordinatorContributions, false);

                    if (coordinatorContributionItemsForQuestion.size() > 0) {
                        // Если  количество айтемов и количество ответов координаторов не совпадает, удаляем все обычные айтемы по координатному вопросу
                        if (itemsForReference.size() != coordinatorContributionItemsForQuestion.size()) {
                            for (IContributionItem item : itemsForReference) {
                                contribution.removeContributionItem(item);
                            }
                        }
                        else {
                            mergeContributionItems(contribution, itemsForReference);
                        }
                    }
                }

                // Для N.A. контрибьюшенов, все может удалиться
                if (contribution.getContributionItems().size() == 0) {
                    // Removing the contribution from responderContributions keeps processSave from
                    // saving a contribution that is about to be deleted.
                    deletedContributions.add(contribution);
                    contributionIterator.remove();
                }
            }

            // RatingContributions are merged on every reference, whether or not a coordinator
            // answered it.
            if (contribution instanceof RatingContribution) {
                HashMap<IQuestionReference, Collection<IContributionItem>> itemsByReference = getContributionItemsForReference(contribution);
                for (Map.Entry<IQuestionReference, Collection<IContributionItem>> entry : itemsByReference.entrySet()) {
                    IQuestionReference reference = entry.getKey();
                    // Для обычных делается вес максимальным
                    mergeContributionItems(contribution, itemsByReference.get(reference));
                }
            }
        }

        for (IAbstractResponderContribution contribution : deletedContributions) {
            // Refresh reloads the contribution's persistent state before deletion, discarding the
            // in-memory item removals made above.
            getDao().refresh(contribution, LockMode.NONE);
            responderContributionDeleter.delete(contribution);
        }

        // The flush pushes the deletions and saves to the database before the method returns.
        processSave(responderContributions);
        getDao().flush();
    }

    /**
     * Expands every responder item for all coordinators, including finished ones, because
     * onlyFinishStatus is false.
     */
    public void makeContributionsForCoordinators(Rating rating) {
        Collection<IAbstractResponderContribution> responderContributions = getResponderContributionsForInquiry(rating);

        makeContributionsForCoordinators(responderContributions, false);
    }
    
    /**
     * Returns without changes when the collection holds no coordinator contribution. Otherwise
     * every RatingContribution, N.A. and hardfact contribution gets its items split per
     * coordinator, and the collection is saved.
     */
    public void makeContributionsForCoordinators(Collection<IAbstractResponderContribution> responderContributions, boolean onlyFinishStatus) {

        Collection<RatingHumanCoordinatorResponderContribution> coordinatorContributions = getCoordinatorContributions(responderContributions);
        if (coordinatorContributions.size() == 0) {
            return;
        }

        for (IAbstractResponderContribution contribution : responderContributions) {

            if (contribution instanceof RatingContribution || contribution instanceof INAResponderContribution || contribution instanceof IHardFactResponderContribution) {

                // The map is built before expansion; the new items are added to the contribution,
                // not to these lists, so they are not expanded again in this loop.
                HashMap<IQuestionReference, Collection<IContributionItem>> itemsByReference = getContributionItemsForReference(contribution);
                for (Map.Entry<IQuestionReference, Collection<IContributionItem>> entry : itemsByReference.entrySet()) {

                    IQuestionReference reference = entry.getKey();
                    Collection<IContributionItem> coordinatorContributionItemsForQuestion = getCoordinatorContributionItemsForReference(reference, coordinatorContributions, onlyFinishStatus);

                    // Разрастание: создание координатных айтемов от каждого респондента
                    
                    makeContributionItemsForCoordinator(itemsByReference.get(reference), coordinatorContributionItemsForQuestion);
                }

            }
        }

        processSave(responderContributions);
    }

    /**
     * Keeps the first item in iteration order and removes the rest. For RatingContribution and
     * hardfact contributions, the kept item gets the largest weight, starting from
     * AbstractRatingService.ZERO; for example, weights 2, 5 and 3 leave one item with weight 5.
     * For other contribution types maxWeight stays null and the kept item's weight is set to null.
     * An empty collection changes nothing.
     */
    public static void mergeContributionItems(IAbstractResponderContribution contribution, Collection<IContributionItem> items) {
        boolean makeOne = true;

        BigDecimal maxWeight = null;
        if (contribution instanceof RatingContribution || contribution instanceof IHardFactResponderContribution) {
            maxWeight = AbstractRatingService.ZERO;

            for (IContributionItem item : items) {
                if (item.getWeight().compareTo(maxWeight) == 1) {
                    maxWeight = item.getWeight();
                }
            }
        }


        for (IContributionItem item : items) {
            if (makeOne) {
                item.setWeight(maxWeight);
                //если установлен признак координатора то обнуляем его (чтоб не отображался в интерфейсе для координаторов)
                item.setCoordinator(null);
                makeOne = false;
                continue;
            }

            contribution.removeContributionItem(item);
        }
    }

    /**
     * Saves only RatingContribution, N.A. and hardfact contributions; coordinator contributions
     * are not saved here.
     */
    private void processSave(Collection<IAbstractResponderContribution> responderContributions) {
        for (IAbstractResponderContribution contribution : responderContributions) {
            if (contribution instanceof RatingContribution || contribution instanceof INAResponderContribution || contribution instanceof IHardFactResponderContribution) {
                save(contribution);
            }
        }
    }

    /**
     * Groups the contribution's items by question reference into new lists, keeping item order
     * within each group. Grouping relies on the reference's equals and hashCode.
     */
    public static HashMap<IQuestionReference, Collection<IContributionItem>> getContributionItemsForReference(IAbstractResponderContribution contribution) {
        HashMap<IQuestionReference, Collection<IContributionItem>> itemsByReference = new HashMap<IQuestionReference, Collection<IContributionItem>>();
        for (IContributionItem item : contribution.getContributionItems()) {
            if (!itemsByReference.containsKey(item.getReference())) {
                itemsByReference.put(item.getReference(), new ArrayList<IContributionItem>());
            }

            itemsByReference.get(item.getReference()).add(item);
        }
        return itemsByReference;
    }

    /**
     * Collects, across all coordinator contributions, the items whose reference equals the given
     * one. Each matching item is added, so two coordinators answering the same question contribute
     * two items.
     */
    private Collection<IContributionItem> getCoordinatorContributionItemsForReference(IQuestionReference reference, Collection<RatingHumanCoordinatorResponderContribution> coordinatorContributions, boolean onlyFinishStatus) {
        Collection<IContributionItem> contributionItemsForQuestion = new ArrayList<IContributionItem>();
        for (RatingHumanCoordinatorResponderContribution coordinatorContribution : coordinatorContributions) {
            // with onlyFinishStatus set, finished coordinators are skipped
            if (onlyFinishStatus && ContributionStatus.FINISHED.equals(coordinatorContribution.getStatus())) 
                continue;
            
            for (IContributionItem item : coordinatorContribution.getContributionItems()) {
                if (item.getReference().equals(reference)) {
                    contributionItemsForQuestion.add(item);
                }
            }
        }

        return contributionItemsForQuestion;
    }

    /**
     * Replaces each responder item with one new RatingContributionItem per coordinator item. Each
     * copy carries the same weight, owning contribution and reference, and its coordinator is set
     * to that coordinator's account. For example, 1 item and 3 coordinator items give 3 copies,
     * and the original is removed. When either collection is empty, the original items stay
     * untouched.
     */
    private void makeContributionItemsForCoordinator(Collection<IContributionItem> contributionItems, Collection<IContributionItem> coordinatorContributionItemsForQuestion) {
        if (contributionItems.size() == 0 || coordinatorContributionItemsForQuestion.size() == 0) {
            return;
        }

        for (IContributionItem item : contributionItems) {

            for (IContributionItem coordinatorItem : coordinatorContributionItemsForQuestion) {
                // Contribution item inside Responder contribution
                IContributionItem model = new RatingContributionItem();
                model.setWeight(item.getWeight());

                model.setContribution(item.getContribution());
                model.setReference(item.getReference());

                // The coordinator items always come from
                // getCoordinatorContributionItemsForReference, so their owning contribution is a
                // coordinator contribution and this cast matches.
                model.setCoordinator(((RatingHumanCoordinatorResponderContribution) coordinatorItem.getContribution()).getRespondedBy());

                item.getContribution().addContributionItem(model);
            }

            item.getContribution().removeContributionItem(item);
        }
    }

    /**
     * Filters by runtime type and keeps the input order; the result is a new list, so the input
     * collection is not modified.
     */
    private Collection<RatingHumanCoordinatorResponderContribution> getCoordinatorContributions(Collection<IAbstractResponderContribution> responderContributions) {
        Collection<RatingHumanCoordinatorResponderContribution> coordinatorContributions = new ArrayList<RatingHumanCoordinatorResponderContribution>();
        for (IAbstractResponderContribution contribution : responderContributions) {
            if (contribution instanceof RatingHumanCoordinatorResponderContribution) {
                coordinatorContributions.add((RatingHumanCoordinatorResponderContribution) contribution);
            }
        }

        return coordinatorContributions;
    }
    
    /**
     * Collects the responding account of each RatingContribution in input order and skips every
     * other contribution kind. An account that responded in two contributions appears twice.
     */
    @Override
    public List<Account> getEvaluatorAccounts(Collection<RatingAbstractResponderContribution> contributions) {
        List<Account> accounts = new ArrayList<Account>();

        for (RatingAbstractResponderContribution responderContribution: contributions) {
            if (responderContribution instanceof RatingContribution) {
                RatingHumanResponderContribution ratingContribution = (RatingHumanResponderContribution) responderContribution;
                accounts.add(ratingContribution.getRespondedBy());
            }
        }
        
        return accounts;
    }

}
