/*
 * Keeps the possible answers of a choice question in an unordered persistent set, and keeps their
 * order in each answer's own position value. getSortedPossibleAnswers builds a new
 * position-ordered TreeSet on every call. The add, remove and move methods use that sorted view to
 * find neighbours and then change positions on the shared answer objects. The default answer is
 * held in a separate reference: removing that answer clears it, and copying points it at the
 * matching copy.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Discriminator "S". Owns its possible answers (cascade ALL with orphan removal, loaded eagerly);
 * their order is the position each answer holds, kept gap-free by add, remove and move.
 */
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "qlfSetOfPossibleAnswers", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFSetOfPossibleAnswers extends QLFAnswerConstraint implements ISetOfPossibleAnswers {

    /**
     * The collection itself carries no order; anything that needs the answers in order has to go
     * through getSortedPossibleAnswers.
     */
    @OneToMany(targetEntity = QLFPossibleAnswer.class, cascade = CascadeType.ALL, fetch = FetchType.EAGER,
            orphanRemoval = true)
    @JoinColumn(name = "FKLSAAWCONSTPOSSIBLEAW_ID")
    @AuditJoinTable(name = "AUDIT_LSAAWCONSTR_POSANSWER", inverseJoinColumns = {
            @JoinColumn(name = "POSANSWER_ID")})
    @Relation(relatedEntityClass = QLFPossibleAnswer.class)
    private Set<IPossibleAnswer> possibleAnswers = new HashSet<IPossibleAnswer>();

    /**
     * Normally one of the possible answers; saved with the set when it is a separate instance.
     */
    @ManyToOne(targetEntity = QLFPossibleAnswer.class)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FKLSADEFAULTPOSSIBLEAW_ID")
    @Relation(isOuter = true, relatedEntityClass = QLFPossibleAnswer.class)
    private IPossibleAnswer defaultValue;

    public QLFSetOfPossibleAnswers() {
    }

    public QLFSetOfPossibleAnswers(Long id) {
        super(id);
    }

    @Override
    public Set<IPossibleAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    /**
     * Replaces the whole set as given; the positions of the new elements are not renumbered here.
     */
    public void setPossibleAnswers(Set<IPossibleAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    @Override
    public IPossibleAnswer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(IPossibleAnswer defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public SortedSet<IPossibleAnswer> getSortedPossibleAnswers() {
        // The TreeSet is new on each call, so adding to it or removing from it never touches
        // possibleAnswers. Its elements are the same objects, though, so setPosition on them
        // changes the stored answers.
        SortedSet<IPossibleAnswer> sorted = new TreeSet<IPossibleAnswer>(new PositionComparator());
        sorted.addAll(possibleAnswers);
        return sorted;
    }

    @Override
    public void addPossibleAnswer(IPossibleAnswer answer) {
        // The current size becomes the new position, which assumes existing positions run 0..n-1
        // without gaps: with answers at 0, 1 and 2, the new one gets 3.
        answer.setPosition((long) possibleAnswers.size());
        possibleAnswers.add(answer);
    }

    /**
     * The answers after the removed one move up one place; a removed default is cleared.
     */
    @Override
    public void removePossibleAnswer(IPossibleAnswer answer) {
        // tailSet includes the removed answer, so it is dropped from the view before shifting.
        // Example: positions 0,1,2,3, remove the one at 1, tail becomes {2,3}, and the loop moves
        // them to 1 and 2.
        SortedSet<IPossibleAnswer> tail = getSortedPossibleAnswers().tailSet(answer);
        tail.remove(answer);
        // Orphan removal on the mapping deletes the removed answer when the set is flushed.
        possibleAnswers.remove(answer);
        for (IPossibleAnswer following : tail) {
            following.setPosition(following.getPosition() - 1);
        }
        // The null check comes first because a set may have no default; the match is by equals,
        // not identity.
        if (defaultValue != null && defaultValue.equals(answer)) {
            defaultValue = null;
        }
    }

    // Swaps positions with the previous answer; the first one stays.
    @Override
    public void moveUp(IPossibleAnswer answer) {
        // The cast holds because getSortedPossibleAnswers always builds a TreeSet; lower gives the
        // answer with the next smaller position.
        TreeSet<IPossibleAnswer> sorted = (TreeSet<IPossibleAnswer>) getSortedPossibleAnswers();
        IPossibleAnswer previous = sorted.lower(answer);
        if (previous != null) {
            // Swaps the two positions: answer at 2 and previous at 1 become previous 2 and answer
            // 1; the decrement assumes the neighbour sits exactly one below.
            previous.setPosition(answer.getPosition());
            answer.setPosition(answer.getPosition() - 1);
        }
    }

    // Swaps positions with the next answer; the last one stays.
    @Override
    public void moveDown(IPossibleAnswer answer) {
        // Mirror of moveUp: higher gives the answer with the next larger position, and the
        // increment assumes it sits exactly one above.
        TreeSet<IPossibleAnswer> sorted = (TreeSet<IPossibleAnswer>) getSortedPossibleAnswers();
        IPossibleAnswer next = sorted.higher(answer);
        if (next != null) {
            next.setPosition(answer.getPosition());
            answer.setPosition(answer.getPosition() + 1);
        }
    }

    @Override
    public IPossibleAnswer getValueByCode(String code) {
        for (IPossibleAnswer answer : possibleAnswers) {
            // String.valueOf turns an answer's null code into the text "null"; a null argument
            // never matches. With duplicate codes the first one in hash iteration order wins.
            if (String.valueOf(answer.getCode()).equals(code)) {
                return answer;
            }
        }
        return null;
    }

    /**
     * Copies every possible answer (each copy gets a fresh code and keeps its position); the default
     * of the copy is the copy of the default answer.
     */
    @Override
    public QLFSetOfPossibleAnswers copy() {
        // The cast requires the base copy to create an instance of this class.
        QLFSetOfPossibleAnswers copy = (QLFSetOfPossibleAnswers) super.copy();
        Set<IPossibleAnswer> copiedAnswers = new HashSet<IPossibleAnswer>();
        for (IPossibleAnswer answer : possibleAnswers) {
            IPossibleAnswer copiedAnswer = answer.copy();
            copiedAnswers.add(copiedAnswer);
            // If the default is not one of the answers, no copy matches it and the copy's default
            // is not set in this loop.
            if (answer.equals(defaultValue)) {
                copy.setDefaultValue(copiedAnswer);
            }
        }
        // The copies keep their positions, so the copied set sorts in the same order as the
        // original.
        copy.setPossibleAnswers(copiedAnswers);
        return copy;
    }
}
