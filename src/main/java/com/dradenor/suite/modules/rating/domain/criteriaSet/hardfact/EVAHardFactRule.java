/*
 * Persists one audited, versioned hard-fact rule for a scorecard template. It ties a question
 * (held as a QuestionPointer), a hard-fact type, an optional calculation method, a method and
 * reason enum, a set of match flags and an ordered list of step distributions together. The rule
 * owns its step distributions through the HARDFACTRULE_ID column on their table. copy() and copy_2
 * build on the superclass copy, then give the copy its own new list, filled with each
 * distribution's copy_2 result, so the copy and the original never share one list.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * This class holds a HardFact-rule.
 *
 */
@Audited
@Entity(name = "HF_EVA_RULE")
@RelatedEntity(name = "hfHardFactRule", XGOClass = ScorecardTemplate.class)
public class EVAHardFactRule extends DomainObjectVersionable {

    /**
     * The pointer column is written only on insert; because updatable is false, changing the
     * pointer later through the setters is not written on update.
     */
    @ManyToOne
    @JoinColumn(name = "EVA_QUESTIONPOINTER_ID", updatable = false)
    @Fetch(FetchMode.SELECT)
    private QuestionPointer questionPointer;

    /**
     * Read-only mapping: with insertable and updatable both false, JPA never writes this column
     * from here, so setScorecardTemplate changes only the in-memory object and never the stored
     * link.
     */
    @ManyToOne
    @JoinColumn(name = "EVA_SCORECARDTEMPLATE_ID", insertable = false, updatable = false)
    @Fetch(FetchMode.SELECT)
    private ScorecardTemplate scorecardTemplate;

