/*
 * Places a criterion in a questionnaire. It stores the question's position, weight, N/A
 * permission, multiple-choice presentation and chapter parent, and reaches the question itself
 * through a persisted QuestionPointer. A transient question field caches the question passed to
 * setQuestion. getQuestion prefers that cache and falls back to the pointer, while clearQuestion
 * empties both the cache and the pointer's cache. equals and hashCode follow the question pointer,
 * so two references to the same question in the same questionnaire are equal even when their ids
 * differ. The reference always reports itself as a mandatory question leaf, never as a chapter.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation.DeletionMode;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.services.EvaluationService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.envers.Audited;

/**
 * Criterion Reference's class.
 */
@Audited
@Entity(name = "QREF")
@RelatedEntity(name = "criterionReference", XGOClass = AbstractScorecard.class)
@BatchSize(size = 20)
public class CriterionReference extends DomainObjectVersionable implements IQuestionReference {

    @Column(name = "QR_POSITION")
    private Long position;

    /** Whether N/A is allowed as an answer. */
    @Column(name = "ALLOWNA")
    private boolean allowNA = false;

    /**
     * This pointer is the persisted link to the question and cannot be null in the column. It is
     * checked to exist in the database when the Flush validation group runs.
     */
    @ManyToOne
    @JoinColumn(name = "FKQREFQPOINTER_ID", nullable = false)
    @ExistsInDB(groups = Flush.class)
    private QuestionPointer questionPointer;

    /**
     * Question used to display the object. This object should not be persistent.
     */
    @Transient
    @TransientField
    private Criterion question;

