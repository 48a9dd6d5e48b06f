/*
 * Describes a questionnaire as a mutable bean bound to the qlfQuestionnaire XML element. It holds
 * a localized title and description, two EvaluatorsMode settings for visibility and editing, an
 * ordered list of chapter references, and two layout flags. Accessors store and return values
 * directly, so the chapter reference list handed out is the stored list itself. Unlike ChapterDto
 * and QuestionDto, it does not implement IDependent.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfQuestionnaire")
public class QuestionnaireDto extends EntityDto {
    private MlStringDto title;
    private MlStringDto description;
    /**
     * visibleFor and editableFor are separate values of the same enum, and nothing here ties one
     * to the other.
     */
    private EvaluatorsMode visibleFor;
    private EvaluatorsMode editableFor;
    private List<ChapterReferenceDto> chapterReferences;
    /**
     * Both layout flags are primitives and read false when unset.
     */
    private boolean oneColumnLayout;
    private boolean chapterAsPages;


    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(MlStringDto title) {
        this.title = title;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(MlStringDto description) {
        this.description = description;
    }

    public EvaluatorsMode getVisibleFor() {
        return visibleFor;
    }

    public void setVisibleFor(EvaluatorsMode visibleFor) {
        this.visibleFor = visibleFor;
    }

    public EvaluatorsMode getEditableFor() {
        return editableFor;
    }

    public void setEditableFor(EvaluatorsMode editableFor) {
        this.editableFor = editableFor;
    }

    /**
     * Chapter references are written inside a wrapper element, with each entry named by the root
     * element of its ChapterReferenceDto type.
     */
    @XmlElementWrapper
    @XmlElementRef(type = ChapterReferenceDto.class)
    public List<ChapterReferenceDto> getChapterReferences() {
        return chapterReferences;
    }

    public void setChapterReferences(List<ChapterReferenceDto> chapterReferences) {
        this.chapterReferences = chapterReferences;
    }

    public boolean isOneColumnLayout() {
        return oneColumnLayout;
    }

    public void setOneColumnLayout(boolean oneColumnLayout) {
        this.oneColumnLayout = oneColumnLayout;
    }

    public boolean isChapterAsPages() {
        return chapterAsPages;
    }

    public void setChapterAsPages(boolean chapterAsPages) {
        this.chapterAsPages = chapterAsPages;
    }
}
