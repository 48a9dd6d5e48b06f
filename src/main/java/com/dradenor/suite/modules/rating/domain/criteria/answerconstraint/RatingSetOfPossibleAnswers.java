/*
 * Answer constraint whose answer is chosen from a set of possible answers it owns.
 * addPossibleAnswer gives an answer without a position the next free one, points the answer back
 * at this constraint and inserts it into the sorted set. Removing an answer from the set is enough
 * to delete it, because orphanRemoval makes Hibernate drop answers no longer in the collection.
 * copy rebuilds the set from copies of every answer.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PossibleAnswerComparator;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

/**
 * Discriminator "S". Owns its possible answers, kept sorted by points descending and then by
 * position (PossibleAnswerComparator); an answer whose points change must be removed and added
 * again to keep that order.
 */
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "ratingSetOfPossibleAnswers", XGOClass = Criterion.class)
@Audited
public class RatingSetOfPossibleAnswers extends RatingAnswerConstraint implements ISetOfPossibleAnswers {

    /**
     * Answers load eagerly, with one subselect fetching those of all loaded constraints at once.
     * Saving or removing the constraint cascades to its answers, and Hibernate sorts the loaded
     * set with the same comparator the initializer uses.
     */
    @OneToMany(fetch = FetchType.EAGER, targetEntity = RatingPossibleAnswer.class, orphanRemoval = true,
            cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "FKAWCONSTPOSSIBLEAW_ID")
    @Sort(type = SortType.COMPARATOR, comparator = PossibleAnswerComparator.class)
    @AuditMappedBy(mappedBy = "owner")
    @Relation(relatedEntityClass = RatingPossibleAnswer.class)
    private SortedSet<IPossibleAnswer> possibleAnswers = new TreeSet<IPossibleAnswer>(new PossibleAnswerComparator());

    public RatingSetOfPossibleAnswers() {
    }

    public RatingSetOfPossibleAnswers(final Long id) {
        super(id);
    }

    @Override
    public AvailableAnswers getAnswerType() {
        return AvailableAnswers.SET_OF_POSSIBLE_ANSWERS;
    }

    @Override
    public SortedSet<IPossibleAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(final SortedSet<IPossibleAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    @Override
    public void addPossibleAnswer(final IPossibleAnswer answer) {
        // A position that is already set is kept as it is, even when another answer holds the same
        // one.
        if (answer.getPosition() == null) {
            long position = 0;
            // The next position is one above the highest present, or 0 for an empty set; positions
            // 0, 1 and 4 give 5. Every answer already in the set must have a position, since each
            // one is unboxed here.
            for (final IPossibleAnswer possibleAnswer : possibleAnswers) {
                position = Math.max(position, possibleAnswer.getPosition() + 1);
            }
            answer.setPosition(position);
        }
        answer.setOwner(this);
        // TreeSet keeps one element per comparator-equal group, so an answer ranked equal to one
        // already present is not added.
        possibleAnswers.add(answer);
    }

    @Override
    public void removePossibleAnswer(final IPossibleAnswer answer) {
        possibleAnswers.remove(answer);
    }

    /**
     * Every possible answer is copied and owned by the copy.
     */
    @Override
    public RatingSetOfPossibleAnswers copy() {
        final RatingSetOfPossibleAnswers copy = (RatingSetOfPossibleAnswers) super.copy();
        // An empty set replaces whatever the parent copy holds, so the original and the copy never
        // share an answer object.
        copy.setPossibleAnswers(new TreeSet<IPossibleAnswer>(new PossibleAnswerComparator()));
        for (final IPossibleAnswer answer : possibleAnswers) {
            // Going through addPossibleAnswer makes the copy the owner of each copied answer. It
            // also numbers any copied answer that comes back without a position.
            copy.addPossibleAnswer((IPossibleAnswer) answer.copy());
        }
        return copy;
    }
}
