/*
 * Validates a questionnaire at two points of its lifecycle, and every failed check throws a
 * BusinessException carrying a translatable message key, so the first failure stops validation. On
 * save, it requires the questionnaire's editable mode to equal the answer mode derived from its
 * question references. It then walks the chapter tree recursively, checking each chapter,
 * sub-chapter, question and GUI element against the visibility of whatever encloses it. On
 * release, it rejects questionnaires with no questions, with deleted questions or chapters (looked
 * up through the injected service), or with questions depending on questions outside the
 * questionnaire. It then hands the nested-chapter check to a paging validator and verifies that
 * text-answer restrictor questions are present and share the same edit mode.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionnaireService;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class QuestionnaireValidator implements HistorizableObjectValidator<QLFQuestionnaire> {

    @Autowired
    private QuestionnaireService questionnaireService;

    @Override
    public void validateOnSave(final QLFQuestionnaire object) {
        if (object.getQuestionReferences() != null && !object.getQuestionReferences().isEmpty()) {
            // The answer mode is computed over all question references and must match exactly; the
            // check is skipped when there are no references, because then there is nothing to
            // derive a mode from.
            if (!object.getEditableFor().equals(EvaluatorsModeUtil.getAnswerMode(object.getQuestionReferences()))) {
                throw new BusinessException(new TranslatableLabel("exception.qlf.questionnaire.wrong.visibility"));
            }
        }
        if (object.getChapterReferences() != null) {
            final Iterator<IChapterReference> chapterReferenceIterator = object.getChapterReferences().iterator();
            while (chapterReferenceIterator.hasNext()) {
                final IChapterReference chapterReference = chapterReferenceIterator.next();
                // Top-level chapters are measured against the questionnaire's visible mode; deeper
                // levels are measured against their parent chapter instead.
                this.checkChapterAndSubChapters(chapterReference, object.getVisibleFor(), object.getEditableFor());
            }
        }
    }

    /**
     * We validate if there are any deleted questions used
     * We validate If there are any deleted chapters used
     * We validate if there are enough questions
     * We validate that if we have a dependency all the questions were added
     */
    @Override
    public void validateOnRelease(final QLFQuestionnaire object) {
        if (object.getQuestionReferences().size() < 1) {
            throw new BusinessException(
                    new TranslatableLabel("exception.business.historizable.object.qlfQuestionnaire.no.questions"));
        }

        // Validate if there are any deleted questions used
        List<Long> questionIds = new ArrayList<Long>();
        // All ids are gathered first so that deleted questions are found with a single service
        // call rather than one call per question.
        for (IQuestionReference questionReference : object.getQuestionReferences()) {
            questionIds.add(questionReference.getQuestion().getId());
        }
        List<?> questions = questionnaireService.getDeletedQuestions(questionIds);
        // Any returned element fails the release; which questions were deleted is not reported in
        // the message.
        if (!questions.isEmpty()) {
            throw new BusinessException(new TranslatableLabel(
                "exception.business.historizable.object.qlfQuestionnaire.deleted.questions"));
        }

        // If there are any deleted chapters used
        List<Long> chapterIds = new ArrayList<Long>();
        for (IChapterReference chapterReference : object.getChapterReferences()) {
            chapterIds.add(chapterReference.getChapter().getId());
        }
        List<?> chapters = questionnaireService.getDeletedChapters(chapterIds);
        if (!chapters.isEmpty()) {
            throw new BusinessException(new TranslatableLabel(
                "exception.business.historizable.object.qlfQuestionnaire.deleted.chapters"));
        }
        // that if we have a dependency all the questions were added
        for (IQuestionReference questionReference : object.getQuestionReferences()) {
            // For each dependency of each question, every reference is scanned for a pointer equal
            // to the dependency target. For example, if question A depends on B but only A is
            // referenced, no pointer matches and the release fails.
            for (Object dependency : questionReference.getQuestion().getDependsOnQuestions()) {
                boolean hasDependecy = false;
                for (IQuestionReference depQuestionReference : object.getQuestionReferences()) {
                    // This compares pointer objects with equals, whereas
                    // getReferenceByQuestionPointer compares pointer ids.
                    if (depQuestionReference.getQuestionPointer().equals(((IDependency)dependency).getDependsOn())) {
                        hasDependecy = true;
                    }
                }
                if (!hasDependecy) {
                    throw new BusinessException(new TranslatableLabel(
                        "exception.business.historizable.object.qlfQuestionnaire.no.dependencies"));
                }
            }
        }

        // This runs only after the dependency checks pass, so an unreleasable questionnaire
        // reports the earlier error first.
        QLFQuestionnairePagingValidator pagingValidator = new QLFQuestionnairePagingValidator();
        pagingValidator.validateChaptersHaveNotNested(object);
        
        checkContentRestrictorsArePresent(object);
    }

    /**
     * Each question whose expected answer format is a text constraint with a constraint pointer
     * must have its restricting question referenced in the same questionnaire. The message names
     * the questionnaire and the restrictor question so the user can locate it.
     */
    private void checkContentRestrictorsArePresent(QLFQuestionnaire object) {
        for(IQuestionReference questionReference : object.getQuestionReferences()) {
            if(questionReference.getQuestion().getExpectedFormatForAnswer() instanceof IText) {
                QLFCharacter constraint = (QLFCharacter) questionReference.getQuestion().getExpectedFormatForAnswer();
                if(constraint.getConstraintPointer() != null) {
                    QLFQuestionReference restrictorReference = getReferenceByQuestionPointer(object, constraint.getConstraintPointer());
                    if(restrictorReference == null) {
                        throw new BusinessException((new TranslatableLabel(
				    "exception.business.historizable.object.qlfQuestionnaire.no.content.restrictor"))
                                    .setSubstitutor(
                                            new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                    new String[]{
                                                            "questionnaireTitle", object.getTitle().getTranslation(),
                                                            "questionTitle", String.valueOf(constraint.getConstraintQuestion().getName().getTranslation()),
                                                    })));
                    }
                    // Edit modes must be equal, not merely compatible as in areModesCompatible, so
                    // that the restricted question and its restrictor are editable by the same
                    // evaluators.
                    if(!questionReference.getEditMode().equals(restrictorReference.getEditMode())) {
                        throw new BusinessException((new TranslatableLabel(
                    		    "exception.business.historizable.object.qlfQuestionnaire.content.restrictor.bad.visibility"))
                                        .setSubstitutor(
                                                new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                            new String[]{
                                            	    "questionTitle", questionReference.getQuestion().getName().getTranslation(),
                                            	    "titleOfRestrictor", constraint.getConstraintQuestion().getName().getTranslation(),
                                            })));
                    }
                    
                }
            }
        }
    }

    /**
     * Returns the first reference whose pointer id equals the given pointer's id, cast to the
     * concrete reference class, or null when no reference matches.
     */
    private QLFQuestionReference getReferenceByQuestionPointer(QLFQuestionnaire object, QLFQuestionPointer questionPointer) {
        for(IQuestionReference questionReference : object.getQuestionReferences()) {
            if(questionReference.getQuestionPointer().getId().equals(questionPointer.getId())) {
                return (QLFQuestionReference) questionReference;
            }
        }
        return null;
    }

    /**
     * The editable argument is carried unchanged through the recursion. Visibility narrows at each
     * level, because children are checked against their parent chapter's mode.
     */
    private void checkChapterAndSubChapters(final IChapterReference chapterReference, final EvaluatorsMode visible,
            final EvaluatorsMode editable) {
        if (!this.areModesCompatible(chapterReference.getVisibilityMode(), visible)) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.chapter.wrong.visibility.questionnaire"));
        }
        if (chapterReference.getSubChapters() != null) {
            final Iterator<IChapterReference> subChapterReferenceIterator = chapterReference.getSubChapters()
                    .iterator();
            while (subChapterReferenceIterator.hasNext()) {
                final IChapterReference subChapterReference = subChapterReferenceIterator.next();
                // Passing the chapter's own mode means a sub-chapter under an EXTERNAL chapter
                // must itself be EXTERNAL, even if the questionnaire is BOTH.
                this.checkChapterAndSubChapters(subChapterReference, chapterReference.getVisibilityMode(), editable);
            }
        }
        if (chapterReference.getQuestionReferences() != null) {
            final Iterator<IQuestionReference> questionReferenceIterator = chapterReference.getQuestionReferences()
                    .iterator();
            while (questionReferenceIterator.hasNext()) {
                final IQuestionReference questionReference = questionReferenceIterator.next();
                this.checkQuestion(questionReference, chapterReference.getVisibilityMode());
            }
        }
        if (chapterReference.getGuiElementReferences() != null) {
            final Iterator<BaseGUIElement> baseGUIElementIterator = chapterReference.getGuiElementReferences()
                    .iterator();
            while (baseGUIElementIterator.hasNext()) {
                final BaseGUIElement guiElementReference = baseGUIElementIterator.next();
                // GUI elements only need a visibility compatible with their chapter; they have no
                // edit mode to check.
                this.checkStyleElement(guiElementReference, chapterReference.getVisibilityMode());
            }
        }

    }

    /**
     * Tells whether a mode fits inside an enclosing view mode. BOTH accepts anything; INTERNAL
     * accepts INTERNAL, THIRDPARTY and INTERNAL_THIRDPARTY; EXTERNAL accepts only EXTERNAL. For
     * example, (THIRDPARTY, INTERNAL) gives true, while (INTERNAL, EXTERNAL) gives false. Any
     * other enclosing mode rejects everything.
     */
    private boolean areModesCompatible(final EvaluatorsMode viewOrEditMode, final EvaluatorsMode viewMode) {
        if (viewMode.equals(EvaluatorsMode.BOTH)) {
            return true;
        }
        if (viewMode.equals(EvaluatorsMode.INTERNAL)) {
            if (viewOrEditMode.equals(EvaluatorsMode.INTERNAL) || viewOrEditMode.equals(EvaluatorsMode.THIRDPARTY)
                    || viewOrEditMode.equals(EvaluatorsMode.INTERNAL_THIRDPARTY)) {
                return true;
            }
        }
        if (viewMode.equals(EvaluatorsMode.EXTERNAL) && viewOrEditMode.equals(EvaluatorsMode.EXTERNAL)) {
            return true;
        }
        return false;
    }

    private void checkStyleElement(final BaseGUIElement element, final EvaluatorsMode visible) {
        if (!this.areModesCompatible(element.getVisibilityMode(), visible)) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.styleElement.wrong.visibility"));
        }
    }

    /**
     * Two checks run in order: the question's edit mode must fit its own visibility, then that
     * visibility must fit the chapter's. An INTERNAL edit mode on an EXTERNAL-visible question
     * therefore fails the first check.
     */
    private void checkQuestion(final IQuestionReference questionReference, final EvaluatorsMode visible) {
        if (!this.areModesCompatible(questionReference.getEditMode(), questionReference.getVisibilityMode())) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.question.wrong.visibility"));
        }
        if (!this.areModesCompatible(questionReference.getVisibilityMode(), visible)) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.question.wrong.visibility.chapter"));
        }
    }
}
