/*
 * Common fields for layout items in a chapter that are not questions: position, visibility mode
 * and a first-column flag, matching the placement fields of a question reference. The class is
 * concrete and has its own guiElement root name, so a plain instance can be marshalled too.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference.guielement;

import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "guiElement")
public class BaseGUIElementDto {

    private Long position;

    private EvaluatorsMode visibilityMode;

    private boolean firstColumn;

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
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