    /**
     * The rule owns the foreign key on the step table, and cascade ALL with orphanRemoval means a
     * step removed from this list is deleted from the database. OrderBy only sorts the list when
     * it is loaded, by rightBound from highest to lowest; steps added in memory stay where they
     * were added until the next load.
     */
    @AuditJoinTable(name = "AUDIT_SCT_HFTRULE_STEPS", inverseJoinColumns = @JoinColumn(name = "HF_STEP_ID"))
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "HARDFACTRULE_ID")
    @OrderBy("rightBound DESC")
    private List<EVAHardFactSelectedStepsDistribution> hardFactSelectedStepsDistributions;

    /**
     * The ExistsInDB constraint is checked only when validation runs with the Flush group, not in
     * the default group.
     */
    @ManyToOne
    @JoinColumn(name = "HF_TYPE_ID")
    @Fetch(FetchMode.SELECT)
    @ExistsInDB(groups = Flush.class)
    private HardFactType hardFactType;

    /**
     * NotAudited keeps this association out of the Envers revision tables, so audit history of a
     * rule never shows its calculation method.
     */
    @ManyToOne
    @JoinColumn(name = "CALCULATIONMETHOD_ID")
    @TransientField
    @NotAudited
    private DataTypeCalculationMethod typeCalculationMethod;
    /**
     * Both enums are stored by constant name, so renaming a constant of HardFactMethod or
     * HardFactReason makes existing rows unreadable unless the stored strings are migrated too.
     */
    @Column(name = "HARDFACTMETHOD")
    @Enumerated(EnumType.STRING)
    private HardFactMethod hardFactMethod;
    @Column(name = "HARDFACTREASON")
    @Enumerated(EnumType.STRING)
    private HardFactReason hardFactReason;
    /**
     * Each match flag is a primitive boolean, so it is false on a new instance and can never be
     * null.
     */
    @Column(name = "MATCHSUPPLIER")
    private boolean matchSupplier;
    @Column(name = "MATCHCONTRACT")
    private boolean matchContract;
    @Column(name = "MATCHCATEGORY")
    private boolean matchCategory;
    @Column(name = "MATCHORG")
    private boolean matchOrg;
    @Column(name = "MATCHREGION")
    private boolean matchRegion;

    /**
     * The *_CHILDREN flags are stored separately from the plain match flags; the code here does
     * not tie one to the other, so setting one never changes its counterpart.
     */
    @Column(name = "MATCHSUPPLIER_CHILDREN")
    private boolean matchSupplierChildren;
    @Column(name = "MATCHCATEGORY_CHILDREN")
    private boolean matchCategoryChildren;
    @Column(name = "MATCHORG_CHILDREN")
    private boolean matchOrgChildren;
    @Column(name = "MATCHREGION_CHILDREN")
    private boolean matchRegionChildren;
    @Column(name = "EXCLUDE_NOT_RECEIVED")
    private boolean excludeNotReceived;

    public QuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    public void setQuestionPointer(QuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }

    /**
     * Sets the QuestionPointer from the historizable object pointer of the
     * given Question.
     *
     * @param question the question, or null to clear the pointer
     */
    public void setQuestion(IAbstractQuestion question) {
        // The rule stores the pointer from the question's history description, not the question
        // itself. getQuestion later resolves the question back through that pointer.
        if (question != null) {
            this.questionPointer = question.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            // A null question clears the pointer; with this pointer, getQuestion then returns
            // null.
            questionPointer = null;
        }
    }

    /**
     * Returns the Question from the QuestionPointer.
     *
     * @return null if the questionPointer is null
     */
    public IAbstractQuestion getQuestion() {
        // Resolves on each call through the pointer rather than caching, so the result follows
        // whatever the pointer currently refers to.
        return questionPointer != null ? questionPointer.getQuestion() : null;
    }

    public ScorecardTemplate getScorecardTemplate() {
        return scorecardTemplate;
    }

    public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
    }

    public DataTypeCalculationMethod getTypeCalculationMethod() {
        return typeCalculationMethod;
    }

    public void setTypeCalculationMethod(
            DataTypeCalculationMethod typeCalculationMethod) {
        this.typeCalculationMethod = typeCalculationMethod;
    }

    public HardFactMethod getHardFactMethod() {
        return hardFactMethod;
    }

    public void setHardFactMethod(HardFactMethod hardFactMethod) {
        this.hardFactMethod = hardFactMethod;
    }

    public HardFactReason getHardFactReason() {
        return hardFactReason;
    }

    public void setHardFactReason(HardFactReason hardFactReason) {
        this.hardFactReason = hardFactReason;
    }

    public boolean isMatchSupplier() {
        return matchSupplier;
    }

    public void setMatchSupplier(boolean matchSupplier) {
        this.matchSupplier = matchSupplier;
    }

    public boolean isMatchContract() {
        return matchContract;
    }

    public void setMatchContract(boolean matchContract) {
        this.matchContract = matchContract;
    }

    public boolean isMatchCategory() {
        return matchCategory;
    }

    public void setMatchCategory(boolean matchCategory) {
        this.matchCategory = matchCategory;
    }

    public boolean isMatchOrg() {
        return matchOrg;
    }

    public void setMatchOrg(boolean matchOrg) {
        this.matchOrg = matchOrg;
    }

    public boolean isMatchRegion() {
        return matchRegion;
    }

    public void setMatchRegion(boolean matchRegion) {
        this.matchRegion = matchRegion;
    }

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }

    public List<EVAHardFactSelectedStepsDistribution> getHardFactSelectedStepsDistributions() {
        return hardFactSelectedStepsDistributions;
    }

    public void setHardFactSelectedStepsDistributions(List<EVAHardFactSelectedStepsDistribution> hardFactSelectedStepsDistributions) {
        this.hardFactSelectedStepsDistributions = hardFactSelectedStepsDistributions;
    }

    public EVAHardFactRule copy_2() {
        // The superclass copy is cast back to this type. copy() is overridden to call copy_2, so
        // super.copy() here must reach the inherited implementation and not this class's override.
        EVAHardFactRule hardFactRule = (EVAHardFactRule) super.copy();

        // copy selected steps distributions
        List<EVAHardFactSelectedStepsDistribution> originalHardFactSelectedStepsDistributions = getHardFactSelectedStepsDistributions();
        // init with new list
        hardFactRule.setHardFactSelectedStepsDistributions(new ArrayList<EVAHardFactSelectedStepsDistribution>());

        // The source list must not be null: the loop reads it directly and would throw a
        // NullPointerException. An empty list just leaves the copy with an empty new list.
        for (EVAHardFactSelectedStepsDistribution distribution : originalHardFactSelectedStepsDistributions) {
            // Each step is copied through its own copy_2, so with steps A and B, the copy's new
            // list holds copies of A and B in the same order.
            hardFactRule.getHardFactSelectedStepsDistributions().add(distribution.copy_2());
        }

        return hardFactRule;
    }

    public boolean isMatchSupplierChildren() {
        return matchSupplierChildren;
    }

    public void setMatchSupplierChildren(boolean matchSupplierChildren) {
        this.matchSupplierChildren = matchSupplierChildren;
    }

    public boolean isMatchCategoryChildren() {
        return matchCategoryChildren;
    }

    public void setMatchCategoryChildren(boolean matchCategoryChildren) {
        this.matchCategoryChildren = matchCategoryChildren;
    }

    public boolean isMatchOrgChildren() {
        return matchOrgChildren;
    }

    public void setMatchOrgChildren(boolean matchOrgChildren) {
        this.matchOrgChildren = matchOrgChildren;
    }

    public boolean isMatchRegionChildren() {
        return matchRegionChildren;
    }

    public void setMatchRegionChildren(boolean matchRegionChildren) {
        this.matchRegionChildren = matchRegionChildren;
    }

    public boolean isExcludeNotReceived() {
        return excludeNotReceived;
    }

    public void setExcludeNotReceived(boolean excludeNotReceived) {
        this.excludeNotReceived = excludeNotReceived;
    }

    @Override
    public IDomainObjectVersionable copy() {
        // Callers that copy through the IDomainObjectVersionable interface therefore also get the
        // new distribution list built by copy_2.
        return copy_2();
    }
}
