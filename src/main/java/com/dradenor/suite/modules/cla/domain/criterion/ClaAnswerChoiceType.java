/*
 * Maps a criterion type whose answer is chosen from a set of answer steps, together with hard-fact
 * settings, matching flags and overwrite options. Steps are held in an unordered HashSet, and
 * their order comes only from each step's integer position. getSortedSteps builds a
 * position-ordered TreeSet snapshot, and the add, remove and move methods rewrite positions on the
 * shared step objects through that snapshot. copy rebuilds the steps and points the copy's default
 * at the copied counterpart. The two lookup overloads map a hard-fact value to a step, by numeric
 * bounds or by a whole-string regex, and fall back to defaultStep.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.cla.services.PositionComparator;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import org.hibernate.annotations.Cascade;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("A")
@RelatedEntity(name="claAnswerChoiceType", XGOClass = ClaCriterion.class)
@Audited
public class ClaAnswerChoiceType extends ClaCriterionType
{
    /**
     * Steps are owned by this type: CascadeType.ALL with orphanRemoval means a step dropped from
     * the set is deleted with it. The constraint caps the set at 50 entries, and iteration order
     * carries no meaning.
     */
    @OneToMany(targetEntity = ClaAnswerStep.class, cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "FK_CRI_TYPE_ID", nullable = false)
    @Relation(relatedEntityClass = ClaAnswerStep.class)
    @AuditJoinTable(name = "AUDIT_CLA_CRI_TYPE_ANSWER_STEP", inverseJoinColumns = @JoinColumn(name = "FK_ANSWER_STEP_ID"))
    @MaxCollectionSizeConstraint(maxSize=50, entityClass=ClaAnswerStep.class)
    private Set<ClaAnswerStep> answerSteps = new HashSet<>();
    
    /**
     * Both lookup overloads return this step when no step matches, so it may be null; it is linked
     * by its own foreign key rather than by a flag on the step.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = ClaAnswerStep.class)
    @Relation(relatedEntityClass = ClaAnswerStep.class)
    @JoinColumn(name = "FK_DEFAULT_STEP_ID")
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private ClaAnswerStep defaultStep;

    @Column(name="USE_HARDFACTS")
    private boolean useHardfacts = false;
    
    @ManyToOne(targetEntity= HardFactType.class)
    @JoinColumn(name="FK_HARDFACT_TYPE_ID")
    private HardFactType hardFactType;

    @Column(name="AGGREGATION_METHOD")
    @Enumerated(EnumType.STRING)
    private CalculationMethod aggregationMethod;

    /**
     * The defaults differ per flag: suppliers, category children and organization children start
     * true, while organizations, categories and supplier children start false.
     */
    @Column(name="MATCH_SUPPLIERS")
    private boolean matchSuppliers = true;
    
    @Column(name="MATCH_ORGANIZATIONS")
    private boolean matchOrganizations = false;

    @Column(name="MATCH_CATEGORIES")
    private boolean matchCategories = false;
    
    @Column(name="MATCHSUPPLIER_CHILDREN")
    private boolean matchSupplierChildren = false;

    @Column(name="MATCHCATEGORY_CHILDREN")
    private boolean matchCategoryChildren = true;
    
    @Column(name="MATCHORG_CHILDREN")
    private boolean matchOrganizationChildren = true;
    
    @Column(name="ALLOW_OVERWRITE")
    private boolean allowOverwrite = false;
    
    /**
     * Defaults to NONE, so a new type asks for no overwrite comment until it is set otherwise.
     */
    @Column(name="REASON_FOR_OVERWRITE")
    @Enumerated(EnumType.STRING)
    private ClaCommentOptions reasonForOverwrite = ClaCommentOptions.NONE;
    
    public boolean isUseHardfacts()
    {
        return useHardfacts;
    }


    public void setUseHardfacts(boolean useHardfacts)
    {
        this.useHardfacts = useHardfacts;
    }


    public HardFactType getHardFactType()
    {
        return hardFactType;
    }


    public void setHardFactType(HardFactType hardFactType)
    {
        this.hardFactType = hardFactType;
    }


    public CalculationMethod getAggregationMethod()
    {
        return aggregationMethod;
    }


    public void setAggregationMethod(CalculationMethod aggregationMethod)
    {
        this.aggregationMethod = aggregationMethod;
    }


    public boolean isMatchSuppliers()
    {
        return matchSuppliers;
    }


    public void setMatchSuppliers(boolean matchSuppliers)
    {
        this.matchSuppliers = matchSuppliers;
    }


    public boolean isMatchOrganizations()
    {
        return matchOrganizations;
    }


    public void setMatchOrganizations(boolean matchOrganizations)
    {
        this.matchOrganizations = matchOrganizations;
    }


    public boolean isMatchCategories()
    {
        return matchCategories;
    }


    public void setMatchCategories(boolean matchCategories)
    {
        this.matchCategories = matchCategories;
    }


    public boolean isMatchSupplierChildren()
    {
        return matchSupplierChildren;
    }


    public void setMatchSupplierChildren(boolean matchSupplierChildren)
    {
        this.matchSupplierChildren = matchSupplierChildren;
    }


    public boolean isMatchCategoryChildren()
    {
        return matchCategoryChildren;
    }


    public void setMatchCategoryChildren(boolean matchCategoryChildren)
    {
        this.matchCategoryChildren = matchCategoryChildren;
    }


    public boolean isMatchOrganizationChildren()
    {
        return matchOrganizationChildren;
    }


    public void setMatchOrganizationChildren(boolean matchOrganizationChildren)
    {
        this.matchOrganizationChildren = matchOrganizationChildren;
    }


    public boolean isAllowOverwrite()
    {
        return allowOverwrite;
    }


    public void setAllowOverwrite(boolean allowOverwrite)
    {
        this.allowOverwrite = allowOverwrite;
    }


    public ClaCommentOptions getReasonForOverwrite()
    {
        return reasonForOverwrite;
    }


    public void setReasonForOverwrite(ClaCommentOptions reasonForOverwrite)
    {
        this.reasonForOverwrite = reasonForOverwrite;
    }


    public Set<ClaAnswerStep> getAnswerSteps()
    {
        return answerSteps;
    }


    /**
     * Replaces the set reference as given; positions of the passed steps are not renumbered here.
     */
    public void setAnswerSteps(Set<ClaAnswerStep> answerSteps)
    {
        this.answerSteps = answerSteps;
    }
    
    public ClaAnswerStep getDefaultStep()
    {
        return defaultStep;
    }
    
    public void setDefaultStep(ClaAnswerStep defaultStep)
    {
        this.defaultStep = defaultStep;
    }

    /**
     * The position becomes the set size after the add, so positions are 1-based and contiguous
     * while the set holds 1..n. For example, three steps plus a new one gives position 4. If an
     * equal step is already present, the size does not grow and the step takes the current size as
     * its position.
     */
    public void addAnswerStep(ClaAnswerStep step)
    {
        answerSteps.add(step);
        step.setPosition(answerSteps.size());
    }

    @Override
    public ClaAnswerChoiceType copy()
    {
        ClaAnswerChoiceType copy = (ClaAnswerChoiceType) super.copy();
        // The steps are rebuilt one by one so the copy does not share step objects with this type.
        Set<ClaAnswerStep> copyAnswerSteps = new HashSet<>(answerSteps.size());
        
        for (ClaAnswerStep answerStep : answerSteps)
        {
            ClaAnswerStep copyAnswerStep = answerStep.copy();
            copyAnswerSteps.add(copyAnswerStep);
            // The default is matched by equals against the original steps; if none matches,
            // setDefaultStep is not called here.
            if ((defaultStep != null) && defaultStep.equals(answerStep))
            {
                copy.setDefaultStep(copyAnswerStep);
            }
        }
        
        copy.setAnswerSteps(copyAnswerSteps);

        return copy;
    }
    
    public SortedSet<ClaAnswerStep> getSortedSteps()
    {
        // The result is a new TreeSet, so adding to or removing from it leaves answerSteps
        // untouched, but setPosition on its elements changes the real steps. Steps that
        // PositionComparator ranks equal collapse to one entry.
        SortedSet<ClaAnswerStep> sortedSteps = new TreeSet<>(new PositionComparator());
        sortedSteps.addAll(answerSteps);
        
        return sortedSteps;
    }
    
    public void removeAnswerStep(ClaAnswerStep answerStep)
    {
        // Clears the default according to the step's transient flag or by comparing with
        // defaultStep.
        if (answerStep.isDefaultValue() || ((defaultStep != null) && defaultStep.equals(answerStep)))
        {
            defaultStep = null;
        }
        
        // The snapshot is built before the removal, and tailSet is inclusive, so it holds the
        // removed step and every step after it. Removing from answerSteps does not shrink this
        // view. For positions 1,2,3,4 with step 2 removed, the loop turns 3 into 2 and 4 into 3,
        // keeping positions contiguous.
        SortedSet<ClaAnswerStep> sortedSteps = getSortedSteps();
        SortedSet<ClaAnswerStep> tailSet = sortedSteps.tailSet(answerStep);
        answerSteps.remove(answerStep);
        
        if (tailSet != null)
        {
            for (ClaAnswerStep step : tailSet)
            {
                step.setPosition(step.getPosition() - 1);
            }
        }
    }
    
    public void moveUpAnswerStep(ClaAnswerStep answerStep)
    {
        SortedSet<ClaAnswerStep> sortedSteps = getSortedSteps();
        // headSet excludes answerStep, so its last element is the immediate predecessor, and the
        // two positions are swapped. A step at 3 with a predecessor at 2 ends up at 2 and the
        // predecessor at 3. For the first step, headSet is empty and nothing changes.
        SortedSet<ClaAnswerStep> headSet = sortedSteps.headSet(answerStep);
        if (!headSet.isEmpty())
        {
            ClaAnswerStep previousStep = headSet.last();
            int p = previousStep.getPosition();
            previousStep.setPosition(answerStep.getPosition());
            answerStep.setPosition(p);
        }
    }
    
    public void moveDownAnswerStep(ClaAnswerStep answerStep)
    {
        SortedSet<ClaAnswerStep> sortedSteps = getSortedSteps();
        // tailSet is inclusive, so answerStep is removed from the snapshot view (not from
        // answerSteps) to make first() the next step. For the last step, the view becomes empty
        // and nothing changes.
        SortedSet<ClaAnswerStep> tailSet = sortedSteps.tailSet(answerStep);
        tailSet.remove(answerStep);
        if (!tailSet.isEmpty())
        {
            ClaAnswerStep nextStep = tailSet.first();
            int p = nextStep.getPosition();
            nextStep.setPosition(answerStep.getPosition());
            answerStep.setPosition(p);
        }
    }
    
    /**
     * Iterates the HashSet in unspecified order, so with overlapping ranges, which matching step
     * wins is not fixed. A null value makes isHardFactAnalog throw as soon as any step exists,
     * while an empty set returns defaultStep.
     */
    public ClaAnswerStep findAnswerStepByHFValueOrReturnDefault(BigDecimal value)
    {
        for (ClaAnswerStep answerStep : answerSteps)
        {
            if (answerStep.isHardFactAnalog(value))
            {
                return answerStep;
            }
        }
        
        return defaultStep;
    }
    
    public ClaAnswerStep findAnswerStepByHFValueOrReturnDefault(String value)
    {
        // Unlike the numeric overload, steps are tried in ascending position, so the first
        // matching pattern by position wins. Every step needs a non-null position, or unboxing in
        // the comparator throws NullPointerException.
        List<ClaAnswerStep> answerStepList = new ArrayList<>(this.answerSteps);
        Collections.sort(answerStepList,new Comparator<ClaAnswerStep>(){
            @Override
            public int compare(ClaAnswerStep o1, ClaAnswerStep o2)
            {               
                return o1.getPosition() - o2.getPosition();
            }});
        for (ClaAnswerStep answerStep : answerStepList)
        {
            // The pattern is compiled on every call for every step, and matches() requires the
            // whole value to match. For example, "A|B" matches "A" but not "AB". A null
            // hardfactText or null value throws NullPointerException.
            Pattern pattern = Pattern.compile(answerStep.getHardfactText());
            Matcher matcher=pattern.matcher(value);
            if (matcher.matches())
            {
                return answerStep;
            }
        }
        
        return defaultStep;
    }
}
