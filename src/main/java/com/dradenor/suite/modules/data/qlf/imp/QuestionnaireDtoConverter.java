/*
 * Imports a questionnaire DTO into a new QLFQuestionnaire. It registers the code, copies titles,
 * flags and access settings, and converts the chapter reference tree. The questionnaire's chapter
 * references are then flattened to hold every chapter at every depth. Next, the question
 * references and GUI elements of all those chapters are gathered into the questionnaire's own
 * sets. Flattening must happen first, because both gathering steps read the chapter references
 * already stored on the result.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.QuestionnaireDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.qlf.imp.reference.ChapterReferenceDtoConverter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionnaireDtoConverter extends EntityDtoConverter<QuestionnaireDto> {

    private ChapterReferenceDtoConverter chapterReferenceDtoConverter = new ChapterReferenceDtoConverter();

    @Override
    public QLFQuestionnaire convert(QuestionnaireDto from) {
        QLFQuestionnaire result = instantiate(QLFQuestionnaire.class);
        // Same registration pattern as chapters and questions: the DTO code is mapped to the new
        // history pointer's code.
        codeRegistry.registerCodeChange(QLFQuestionnairePointer.class, from.getCode(), result.getHistoryDescription().getHistorizableObjectPointer().getCode());
        translationFiller.fillTranslations(result.getTitle(), from.getTitle());
        translationFiller.fillTranslations(result.getDescription(), from.getDescription());
        result.setEditableFor(from.getEditableFor());
        result.setVisibleFor(from.getVisibleFor());
        result.setChapterAsPages(from.isChapterAsPages());
        result.setOneColumnLayout(from.isOneColumnLayout());
        fillChapterReferences(from, result);

        // These steps read result.getChapterReferences(), so they depend on fillChapterReferences
        // having run first.
        setQuestionReferences(result);
        setGUIElements(result);

        return result;
    }

    private void fillChapterReferences(QuestionnaireDto from, QLFQuestionnaire result) {
        if (from.getChapterReferences() != null && !from.getChapterReferences().isEmpty()) {
            // The converted references are added to the collection the questionnaire already holds
            // rather than replacing it. A null or empty DTO list adds nothing.
            result.getChapterReferences().addAll(getConvertedChapterReferences(from.getChapterReferences(), result));
        }
    }

    private Set<IChapterReference> getConvertedChapterReferences(List<ChapterReferenceDto> from,
            QLFQuestionnaire questionnaire) {
        Set<IChapterReference> result = new HashSet<>();
        for (ChapterReferenceDto each : from) {
            // Each chapter reference is converted with the questionnaire and the shared filler,
            // provider and registry.
            IChapterReference eachConverted = chapterReferenceDtoConverter.convert(each, translationFiller, dependencyProvider,
                    codeRegistry, questionnaire);
            result.add(eachConverted);
        }
        // iterate over a copy, since sub chapters are added to the result while collecting
        for (IChapterReference eachReference : new HashSet<>(result)) {
            // Example: top-level A has child B, and B has child C; this yields {A, B, C}. A
            // chapter reached twice is kept only once by the set.
            result.addAll(getAllSubChapters(eachReference, result));
        }
        return result;
    }

    /**
     * Adds every descendant of reference to alreadyKnown depth-first and returns that same set, so
     * the caller's addAll adds nothing further. The reference itself is not added here. Its own
     * sub-chapter set is read without the null check applied to its children.
     */
    private Set<IChapterReference> getAllSubChapters(IChapterReference reference, Set<IChapterReference> alreadyKnown) {
        for (IChapterReference each : reference.getSubChapters()) {
            alreadyKnown.add(each);
            if (each.getSubChapters() != null && !each.getSubChapters().isEmpty()) {
                getAllSubChapters(each, alreadyKnown);
            }
        }
        return alreadyKnown;
    }

    private void setQuestionReferences(QLFQuestionnaire result) {
        Set<IQuestionReference> questionReferences = new HashSet<>();
        for (IChapterReference iChapterReference : result.getChapterReferences()) {
            // Runs over every flattened chapter, nested ones included. The set merges references
            // found in more than one chapter.
            questionReferences.addAll(iChapterReference.getQuestionAllReferences());
        }

        result.setQuestionReferences(questionReferences);
    }

    private void setGUIElements(QLFQuestionnaire result) {
        Set<BaseGUIElement> gUIElements = new HashSet<>();
        for (IChapterReference iChapterReference : result.getChapterReferences()) {
            // getGuiElementReferences is read without a null check, so each chapter reference is
            // expected to return a collection.
            gUIElements.addAll(iChapterReference.getGuiElementReferences());
        }

        result.setGuiElementReferences(gUIElements);
    }

}
