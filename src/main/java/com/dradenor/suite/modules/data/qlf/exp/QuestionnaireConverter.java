/*
 * Converts a questionnaire to its export DTO. Title and description go through the inherited
 * multilingual string converter, and the layout and permission settings are copied as they are.
 * The chapter tree is then attached: top-level chapter references are taken from the sorted
 * getter, and each is handed to a chapter reference converter, built once in the constructor,
 * together with the string converter.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.QuestionnaireDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.qlf.exp.reference.ChapterReferenceConverter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuestionnaireConverter extends EntityConverter<QLFQuestionnaire> {

    private ChapterReferenceConverter chapterReferenceConverter;

    public QuestionnaireConverter() {
        this.chapterReferenceConverter = new ChapterReferenceConverter();
    }

    @Override
    public QuestionnaireDto convert(QLFQuestionnaire dm) {
        QuestionnaireDto dto = new QuestionnaireDto();
        dto.setCode(dm.getHistoryDescription().getHistorizableObjectPointer().getCode());
        dto.setTitle(mlStringConverter.convert(dm.getTitle()));
        dto.setDescription(mlStringConverter.convert(dm.getDescription()));
        dto.setChapterAsPages(dm.isChapterAsPages());
        dto.setEditableFor(dm.getEditableFor());
        dto.setVisibleFor(dm.getVisibleFor());
        dto.setOneColumnLayout(dm.isOneColumnLayout());
        fillSubChapters(dm, dto);
        return dto;
    }


    /**
     * The chapter reference list is set only when the questionnaire has at least one top chapter
     * reference; for a null or empty set the DTO field stays unset. The sorted getter may be
     * called up to three times here.
     */
    private void fillSubChapters(QLFQuestionnaire dm, QuestionnaireDto dto) {
        if (dm.getSortedTopChapterReferences() != null && !dm.getSortedTopChapterReferences().isEmpty())
            dto.setChapterReferences(getConvertedChapterReferences(dm.getSortedTopChapterReferences(), mlStringConverter));
    }

    /**
     * The Set is walked in its own iteration order, so the resulting list is sorted only if the
     * set returned by the sorted getter keeps that order.
     */
    private List<ChapterReferenceDto> getConvertedChapterReferences(Set<IChapterReference> chapterReferences, IMlStringConverter converter) {
        ArrayList<ChapterReferenceDto> dtos = new ArrayList<>();
        for (IChapterReference cf : chapterReferences)
            dtos.add(chapterReferenceConverter.convert(cf, converter));
        return dtos;
    }
}
