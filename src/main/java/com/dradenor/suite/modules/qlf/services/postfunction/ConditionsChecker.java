/*
 * Decides whether a post function's conditions hold for the answers given in an inquiry, and flags
 * post functions whose conditions no longer fit their template's questions. check reads the
 * dependency rule from the post function. It gathers one answer per question of the inquiry's
 * questionnaire and matches each condition against the answer to its question, using an
 * AnswerPattern built from the condition's entity, string or number value. Failed conditions go
 * into a map held by the instance, which check turns into its message. hasBrokenConditions instead
 * loads a template's questionnaire with the last released questions and tests each condition
 * against the question's expected answer format.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.Answers;
import com.dradenor.suite.modules.qlf.services.utils.matcher.AnswerPattern;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class ConditionsChecker {

    /**
     * Loads the inquiry's questionnaire before its answers are read, and a template's
     * questionnaire with its last released questions.
     */
    @Autowired
    private
    QuestionnaireInitializer questionnaireInitializer;


    /**
     * Reason stored for each failed condition; check prints it after the question id.
     */
    private final String UNSATISTIED = "not satisfied";
    private final String ANSWERS_ARE_EMPTY = "Answers are empty.";
    private final String CONDITION_BY_QUESTION_MSG = "Condition by question with id=";

    @Autowired
    protected ContributionService contributionService;


    /**
     * Supplies a Loader per domain class, used to test that a condition's entity can still be
     * loaded.
     */
    @Autowired
    @Qualifier("nServiceRegister")
    NServiceRegister nServiceRegister;


    /**
     * Maps each failed condition to its reason. checkAtLeastOne and checkAll add to it and check
     * reads it; nothing in this class removes entries, so one instance used for several checks
     * carries earlier entries into later messages.
     */
    private Map<PostFunctionCondition, String> notValidPostFunctionConditionsResults = new HashMap<PostFunctionCondition, String>();

    /**
     * Returns the map itself, so callers see and can change the same entries.
     */
    public Map<PostFunctionCondition, String> getNotValidPostFunctionConditionsResults() {
        return notValidPostFunctionConditionsResults;
    }

    /**
     * For AT_LEAST_ONE and All with answers present, the helper's result is returned directly and
     * no message is built. The message path runs only when no answers were found or the rule is
     * some other value.
     */
    public PostFunctionExecutionResultCheckConditions check(IInquiry inquiry, PostFunction postFunction) {
        PostFunctionExecutionResultCheckConditions result = new PostFunctionExecutionResultCheckConditions();
        // NO_CONDITION returns success before any answers are loaded.
        if (postFunction.getDependencyRule().equals(PostFunctionDependencyRule.NO_CONDITION)) {
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            result.setCheckConditionResult(true);
            return result;
        }
        StringBuilder messageBuilder = new StringBuilder();
        HashSet<IAbstractAnswer> answers = getAnswersToCheck(inquiry);
        Set<PostFunctionCondition> conditions;
        // With no answers no condition is evaluated, and setCheckConditionResult is never called
        // on this path.
        if (!answers.isEmpty()) {
            conditions = postFunction.getConditions();
            if (postFunction.getDependencyRule().equals(PostFunctionDependencyRule.AT_LEAST_ONE)) {
                return checkAtLeastOne(result, answers, conditions);
            } else if (postFunction.getDependencyRule().equals(PostFunctionDependencyRule.All)) {
                return checkAll(result, answers, conditions);
            }
        } else {
            messageBuilder.append(ANSWERS_ARE_EMPTY).append(" ");
        }
        messageBuilder.append(result.getMessage()).append(" \n");
        // Each recorded failure becomes one line, for example "Condition by question with id=42
        // not satisfied".
        for (PostFunctionCondition condition : getNotValidPostFunctionConditionsResults().keySet()) {
            messageBuilder.append(CONDITION_BY_QUESTION_MSG);
            messageBuilder.append(condition.getXgo().getDomainObjectId().toString()).append(" ");
            messageBuilder.append(getNotValidPostFunctionConditionsResults().get(condition));
            messageBuilder.append("\n");
        }

        // SUCCEEDED means the check ran; whether the conditions held is carried by the
        // check-condition result.
        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        result.setMessage(messageBuilder.toString());
        return result;
    }


    /**
     * Returns at the first condition that matches. Conditions visited before it that failed stay
     * recorded, so with A failing and then B matching, A is in the map and the result is true.
     * Visiting order is the iteration order of the set.
     */
    private PostFunctionExecutionResultCheckConditions checkAtLeastOne(PostFunctionExecutionResultCheckConditions result, HashSet<IAbstractAnswer> answers, Set<PostFunctionCondition> conditions) {
        for (PostFunctionCondition condition : conditions) {
            if (resultSatisfies(answers, condition)) {
                result.setCheckConditionResult(true);
                return result;
            } else {
                getNotValidPostFunctionConditionsResults().put(condition, UNSATISTIED);
            }
        }
        // Reached only when no condition matched; every condition is then recorded and the result
        // is never set to true.
        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        return result;
    }


    /**
     * Stops at the first failing condition, so only that one is recorded even if later conditions
     * would also fail.
     */
    private PostFunctionExecutionResultCheckConditions checkAll(PostFunctionExecutionResultCheckConditions result, HashSet<IAbstractAnswer> answers, Set<PostFunctionCondition> conditions) {
        Boolean accepted = null;
        for (PostFunctionCondition condition : conditions) {
            if (accepted == null) {
                accepted = resultSatisfies(answers, condition);
            } else {
                accepted = accepted && resultSatisfies(answers, condition);
            }
            if (!accepted) {
                getNotValidPostFunctionConditionsResults().put(condition, UNSATISTIED);
                break;
            }
        }
        if (accepted) {
            result.setCheckConditionResult(true);
        }
        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        return result;
    }

    /**
     * New templates are skipped and yield false. Every condition of every post function is
     * checked, without stopping early, so each post function holding at least one invalid
     * condition is marked not valid.
     */
    public boolean hasBrokenConditions(IDomainObject template, Collection<PostFunction> postFunctions) {
        boolean hasOtherRemarks = false;
        if (!template.isNew()) {

            // The template must be an ITemplate whose questionnaire is a QLFQuestionnaire, or
            // these casts throw ClassCastException.
            QLFQuestionnaire questionnarie = (QLFQuestionnaire) ((ITemplate) template).getQuestionnaire();

            if (!CollectionUtils.isEmpty(postFunctions)) {
                for (PostFunction postFunction : postFunctions) {
                    Set<PostFunctionCondition> conditions = postFunction.getConditions();
                    if (!CollectionUtils.isEmpty(conditions)) {
                        // Runs again for each post function that has conditions, so question
                        // formats are read from the last released versions.
                        questionnaireInitializer.initializeQuestionnaireWithLastReleased(questionnarie);
                        for (PostFunctionCondition condition : conditions) {
                            Long pointerId = condition.getXgo().getDomainObjectId();
                            IAbstractQuestion question = getQuestionByPointerId(pointerId, questionnarie);
                            // A condition whose question is missing from the questionnaire gets a
                            // null question, which counts as invalid.
                            if (!isQuestionValid(question, condition)) {
                                hasOtherRemarks = true;
                                postFunction.setValid(false);
                            }
                        }
                    }
                }
            }
        }
        return hasOtherRemarks;
    }

    /**
     * Keeps the first stored answer found for each question reference; answers to questions the
     * questionnaire does not reference are dropped.
     */
    private HashSet<IAbstractAnswer> getAnswersToCheck(IInquiry inquiry) {
        HashSet<IAbstractAnswer> answers = new HashSet<IAbstractAnswer>();
        // Must run before the questionnaire's question references are read below.
        questionnaireInitializer.initializeQuestionnaireForInquiry(inquiry);
        List<IAbstractAnswer> resultAnswers = contributionService.findQuestionAnswerByInquiry(inquiry);
        for (IQuestionReference questionReference : inquiry.getQuestionnaire().getQuestionReferences()) {
            IAbstractAnswer answer = findAnswerForQuestion((QLFQuestionPointer) questionReference.getQuestionPointer(), resultAnswers);
            if (answer != null) {
                answers.add(answer);
            }
        }
        return answers;
    }

    /**
     * Matches the pointer id of the answer's question history against the question pointer's id;
     * the first match wins, and a null list gives null.
     */
    private IAbstractAnswer findAnswerForQuestion(QLFQuestionPointer questionPointer, List<IAbstractAnswer> answers) {
        if (answers != null) {
            for (IAbstractAnswer answer : answers) {
                if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId().equals(questionPointer.getId())) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * The first answer to the condition's question decides alone; if no answer belongs to that
     * question the condition fails.
     */
    private boolean resultSatisfies(HashSet<IAbstractAnswer> answers, PostFunctionCondition condition) {
        for (IAbstractAnswer answer : answers) {
            if (answerOfConditionedQuestion(condition, answer)) {
                return Answers.matcher(answer).matches(getAnswerValuePattern(condition));
            }
        }
        return false;
    }

    /**
     * An entity value wins over a string, and a string wins over a number. With no value set the
     * pattern is null and is passed to the matcher as is.
     */
    private AnswerPattern getAnswerValuePattern(PostFunctionCondition condition) {
        AnswerPattern pattern;
        if (condition.getConditionEntity() != null) {
            // For entity conditions a number equal to one selects the option flag
            if (condition.getConditionValueNumber() != null) {
                // BigDecimal.equals also compares scale, so 1 gives TRUE but 1.0 or 2 give FALSE.
                Boolean option = condition.getConditionValueNumber().equals(BigDecimal.ONE) ? Boolean.TRUE : Boolean.FALSE;
                pattern = Answers.asValueWithOption(condition.getConditionEntity(), Optional.of(option));
            } else {
                pattern = Answers.asValue(condition.getConditionEntity());
            }
        } else if (condition.getConditionValueString() != null) {
            pattern = Answers.asValue(condition.getConditionValueString());
        } else if (condition.getConditionValueNumber() != null) {
            pattern = Answers.asValue(condition.getConditionValueNumber());
        } else {
            pattern = null;
        }
        return pattern;
    }

    /**
     * Uses the same pointer id as findAnswerForQuestion, compared with the condition's target
     * object id.
     */
    private boolean answerOfConditionedQuestion(PostFunctionCondition condition, IAbstractAnswer answer) {
        return answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId().equals(condition.getXgo().getDomainObjectId());
    }

    /**
     * Valid cases are a choice question whose possible answers contain the condition number as a
     * code, an entity question whose entity still loads, or any text question whatever the
     * condition holds. Every other case, including a choice question without a number, is invalid.
     */
    private boolean isQuestionValid(IAbstractQuestion question, PostFunctionCondition condition) {
        if (question != null) {
            if (isChoice(question) && condition.getConditionValueNumber() != null) {
                QLFSetOfPossibleAnswers constraint = (QLFSetOfPossibleAnswers) question.getExpectedFormatForAnswer();
                // longValue drops the fraction, so 3.7 looks up the code "3".
                IPossibleAnswer possibleAnswer = constraint.getValueByCode(String.valueOf(condition.getConditionValueNumber().longValue()));
                if (possibleAnswer != null) {
                    return true;
                }
            } else if (isEntity(question) && condition.getConditionEntity() != null) {
                DynamicReference entityRef = condition.getConditionEntity();
                try {
                    // The Loader is found by the stored class name. An unknown class or a missing
                    // object makes the condition invalid; any other exception propagates.
                    Loader loader = nServiceRegister.getService((Class<? extends IDomainObject>) Class.forName(entityRef.getDomainObjectClassName()), com.dradenor.suite.kernel.services.newapproach.Loader.class);
                    loader.load(entityRef.getDomainObjectId());
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                } catch (NoSuchObjectException e) {
                    return false;
                }
            } else if (isText(question)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the question of the first reference whose pointer id matches, or null when none
     * does.
     */
    private IAbstractQuestion getQuestionByPointerId(Long pointerId, QLFQuestionnaire questionnaire) {
        for (IQuestionReference ref : questionnaire.getQuestionReferences()) {
            if (ref.getQuestionPointer().getId().equals(pointerId)) {
                return ref.getQuestion();
            }
        }
        return null;
    }

    /**
     * The three predicates pick the question kind by the runtime type of its expected answer
     * format.
     */
    private boolean isText(IAbstractQuestion question) {
        return question.getExpectedFormatForAnswer() instanceof QLFCharacter;
    }

    private boolean isEntity(IAbstractQuestion question) {
        return question.getExpectedFormatForAnswer() instanceof QLFObjectSelection;
    }

    private boolean isChoice(IAbstractQuestion question) {
        return question.getExpectedFormatForAnswer() instanceof QLFSetOfPossibleAnswers;
    }

}
