/*
 * Base persistent contribution of a responder to an inquiry; every subclass shares the
 * LSA_RESPCONTRIBUTION table and is told apart by the two-character OBJECT_TYPE discriminator. It
 * holds the inquiry, a status that starts as IN_PROGRESS, a finish date and a set of items tied to
 * question or chapter references. addContributionItem keeps the set free of overlap along the
 * reference tree, and the lookup methods scan the set one item at a time, comparing with equals.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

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
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_RESPCONTRIBUTION")
@DiscriminatorColumn(name = "OBJECT_TYPE", length = 2, discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "qlfResponderContribution", XGOClass = BaseInquiry.class)
@Audited
public class QLFResponderContribution extends BasicEntity implements IAbstractResponderContribution {

    /**
     * Typed by the interface, so targetEntity names BaseInquiry as the mapped class.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BaseInquiry.class)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FKLSARCINQUIRY_ID")
    @Relation(relatedEntityClass = BaseInquiry.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private IInquiry inquiry;

    /**
     * Stored by enum name in up to 50 characters.
     */
    @Column(name = "INQ_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private ContributionStatus status = ContributionStatus.IN_PROGRESS;

    @Column(name = "FINISHEDON")
    private Date finishedOn;

    /**
     * Items are owned from this side: the join column here is the one written, persist, remove and
     * save-update cascade to them, and orphanRemoval deletes an item once it leaves the set. On a
     * new object the set stays null until addContributionItem or setContributionItems supplies
     * one.
     */
    @OneToMany(fetch = FetchType.EAGER, targetEntity = QLFContributionItem.class, orphanRemoval = true, cascade = {
        CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACTRITEMRESPCTR_ID")
    @AuditMappedBy(mappedBy = "contribution")
    @Relation(relatedEntityClass = QLFContributionItem.class)
    private Set<IContributionItem> contributionItems;

    public QLFResponderContribution() {
        super();
    }

    public QLFResponderContribution(final Long id) {
        super(id);
    }

    public QLFResponderContribution(final IInquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public IInquiry getInquiry() {
        return this.inquiry;
    }

    @Override
    public void setInquiry(final IInquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public ContributionStatus getStatus() {
        return this.status;
    }

    @Override
    public void setStatus(final ContributionStatus status) {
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

    /**
     * Replaces the whole set; the items' contribution back-references are not touched.
     */
    public void setContributionItems(Set<IContributionItem> contributionItems) {
        this.contributionItems = contributionItems;
    }

    @Override
    public Set<IContributionItem> getContributionItems() {
        return this.contributionItems;
    }

    @Override
    public void addContributionItem(IContributionItem item) {
        // The set is created lazily so the first item can be added to a newly constructed
        // contribution.
        if (this.contributionItems == null) {
            this.contributionItems = new HashSet<>();
        }
        // Skips an equal item already present, or one whose reference has an ancestor with an
        // item. For example, with an item for chapter C, adding question Q under sub-chapter S of
        // C walks up from Q to S and then to C, finds C and ignores Q.
        if (this.contributionItems.contains(item) || checkParentReference(item.getReference())) {
            return;
        }
        // Adding a chapter supersedes items beneath it: with items for Q1 and Q2 under chapter C,
        // adding C removes both before C's item is stored.
        if (checkChildReferences(item.getReference())) {
            removeChildItems(item.getReference());
        }
        item.setContribution(this);
        this.contributionItems.add(item);
    }

    @Override
    public void removeContributionItem(IContributionItem item) {
        // The set must already exist; the item's back-reference is cleared after removal.
        this.contributionItems.remove(item);
        item.setContribution(null);
    }

    @Override
    public void removeContributionItem(IQuestionReference item) {
        // Finds the item with an equal reference and removes it; unlike the other overload, this
        // one leaves that item's back-reference as it was.
        this.contributionItems.remove(getItemByReference(item));
    }

    /**
     * Walks up the parent chain and returns true at the first ancestor that has an item; the
     * reference itself is not checked, and a root reference gives false.
     */
    private boolean checkParentReference(IAbstractReference ref) {
        if (ref.getParent() != null) {
            if (contributionItemExists(ref.getParent())) {
                return true;
            }
            return checkParentReference(ref.getParent());
        }
        return false;
    }

    /**
     * Depth-first search through every descendant of a chapter for one that has an item; a
     * non-chapter reference or a chapter without children gives false.
     */
    private boolean checkChildReferences(IAbstractReference ref) {
        if (ref instanceof IChapterReference) {
            if (((IChapterReference) ref).getChildren() != null) {
                for (IAbstractReference chref : ((IChapterReference) ref).getChildren()) {
                    if (contributionItemExists(chref)) {
                        return true;
                    }
                    if (checkChildReferences(chref)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the highest items below a chapter: a child that has an item is removed and its
     * subtree is not searched, while a child without an item is searched further down.
     */
    private void removeChildItems(IAbstractReference ref) {
        if (ref instanceof IChapterReference) {
            if (((IChapterReference) ref).getChildren() != null) {
                for (IAbstractReference chref : ((IChapterReference) ref).getChildren()) {
                    if (contributionItemExists(chref)) {
                        this.contributionItems.remove(getItemByReference(chref));
                    } else {
                        removeChildItems(chref);
                    }
                }
            }
        }
    }

    /**
     * Returns the first item whose reference equals ref, or null when none matches or the set is
     * null.
     */
    private IContributionItem getItemByReference(IAbstractReference ref) {
        if (this.contributionItems != null) {
            for (IContributionItem ci : this.contributionItems) {
                if (ci.getReference().equals(ref)) {
                    return ci;
                }
            }
        }
        return null;
    }

    private boolean contributionItemExists(IAbstractReference ref) {
        if (this.contributionItems != null) {
            for (IContributionItem ci : this.contributionItems) {
                if (ci.getReference().equals(ref)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the reference of the first item whose question equals the given one, or null; if
     * several match, the set's iteration order decides which one.
     */
    @Override
    public IQuestionReference getQuestionReferenceByQuestion(final IAbstractQuestion question) {
        if (this.getContributionItems() != null) {
            for (final IContributionItem contrItem : this.getContributionItems()) {
                if (contrItem.getReference().getQuestion().equals(question)) {
                    return contrItem.getReference();
                }
            }
        }
        return null;
    }

    /**
     * Same scan keyed by the reference's question pointer, returning Optional.absent() rather than
     * null when nothing matches.
     */
    @Override
    public Optional<IQuestionReference> getQuestionReferenceByQuestionPointer(final IHistorizableObjectPointer questionptr) {
        if (this.getContributionItems() != null) {
            for (final IContributionItem contrItem : this.getContributionItems()) {
                if (contrItem.getReference().getQuestionPointer().equals(questionptr)) {
                    return Optional.of(contrItem.getReference());
                }
            }
        }
        return Optional.absent();
    }

    /**
     * Same match as getQuestionReferenceByQuestion, but returns the item itself, or null.
     */
    @Override
    public IContributionItem getItemByQuestion(final IAbstractQuestion question) {
        if (this.getContributionItems() != null) {
            for (final IContributionItem contrItem : this.getContributionItems()) {
                if (contrItem.getReference().getQuestion().equals(question)) {
                    return contrItem;
                }
            }
        }
        return null;
    }

}
