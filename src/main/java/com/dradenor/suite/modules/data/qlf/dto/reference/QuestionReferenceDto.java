/*
 * JAXB-bound placement of one question inside a chapter reference. The question is identified only
 * by its code. The other fields say how it is shown there: its position, whether an answer is
 * mandatory, its presentment type, separate edit and visibility modes, and whether it goes in the
 * first column. It carries no question content of its own.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference;

import com.dradenor.suite.modules.data.qlf.dto.question.QuestionPresentmentTypeDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "questionReference")
public class QuestionReferenceDto {

    /**
     * Position is a boxed Long, so unlike the primitive flags it can be null. mandatory and
     * firstColumn read as false when they were never set.
     */
    private Long position;

    private boolean mandatory;

    private String questionCode;

    private QuestionPresentmentTypeDto presentmentType;

    private EvaluatorsMode editMode;

    private EvaluatorsMode visibilityMode;

    private boolean firstColumn;

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public QuestionPresentmentTypeDto getPresentmentType() {
        return presentmentType;
    }

    public void setPresentmentType(QuestionPresentmentTypeDto presentmentType) {
        this.presentmentType = presentmentType;
    }

    public EvaluatorsMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EvaluatorsMode editMode) {
        this.editMode = editMode;
    }

    public EvaluatorsMode getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(EvaluatorsMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    public boolean isFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(boolean firstColumn) {
        this.firstColumn = firstColumn;
    }
}
