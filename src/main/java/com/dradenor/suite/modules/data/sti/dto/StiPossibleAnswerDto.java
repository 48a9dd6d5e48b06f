/*
 * One selectable answer inside a possible-answers constraint, with its points, its title and flags
 * for being the default choice and for requiring a comment. StiCriterionConverter copies these
 * values from each StiPossibleAnswer.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "stiPossibleAnswer")
public class StiPossibleAnswerDto {

    private boolean defaultStep;
    private boolean mustComment;
    /**
     * A boxed Long, so it can hold null; the converter copies whatever the entity returns.
     */
    private Long points;
    private MlStringDto title;

    public boolean isDefaultStep() {
        return defaultStep;
    }

    public void setDefaultStep(final boolean defaultStep) {
        this.defaultStep = defaultStep;
    }

    public boolean isMustComment() {
        return mustComment;
    }

    public void setMustComment(final boolean mustComment) {
        this.mustComment = mustComment;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(final Long points) {
        this.points = points;
    }

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

}
