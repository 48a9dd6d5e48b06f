/*
 * Applies the pending removals held by a RatingCriteriaResponderContainer and then saves what is
 * left. It first deletes the whole contributions queued for removal, then detaches the removed NA
 * and hard-fact items from their owning contributions. Any owner left with no items is deleted and
 * also dropped from the container's contribution list. Deletions run before the final save loop,
 * so only contributions still in the list are saved.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHardFactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.util.Collection;
import java.util.HashSet;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CriteriaResponderPersister {

    @Operator(RatingAbstractResponderContribution.class)
    private Deleter responderContributionDeleter;

    private ResponderContributionService<IAbstractResponderContribution> responderContributionService;

    public CriteriaResponderPersister(ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
        checkNotNull(responderContributionService);
        this.responderContributionService = responderContributionService;
    }

    /**
     * The container, its inquiry and its responder contribution list must be non-null, or
     * checkNotNull throws NullPointerException before anything is changed.
     */
    public void persist(RatingCriteriaResponderContainer criteriaResponderContainer) {
        checkNotNull(criteriaResponderContainer);
        checkNotNull(criteriaResponderContainer.getInquiry());
        checkNotNull(criteriaResponderContainer.getResponderContributions());

        // This DAO is only used to refresh entities with LockMode.NONE just before they are handed
        // to the deleter.
        DAO dao = DAOImpl.createDAO(RatingAbstractResponderContribution.class);

        Collection<IAbstractResponderContribution> curResponderContributions = criteriaResponderContainer.getResponderContributionsRemove();
        for (IAbstractResponderContribution curResponderContribution : curResponderContributions) {
            // Contributions reporting isNew() are skipped, while every other one is refreshed from
            // the database and then deleted.
            if (curResponderContribution.isNew()) {
            } else {
                dao.refresh(curResponderContribution, LockMode.NONE);
                responderContributionDeleter.delete(curResponderContribution);
            }
        }

        // The removal queue is emptied once it has been applied, so a later persist call on the
        // same container does not process these entries again.
        criteriaResponderContainer.getResponderContributionsRemove().clear();

        Collection<IContributionItem> handleRemovedContributionItems = criteriaResponderContainer.getNAContributionItemsRemove();
        // The HashSet keeps each owner once: three removed items from the same NA contribution
        // give one entry, so its emptiness is checked and it is deleted at most once.
        Collection<INAResponderContribution> modifiedCollectors = new HashSet<INAResponderContribution>();
        for (IContributionItem curHandledRemovedContributionItem : handleRemovedContributionItems) {
            if (curHandledRemovedContributionItem.getContribution() != null) {
                // Every item queued here with a non-null contribution must belong to an
                // INAResponderContribution, or this cast throws ClassCastException; items with no
                // contribution are ignored.
                modifiedCollectors.add((INAResponderContribution) curHandledRemovedContributionItem.getContribution());
                curHandledRemovedContributionItem.getContribution().removeContributionItem(curHandledRemovedContributionItem);
            }
        }

        for (INAResponderContribution curModifiedCollector : modifiedCollectors) {
            // An owner that still has items is kept and saved below, while one left with zero
            // items is deleted if it is not new and is always removed from the container list so
            // the save loop skips it.
            if (curModifiedCollector.getContributionItems().size() == 0) {
                if (curModifiedCollector.isNew()) {
                } else {
                    dao.refresh(curModifiedCollector, LockMode.NONE);
                    responderContributionDeleter.delete(curModifiedCollector);
                }
                criteriaResponderContainer.getResponderContributions().remove(curModifiedCollector);
            }
        }

        // These steps repeat the NA handling for hard-fact items, with their own removal queue and
        // owner set.
        Collection<IContributionItem> handleRemovedHFTContributionItems = criteriaResponderContainer.getHftContributionItemRemove();
        Collection<IHardFactResponderContribution> modifiedHFTCollectors = new HashSet<IHardFactResponderContribution>();
        for (IContributionItem curHandledRemovedHFTContributionItem : handleRemovedHFTContributionItems) {
            if (curHandledRemovedHFTContributionItem.getContribution() != null) {
                modifiedHFTCollectors.add((IHardFactResponderContribution) curHandledRemovedHFTContributionItem.getContribution());
                curHandledRemovedHFTContributionItem.getContribution().removeContributionItem(curHandledRemovedHFTContributionItem);
            }
        }

        for (IHardFactResponderContribution curModifiedHFTCollector : modifiedHFTCollectors) {
            if (curModifiedHFTCollector.getContributionItems().size() == 0) {
                if (curModifiedHFTCollector.isNew()) {
                } else {
                    dao.refresh(curModifiedHFTCollector, LockMode.NONE);
                    responderContributionDeleter.delete(curModifiedHFTCollector);
                }
                criteriaResponderContainer.getResponderContributions().remove(curModifiedHFTCollector);
            }
        }

        // The list now holds only surviving contributions, including owners that lost some items
        // but not all, and each one is saved through the service.
        curResponderContributions = criteriaResponderContainer.getResponderContributions();
        for (IAbstractResponderContribution curResponderContribution : curResponderContributions) {
            responderContributionService.save(curResponderContribution);
        }

    }
}
