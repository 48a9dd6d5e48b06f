/*
 * Persists a text-answer constraint as one discriminated row type in the shared constraint table.
 * It holds length bounds, a default text, a URL parameter, a logic expression, a content
 * restriction and an optional link to another question. Nearly every member is a plain accessor
 * over a mapped column; the only logic is the constraint-question pair, which reads and writes the
 * question through a QLFQuestionPointer field instead of a direct question reference. Because
 * setConstraintQuestion stores the pointer taken from the question's history description,
 * getConstraintQuestion returns whatever that pointer resolves to when read.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Discriminator "C". Column names overlap with QLFAttachment on purpose within the shared table.
 */
@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "qlfCharacter", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFCharacter extends QLFAnswerConstraint implements IText {

    /**
     * Free-form expression string exposed through IText; this class neither parses nor checks it.
     */
    @Column(name = "LOGICEXPRESSION")
    private String logicExpression;

    /**
     * Primitive, so it can never be null in memory; new instances start as single-line text.
     */
    @Column(name = "MULTILINETEXT")
    private boolean multiLineText = false;

    /**
     * Boxed, so an unset bound stays null instead of becoming 0; nothing here keeps minLength at
     * or below maxLength.
     */
    @Column(name = "MINLENGTH")
    private Integer minLength;

    @Column(name = "MAXLENGTH")
    private Integer maxLength;

    /**
     * The field and column are named default text, but the accessors use the value naming; only
     * the getter overrides IText, the setter does not.
     */
    @Column(name = "DEFAULTTEXT")
    private String defaultValue;

    /**
     * The length of 256 sizes the column only; the setter does not trim or reject longer values.
     */
    @Column(name = "URLPARAM", length = 256)
    private String urlParameter;

    /**
     * Eager join fetch so getConstraintQuestion can resolve without a second query; outer relation
     * since the pointer may be null.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFQuestionPointer.class)
    @JoinColumn(name = "FK_QSTPTRCONSTRAINT_ID")
    @Fetch(FetchMode.JOIN)
    @Relation(isOuter = true)
    private QLFQuestionPointer constraintPointer;

    /**
     * Stored as the enum name, so renaming a ContentRestrictionType constant breaks existing rows.
     * Defaults to ALL.
     */
    @Column(name = "RESTRICTION_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private ContentRestrictionType restrictionType = ContentRestrictionType.ALL;

    /**
     * Boxed, so null tells an unset number apart from 0.
     */
    @Column(name = "RESTRICTED_CHAR_NUM")
    private Integer restrictedCharNum;

    /**
     * Unlike isMatchCases, the setter below is not an interface override.
     */
    @Column(name = "MATCHESCASES")
    private boolean matchCases;

    /**
     * Leaves every field at its initializer, so restrictionType is ALL, both flags are false and
     * everything else is null.
     */
    public QLFCharacter() {
    }

    /**
     * Passes the id to QLFAnswerConstraint; the field defaults apply just as with the no-argument
     * constructor.
     */
    public QLFCharacter(Long id) {
        super(id);
    }

    @Override
    public String getLogicExpression() {
        return logicExpression;
    }

    @Override
    public void setLogicExpression(String logicExpression) {
        this.logicExpression = logicExpression;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public Integer getMinLength() {
        return minLength;
    }

    @Override
    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    @Override
    public boolean isMultiLineText() {
        return multiLineText;
    }

    @Override
    public void setMultiLineText(boolean multiLineText) {
        this.multiLineText = multiLineText;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getUrlParameter() {
        return urlParameter;
    }

    public void setUrlParameter(String urlParameter) {
        this.urlParameter = urlParameter;
    }

    public QLFQuestionPointer getConstraintPointer() {
        return constraintPointer;
    }

    /**
     * Writes the same field that setConstraintQuestion fills, so whichever of the two setters runs
     * last wins.
     */
    public void setConstraintPointer(QLFQuestionPointer constraintPointer) {
        this.constraintPointer = constraintPointer;
    }

    @Override
    public ContentRestrictionType getRestrictionType() {
        return restrictionType;
    }

    @Override
    public void setRestrictionType(ContentRestrictionType restrictionType) {
        this.restrictionType = restrictionType;
    }

    @Override
    public Integer getRestrictedCharNum() {
        return restrictedCharNum;
    }

    @Override
    public void setRestrictedCharNum(Integer restrictedCharNum) {
        this.restrictedCharNum = restrictedCharNum;
    }

    @Override
    public boolean isMatchCases() {
        return matchCases;
    }

    public void setMatchCases(boolean matchCases) {
        this.matchCases = matchCases;
    }

    /**
     * Null when no pointer is set; otherwise resolves through the pointer rather than holding the
     * question directly.
     */
    @Override
    public QLFAbstractQuestion getConstraintQuestion() {
        return constraintPointer != null ? constraintPointer.getQuestion() : null;
    }

    /**
     * Stores the question's history pointer, not the question itself, so the link follows the
     * historized object rather than one version. Null clears the link. The cast fails if the
     * pointer is not a QLFQuestionPointer.
     */
    @Override
    public void setConstraintQuestion(QLFAbstractQuestion question) {
        if (question != null) {
            // Example: passing question Q stores Q's history pointer P, and a later
            // getConstraintQuestion returns P.getQuestion(), whatever P resolves to at that time.
            this.constraintPointer = question.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.constraintPointer = null;
        }
    }
}
