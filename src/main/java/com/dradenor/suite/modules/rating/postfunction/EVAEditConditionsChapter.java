/*
 * Builds the condition editor for EVA post functions, where a condition can score from the whole
 * result, a chapter or a criterion (question). For a chapter or criterion it loads the evaluation
 * template's chapters and questions. It then asks the configurer held in sharedData for the
 * choosable list and the condition's current pick, and wraps both in an entity drop-down.
 * getTitleString labels the condition row from the same score source, falling back to a default
 * translated label when nothing is chosen.
 */
package com.dradenor.suite.modules.rating.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.postfunction.frontend.chapter.BaseNumberFilterEditConditionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.PostFunctionEditConditionDoubleColumnsChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;

import java.util.List;

import org.apache.wicket.model.Model;

/**
 * EVA Edit conditions chapter.
 */
public class EVAEditConditionsChapter extends BaseNumberFilterEditConditionsChapter {
    /**
     * Translation key of the title shown when the condition scores from the whole result.
     */
    private static final String COMPLETE_RESULT = "modalPanel.eva.postFunctions.filter.name.dropDown";
    /**
     * Translation key of the default title, used when there is no score source or no selected
     * object.
     */
    private static final String VALUE = "modalPanel.eva.postFunctions.filter.name.dropDown.default";

    /**
     * Passed in by the constructor; used to fill the template's chapters and questions before they
     * are listed.
     */
    private EvaTemplateLoaderImpl evaluationTemplateLoader;

    public EVAEditConditionsChapter(EvaTemplateLoaderImpl evaluationTemplateLoader) {
        this.evaluationTemplateLoader = evaluationTemplateLoader;
    }

    @Override
    protected String getTitleString(IPostFunctionConditionScoreFrom scoreFrom,
                                    PostFunctionEditConditionDoubleColumnsChapter conditionContainer) {
        String result = new TranslatableLabel(VALUE).getTranslation();
        // With no score source yet, the default label is returned before the type check, so null
        // never fails the precondition.
        if (scoreFrom == null) {
            return result;
        }

        // Any other IPostFunctionConditionScoreFrom implementation throws IllegalStateException
        // here.
        Preconditions.checkState(scoreFrom instanceof EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom);

        EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom score =
                (EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom) scoreFrom;
        switch (score) {
            case RESULT:
                result = new TranslatableLabel(COMPLETE_RESULT).getTranslation();
                break;
            default:
                // For chapter or criterion sources, the title becomes the string form of the
                // object picked in the container's drop-down; if nothing is picked, the default
                // label stays.
                if (conditionContainer.getConditionTypeControl().getObjectFromModel() != null) {
                    result = domainObjectConversionUtil.convertDomainObjectToString((DomainObject) conditionContainer
                            .getConditionTypeControl()
                            .getObjectFromModel());
                }
        }

        return result;
    }

    @Override
    public CEntityDropDownImpl getConditionTypeControl(PostFunctionCondition condition,
                                                       IPostFunctionConditionScoreFrom conditionScopeFrom,
                                                       IDomainObject template) {
        // The template must be an EvaluationTemplate, and its chapters and questions are
        // initialized first so that the configurer's lists below are complete.
        Preconditions.checkArgument(template instanceof EvaluationTemplate);
        //init chapters and questions
        evaluationTemplateLoader.initializeChaptersAndQuestions((EvaluationTemplate) template);

        // A null source or RESULT gives no drop-down, since scoring from the whole result needs no
        // target; any other source not matched below also ends in null.
        if (conditionScopeFrom != null
                && !conditionScopeFrom.equals(EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom.RESULT)) {
            if (conditionScopeFrom.equals(EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom.CHAPTER)) {
                return createChapterConditionType(condition, (EvaluationTemplate) template);
            } else if (conditionScopeFrom.equals(EvaPostFunctionConfigurer.EvaPostFunctionConditionScoreFrom.CRITERION)) {
                return createQuestionConditionType(condition, (EvaluationTemplate) template);
            }
        }
        return null;
    }

    private CEntityDropDownImpl createChapterConditionType(PostFunctionCondition condition,
                                                           EvaluationTemplate evaluationTemplate) {
        // The configurer is cast to EvaPostFunctionConfigurer; a configurer of a different type
        // throws ClassCastException.
        List<IChapter> chaptersList = ((EvaPostFunctionConfigurer) sharedData.getConfigurer())
                .getChapterList(evaluationTemplate);
        // The condition's current chapter is looked up in the same list, so the drop-down's model
        // is preset to it when found.
        IChapter chapter = ((EvaPostFunctionConfigurer) sharedData.getConfigurer()).getChapter(condition, chaptersList);
        CEntityDropDownImpl<IChapter> chapterDropDown = new CEntityDropDownImpl<>();
        chapterDropDown.setLabelKey("subtab.eva.postFunctions.conditions.chapter");
        chapterDropDown.setModel(new Model(chapter));
        chapterDropDown.setSelectableObjectType(CriteriaChapter.class);
        // Chapter names are shown as they are, not passed through translation.
        chapterDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        chapterDropDown.setAvailableValues(chaptersList);
        return chapterDropDown;
    }

    private CEntityDropDownImpl createQuestionConditionType(PostFunctionCondition condition,
                                                            EvaluationTemplate evaluationTemplate) {
        // Mirrors the chapter drop-down, but lists the template's questions and presets the
        // condition's current question.
        List<IAbstractQuestion> abstractQuestions = ((EvaPostFunctionConfigurer) sharedData.getConfigurer())
                .getQuestionsList(evaluationTemplate);
        IAbstractQuestion question = ((EvaPostFunctionConfigurer) sharedData.getConfigurer())
                .getQuestion(condition, abstractQuestions);
        CEntityDropDownImpl<IAbstractQuestion> criterionDropDown = new CEntityDropDownImpl<>();
        criterionDropDown.setLabelKey("subtab.eva.postFunctions.conditions.question");
        criterionDropDown.setSelectableObjectType(CriteriaChapter.class);
        criterionDropDown.setModel(new Model(question));
        criterionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        criterionDropDown.setAvailableValues(abstractQuestions);

        return criterionDropDown;
    }
}
