/*
 * Base audited entity for responder contributions; every subtype shares the RESPCONTRIBUTION table
 * and is told apart by a two-character OBJECT_TYPE. It ties a contribution to its inquiry, tracks
 * its status (starting as CREATED) and finish date, and owns a set of contribution items. That set
 * is loaded eagerly and cascades saves and deletes. addContributionItem sets each item's
 * back-reference. Lookups by question reference compare each item's reference with equals. copy()
 * builds a new item set from each item's own copy().
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

/**
 * Responder Contribution for Rating
 *
 */
@Audited
@Entity(name = "RESPCONTRIBUTION")
@DiscriminatorColumn(name = "OBJECT_TYPE", length = 2, discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "ratingAbstractContribution", XGOClass = AbstractRating.class)
public class RatingAbstractResponderContribution extends BasicEntity implements
        IAbstractResponderContribution {

    /**
     * Written only on insert (updatable = false), so changing the inquiry of an already saved
     * contribution is not stored.
     */
    @ManyToOne(targetEntity = AbstractRating.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRCINQUIRY_ID", updatable = false)
    @Relation(relatedEntityClass = AbstractRating.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private IAbstractInquiry inquiry;

    @Column(name = "INQ_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private ContributionStatus status = ContributionStatus.CREATED;

    @Column(name = "FINISHEDON")
    private Date finishedOn;

    /**
     * Orphan removal deletes items dropped from this set when the owner is flushed. On a newly
     * built object the set is null until addContributionItem or the setter fills it.
     */
    @OneToMany(
            fetch = FetchType.EAGER,
            targetEntity = RatingContributionItem.class,
            orphanRemoval = true,
            cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "FKCTRITEMRESPCTR_ID")
    @AuditMappedBy(mappedBy = "contribution")
    @Relation(relatedEntityClass = RatingContributionItem.class)
    private Set<IContributionItem> contributionItems;

    /**
     * Property access makes the change date column map through this getter, where it is declared
     * non-null.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public RatingAbstractResponderContribution() {
        super();
    }

    public RatingAbstractResponderContribution(Long id) {
        super(id);
    }

    /**
     * Goes through setInquiry, so any subclass override of the setter also applies during
     * construction.
     */
    public RatingAbstractResponderContribution(IAbstractInquiry inquiry) {
        super();
        setInquiry(inquiry);
    }

    @Override
    public IAbstractInquiry getInquiry() {
        return inquiry;
    }

    @Override
    public void setInquiry(IAbstractInquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public ContributionStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(ContributionStatus status) {
        this.status = status;
    }

    @Override
    public Date getFinishedOn() {
        return finishedOn;
    }

    @Override
    public void setFinishedOn(Date finishedOn) {
        this.finishedOn = finishedOn;
    }

    @Override
    public Set<IContributionItem> getContributionItems() {
        return contributionItems;
    }

    public void setContributionItems(Set<IContributionItem> contributionItems) {
        this.contributionItems = contributionItems;
    }

    /**
     * Creates the set on first use. It skips an item already present by equals, so a duplicate
     * neither resets its back-reference nor enters the set twice.
     */
    @Override
    public void addContributionItem(IContributionItem item) {
        if (this.contributionItems == null) {
            this.contributionItems = new HashSet<>();
        }
        if (!contributionItems.contains(item)) {
            item.setContribution(this);
            contributionItems.add(item);
        }
    }

    /**
     * Throws NullPointerException if the set is still null because nothing was added. The item's
     * back-reference is cleared even when the item was not in the set.
     */
    @Override
    public void removeContributionItem(IContributionItem item) {
        contributionItems.remove(item);
        item.setContribution(null);
    }

    /**
     * Looks the item up by reference. If none matches, remove(null) leaves the set unchanged. A
     * null set throws NullPointerException. The removed item's back-reference is left as it was.
     */
    @Override
    public void removeContributionItem(IQuestionReference item) {
        contributionItems.remove(getItemByReference(item));
    }

    /**
     * Each item copy is cast to RatingContributionItem, so an item copy of another implementation
     * fails with ClassCastException. A null item set leaves the copy with whatever the base copy
     * produced.
     */
    @Override
    public IBasicEntity copy() {
        RatingAbstractResponderContribution copy = (RatingAbstractResponderContribution) super.copy();
        if (getContributionItems() != null) {
            Set<IContributionItem> contributionItemCopy = new HashSet<>();
            for (IContributionItem contributionItem : getContributionItems()) {
                contributionItemCopy.add((RatingContributionItem) contributionItem.copy());
            }
            copy.setContributionItems(contributionItemCopy);
            return copy;
        } else {
            return copy;
        }
    }

    /**
     * Linear scan that returns the first item whose reference equals ref, or null; an item with a
     * null reference throws NullPointerException.
     */
    private IContributionItem getItemByReference(IAbstractReference ref) {
        if (contributionItems != null) {
            for (IContributionItem item : contributionItems) {
                if (item.getReference().equals(ref)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getItemByReference but through the getter, returning true on the first match
     * and false for a null or empty set.
     */
    @Override
    public boolean hasQuestion(IQuestionReference questionReference) {
        if (getContributionItems() != null) {
            for (IContributionItem contrItem : getContributionItems()) {
                if (contrItem.getReference().equals(questionReference)) {
                    return true;
                }
            }
        }
        return false;
    }

}
