/*
 * Supplies the condition-editing chapter for strategic-importance post functions: it gives each
 * condition a title and, for criterion conditions, a drop-down of questions.
 * getConditionTypeControl has the injected loader initialize the template's questions, keeps those
 * not answered with TEXT, and preselects the one whose history pointer id matches the condition's
 * stored domain object id.
 */
package com.dradenor.suite.modules.sti.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.services.loaders.StiTemplateLoaderImpl;
import com.dradenor.suite.postfunction.frontend.chapter.BaseNumberFilterEditConditionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.PostFunctionEditConditionDoubleColumnsChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;

public class StiEditConditionsChapter extends BaseNumberFilterEditConditionsChapter {
    /**
     * Translation key for the title of RESULT conditions; StiPostFunctionConfigurer uses the same
     * key string when rendering conditions as text.
     */
    private static final String COMPLETE_RESULT = "modalPanel.sti.postFunctions.filter.name.dropDown";
    /**
     * Translation key of the fallback title, used when no score source is set or a criterion
     * condition has nothing selected.
     */
    private static final String VALUE = "modalPanel.sti.postFunctions.filter.name.dropDown.default";
    
    private StiTemplateLoaderImpl stiTemplateLoader;
    
    public StiEditConditionsChapter(StiTemplateLoaderImpl stiTemplateLoader) {
        this.stiTemplateLoader = stiTemplateLoader;
    }

    @Override
    protected String getTitleString(IPostFunctionConditionScoreFrom scoreFrom, PostFunctionEditConditionDoubleColumnsChapter conditionContainer) {
        String result = new TranslatableLabel(VALUE).getTranslation();
        if (scoreFrom == null) {
            return result;
        }
        // Only the STI score-source enum is accepted; any other implementation fails with
        // IllegalStateException before the cast.
        Preconditions.checkState(scoreFrom instanceof StiPostFunctionConfigurer.SiPostFunctionConditionScoreFrom);
        StiPostFunctionConfigurer.SiPostFunctionConditionScoreFrom score = (StiPostFunctionConfigurer.SiPostFunctionConditionScoreFrom) scoreFrom;
        switch (score) {
            case RESULT: {
                result = new TranslatableLabel(COMPLETE_RESULT).getTranslation();
                break;
            }
            
        
            // Covers CRITERION: the title becomes the string form of the object currently selected
            // in the container's condition-type control.
            default: {
                if (conditionContainer.getConditionTypeControl().getObjectFromModel() != null) {
                    result = domainObjectConversionUtil.convertDomainObjectToString(
                            (DomainObject) conditionContainer.getConditionTypeControl().getObjectFromModel());
                }
            }
        }
        return result;
    }
    
    /**
     * Returns a control only for CRITERION, and null for RESULT or a missing score source. Throws
     * IllegalArgumentException when the template is not an StiTemplate, even if the score source
     * is null.
     */
    @Override
    public CEntityDropDownImpl getConditionTypeControl(PostFunctionCondition condition, IPostFunctionConditionScoreFrom conditionScopeFrom,
            IDomainObject template) {
        Preconditions.checkArgument(template instanceof StiTemplate);
        
        if (conditionScopeFrom == null || conditionScopeFrom.equals(StiPostFunctionConfigurer.SiPostFunctionConditionScoreFrom.RESULT)) {
            return null;
        } 
        if (conditionScopeFrom.equals(StiPostFunctionConfigurer.SiPostFunctionConditionScoreFrom.CRITERION)) {
            // Questions must be initialized before the scorecard is read, so that the criterion
            // list is built from loaded questions.
            stiTemplateLoader.initializeQuestions((StiTemplate)template);
            return createQuestionConditionType(condition, (StiTemplate)template);
        }
        return null;
    }
    
    /**
     * Create a drop down to select a question
     */
    private CEntityDropDownImpl createQuestionConditionType(PostFunctionCondition condition, StiTemplate stiTemplate) {
        List<StiCriterion> criterionList = getCriterionList(stiTemplate);
        
        // Looked up in the same list that becomes the drop-down's values, so the preselection is
        // one of the offered entries, or null.
        StiCriterion question = getQuestion(condition, criterionList);
        
        CEntityDropDownImpl<StiCriterion> criterionDropDown = new CEntityDropDownImpl<>();
        criterionDropDown.setLabelKey("subtab.postFunctions.sticriterion.title");
        criterionDropDown.setSelectableObjectType(StiCriterion.class);
        criterionDropDown.setModel(new Model(question));
        criterionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        criterionDropDown.setAvailableValues(criterionList);
        return criterionDropDown;
    }
    
    /**
     * The scorecard's questions in reference order, minus those expected to be answered with TEXT;
     * empty when the template has no scorecard. StiPostFunctionConfigurer filters the same way, so
     * the questions offered here are the ones it can resolve.
     */
    private List<StiCriterion> getCriterionList(StiTemplate stiTemplate) {
        List<StiCriterion> criterionList = new ArrayList<>();
        StiScorecard scorecard = stiTemplate.getScorecard();
        if (scorecard != null) {
            for (StiQuestionReference questionReference : scorecard.getQuestionReferences()) {
                if (!AvailableAnswers.TEXT.equals(questionReference.getQuestion().getExpectedFormatForAnswer().getAnswerType())) {
                    criterionList.add(questionReference.getQuestion());
                }
            }
            return criterionList;
        }
        return criterionList;
    }
    
    /**
     * Returns the first question whose historizable pointer id equals the condition's stored
     * domain object id, or null when getXgo() is null or no question matches.
     */
    private StiCriterion getQuestion(PostFunctionCondition condition, List<StiCriterion> abstractQuestions) {
        if (condition.getXgo() != null) {
            for (StiCriterion question : abstractQuestions) {
                StiQuestionPointer stiQuestionPointer = question.getHistoryDescription().getHistorizableObjectPointer();
                if (stiQuestionPointer.getId()
                        .equals(
                        condition.getXgo().getDomainObjectId())) {
                    return question;
                }
            }
        }
        return null;
    }

    
}
