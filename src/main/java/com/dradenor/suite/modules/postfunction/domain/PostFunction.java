/*
 * Persists an audited post function: an event name, an action type, a template reference, a
 * dependency rule and a follow-up type, plus two owned child collections of options and positioned
 * conditions. Conditions added through addCondition get the next free position when they have
 * none, so the sorted set keeps them in entry order. The copy method builds a new post function
 * whose option and condition sets hold copies of each child rather than the same instances. The
 * valid flag lives only in memory.
 */
package com.dradenor.suite.modules.postfunction.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "POST_FUNCTION")
@RelatedEntity(name = "postFunction", XGOClass = void.class)
public class PostFunction extends DomainObjectVersionable {
    @Column(name = "WORKFLOW_EVENT")
    private String workflowEvent;

    @Column(name = "ACTION_TYPE")
    @Enumerated(EnumType.STRING)
    private PostFunctionActionType actionType;

    @Embedded
    @AttributeOverrides({
            // The template reference is stored as a class name column and an id column.
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "TEMPLATE_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "TEMPLATE_ID"))
    })
    private DynamicReference template;

    /**
     * New instances start with NO_CONDITION rather than null.
     */
    @Column(name = "DEPENDENCY_RULE")
    @Enumerated(EnumType.STRING)
    private PostFunctionDependencyRule dependencyRule = PostFunctionDependencyRule.NO_CONDITION;

    /**
     * The children are loaded together with the post function, saved and deleted with it, and
     * removed from the database when taken out of this set.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FK_POST_FUNCTION_ID")
    @AuditJoinTable(name = "AUDIT_PF_OPTION", inverseJoinColumns = @JoinColumn(name = "FK_OPTION_ID"))
    protected Set<PostFunctionOption> options = new HashSet<PostFunctionOption>();

    /**
     * Kept in a TreeSet ordered by PositionComparator, both as a field and when loaded, so
     * iteration follows the comparator's position order.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FK_POST_FUNCTION_ID")
    @Sort(type = SortType.COMPARATOR, comparator = PositionComparator.class)
    @AuditJoinTable(name = "AUDIT_PF_CONDITION", inverseJoinColumns = @JoinColumn(name = "FK_CONDITION_ID"))
    protected Set<PostFunctionCondition> conditions = new TreeSet<PostFunctionCondition>(new PositionComparator());

    @Column(name = "FOLLOW_UP_TYPE")
    @Enumerated(EnumType.STRING)
    private PostFunctionFollowUpType followUpType;

    /**
     * Not persisted, so every loaded instance starts as true until code sets it.
     */
    @Transient
    private Boolean valid = true;

    public String getWorkflowEvent() {
        return workflowEvent;
    }

    public void setWorkflowEvent(String workflowEvent) {
        this.workflowEvent = workflowEvent;
    }

    public PostFunctionActionType getActionType() {
        return actionType;
    }

    public void setActionType(PostFunctionActionType actionType) {
        this.actionType = actionType;
    }

    public DynamicReference getTemplate() {
        return template;
    }

    public void setTemplate(DynamicReference template) {
        this.template = template;
    }

    public PostFunctionDependencyRule getDependencyRule() {
        return dependencyRule;
    }

    public void setDependencyRule(PostFunctionDependencyRule dependencyRule) {
        this.dependencyRule = dependencyRule;
    }

    public Set<PostFunctionOption> getOptions() {
        return options;
    }

    public void setOptions(Set<PostFunctionOption> options) {
        this.options = options;
    }

    public Set<PostFunctionCondition> getConditions() {
        return conditions;
    }

    public void setConditions(Set<PostFunctionCondition> conditions) {
        this.conditions = conditions;
    }

    /**
     * A condition that already has a position keeps it; only a null position is filled in before
     * the condition is added.
     */
    public void addCondition(PostFunctionCondition condition) {
        if (condition.getPosition() == null)
            condition.setPosition(getNextConditionPosition());

        getConditions().add(condition);
    }

    public PostFunctionFollowUpType getFollowUpType() {
        return followUpType;
    }

    public void setFollowUpType(PostFunctionFollowUpType followUpType) {
        this.followUpType = followUpType;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * Takes the last condition in the set's iteration order and adds one to its position. For
     * example, conditions at 0, 1 and 2 give 3. An empty set, or a last condition with a null
     * position, gives 0.
     */
    private Long getNextConditionPosition() {
        List<PostFunctionCondition> conditions = new ArrayList<PostFunctionCondition>(getConditions());
        Long position = 0L;

        if (!conditions.isEmpty() && conditions.get(conditions.size() - 1).getPosition() != null)
            position = conditions.get(conditions.size() - 1).getPosition() + 1;

        return position;
    }

    /**
     * Replaces the collections on the copy with new sets of copied elements, so changes to the
     * copy's children do not touch this post function's children.
     */
    public PostFunction copy() {
        PostFunction copy = (PostFunction) super.copy();

        if (options != null) {
            Set<PostFunctionOption> copyOptions = new HashSet<PostFunctionOption>();
            for (PostFunctionOption postFunctionOption : options)
                copyOptions.add(postFunctionOption.copy());
            copy.setOptions(copyOptions);
        }

        if (conditions != null) {
            // A fresh position-sorted set, so the copied conditions keep the same ordering rule as
            // the original.
            Set<PostFunctionCondition> copyConfitions = new TreeSet<PostFunctionCondition>(new PositionComparator());
            for (PostFunctionCondition postFunctionCondition : conditions)
                copyConfitions.add(postFunctionCondition.copy());
            copy.setConditions(copyConfitions);
        }

        return copy;
    }

}
