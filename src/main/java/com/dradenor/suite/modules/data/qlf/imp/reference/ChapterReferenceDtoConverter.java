/*
 * Converts a tree of chapter-reference DTOs into QLFChapterReference objects for one
 * questionnaire. convert sets the chapter's own fields and resolves its chapter pointer by code.
 * It then fills three kinds of children in this order: GUI elements, question references and sub
 * chapters. Sub chapters are converted by calling convert again on each child DTO, so the nested
 * tree is built depth first and every level is linked to the same questionnaire. The dependency
 * provider and code registry are used here and are also passed down to the question-reference
 * converter.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.QuestionReferenceDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.data.qlf.imp.reference.guielement.BaseGUIElementDtoConverter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterReferenceDtoConverter {

    /**
     * Both helper converters are created once in the constructor and reused for every element at
     * every nested level, because sub chapters are converted by this same instance.
     */
    private QuestionReferenceDtoConverter questionReferenceDtoConverter;
    private BaseGUIElementDtoConverter guiElementDtoConverter;

    public ChapterReferenceDtoConverter() {
        this.questionReferenceDtoConverter = new QuestionReferenceDtoConverter();
        this.guiElementDtoConverter = new BaseGUIElementDtoConverter();
    }

    public QLFChapterReference convert(ChapterReferenceDto chapterReferenceDto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry, QLFQuestionnaire qlfQuestionnaire) {
        QLFChapterReference qlfChapterReference = new QLFChapterReference();
        qlfChapterReference.setPosition(chapterReferenceDto.getPosition());
        // The chapter code is first mapped through the CodeRegistry for QLFChapterPointer, and
        // that result is given to the dependency provider, which returns the pointer stored here.
        qlfChapterReference.setChapterPointer(dependencyProvider.<QLFChapterPointer>getProxyByCode(QLFChapterPointer.class, codeRegistry.getRegisteredCode(QLFChapterPointer.class, chapterReferenceDto.getChapterCode())));
        qlfChapterReference.setVisibilityMode(chapterReferenceDto.getVisibilityMode());
        // The questionnaire is set before any children are filled, and the same questionnaire
        // object is passed down to every sub chapter.
        qlfChapterReference.setQuestionnaire(qlfQuestionnaire);

        this.fillGUIElements(chapterReferenceDto, translationFiller, qlfChapterReference);
        this.fillQuestionReferences(chapterReferenceDto, dependencyProvider, codeRegistry, qlfChapterReference);
        this.fillSubChapters(chapterReferenceDto, translationFiller, dependencyProvider, codeRegistry, qlfChapterReference, qlfQuestionnaire);
        return qlfChapterReference;
    }

    /**
     * A null or empty GUI element list leaves the reference with no GUI elements. Otherwise each
     * converted element is added through addNewReference, the same method used for question
     * references.
     */
    private void fillGUIElements(ChapterReferenceDto chapterReferenceDto, ITranslationFiller translationFiller, QLFChapterReference qlfChapterReference) {
        if (chapterReferenceDto.getGuiElementReferences() == null
                || chapterReferenceDto.getGuiElementReferences().isEmpty()) {
            return;
        }

        Set<BaseGUIElement> guiElements = this.getConvertedGuiElements(chapterReferenceDto.getGuiElementReferences(), translationFiller);
        for (BaseGUIElement guiElement : guiElements) {
            qlfChapterReference.addNewReference(guiElement);
        }
    }
    
    /**
     * Uses the same null-or-empty guard as the GUI elements, and each converted question reference
     * is added through addNewReference.
     */
    private void fillQuestionReferences(ChapterReferenceDto chapterReferenceDto, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry, QLFChapterReference qlfChapterReference) {
        if (chapterReferenceDto.getQuestionReferences() == null
                || chapterReferenceDto.getQuestionReferences().isEmpty()) {
            return;
        }

        Set<IQuestionReference> questionReferences = this.getConvertedQuestionReferences(chapterReferenceDto.getQuestionReferences(), dependencyProvider, codeRegistry);
        for (IQuestionReference questionReference : questionReferences) {
            qlfChapterReference.addNewReference(questionReference);
        }
    }

    /**
     * Sub chapters are stored as a whole set with setSubChapters, and then each one is passed to
     * moveChapterReference with its own position. The set is a HashSet, whose iteration order does
     * not follow the DTO list, so positions come from each sub chapter and not from list order.
     */
    private void fillSubChapters(ChapterReferenceDto chapterReferenceDto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry, QLFChapterReference qlfChapterReference, QLFQuestionnaire qlfQuestionnaire) {
        if (chapterReferenceDto.getSubChapters() == null
                || chapterReferenceDto.getSubChapters().isEmpty()) {
            return;
        }

        Set<IChapterReference> subChapterReferences = this.getConvertedChapterReferences(chapterReferenceDto.getSubChapters(), translationFiller, dependencyProvider, codeRegistry, qlfQuestionnaire);
        qlfChapterReference.setSubChapters(subChapterReferences);
        for (IChapterReference subChapter : subChapterReferences) {
            qlfChapterReference.moveChapterReference(subChapter, subChapter.getPosition());
        }
    }

    /**
     * Results are collected into a HashSet, so the DTO list order is not kept. Elements that are
     * equal by their equals method collapse to one.
     */
    private Set<IQuestionReference> getConvertedQuestionReferences(List<QuestionReferenceDto> questionReferenceDtos, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        Set<IQuestionReference> questionReferences = new HashSet<>();
        for (QuestionReferenceDto chapterReferenceDto : questionReferenceDtos) {
            QLFQuestionReference chapterReference = this.questionReferenceDtoConverter.convert(chapterReferenceDto, dependencyProvider, codeRegistry);
            questionReferences.add(chapterReference);
        }
        return questionReferences;
    }

    /**
     * Each DTO is dispatched by BaseGUIElementDtoConverter, and the results go into a HashSet with
     * the same loss of order.
     */
    private Set<BaseGUIElement> getConvertedGuiElements(List<BaseGUIElementDto> baseGUIElementDtos, ITranslationFiller translationFiller) {
        Set<BaseGUIElement> guiElements = new HashSet<>();
        for (BaseGUIElementDto baseGuiElementDto : baseGUIElementDtos) {
            BaseGUIElement baseGuiElement = this.guiElementDtoConverter.convert(baseGuiElementDto, translationFiller);
            guiElements.add(baseGuiElement);
        }
        return guiElements;
    }

    /**
     * This is the recursion point. Each child DTO goes back through convert with the same filler,
     * provider, registry and questionnaire, so a chapter nested three levels deep is built three
     * calls down. A very deep tree gives an equally deep call stack.
     */
    private Set<IChapterReference> getConvertedChapterReferences(List<ChapterReferenceDto> chapterReferenceDtos, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry, QLFQuestionnaire questionnaire) {
        Set<IChapterReference> chapterReferences = new HashSet<>();
        for (ChapterReferenceDto chapterReferenceDto : chapterReferenceDtos) {
            QLFChapterReference chapterReference = this.convert(chapterReferenceDto, translationFiller, dependencyProvider, codeRegistry, questionnaire);
            chapterReferences.add(chapterReference);
        }
        return chapterReferences;
    }
}
