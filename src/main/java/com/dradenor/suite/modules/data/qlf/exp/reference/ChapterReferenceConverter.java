/*
 * Exports a chapter reference tree as DTOs. It copies position, chapter code and visibility mode,
 * then converts GUI elements, question references and sub-chapters into lists. Sub-chapters go
 * back through convert, so the whole nesting is walked depth-first, and every level uses the same
 * multilingual string converter the caller passed in. A null or empty source collection is
 * skipped, so its DTO setter is never called.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.QuestionReferenceDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.data.qlf.exp.reference.guielement.BaseGUIElementConverter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ChapterReferenceConverter {

    /**
     * Neither helper converter keeps per-call state, so one instance of each serves every chapter
     * and sub-chapter this object converts.
     */
    private BaseGUIElementConverter guiElementConverter = new BaseGUIElementConverter();

    private QuestionReferenceConverter questionReferenceConverter = new QuestionReferenceConverter();

    public ChapterReferenceDto convert(IChapterReference from, IMlStringConverter mlStringConverter) {
        ChapterReferenceDto result = new ChapterReferenceDto();
        result.setPosition(from.getPosition());
        // The chapter pointer is read without a check, so a reference with no pointer throws
        // NullPointerException here.
        result.setChapterCode(from.getChapterPointer().getCode());
        result.setVisibilityMode(from.getVisibilityMode());

        // The three fill steps are independent of one another; each one writes a different DTO
        // list.
        fillGuiElements(from, mlStringConverter, result);
        fillQuestionReferences(from, result);
        fillSubChapters(from, mlStringConverter, result);
        return result;
    }

    private void fillGuiElements(IChapterReference from, IMlStringConverter mlStringConverter,
            ChapterReferenceDto result) {
        if (from.getGuiElementReferences() != null && !from.getGuiElementReferences().isEmpty()) {
            result.setGuiElementReferences(getConvertedGuiElements(from.getGuiElementReferences(), mlStringConverter));
        }
    }

    private void fillQuestionReferences(IChapterReference from, ChapterReferenceDto result) {
        if (from.getQuestionReferences() != null && !from.getQuestionReferences().isEmpty()) {
            result.setQuestionReferences(getConvertedQuestionReferences(from.getQuestionReferences()));
        }
    }

    private void fillSubChapters(IChapterReference from, IMlStringConverter mlStringConverter,
            ChapterReferenceDto result) {
        if (from.getSubChapters() != null && !from.getSubChapters().isEmpty()) {
            result.setSubChapters(getConvertedChapterReferences(from.getSubChapters(), mlStringConverter));
        }
    }

    /**
     * List order follows the source set's iteration order, which a Set does not generally fix.
     * Each DTO still carries its own position value.
     */
    private List<QuestionReferenceDto> getConvertedQuestionReferences(Set<IQuestionReference> from) {
        ArrayList<QuestionReferenceDto> result = new ArrayList<>();
        for (IQuestionReference each : from) {
            QuestionReferenceDto eachConverted = questionReferenceConverter.convert(each);
            result.add(eachConverted);
        }
        return result;
    }

    private List<BaseGUIElementDto> getConvertedGuiElements(Collection<BaseGUIElement> from,
            IMlStringConverter mlStringConverter) {
        ArrayList<BaseGUIElementDto> result = new ArrayList<>();
        for (BaseGUIElement each : from) {
            // Dispatch by element subtype happens inside BaseGUIElementConverter, so this loop
            // treats every element alike.
            BaseGUIElementDto eachConverted = guiElementConverter.convert(each, mlStringConverter);
            result.add(eachConverted);
        }
        return result;
    }

    private List<ChapterReferenceDto> getConvertedChapterReferences(Set<IChapterReference> from,
            IMlStringConverter mlStringConverter) {
        ArrayList<ChapterReferenceDto> result = new ArrayList<>();
        for (IChapterReference each : from) {
            // Recursion: each sub-chapter is converted in turn along with its own sub-chapters, so
            // the references must form a tree for the walk to end.
            ChapterReferenceDto eachConverted = convert(each, mlStringConverter);
            result.add(eachConverted);
        }
        return result;
    }

}
