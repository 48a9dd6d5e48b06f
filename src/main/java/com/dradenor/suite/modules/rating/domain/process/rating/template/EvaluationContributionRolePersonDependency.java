package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * This class represent an evaluation which may be contributed through a {@link ContributorToRole} to a evaluation.<br/>
 * Prospective evaluations may be contributed at the {@link CopyProcess} of the {@link EvaluationTemplate}.<br/>
 * This class is only used in {@link EvaluationRolePersonDependency#evaContributionRolePersonDependencies} for works.
 * 
 *
 */
@Entity
@Table(name = "EVACONTRROLEPERDEP")
public class EvaluationContributionRolePersonDependency extends DomainObjectVersionable {

    /**
     * This evaluation is a prospective evaluation which may be contributed through a {@link ContributorToRole} to a evaluation
     */
    @ManyToOne
    @JoinColumn(name = "EVAPERSONDEP_ID")
    private EvaluationRolePersonDependency evaluationRolePersonDependency;
    
    /**
     * Is a reference for the criteriaSet used by this inquiry contributionn.<br/>
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = CriterionReference.class)
    @JoinColumn(name = "QREF_ID")
    private IQuestionReference questionReference;

    /**
     * Public constructor for the framework.
     */
    public EvaluationContributionRolePersonDependency() {
        super();
    }

    /**
     * Creates a dependency entry under the given parent dependency for the given criteriaSet
     * reference; neither argument is checked for null.
     */
    public EvaluationContributionRolePersonDependency(EvaluationRolePersonDependency evaluationRolePersonDependency, IQuestionReference questionReference) {
        super();
        this.evaluationRolePersonDependency = evaluationRolePersonDependency;
        this.questionReference = questionReference;
    }

    public EvaluationRolePersonDependency getEvaluationRolePersonDependency() {
        return evaluationRolePersonDependency;
    }

    public void setEvaluationRolePersonDependency(EvaluationRolePersonDependency evaluationRolePersonDependency) {
        this.evaluationRolePersonDependency = evaluationRolePersonDependency;
    }

    public IQuestionReference getQuestionReference() {
        return questionReference;
    }

    public void setQuestionReference(IQuestionReference questionReference) {
        this.questionReference = questionReference;
    }

    /**
     * Equality adds both the parent dependency and the question reference to the superclass
     * comparison, so changing either field after insertion into a hash-based set leaves the entry
     * in the wrong bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EvaluationContributionRolePersonDependency)) return false;
        if (!super.equals(o)) return false;

        EvaluationContributionRolePersonDependency that = (EvaluationContributionRolePersonDependency) o;

        // A null parent dependency matches only another null parent dependency; the same rule
        // applies to the question reference below.
        if (evaluationRolePersonDependency != null ? !evaluationRolePersonDependency.equals(that.evaluationRolePersonDependency) : that.evaluationRolePersonDependency != null)
            return false;
        if (questionReference != null ? !questionReference.equals(that.questionReference) : that.questionReference != null) return false;

        return true;
    }

    /**
     * Must stay consistent with equals: it starts from the superclass hash and folds in the same
     * two fields, with null contributing 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (evaluationRolePersonDependency != null ? evaluationRolePersonDependency.hashCode() : 0);
        result = 31 * result + (questionReference != null ? questionReference.hashCode() : 0);
        return result;
    }
}