    /**
     * The parent chapter is fetched eagerly, but with a separate select instead of a join.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = EVChapterReference.class)
    @Fetch(org.hibernate.annotations.FetchMode.SELECT)
    @JoinColumn(name = "FKQREFCHREF_ID")
    @Relation(relatedEntityClass = EVChapterReference.class, forbiddenDeletion = DeletionMode.FORBIDDEN_DELETION)
    private IChapterReference parent;

    /**
     * At most 22 integer digits and 12 fraction digits are accepted. setWeight raises a shorter
     * scale to 2 before the value reaches this column.
     */
    @Column(name = "QR_WEIGHT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal weight = EvaluationService.ONE;

    @Column(name = "MULTIPLE_CHOICE", length = 50)
    @Enumerated(EnumType.STRING)
    private MultipleChoicePresentation multipleChoicePresentation;

    /**
     * The FKQREFQNR_ID column is neither inserted nor updated through this field, so
     * setQuestionnaire changes only the object in memory.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = AbstractScorecard.class)
    @Fetch(org.hibernate.annotations.FetchMode.SELECT)
    @JoinColumn(name = "FKQREFQNR_ID", insertable = false, updatable = false)
    @Relation(relatedEntityClass = AbstractScorecard.class, forbiddenDeletion = DeletionMode.FORBIDDEN_DELETION)
    private IAbstractQuestionnaire questionnaire;

    /**
     * Constructeur sans paramètres.
     */
    public CriterionReference() {
        super();
    }


    /**
     * Constructeur avec le paramètre Id.
     * 
     * @param id
     *            : identifiant.
     */
    public CriterionReference(final Long id) {
        super(id);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IAbstractQuestionnaire getQuestionnaire() {
        return questionnaire;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setQuestionnaire(final IAbstractQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAllowNA() {
        return allowNA;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setAllowNA(final boolean allowNA) {
        this.allowNA = allowNA;

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Long getPosition() {
        return position;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setPosition(final Long position) {
        this.position = position;
    }


    /**
     *
     * 
     * @see com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference#getQuestionPointer()
     */
    @Override
    public QuestionPointer getQuestionPointer() {
        return questionPointer;
    }


    /**
     * 
     * 
     * @see com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference#setQuestionPointer
     *      (IHistorizableObjectPointer)
     */
    @Override
    public void setQuestionPointer(final IHistorizableObjectPointer questionPointer) {
        // The cast expects a QuestionPointer. Any other IHistorizableObjectPointer implementation
        // fails here with a ClassCastException.
        this.questionPointer = (QuestionPointer)questionPointer;
    }


    @Override
    public Criterion getQuestion() {
        // A question set through setQuestion takes priority over the one the pointer would return,
        // until clearQuestion removes it.
        if (question != null) {
            return question;
        }

        return questionPointer.getQuestion();
    }


    @Override
    public void setQuestion(final IAbstractQuestion question) {
        this.question = (Criterion)question;
        // The question's own history pointer is reused when it has one, so every reference to that
        // question shares the same pointer and therefore counts as equal.
        if (question.getHistoryDescription().getHistorizableObjectPointer() != null) {
            this.questionPointer = question.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            // no pointer yet: create a new one holding this question
            this.questionPointer = new QuestionPointer();
            // A new pointer gets a generated unique code. Its set of slices then holds this
            // question as its only entry.
            this.questionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(this.questionPointer));
            this.questionPointer.setSlices(new HashSet<>((Collection) Arrays.asList(new Criterion[] { this.question })));
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IChapterReference getParent() {
        return parent;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setParent(final IChapterReference parent) {
        this.parent = parent;
    }


    /**
     * Copy an object CriterionReference.
     * 
     * @return the copy of object.
     */
    @Override
    public CriterionReference copy() {
        // The copy is marked as not yet saved and takes the next id, so it is stored as a new row.
        final CriterionReference copy = new CriterionReference();
        DomainObjectUtil.setNotYetSaved(copy, true);
        copy.setId(DomainObjectUtil.instance().getNextId());

        copy.setAllowNA(allowNA);
        copy.setPosition(position);
        // The parent is cleared, so the caller must attach the copy to a chapter. The pointer and
        // questionnaire are passed as the same objects, not copies, and the cached question is not
        // carried over, so the copy's getQuestion goes through the shared pointer.
        copy.setParent(null);
        copy.setQuestionPointer(questionPointer);
        copy.setQuestionnaire(questionnaire);
        copy.setWeight(weight);
        copy.setMultipleChoicePresentation(multipleChoicePresentation);

        return copy;
    }


    @Override
    public BigDecimal getWeight() {
        return weight;
    }


    public IMultilanguageString getHeadline() {
        // Both the headline and the description come from the question returned by getQuestion, so
        // they reflect the cached question when one is set.
        return getQuestion().getName();
    }


    public IMultilanguageString getDescription() {
        return getQuestion().getDescription();
    }


    @Override
    public void setWeight(final BigDecimal weight) {
        this.weight = weight;
        // A scale below 2 is raised without rounding, so 1 becomes 1.00 and 0.5 becomes 0.50. A
        // scale of 2 or more is kept, so 1.234 stays 1.234. Null is stored as null.
        if (weight != null && weight.scale() < 2) {
            this.weight = weight.setScale(2);
        }
    }


    @Override
    public Collection<IAbstractReference> getChildren() {
        // A criterion reference is a leaf, and this method returns null rather than an empty
        // collection.
        return null;
    }


    @Override
    public boolean isMandatory() {
        // Every criterion reference reports itself as mandatory, and setMandatory ignores its
        // argument.
        return true;
    }


    @Override
    public void setMandatory(final boolean isMandatory) {
        // nothing to do, mandatory is always true.
    }


    /**
     * @return the multipleChoicePresentation
     */
    @Override
    public MultipleChoicePresentation getMultipleChoicePresentation() {
        return multipleChoicePresentation;
    }


    /**
     * @param multipleChoicePresentation
     *            the multipleChoicePresentation to set
     */
    public void setMultipleChoicePresentation(final MultipleChoicePresentation multipleChoicePresentation) {
        this.multipleChoicePresentation = multipleChoicePresentation;
    }


    /**
     * Override the method equals.
     *
     * @param obj
     *            the object to compare with.
     * @return true if both references point to the same question pointer and
     *         the same questionnaire pointer, else false.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof CriterionReference)) {
            return false;
        }

        final CriterionReference that = (CriterionReference)obj;
        // Two references are equal when they share a question pointer id and their questionnaires
        // have equal history pointers. The entity ids are not compared.
        if (this.getQuestionPointer().getId().equals(that.getQuestionPointer().getId()) && 
            this.getQuestionnaire().getHistoryDescription().getHistorizableObjectPointer().equals(
                that.getQuestionnaire().getHistoryDescription().getHistorizableObjectPointer())) {
            return true;
        }

        return false;
    }


    /**
     * Hash code consistent with equals: references with the same question pointer id share a hash.
     *
     * @return the hash code.
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the pointer id goes into the hash, so references that are equal by equals always
        // share a hash. The hash is 0 while the pointer or its id is unset.
        if (getQuestionPointer() == null || getQuestionPointer().getId() == null) {
            return 0;
        }
        return getQuestionPointer().getId().hashCode();
    }


    public void clearQuestion() {
        // Both caches are emptied, so the next getQuestion asks the pointer afresh.
        this.question = null;
        this.getQuestionPointer().clearQuestion();
    }


    @Override
    public boolean isQuestion() {
        return true;
    }


    @Override
    public boolean isChapter() {
        return false;
    }


    @Override
    public IDomainObject getDomainObject() {
        // The question, not this reference, is handed out as the domain object.
        return this.getQuestion();
    }
}
