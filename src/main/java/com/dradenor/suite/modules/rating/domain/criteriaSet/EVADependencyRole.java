/*
 * Links a scorecard role to a target question and records, as an enum, how the role contributes.
 * The target question is stored only as its history pointer: setTargetQuestion converts a question
 * into that pointer and getTargetQuestion resolves it back, so both pairs of target accessors read
 * and write the same field. copy() delegates to copyTyped, which casts the superclass copy.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "QNRDEPROLE")
@RelatedEntity(name = "evaDependencyRole", XGOClass = AbstractScorecard.class)
public class EVADependencyRole extends DomainObjectVersionable {

    @ManyToOne
    @JoinColumn(name = "FKTARGETQUESTIONPOINTER_ID")
    private QuestionPointer targetQuestionPointer;

    /**
     * Read-only mapping of FKDRQUESTIONNAIRE_ID; setting this field changes only the in-memory
     * reference, never the stored column.
     */
    @ManyToOne
    @JoinColumn(name = "FKDRQUESTIONNAIRE_ID", insertable = false, updatable = false)
    private ScorecardTemplate scorecardTemplate;

    @ManyToOne
    @JoinColumn(name = "FKDEPROLEQNRROLE_ID")
    private EVAScorecardRole evaScorecardRole;

    /**
     * Stored by enum constant name in a 50-character column, so renaming a constant breaks
     * existing rows while reordering constants does not.
     */
    @Attribute
    @Column(name = "CONTRIBUTE_AS", length = 50)
    @Enumerated(EnumType.STRING)
    private ContributeAs contributeAs;

    /**
     * @return the contributeAs
     */
    public ContributeAs getContributeAs() {
        return contributeAs;
    }

    /**
     * @param contributeAs the contributeAs to set
     */
    public void setContributeAs(ContributeAs contributeAs) {
        this.contributeAs = contributeAs;
    }

    /**
     * Returns null when no pointer is stored; otherwise asks the pointer for its question.
     */
    public IAbstractQuestion getTargetQuestion() {
        return this.targetQuestionPointer != null ? this.targetQuestionPointer.getQuestion() : null;
    }

    /**
     * A null question clears the pointer; otherwise the question's history description supplies
     * the pointer that is stored.
     */
    public void setTargetQuestion(IAbstractQuestion targetQuestion) {
        if (targetQuestion != null) {
            this.targetQuestionPointer = targetQuestion.getHistoryDescription()
                    .getHistorizableObjectPointer();
        } else {
            this.targetQuestionPointer = null;
        }
    }

    public QuestionPointer getTargetQuestionPointer() {
        return this.targetQuestionPointer;
    }

    public void setTargetQuestionPointer(QuestionPointer targetQuestionPointer) {
        this.targetQuestionPointer = targetQuestionPointer;
    }

    /**
     * @return the scorecardTemplate
     */
    public ScorecardTemplate getScorecardTemplate() {
        return scorecardTemplate;
    }

    /**
     * @param scorecardTemplate the scorecardTemplate to set
     */
    public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
    }

    /**
     * @return the evaScorecardRole
     */
    public EVAScorecardRole getEvaScorecardRole() {
        return evaScorecardRole;
    }

    /**
     * @param evaScorecardRole the evaScorecardRole to set
     */
    public void setEvaScorecardRole(EVAScorecardRole evaScorecardRole) {
        this.evaScorecardRole = evaScorecardRole;
    }

    /**
     * Unlike the rule's copyTyped, nothing is replaced after the superclass copy, so whatever that
     * copy produces or shares is returned as is.
     */
    public EVADependencyRole copyTyped() {
        return (EVADependencyRole) super.copy();
    }

    @Override
    public IDomainObjectVersionable copy() {
        return copyTyped();
    }

}
