/*
 * Records that the question held in depending depends on the question reached through the
 * dependsOn pointer. It also holds the settings of that dependency: a condition, a compared value,
 * an optional regular expression and an include-children flag. dependsOn is stored as a question
 * pointer and joined eagerly, while depending references the question entity itself, declared lazy
 * but marked for join fetching. The class is audited, so Envers records changes to its columns in
 * audit history.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependingCondition;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_DEPENDENTQUESTION")
@RelatedEntity(name = "qlfDependency", XGOClass = QLFAbstractQuestion.class)
@Audited
public class Dependency extends DomainObjectVersionable implements IDependency {

    /**
     * A new dependency starts with PARTICULARVALUE. The value is stored by enum name in a
     * 50-character column, so renaming an enum constant leaves rows already saved unreadable.
     */
    @Column(name = "DEPENDING_CONDITION", length = 50)
    @Enumerated(EnumType.STRING)
    private DependingCondition condition = DependingCondition.PARTICULARVALUE;//this field defined specific for dependent question
    /**
     * Defaults to PRESENT and is also stored by enum name in a 50-character column.
     */
    @Column(name = "DEPENDING_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    @TransientField// field is used only for client side
    private DependencyType dependingType = DependencyType.PRESENT; 
    @Column(name = "DEPENDENCY_VALUE")
    private String value = "";
    @Column(name = "INCLUDE_CHILDREN")
    private boolean includeChildren = true;
    @Column(name = "REGEXP",length = 250)
    private String regularExpression;
    /**
     * Refers to the question through a QLFQuestionPointer rather than the question entity, and it
     * is joined in the same query whenever a dependency is loaded.
     */
    @ManyToOne
    @JoinColumn(name = "FKLSADEPONPOINTER_ID")
    @Fetch(FetchMode.JOIN)
    private QLFQuestionPointer dependsOn;
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = QLFAbstractQuestion.class)
    @JoinColumn(name = "FKLSADEPQPOINTER_ID")
    @Fetch(FetchMode.JOIN)
    @Relation(relatedEntityClass = QLFAbstractQuestion.class)
    private IAbstractQuestion depending;

    public Dependency() {

    }

    public Dependency(QLFQuestionPointer dependsOn, IAbstractQuestion depending) {
        super();
        this.dependsOn = dependsOn;
        this.depending = depending;
    }

    @Override
    public DependencyType getDependingType() {
        return dependingType;
    }

    @Override
    public void setDependingType(DependencyType dependingType) {
        this.dependingType = dependingType;
    }

    @Override
    public DependingCondition getCondition() {
        return condition;
    }

    @Override
    public void setCondition(DependingCondition condition) {
        this.condition = condition;
    }

    @Override
    public IHistorizableObjectPointer getDependsOn() {
        return dependsOn;
    }

    /**
     * Accepts only QLFQuestionPointer values, since any other IHistorizableObjectPointer
     * implementation throws ClassCastException at the cast; null passes through as null.
     */
    @Override
    public void setDependsOn(IHistorizableObjectPointer dependsOn) {
        this.dependsOn = (QLFQuestionPointer) dependsOn;
    }

    @Override
    public IAbstractQuestion getDepending() {
        return depending;
    }

    @Override
    public void setDepending(IAbstractQuestion depending) {
        this.depending = depending;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isIncludeChildren() {
        return includeChildren;
    }

    @Override
    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }

    @Override
    public String getRegularExpression() {
        return regularExpression;
    }

    @Override
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * Starts from super.copy(), then sets the condition and both question links on the copy.
     * dependsOn and depending are the same object references as in this dependency, not copies, so
     * both dependencies point at the same pointer and question.
     */
    @Override
    public Dependency copy() {
        Dependency dependency = (Dependency) super.copy();
        dependency.setCondition(this.condition);
        dependency.setDependsOn(this.dependsOn);
        dependency.setDepending(this.depending);
        return dependency;
    }

}
