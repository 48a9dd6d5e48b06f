/*
 * Audited indicator type whose value is picked from a set of PossibleAnswer entities it owns,
 * stored under discriminator C. The default value and the four target and tolerance bounds
 * reference answers by foreign key and are expected to be members of that set. copy deep-copies
 * the answers, then re-points each non-null reference to the copied answer with the same code.
 * Positions assigned on add drive the sorted views, and the flags and the overwrite comment option
 * are plain columns with fixed defaults.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.Collection;
import java.util.HashSet;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "risChoiceType", XGOClass = Indicator.class)
@Audited
public class ChoiceType extends HardFactAwareType {

    /**
     * Unidirectional one-to-many: the foreign key column lives in the answer table and may not be
     * null, so each answer belongs to one choice type. Removing an answer from the set deletes it,
     * and more than 50 entries fails validation.
     */
    @OneToMany(targetEntity = PossibleAnswer.class, cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "FK_CHOISE_TYPE_ID", nullable = false)
    @AuditJoinTable(name = "AUDIT_RISINDICTYPE_POSANSWER", inverseJoinColumns = @JoinColumn(name = "POSSIBLEANSWER_ID"))
    @MaxCollectionSizeConstraint(maxSize = 50, entityClass = PossibleAnswer.class)
    private Set<PossibleAnswer> possibleAnswers = new HashSet<>();

    /**
     * May point to any answer, but copy only re-binds it when its code is found among the answers.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "DEFAULT_VALUE_ID")
    @org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private PossibleAnswer defaultValue;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "MIN_TOLERANCE_ID")
    @org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private PossibleAnswer minTolerance;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "MIN_TARGET_ID")
    @org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private PossibleAnswer minTarget;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "MAX_TARGET_ID")
    @org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private PossibleAnswer maxTarget;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "MAX_TOLERANCE_ID")
    @org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private PossibleAnswer maxTolerance;

    /**
     * Field initialisers set the defaults for new instances: hard facts and overwrite off, release
     * required, and no overwrite comment; the enum below is stored by name.
     */
    @Column(name = "USE_HARDFACTS")
    private boolean useHardfacts = false;

    @Column(name = "ALLOW_OVERWRITE")
    private boolean allowOverwrite = false;

    @Column(name = "REQUIRES_RELEASE")
    private boolean requiresRelease = true;

    @Column(name = "REASON_FOR_OVERWRITE")
    @Enumerated(EnumType.STRING)
    private CommentOptions reasonForOverwrite = CommentOptions.NONE;

    public PossibleAnswer getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(PossibleAnswer minTolerance) {
        this.minTolerance = minTolerance;
    }

    public PossibleAnswer getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(PossibleAnswer maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public PossibleAnswer getMinTarget() {
        return minTarget;
    }

    public void setMinTarget(PossibleAnswer minTarget) {
        this.minTarget = minTarget;
    }

    public PossibleAnswer getMaxTarget() {
        return maxTarget;
    }

    public void setMaxTarget(PossibleAnswer maxTarget) {
        this.maxTarget = maxTarget;
    }

    public Set<PossibleAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(Set<PossibleAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    /**
     * Sets the position to the answer count before adding, so with two answers present the new one
     * gets 2. It changes the passed answer even if the set already contains it.
     */
    public void addPossibleAnswer(PossibleAnswer answer) {
        answer.setPosition((long) possibleAnswers.size());
        possibleAnswers.add(answer);
    }

    /**
     * Returns a fresh TreeSet ordered by PositionComparator, so changes to it don't touch
     * possibleAnswers; answers the comparator reports equal are kept only once.
     */
    public NavigableSet<PossibleAnswer> getSortedPossibleAnswers() {
        TreeSet<PossibleAnswer> sortedAnswers = Sets.newTreeSet(new PositionComparator());
        sortedAnswers.addAll(possibleAnswers);
        return sortedAnswers;
    }

    @Override
    public ChoiceType copy() {
        // super.copy supplies the base fields, and the answer set is then replaced by copies so
        // the new type owns new answer entities.
        ChoiceType copy = (ChoiceType) super.copy();

        copy.possibleAnswers = deepCopy(this.possibleAnswers);
        // With no answers, the references stay as super.copy left them. Otherwise each non-null
        // one is swapped for the copied answer with the same code; for example, a minTarget with
        // code 3 becomes the copy whose code is 3.
        if (copy.possibleAnswers != null && !copy.possibleAnswers.isEmpty()) {
            if (notNull(this.minTarget))
                copy.minTarget = getAnswer(copy.possibleAnswers, this.minTarget);
            if (notNull(this.maxTarget))
                copy.maxTarget = getAnswer(copy.possibleAnswers, this.maxTarget);
            if (notNull(this.minTolerance))
                copy.minTolerance = getAnswer(copy.possibleAnswers, this.minTolerance);
            if (notNull(this.maxTolerance))
                copy.maxTolerance = getAnswer(copy.possibleAnswers, this.maxTolerance);
            if (notNull(this.defaultValue))
                copy.defaultValue = getAnswer(copy.possibleAnswers, this.defaultValue);
        }
        return copy;
    }

    /**
     * transform is a lazy view, so answer.copy runs as addAll reads it. The result is a TreeSet
     * ordered by position, not a HashSet, and copies that are equal under the comparator collapse
     * to one.
     */
    private Set<PossibleAnswer> deepCopy(Set<PossibleAnswer> answers) {
        Collection<PossibleAnswer> copy = Collections2.transform(answers, new Function<PossibleAnswer, PossibleAnswer>() {
            @Override
            public PossibleAnswer apply(PossibleAnswer answer) {
                return answer.copy();
            }
        });
        Set<PossibleAnswer> sortedCopy = Sets.newTreeSet(new PositionComparator());
        sortedCopy.addAll(copy);
        return sortedCopy;
    }

    /**
     * Matches by code rather than identity because the copies are new objects. Iterables.find
     * throws NoSuchElementException when no code matches, and returns the first match in the set's
     * order.
     */
    private PossibleAnswer getAnswer(Set<PossibleAnswer> answers, final PossibleAnswer copy) {
        final Long code = copy.getCode();
        return Iterables.find(answers, new Predicate<PossibleAnswer>() {
            @Override
            public boolean apply(PossibleAnswer answer) {
                return answer.getCode().equals(code);
            }
        });
    }

    private boolean notNull(Object value) {
        if (value != null) {
            return true;
        }
        return false;
    }

    public PossibleAnswer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(PossibleAnswer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isUseHardfacts() {
        return useHardfacts;
    }

    public void setUseHardfacts(boolean useHardfacts) {
        this.useHardfacts = useHardfacts;
    }

    public boolean isAllowOverwrite() {
        return allowOverwrite;
    }

    public void setAllowOverwrite(boolean allowOverwrite) {
        this.allowOverwrite = allowOverwrite;
    }

    public boolean isRequiresRelease() {
        return requiresRelease;
    }

    public void setRequiresRelease(boolean requiresRelease) {
        this.requiresRelease = requiresRelease;
    }

    public CommentOptions getReasonForOverwrite() {
        return reasonForOverwrite;
    }

    public void setReasonForOverwrite(CommentOptions reasonForOverwrite) {
        this.reasonForOverwrite = reasonForOverwrite;
    }
}
