/*
 * Configures post functions for strategic importances: the editing chapters, workflow events,
 * number filters, score sources and follow-up actions, plus rendering, checking and validating
 * conditions. A condition names its score source by a string matched against the enum's getName(),
 * and points at a question by domain object id, resolved against the template's non-TEXT scorecard
 * questions. getConditionsString and isHasBrokenConditions have the loader initialize questions
 * before building that list. checkConditions scores each condition against the overall or
 * per-question score and combines the outcomes by the dependency rule.
 */
package com.dradenor.suite.modules.sti.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.loaders.StiTemplateLoaderImpl;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.frontend.chapter.ActionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ActionOptionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ConditionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.TriggerChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StiPostFunctionConfigurer implements IPostFunctionConfigurer {
    /**
     * RESULT compares against the overall score, CRITERION against one scorecard question's score.
     * Stored conditions only match when they hold the string returned by getName, which is the
     * constant name.
     */
    public enum SiPostFunctionConditionScoreFrom implements IPostFunctionConditionScoreFrom {

        RESULT,
        CRITERION;

        @Override
        public String getName() {
            return name();
        }
    }

    public enum SiPostFunctionWorkflowEvent implements IPostFunctionWorkflowEvent {

        ON_CREATE,
        ON_UPDATE;

        @Override
        public String getName() {
            return name();
        }
    }
    @SuppressWarnings("unused")
    private Logger logger = Log.getLogger(getClass());
    private WicketUtility wicketUtility = WicketUtility.getInstance();
    /**
     * Cast to StiTemplateLoaderImpl wherever questions must be initialized, so any other Loader
     * implementation fails with ClassCastException.
     */
    @Operator(StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;

    @Override
    public LinkedList<IPostFunctionChapter> getChapters() {
        LinkedList<IPostFunctionChapter> chapters = new LinkedList<IPostFunctionChapter>();
        chapters.add(new TriggerChapter());
        chapters.add(new ConditionChapter());
        // The chapter receives the same loader so its question drop-down initializes questions the
        // same way.
        chapters.add(new StiEditConditionsChapter((StiTemplateLoaderImpl) stiTemplateLoader));
        chapters.add(new ActionChapter());
        chapters.add(new ActionOptionsChapter());
        return chapters;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return StrategicImportance.class;
    }

    @Override
    public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
        return Arrays.asList(
                SiPostFunctionWorkflowEvent.ON_CREATE,
                SiPostFunctionWorkflowEvent.ON_UPDATE);
    }

    @Override
    public List<PostFunctionConditionFilter> getPostFunctionConditionFilters() {
        return Arrays.asList(
                PostFunctionConditionFilter.EQUALS,
                PostFunctionConditionFilter.NOT_EQUALS,
                PostFunctionConditionFilter.GREATER_THAN,
                PostFunctionConditionFilter.LESS_THAN);
    }

    /**
     * The template is not consulted; both score sources are offered for every template.
     */
    @Override
    public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject template) {
        return Arrays.asList(
                SiPostFunctionConditionScoreFrom.RESULT,
                SiPostFunctionConditionScoreFrom.CRITERION);
    }

    @Override
    public List<PostFunctionActionType> getAvailableActionTypes() {
        return Arrays.asList(
                PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE,
                PostFunctionActionType.FOLLOW_UP_ASSESSMENT,
                PostFunctionActionType.FOLLOW_UP_EVALUATION,
                PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT,
                PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
                PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT,
                PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION);
    }

    /**
     * Joins each condition's text with ", "; returns an empty string when there are no conditions
     * and throws IllegalArgumentException for a non-STI template.
     */
    @Override
    public String getConditionsString(IDomainObject template, PostFunction postFunction) {
        Preconditions.checkArgument(template instanceof StiTemplate);
        StringBuilder sb = new StringBuilder();
        StiTemplate stiTemplate = (StiTemplate) template;
        ((StiTemplateLoaderImpl)stiTemplateLoader).initializeQuestions(stiTemplate);
        List<StiCriterion> criterionList = getCriterionList(stiTemplate);
        for (PostFunctionCondition condition : postFunction.getConditions()) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(buildConditionString(condition, criterionList));
        }
        return sb.toString();
    }

    /**
     * Builds source, filter and number from whichever are set, each part but the number followed
     * by a space. For a question titled Cost with GREATER_THAN and 5 this gives Cost, the
     * translated filter name, then 5; an unresolved question contributes nothing.
     */
    private String buildConditionString(PostFunctionCondition functionCondition, List<StiCriterion> criterionList) {
        StringBuilder sb = new StringBuilder();
        if (functionCondition.getScoreFrom() != null) {
            if (SiPostFunctionConditionScoreFrom.RESULT.getName().equals(functionCondition.getScoreFrom())) {
                sb.append(new TranslatableLabel("modalPanel.sti.postFunctions.filter.name.dropDown").getTranslation()).append(' ');
            }
            if (SiPostFunctionConditionScoreFrom.CRITERION.getName().equals(functionCondition.getScoreFrom())) {
                StiCriterion criterion = getQuestion(functionCondition, criterionList);
                if (criterion != null) {
                    sb.append(criterion.getTitle().getTranslation()).append(' ');
                }
            }
        }
        if (functionCondition.getCondition() != null) {
            sb.append(wicketUtility.getTranslation(EnumTranslationUtil.generateTranslationKey(functionCondition.getCondition()))).append(' ');
        }
        if (functionCondition.getConditionValueNumber() != null) {
            sb.append(functionCondition.getConditionValueNumber());
        }
        return sb.toString();
    }

    /**
     * INITIATE maps to ON_CREATE; EVALUATE and UPDATE_AND_EDIT map to ON_UPDATE. Every branch
     * reports SUCCEEDED, so for other tasks only the missing event and the message show that
     * nothing matched.
     */
    @Override
    public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject domainObject, String taskName) {
        Preconditions.checkArgument(domainObject instanceof StrategicImportance);
        
        PostFunctionExecutionResultWorkflowEvent result = new PostFunctionExecutionResultWorkflowEvent();
        if (StiWorkflowTask.INITIATE.getIdentity().equals(taskName)) {
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            result.setWorkFlowEvent(SiPostFunctionWorkflowEvent.ON_CREATE);
        } else if (StiWorkflowTask.EVALUATE.getIdentity().equals(taskName) || StiWorkflowTask.UPDATE_AND_EDIT.getIdentity().equals(taskName)) {
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            result.setWorkFlowEvent(SiPostFunctionWorkflowEvent.ON_UPDATE);
        } else {
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            result.setMessage("Can't determine WorkflowEvent");
        }
        return result;
    }

    /**
     * The result code is SUCCEEDED in every path; the outcome is the check-condition flag, plus a
     * message listing failed conditions when it is false. No conditions means the check passes.
     */
    @Override
    public PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject domainObject, PostFunction postFunction) {
        Preconditions.checkArgument(domainObject instanceof StrategicImportance);
        PostFunctionExecutionResultCheckConditions result = new PostFunctionExecutionResultCheckConditions();
        if (postFunction.getConditions().isEmpty()) {
            result.setMessage("Conditions collection is empty");
            result.setCheckConditionResult(true);
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            return result;
        }
        // Failed condition mapped to "(<condition text>)=<actual value>"; a HashMap, so the
        // message lists failures in no fixed order.
        Map<PostFunctionCondition, String> notValidPostFunctionConditionsResults = new HashMap<>();        
        StrategicImportance strategicImportance = (StrategicImportance) domainObject;
        // Only used to render failed conditions; scoring builds its own lists in
        // getScopeValueFromTemplate.
        List<StiCriterion> criterionList = getCriterionList(strategicImportance.getTemplate());
        boolean valid = true;
        for (PostFunctionCondition condition : postFunction.getConditions()) {
            // null means the condition holds; otherwise the actual score in plain notation, or an
            // empty string when there was no score.
            String checkConditionResult = checkCondition(strategicImportance, condition);
            // All: the first failure sets the flag false and ends the loop, so only that condition
            // is reported. E.g. A passes, B fails with score 7: false, and only B is named.
            if (PostFunctionDependencyRule.All.equals(postFunction.getDependencyRule())) {
                if (checkConditionResult == null) {
                    continue;
                } else {
                    valid = false;
                    notValidPostFunctionConditionsResults.put(condition, new StringBuilder("(").append(buildConditionString(condition, criterionList)).append(")=").append(checkConditionResult).toString());
                    break;
                }
            }
            // AT_LEAST_ONE: failures are recorded and the loop goes on; the first passing
            // condition sets the flag true and stops, leaving earlier failures out of any message.
            // If all fail, all are reported. Under any other rule the flag stays true.
            if (PostFunctionDependencyRule.AT_LEAST_ONE.equals(postFunction.getDependencyRule())) {
                if (checkConditionResult != null) {
                    valid = false;
                    notValidPostFunctionConditionsResults.put(condition, new StringBuilder("(").append(buildConditionString(condition, criterionList)).append(")=").append(checkConditionResult).toString());
                    continue;
                } else {
                    valid = true;
                    break;
                }
            }
        }
        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        result.setCheckConditionResult(valid);
        if (!valid){
            StringBuffer message = new StringBuffer();
            String eol = System.getProperty("line.separator");
            message.append("PostFunction has not valid conditions").append(eol);
            for (PostFunctionCondition postFunctionCondition : notValidPostFunctionConditionsResults.keySet()) {
                message.append("Condition " + postFunctionCondition.getId() + " not valid " + notValidPostFunctionConditionsResults.get(postFunctionCondition)).append(eol);
            }
            result.setMessage(message.toString());
        }
        return result;
    }

    /**
     * Marks each post function holding a CRITERION condition whose question is not among the
     * template's non-TEXT questions as invalid, without stopping early or ever resetting validity.
     * An empty collection returns false before the template type is checked.
     */
    @Override
    public boolean isHasBrokenConditions(IDomainObject template, Collection<PostFunction> postFunctions) {
        if (postFunctions.isEmpty()) {
            return false;
        }
        Preconditions.checkArgument(template instanceof StiTemplate);
        boolean has = false;
        StiTemplate stiTemplate = (StiTemplate) template;
        ((StiTemplateLoaderImpl)stiTemplateLoader).initializeQuestions((StiTemplate)template);
        List<StiCriterion> criterionList = getCriterionList(stiTemplate);
        for (PostFunction postFunction : postFunctions) {
            for (PostFunctionCondition condition : postFunction.getConditions()) {
                if (condition.getScoreFrom() != null) {
                    if (SiPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
                        if (getQuestion(condition, criterionList) == null) {
                            has = true; 
                            postFunction.setValid(false);
                        }
                    }
                }
            }
        }
        return has;
    }

    /**
     * The scorecard's questions in reference order, minus those answered with TEXT; empty when the
     * template has no scorecard.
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
     * First question whose historizable pointer id equals the condition's stored domain object id;
     * null when getXgo() is null or nothing matches.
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

    /**
     * Returns null when the condition holds. compareTo ignores scale, so a score of 4.50 EQUALS a
     * value of 4.5. Without a score only NOT_EQUALS holds.
     */
    private String checkCondition(StrategicImportance strategicImportance, PostFunctionCondition condition) {
        boolean valid = false;
        PostFunctionConditionFilter conditionFilter = condition.getCondition();
        BigDecimal value = condition.getConditionValueNumber();
        BigDecimal strategicImportanceValue = getScopeValueFromTemplate(strategicImportance, condition);
        if (strategicImportanceValue != null) {
            int compare = strategicImportanceValue.compareTo(value);
            if (PostFunctionConditionFilter.EQUALS.equals(conditionFilter)) {
                if (compare == 0) {
                    valid = true;
                }
            } else if (PostFunctionConditionFilter.NOT_EQUALS.equals(conditionFilter)) {
                if (compare != 0) {
                    valid = true;
                }
            } else if (PostFunctionConditionFilter.GREATER_THAN.equals(conditionFilter)) {
                // BigDecimal.compareTo returns only -1, 0 or 1; with score 6 and value 5 it
                // returns 1, so GREATER_THAN holds. An unknown filter leaves the condition
                // failing.
                if (compare == 1) {
                    valid = true;
                }
            } else if (PostFunctionConditionFilter.LESS_THAN.equals(conditionFilter)) {
                if (compare == -1) {
                    valid = true;
                }
            }
        }else{
            if (PostFunctionConditionFilter.NOT_EQUALS.equals(conditionFilter)) {
                valid = true;
            }
        }
        String result = "";
        if (valid){
            result = null;
        }else{
            if (strategicImportanceValue != null) {
                result = strategicImportanceValue.toPlainString();
            }
        }
        return result;
    }

    /**
     * Starts from StiService.ZERO, returned unchanged when the source matches neither name. RESULT
     * returns the overall score, possibly null; CRITERION finds the question's scorecard reference
     * and reads its entry from the per-question score map.
     */
    private BigDecimal getScopeValueFromTemplate(StrategicImportance strategicImportance, PostFunctionCondition condition) {
        BigDecimal strategicImportanceScore = StiService.ZERO;
        if (SiPostFunctionConditionScoreFrom.RESULT.getName().equals(condition.getScoreFrom())) {
            strategicImportanceScore = strategicImportance.getScore();
        } else if (SiPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
            List<StiQuestionReference> stiQuestionReferences = getQuestionReferenceList(strategicImportance.getTemplate());
            List<StiCriterion> criterionList = getCriterionList(strategicImportance.getTemplate());
            StiCriterion question = getQuestion(condition, criterionList);
            for (StiQuestionReference stiQuestionReference : stiQuestionReferences) {
                // An unresolved question is null, so nothing equals it and the default stays; a
                // reference absent from the score map yields null.
                if (stiQuestionReference.getQuestion().equals(question)) {
                    strategicImportanceScore = strategicImportance.getQuestionsScores().get(stiQuestionReference);
                    break;
                }
            }
        }
        return strategicImportanceScore;
    }

    /**
     * Same filter as getCriterionList, but keeps the references, which are the keys of the
     * per-question score map.
     */
    private List<StiQuestionReference> getQuestionReferenceList(StiTemplate template) {
        List<StiQuestionReference> questionReferenceList = new ArrayList<>();
        StiScorecard scorecard = template.getScorecard();
        if (scorecard != null) {
            for (StiQuestionReference questionReference : scorecard.getQuestionReferences()) {
                if (!AvailableAnswers.TEXT.equals(questionReference.getQuestion().getExpectedFormatForAnswer().getAnswerType())) {
                    questionReferenceList.add(questionReference);
                }
            }
            return questionReferenceList;
        }
        return questionReferenceList;
    }
}
