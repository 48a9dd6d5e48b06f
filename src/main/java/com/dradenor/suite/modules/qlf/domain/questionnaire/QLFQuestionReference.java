/*
 * A persisted, audited entity that places one question inside a questionnaire. It records the
 * question's position, whether an answer is mandatory, whether the question starts in the first
 * column, its edit and visibility modes, and a presentment type. The question is held indirectly
 * through a question pointer: getQuestion resolves the question through the pointer, and
 * setQuestion reuses the question's pointer or builds a new one. copy() makes an unsaved duplicate
 * with a fresh id and no chapter or questionnaire. The duplicate shares the source's pointer but
 * gets its own presentment-type copy.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Arrays;
import java.util.HashSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * @see IQuestionReference
 */
@Entity(name = "LSA_QREF")
@RelatedEntity(name = "qlfQuestionReference", XGOClass = QLFQuestionnaire.class)
@Audited
public class QLFQuestionReference extends DomainObjectVersionable implements IQuestionReference {

    @Override
    public boolean isFirstColumn() {
        return firstColumn;
    }

    @Override
    public void setFirstColumn(boolean firstColumn) {
        this.firstColumn = firstColumn;
    }

    /**
     * Nullable ordering value for this reference; copy() carries it over unchanged.
     */
    @Column(name = "QR_POSITION")
    @Attribute
    private Long position;

    @Column(name = "ISMANDATORY")
    private boolean mandatory = false;

    /**
     * The database column rejects null, and the ExistsInDB check in the Flush group verifies at
     * flush that the pointer exists. Because loading is lazy, the first getQuestion call may
     * trigger a select.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKQREFQPOINTER_ID", nullable = false)
    @Fetch(value = FetchMode.SELECT)
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private QLFQuestionPointer questionPointer;

    /**
     * Declared as the interface but mapped to the concrete QLFChapterReference through
     * targetEntity; copy() always leaves it null.
     */
    @ManyToOne(targetEntity = QLFChapterReference.class)
    @JoinColumn(name = "FKLSAQREFCHREF_ID")
    @Fetch(value = FetchMode.SELECT)
    @Relation(relatedEntityClass = QLFChapterReference.class)
    private IChapterReference parent;

    /**
     * Starts as a new instance, so a fresh reference always has a presentment type. The JPA
     * cascades and Hibernate SAVE_UPDATE mean saving or removing this reference does the same to
     * the presentment type, which is why copy() gives each duplicate its own instance.
     */
    @ManyToOne(targetEntity = QLFQuestionPresentmentType.class, cascade = {CascadeType.PERSIST, CascadeType.REFRESH,
        CascadeType.REMOVE})
    @Fetch(value = FetchMode.SELECT)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FKLSAPRESENTTYPE_ID")
    @Relation
    private QLFQuestionPresentmentType presentmentType = new QLFQuestionPresentmentType();

    /**
     * Stored by enum name in the column "evaluatorsMode", up to 50 characters; defaults to
     * INTERNAL.
     */
    @Column(name = "evaluatorsMode", length = 50)
    @Enumerated(javax.persistence.EnumType.STRING)
    EvaluatorsMode editMode = EvaluatorsMode.INTERNAL;

    @Column(name = "viewMode", length = 50)
    @Enumerated(javax.persistence.EnumType.STRING)
    EvaluatorsMode visibilityMode = EvaluatorsMode.INTERNAL;

    /**
     * Loaded eagerly with the reference, unlike the lazily fetched question pointer.
     */
    @ManyToOne(targetEntity = QLFQuestionnaire.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "FKLSAQREFQNR_ID")
    @Fetch(value = FetchMode.SELECT)
    @Relation(relatedEntityClass = QLFQuestionnaire.class)
    private IAbstractQuestionnaire questionnaire;

    /**
     * Defaults to true, so new references start in the first column unless set otherwise.
     */
    @Column(name = "IS_FIRST_COLUMN")
    boolean firstColumn = true;

