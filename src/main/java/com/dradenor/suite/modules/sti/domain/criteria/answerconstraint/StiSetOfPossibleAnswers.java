/*
 * Constraint of type S that owns a set of possible answers. Answers are added and removed through
 * this class and are written, updated and deleted with it. The set is a HashSet, so its order is
 * not fixed, and membership follows StiPossibleAnswer's equals and hashCode.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Discriminator "S": the criterion is answered by choosing one of its possible answers. Owns its
 * answers (cascade ALL with orphan removal, loaded eagerly); the one marked as default step is the
 * answer a new contribution starts with.
 */
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "stiSetOfPossibleAnswers", XGOClass = StiCriterion.class)
@Audited
public class StiSetOfPossibleAnswers extends StiAnswerConstraint {

    /**
     * The foreign key FK_AWCONST_ID sits in the answer table. An answer taken out of the set is
     * deleted as an orphan, and Envers records the link in its own audit join table.
     */
    @OneToMany(targetEntity = StiPossibleAnswer.class, cascade = CascadeType.ALL, fetch = FetchType.EAGER,
            orphanRemoval = true)
    @JoinColumn(name = "FK_AWCONST_ID")
    @AuditJoinTable(name = "AUDIT_STIAWCONSTR_POSANSWER", inverseJoinColumns = {@JoinColumn(name = "POSANSWER_ID")})
    @Relation(relatedEntityClass = StiPossibleAnswer.class)
    private Set<StiPossibleAnswer> possibleAnswers = new HashSet<StiPossibleAnswer>();

    public StiSetOfPossibleAnswers() {
    }

    public StiSetOfPossibleAnswers(final Long id) {
        super(id);
    }

    @Override
    public AvailableAnswers getAnswerType() {
        return AvailableAnswers.SET_OF_POSSIBLE_ANSWERS;
    }

    public Set<StiPossibleAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    /**
     * Replaces the set reference itself; the given set is not copied.
     */
    public void setPossibleAnswers(final Set<StiPossibleAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    public void addPossibleAnswer(final StiPossibleAnswer answer) {
        possibleAnswers.add(answer);
    }

    public void removePossibleAnswer(final StiPossibleAnswer answer) {
        possibleAnswers.remove(answer);
    }

    /**
     * The first answer marked as default step, or null when none is.
     */
    public StiPossibleAnswer getDefaultAnswer() {
        // Returns the first match in iteration order. For example, with answers A and B where only
        // B is marked, it returns B; an empty set returns null; with several marked, which one is
        // returned is not fixed.
        for (final StiPossibleAnswer answer : possibleAnswers) {
            if (answer.isDefaultStep()) {
                return answer;
            }
        }
        return null;
    }

    /**
     * Every possible answer is copied, so the copy shares none with this set.
     */
    @Override
    public StiSetOfPossibleAnswers copy() {
        final StiSetOfPossibleAnswers copy = (StiSetOfPossibleAnswers) super.copy();
        // The fresh set is installed first, so the copied answers go into a collection of their
        // own rather than into any set super.copy may have left in place.
        copy.setPossibleAnswers(new HashSet<StiPossibleAnswer>());
        for (final StiPossibleAnswer answer : possibleAnswers) {
            copy.addPossibleAnswer(answer.copy());
        }
        return copy;
    }
}
