/*
 * JAXB-bound tree node that places a chapter in a questionnaire layout. It holds a chapter code, a
 * visibility mode and an ordering position, plus three child lists: nested chapters, question
 * references and GUI elements. Nesting is recursive, because subChapters holds further instances
 * of this same type, so a whole chapter hierarchy marshals as one XML element. The JAXB
 * annotations sit on the three list getters, so each list is written inside its own wrapper
 * element. Each entry is written under the root name declared on its own class.
 */
package com.dradenor.suite.modules.data.qlf.dto.reference;

import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "chapterReference")
public class ChapterReferenceDto {

    private String chapterCode;

    private EvaluatorsMode visibilityMode;

    private List<ChapterReferenceDto> subChapters;

    private List<QuestionReferenceDto> questionReferences;

    private List<BaseGUIElementDto> guiElementReferences;

    private Long position;

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public EvaluatorsMode getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(EvaluatorsMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    /**
     * The wrapper element takes the property name by default, and each entry is written as a
     * nested chapterReference element, which is how the recursion shows up in XML.
     */
    @XmlElementWrapper
    @XmlElementRef(type = ChapterReferenceDto.class)
    public List<ChapterReferenceDto> getSubChapters() {
        return subChapters;
    }

    public void setSubChapters(List<ChapterReferenceDto> subChapters) {
        this.subChapters = subChapters;
    }

    @XmlElementWrapper
    @XmlElementRef(type = QuestionReferenceDto.class)
    public List<QuestionReferenceDto> getQuestionReferences() {
        return questionReferences;
    }

    public void setQuestionReferences(List<QuestionReferenceDto> questionReferences) {
        this.questionReferences = questionReferences;
    }

    /**
     * XmlElementRef makes JAXB choose each entry's element name from its runtime class, provided
     * the subclasses are known to the JAXB context. A header entry is then written as
     * headerGuiElement rather than guiElement.
     */
    @XmlElementWrapper
    @XmlElementRef(type = BaseGUIElementDto.class)
    public List<BaseGUIElementDto> getGuiElementReferences() {
        return guiElementReferences;
    }

    public void setGuiElementReferences(List<BaseGUIElementDto> guiElementReferences) {
        this.guiElementReferences = guiElementReferences;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }
}
