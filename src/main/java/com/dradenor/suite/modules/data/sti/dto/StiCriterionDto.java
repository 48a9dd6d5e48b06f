/*
 * Carries one criterion for XML data exchange: flags for comments and not-applicable answers, a
 * multilingual title and description, and the format an answer must take. StiCriterionConverter
 * fills it from the domain entity and sets the inherited code from the entity's history pointer.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * StiCriterion as Data Transfer Object
 * 
 * 
 * 
 */
@XmlRootElement(name = "stiCriterion")
public class StiCriterionDto extends EntityDto {

    private boolean allowComment;
    private boolean allowNA;
    private boolean commentForNA;
    private MlStringDto description;
    private MlStringDto title;
    /**
     * Holds one concrete subclass of the abstract StiAnswerConstraintDto, or null when the
     * converter meets neither a text nor a possible-answers constraint.
     */
    private StiAnswerConstraintDto expectedFormatForAnswer;

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(final boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean isAllowNA() {
        return allowNA;
    }

    public void setAllowNA(final boolean allowNA) {
        this.allowNA = allowNA;
    }

    public boolean isCommentForNA() {
        return commentForNA;
    }

    public void setCommentForNA(final boolean commentForNA) {
        this.commentForNA = commentForNA;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(final MlStringDto description) {
        this.description = description;
    }

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

    @XmlElementRef
    public StiAnswerConstraintDto getExpectedFormatForAnswer() {
        return expectedFormatForAnswer;
    }

    public void setExpectedFormatForAnswer(final StiAnswerConstraintDto expectedFormatForAnswer) {
        this.expectedFormatForAnswer = expectedFormatForAnswer;
    }

}
