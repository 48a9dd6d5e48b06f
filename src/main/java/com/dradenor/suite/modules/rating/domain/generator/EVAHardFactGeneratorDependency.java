/*
 * Persists what an EVA hard-fact generator depends on: a value kind, plus optional references to a
 * question, a chapter, a questionnaire, an evaluation template and a rating type. Domain objects
 * are stored as history pointers. The transient getters resolve a pointer to its object, and the
 * matching setters take an object and store its historizable-object pointer. This entity owns the
 * one-to-one GENERATOR_ID link. copyDependency yields an unlinked copy, which
 * EVAHardFactGenerator.copy then attaches to the new generator.
 */
package com.dradenor.suite.modules.rating.domain.generator;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Entity(name = "HF_GENERATOR_EVA_DEPENDENCY")
@Audited
@RelatedEntity(XGOClass = EVAHardFactGenerator.class, name = "evaHardFactGeneratorDependency")
@AuditTable(value = "AUDIT_HF_GENERATOR_EVA_DEP")
public class EVAHardFactGeneratorDependency extends DomainObjectVersionable {

    /**
     * Stored by constant name rather than ordinal, so reordering EVAHardFactGeneratorValue leaves
     * existing rows readable, and names must fit in 50 characters.
     */
    @Column(name = "VALUE", length = 50)
    @Enumerated(EnumType.STRING)
    private EVAHardFactGeneratorValue value;

    /**
     * The pointer is what gets persisted, and ExistsInDB is checked only when validating in the
     * Flush group, as on the other pointer fields.
     */
    @ManyToOne
    @JoinColumn(name = "QUESTIONPOINTER_ID")
    @ExistsInDB(groups = Flush.class)
    private QuestionPointer questionPointer;

    @ManyToOne
    @JoinColumn(name = "CHAPTERPOINTER_ID")
    @ExistsInDB(groups = Flush.class)
    private ChapterPointer chapterPointer;

    /**
     * Besides being stored, this template is where getQuestionnaire reads its result from.
     */
    @ManyToOne
    @JoinColumn(name = "FK_EVATEMPLATE_ID")
    @ExistsInDB(groups = Flush.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private EvaluationTemplate evaluationTemplate;

    @ManyToOne
    @JoinColumn(name = "QUESTIONNAIREPOINTER_ID")
    @ExistsInDB(groups = Flush.class)
    private QuestionnairePointer questionnairePointer;

    /**
     * Loaded eagerly through a join in the same query, so a fetched dependency carries its rating
     * type without a later lazy load.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = RatingType.class)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "RATINGTYPE_ID")
    @ExistsInDB(groups = Flush.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION, relatedEntityClass = RatingType.class)
    private RatingType type;

    /**
     * Owning side of the link to the generator; no operations cascade from the dependency to its
     * generator.
     */
    @OneToOne
    @JoinColumn(name = "GENERATOR_ID")
    private EVAHardFactGenerator hardFactGenerator;

    public QuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    public void setQuestionPointer(QuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }

    public ChapterPointer getChapterPointer() {
        return chapterPointer;
    }

    public void setChapterPointer(ChapterPointer chapterPointer) {
        this.chapterPointer = chapterPointer;
    }

    public QuestionnairePointer getQuestionnairePointer() {
        return questionnairePointer;
    }

    public void setQuestionnairePointer(QuestionnairePointer questionnairePointer) {
        this.questionnairePointer = questionnairePointer;
    }

    public EvaluationTemplate getEvaluationTemplate() {
        return evaluationTemplate;
    }

    public void setEvaluationTemplate(EvaluationTemplate evaluationTemplate) {
        this.evaluationTemplate = evaluationTemplate;
    }

    public RatingType getType() {
        return type;
    }

    public void setType(RatingType type) {
        this.type = type;
    }

    public EVAHardFactGenerator getHardFactGenerator() {
        return hardFactGenerator;
    }
    

    public void setHardFactGenerator(EVAHardFactGenerator hardFactGenerator) {
        this.hardFactGenerator = hardFactGenerator;
    }

    /**
     * Transient, so this value is not a column. It reads the questionnaire through the evaluation
     * template's questionnaire pointer, and returns null when the template or that pointer is
     * null.
     */
    @Transient
    @TransientField
    public IAbstractQuestionnaire getQuestionnaire() {
        return evaluationTemplate != null && evaluationTemplate.getQuestionnairePointer() != null ?
                evaluationTemplate.getQuestionnairePointer().getQuestionnaire() : null;
    }

    /**
     * Writes questionnairePointer from the questionnaire's history description, and a null
     * argument clears it.
     */
    public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
        if (questionnaire != null) {
            questionnairePointer = questionnaire.getHistoryDescription()
                    .getHistorizableObjectPointer();
        } else {
            questionnairePointer = null;
        }
    }

    @Transient
    @TransientField
    public IChapter getChapter() {
        // Returns null when no chapter pointer is set; otherwise returns whatever the pointer
        // resolves to.
        return chapterPointer != null ? chapterPointer.getChapter() : null;
    }

    /**
     * Keeps only the chapter's historizable-object pointer, so the object passed in is not itself
     * stored.
     */
    public void setChapter(IChapter chapter) {
        if (chapter != null) {
            chapterPointer = chapter.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            chapterPointer = null;
        }
    }

    @Transient
    @TransientField
    public IAbstractQuestion getCriterion() {
        return questionPointer != null ? questionPointer.getQuestion() : null;
    }

    /**
     * A criterion is stored in questionPointer; passing null clears it.
     */
    public void setCriterion(IAbstractQuestion criterion) {
        if (criterion != null) {
            questionPointer = criterion.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            questionPointer = null;
        }
    }

    public EVAHardFactGeneratorValue getValue() {
        return value;
    }

    public void setValue(EVAHardFactGeneratorValue value) {
        this.value = value;
    }

    /**
     * Starts from the inherited copy and clears the generator link, so the copy is not tied to the
     * source generator; the caller must set the new owner.
     */
    public EVAHardFactGeneratorDependency copyDependency() {
        EVAHardFactGeneratorDependency copy = (EVAHardFactGeneratorDependency)super.copy();
        copy.hardFactGenerator = null;
        return copy;
    }
    
    @Override
    public IDomainObjectVersionable copy() {
        return copyDependency();
    }
    
}