    public QLFQuestionReference() {
    }

    public QLFQuestionReference(Long id) {
        super(id);
    }

    @Override
    public IAbstractQuestionnaire getQuestionnaire() {
        return questionnaire;
    }

    @Override
    public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    @Override
    public boolean isMandatory() {
        return mandatory;
    }

    @Override
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    @Override
    public Long getPosition() {
        return position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public QLFQuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    @Override
    public void setQuestionPointer(IHistorizableObjectPointer questionPointer) {
        // Any pointer that is not a QLFQuestionPointer fails this cast with a ClassCastException;
        // null passes through and clears the field.
        this.questionPointer = (QLFQuestionPointer) questionPointer;
    }

    @Override
    public IAbstractQuestion<?> getQuestion() {
        if (questionPointer == null) {
            return null;
        }
        return (IAbstractQuestion) (questionPointer).getQuestion();
    }

    /**
     * Reuses the question's existing pointer, or creates a new pointer holding only this question.
     *
     * @param question the question to reference, or {@code null} to clear the pointer
     */
    @Override
    public void setQuestion(IAbstractQuestion question) {
        if (question != null) {
            // A non-null question must have a history description. If that description already
            // holds a pointer, the reference adopts that pointer rather than creating a new one.
            if (question.getHistoryDescription().getHistorizableObjectPointer()!= null) {
                questionPointer = (QLFQuestionPointer) question.getHistoryDescription().getHistorizableObjectPointer();
            } else {
                // The new pointer's slice set holds only this question, which must be a
                // QLFAbstractQuestion for the cast to succeed.
                questionPointer = new QLFQuestionPointer();
                questionPointer.setSlices(new HashSet<>(Arrays.asList((QLFAbstractQuestion) question)));
            }
        } else {
            questionPointer = null;
        }
    }

    @Override
    public QLFQuestionPresentmentType getPresentmentType() {
        return presentmentType;
    }

    @Override
    public void setPresentmentType(QLFQuestionPresentmentType presentmentType) {
        this.presentmentType = presentmentType;
    }

    @Override
    public IChapterReference getParent() {
        return parent;
    }

    @Override
    public void setParent(IChapterReference parent) {
        this.parent = parent;
    }

    @Override
    public EvaluatorsMode getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(EvaluatorsMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    @Override
    public QLFQuestionReference copy() {
        QLFQuestionReference copy = new QLFQuestionReference();
        // Marking the copy as not yet saved and giving it the next id lets it be persisted as a
        // new row instead of overwriting the source.
        DomainObjectUtil.setNotYetSaved(copy, true);
        copy.setId(DomainObjectUtil.instance().getNextId());
        copy.setEditMode(editMode);
        copy.setVisibilityMode(visibilityMode);
        copy.setPosition(position);
        // The caller must attach the copy to a chapter. The questionnaire is not copied either.
        copy.setParent(null);
        copy.setQuestionPointer(questionPointer);
        copy.setMandatory(mandatory);
        // a repeatable question with a required minimum of repetitions is always mandatory
        IAbstractQuestion<?> question = getQuestion();
        // Example: with multiple answers allowed and a minimum of 2 repetitions, the copy becomes
        // mandatory even when the source is not. With a minimum of 0 or null, the source's flag is
        // kept.
        if (question != null && question.isAllowMultipleAnswers() && question.getMinNumberOfRepetitions() != null
                && question.getMinNumberOfRepetitions() > 0) {
            copy.setMandatory(true);
        }
        copy.setFirstColumn(firstColumn);
        // When the source has no presentment type, the copy keeps the default instance from the
        // field initializer and so is never null.
        if (presentmentType != null) {
            copy.presentmentType = (QLFQuestionPresentmentType) presentmentType.copy();
        }

        return copy;
    }

    @Override
    public EvaluatorsMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EvaluatorsMode editMode) {
        this.editMode = editMode;
    }

}
