/*
 * Configures post functions for risk assessments and checks their conditions against an
 * Assessment. It supplies the wizard chapters, the two supported events, the filters, the score
 * sources and the follow-up action types. checkConditions walks a post function's conditions under
 * its dependency rule and compares each threshold with a score from ScoreService. Failed
 * conditions gather in an instance list that generateFailedConditionsMessages turns into text and
 * then clears. getConditionsString and isHasBrokenConditions reload the template's scorecard
 * through the loader and match condition references against its indicators.
 * determinePostFunctionWorkflowEvent maps a task name on an active assessment to ON_CREATE or
 * ON_UPDATE.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.control.postfunction.RiskEditConditionsChapter;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.modules.ris.workflow.Tasks;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class RiskPostFunctionConfigurer implements IPostFunctionConfigurer {

  /**
   * Translation keys resolved through TranslatableLabel in generateStringForCondition when a
   * condition's score source is SCORE, IMPACT or LIKELIHOOD.
   */
  public static final String FILTER_TITLE_SCORE = "modalPanel.ris.postFunctions.filter.name.dropDown";

  public static final String FILTER_TITLE_IMPACT = "modalPanel.ris.postFunctions.filter.name.dropDown.impact";

  public static final String FILTER_TITLE_LIKELIHOOD = "modalPanel.ris.postFunctions.filter.name.dropDown.likelihood";

  public static final String FILTER_TITLE_DEFAULT = "modalPanel.sti.postFunctions.filter.name.dropDown.default";
  
  /**
   * Wrapped around each failed condition's text in the checkConditions message, and each entry
   * ends with LINE_SEPARATOR.
   */
  private static final String CONDITION_PREFIX = "Condition '";

  private static final String CONDITION_POSTFIX = "' not satisfied";

  /**
   * Read once from the system property when the class loads, so messages use the platform's line
   * ending.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Used only by initializeScorecard to load the template's scorecard by its id.
   */
  @Operator(Scorecard.class)
  private IScorecardLoader scorecardLoader;

  /**
   * Set through the required setter; supplies the index, impact, likelihood and indicator scores
   * that conditionIsSatisfied compares against.
   */
  private ScoreService scoreService;

  /**
   * Shared across calls: filled by checkConditions with conditions judged false, then read and
   * cleared by generateFailedConditionsMessages, and also cleared at the start of each
   * checkConditions call.
   */
  private List<PostFunctionCondition> failedPostFunctionConditions = new ArrayList<PostFunctionCondition>();

  @Override
  public LinkedList<IPostFunctionChapter> getChapters() {
    // Chapters are returned in this fixed order: trigger, condition, risk condition editing,
    // action, action options.
    final LinkedList<IPostFunctionChapter> chapters = new LinkedList<IPostFunctionChapter>();
    final TriggerChapter triggerChapter = new TriggerChapter();
    chapters.add(triggerChapter);

    final ConditionChapter conditionChapter = new ConditionChapter();
    chapters.add(conditionChapter);

    final RiskEditConditionsChapter editConditionsChapter = new RiskEditConditionsChapter();
    chapters.add(editConditionsChapter);

    final ActionChapter actionChapter = new ActionChapter();
    chapters.add(actionChapter);

    final ActionOptionsChapter actionOptionsChapter = new ActionOptionsChapter();
    chapters.add(actionOptionsChapter);
    return chapters;
  }

  @Override
  public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
    return Assessment.class;
  }

  @Override
  public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
    // Only create and update events are offered; determinePostFunctionWorkflowEvent recognises the
    // same two.
    return Arrays.<IPostFunctionWorkflowEvent> asList(RiskPostFunctionWorkflowEvent.ON_CREATE,
        RiskPostFunctionWorkflowEvent.ON_UPDATE);
  }

  @Override
  public List<PostFunctionConditionFilter> getPostFunctionConditionFilters() {
    // These four filters match the four cases handled in conditionIsSatisfied; any other filter
    // would evaluate to false there.
    return Arrays.asList(PostFunctionConditionFilter.EQUALS, PostFunctionConditionFilter.NOT_EQUALS,
        PostFunctionConditionFilter.GREATER_THAN, PostFunctionConditionFilter.LESS_THAN);
  }

  @Override
  public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(final IDomainObject template) {
    // The template argument is not read, so every template gets the same four sources.
    return Arrays.<IPostFunctionConditionScoreFrom> asList(RiskPostFunctionConditionScoreFrom.SCORE,
        RiskPostFunctionConditionScoreFrom.IMPACT, RiskPostFunctionConditionScoreFrom.LIKELIHOOD,
        RiskPostFunctionConditionScoreFrom.INDICATOR);
  }

  @Override
  public List<PostFunctionActionType> getAvailableActionTypes() {
    return Arrays.asList(PostFunctionActionType.FOLLOW_UP_ASSESSMENT,
        PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT, PostFunctionActionType.FOLLOW_UP_EVALUATION,
        PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE,
        PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
        PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT,
        PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION);
  }

  @Override
  public String getConditionsString(final IDomainObject template, final PostFunction postFunction) {
    // A non-Template argument throws IllegalArgumentException before the scorecard is loaded.
    Preconditions.checkArgument(template instanceof Template);
    final Template riskTemplate = (Template) template;
    final Scorecard scorecard = initializeScorecard(riskTemplate.getScorecard());
    final List<Indicator> indicators = getIndicators(scorecard);
    final StringBuilder sb = new StringBuilder();

    // Conditions are joined with ", " in the set's iteration order, for example two conditions
    // give "label operator 5, label operator 3".
    for (final PostFunctionCondition functionCondition : postFunction.getConditions()) {
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(generateStringForCondition(indicators, functionCondition));
    }
    return sb.toString();
  }

  private StringBuilder generateStringForCondition(final List<Indicator> indicators
                                                 , final PostFunctionCondition functionCondition)
  {
    final StringBuilder sb = new StringBuilder();

    // A null or unmatched score source adds no label and leaves only the operator and value.
    if (functionCondition.getScoreFrom() != null) {
      if (functionCondition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.SCORE.getName())) {
        sb.append(new TranslatableLabel(FILTER_TITLE_SCORE).getTranslation()).append(' ');
      }
      if (functionCondition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.IMPACT.getName())) {
        sb.append(new TranslatableLabel(FILTER_TITLE_IMPACT).getTranslation()).append(' ');
      }
      if (functionCondition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.LIKELIHOOD.getName())) {
        sb.append(new TranslatableLabel(FILTER_TITLE_LIKELIHOOD).getTranslation()).append(' ');
      }
      if (functionCondition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.INDICATOR.getName())) {
        // The indicator is found by its history pointer id; if none matches, the label is left out
        // instead of failing.
        final Indicator indicator = getQuestion(functionCondition, indicators);
        if (indicator != null) {
          sb.append(indicator.getTitle().getTranslation()).append(' ');
        }
      }
    }

    // The operator enum is turned into a translation key and translated.
    if (functionCondition.getCondition() != null) {
      sb.append(WicketUtility.getInstance().getTranslation(
              EnumTranslationUtil.generateTranslationKey(functionCondition.getCondition()))).append(' ');
    }

    // The value is appended through BigDecimal's string form, with no trailing space; SCORE,
    // GREATER_THAN and 10 give "score label, greater-than text, 10" joined by spaces.
    if (functionCondition.getConditionValueNumber() != null) {
      sb.append(functionCondition.getConditionValueNumber());
    }
    return sb;
  }

  /**
   * Checks whether any post function has a condition whose indicator is missing from the template's scorecard.
   * 
   * @param template
   * @param postFunctions
   * @return true if at least one post function was marked invalid
   */
  public boolean isHasBrokenConditions(final IDomainObject template,
                                       final Collection<PostFunction> postFunctions)
  {
    // New templates and null or empty collections return false without loading the scorecard;
    // otherwise the template is cast to Template.
    boolean hasInvalidConditions = false;
    if (!template.isNew() && CollectionUtils.isNotEmpty(postFunctions)) {
      final Scorecard scorecard = initializeScorecard(((Template) template).getScorecard());
      for (final PostFunction postFunction : postFunctions) {
        // The non-short-circuit |= verifies every post function, so each broken one gets marked
        // invalid, not only the first.
        hasInvalidConditions |= verifyPostFunction(scorecard, postFunction);
      }
      return hasInvalidConditions;
    }
    return hasInvalidConditions;
  }

  private boolean verifyPostFunction(Scorecard scorecard, PostFunction postFunction) {
    final Set<PostFunctionCondition> conditions = postFunction.getConditions();
    // Stops at the first condition that fails; this method only ever sets valid to false and never
    // back to true.
    if (CollectionUtils.isNotEmpty(conditions)) {
      for (PostFunctionCondition condition : conditions) {
        final boolean conditionIsValid = conditionIsValid(scorecard, condition);
        if (!conditionIsValid) {
          postFunction.setValid(false);
          return true;
        }
      }
    }
    return false;
  }

  private boolean conditionIsValid(final Scorecard scorecard, final PostFunctionCondition condition) {
    //if condition refers to an indicator
    if (condition.getXgo() != null) { 
      final Long pointerId = condition.getXgo().getDomainObjectId();
      final Indicator indicator = getIndicatorByPointerId(pointerId, scorecard);
      if (indicator == null) {
        return false;
      }
    }
    return true;
  }

  private Indicator getIndicatorByPointerId(final Long pointerId, final Scorecard questionnaire) {
    // Matches the condition's domain object id against each reference's IndicatorPointer id; null
    // means the indicator is not on the scorecard.
    for (final IndicatorReference ref : questionnaire.getIndicatorReferences()) {
      if (ref.getIndicatorPointer().getId().equals(pointerId)) {
        return ref.getIndicator();
      }
    }
    return null;
  }

  private Indicator getQuestion(final PostFunctionCondition condition, final List<Indicator> questions) {
    if (condition.getXgo() != null) {
      // Linear search by the indicator's history pointer id; the first match wins.
      for (final Indicator question : questions) {
        if ((question.getHistoryDescription().getHistorizableObjectPointer().getId())
            .equals(condition.getXgo().getDomainObjectId())) {
          return question;
        }
      }
    }
    return null;
  }

  /**
   * @param scorecard
   * @return scorecard reloaded by its id
   */
  private Scorecard initializeScorecard(final Scorecard scorecard) {
    // Only the id of the given scorecard is read; all later lookups use the instance the loader
    // returns.
    return scorecardLoader.load(scorecard.getId());
  }

  private List<Indicator> getIndicators(final Scorecard scorecard) {
    // The list follows the reference set's iteration order.
    final Set<IndicatorReference> references = scorecard.getIndicatorReferences();
    final List<Indicator> indicators = new ArrayList<Indicator>();
    for (final IndicatorReference ref : references) {
      indicators.add(ref.getIndicator());
    }
    return indicators;
  }

  @Override
  public PostFunctionExecutionResultCheckConditions checkConditions(final IDomainObject domainObject
                                                                  , final PostFunction postFunction)
  {
    final PostFunctionExecutionResultCheckConditions executionResult = new PostFunctionExecutionResultCheckConditions();
    failedPostFunctionConditions.clear();
    try {
      Preconditions.checkArgument(domainObject instanceof Assessment);
      final Assessment assessment = (Assessment) domainObject;
      Boolean valid = null;
      // NO_CONDITION yields true without looking at conditions; otherwise valid starts as null and
      // the first condition sets it directly.
      if (!PostFunctionDependencyRule.NO_CONDITION.equals(postFunction.getDependencyRule())) {
        for (final PostFunctionCondition condition : postFunction.getConditions()) {
          if (PostFunctionDependencyRule.All.equals(postFunction.getDependencyRule())) {
            // Under All, once valid is false it stays false and later conditions are not
            // evaluated, yet each is still added to the failures: A false then B true records both
            // A and B.
            valid = multiplyValid(assessment, valid, condition);
          } else if (PostFunctionDependencyRule.AT_LEAST_ONE.equals(postFunction.getDependencyRule())) {
            // Under AT_LEAST_ONE the loop stops at the first satisfied condition, but conditions
            // that failed before it remain in the failures: A false then B true gives true with a
            // message naming A.
            valid = summValid(assessment, valid, condition);
            if (valid) {
              break;
            }
          }

          // If the rule is none of the three handled values, valid stays null and unboxing here
          // throws NullPointerException, which the catch turns into a false result; with no
          // conditions, valid stays null and is passed on as null.
          if (!valid) {
            failedPostFunctionConditions.add(condition);
          }
        }
      } else {
        valid = true;
      }
      executionResult.setCheckConditionResult(valid);
      // Builds the message from the collected failures, which also clears the list.
      executionResult.setMessage(generateFailedConditionsMessages());
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
    } catch (RuntimeException e) {
      executionResult.setCheckConditionResult(false);
      executionResult.setOriginalException(e);
    }
    return executionResult;
  }

  private String generateFailedConditionsMessages() {
    final StringBuilder messageBuilder = new StringBuilder();
    for (PostFunctionCondition condition : failedPostFunctionConditions) {
      messageBuilder.append(CONDITION_PREFIX);
      appendMessageForFailedCondition(messageBuilder, condition);
      messageBuilder.append(CONDITION_POSTFIX);
      messageBuilder.append(LINE_SEPARATOR);
    }
    failedPostFunctionConditions.clear();
    return messageBuilder.toString();
  }

  private void appendMessageForFailedCondition(final StringBuilder messageBuilder
                                             , final PostFunctionCondition condition)
  {
    // Indicator conditions are described by "indicator with id=" and the referenced id, since no
    // indicator list is available here; others reuse generateStringForCondition with an empty
    // list.
    if (RiskPostFunctionConditionScoreFrom.INDICATOR.getName().equals(condition.getScoreFrom())) {
      messageBuilder.append(generateStringForIndicatorCondition(condition));
    } else {
      messageBuilder.append(generateStringForCondition(Collections.<Indicator> emptyList(), condition));
    }
  }

  private StringBuilder generateStringForIndicatorCondition(final PostFunctionCondition condition) {
    final StringBuilder messageBuilder = new StringBuilder();

    messageBuilder.append("indicator with id=");
    // Expects getXgo to be set for INDICATOR conditions.
    messageBuilder.append(condition.getXgo().getDomainObjectId().toString()).append(" ");
    if (condition.getCondition() != null) {
      messageBuilder.append(WicketUtility.getInstance().getTranslation(
              EnumTranslationUtil.generateTranslationKey(condition.getCondition()))).append(' ');
    }
    if (condition.getConditionValueNumber() != null) {
      messageBuilder.append(condition.getConditionValueNumber());
    }
    return messageBuilder;
  }

  /**
   * A null valid means no condition has been evaluated yet; after that the || skips evaluation
   * once valid is true.
   */
  private Boolean summValid(final Assessment assessment, Boolean valid, final PostFunctionCondition condition) {
    if (valid == null) {
      valid = conditionIsSatisfied(assessment, condition);
    } else {
      valid = valid || conditionIsSatisfied(assessment, condition);
    }
    return valid;
  }

  /**
   * A null valid means no condition has been evaluated yet; after that the && skips evaluation
   * once valid is false.
   */
  private Boolean multiplyValid(final Assessment assessment, Boolean valid, final PostFunctionCondition condition) {
    if (valid == null) {
      valid = conditionIsSatisfied(assessment, condition);
    } else {
      valid = valid && conditionIsSatisfied(assessment, condition);
    }
    return valid;
  }

  private boolean conditionIsSatisfied(final Assessment assessment, final PostFunctionCondition condition) {
    // A null score makes the condition false; compareTo ignores scale, so a score of 5.00 against
    // a value of 5 gives 0 and EQUALS holds.
    final BigDecimal value = condition.getConditionValueNumber();
    final BigDecimal scoreValue = getScore(assessment, condition); 
    if (scoreValue != null) {
      final int compare = scoreValue.compareTo(value);
      // A null operator or null threshold value throws here, and checkConditions catches it as a
      // false result.
      switch (condition.getCondition()) {
        case EQUALS:
          if (compare == 0) {
            return true;
          }
          return false;
        case NOT_EQUALS:
          if (compare != 0) {
            return true;
          }
          return false;
        case GREATER_THAN:
          if (compare > 0) {
            return true;
          }
          return false;
        case LESS_THAN:
          if (compare < 0) {
            return true;
          }
          return false;
        // Any other filter falls through to false.
        default:
          break;

      }
    }
    return false;
  }

  private BigDecimal getScore(final Assessment assessment, final PostFunctionCondition condition) {
    // A null score source throws NullPointerException; an unknown one returns null, which makes
    // the condition false.
    if (condition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.SCORE.name())) {
      return scoreService.getIndexScore(assessment);
    } else if (condition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.IMPACT.name())) {
      return scoreService.getImpactScore(assessment);
    } else if (condition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.LIKELIHOOD.name())) {
      return scoreService.getLikelihoodScore(assessment);
    } else if (condition.getScoreFrom().equals(RiskPostFunctionConditionScoreFrom.INDICATOR.name())) {
      // The indicator score is looked up by the condition's Xgo reference.
      return scoreService.getIndicatorScore(assessment, condition.getXgo());
    }
    return null;
  }

  @Override
  public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(final IDomainObject domainObject
                                                                                   , final String taskName)
  {
    final PostFunctionExecutionResultWorkflowEvent executionResult = new PostFunctionExecutionResultWorkflowEvent();
    RiskPostFunctionWorkflowEvent recognizedWorkFlowEvent = null;
    try {
      // Non-Assessment objects return early with only a message: no SUCCEEDED code and no event.
      if (!(domainObject instanceof Assessment)) {
        executionResult.setMessage("Incompatible domain object. Risk assessment object is required.");
        return executionResult;
      }
      // Inactive assessments still succeed but with a null event; the create check runs first, so
      // Initiate_Assessment always maps to ON_CREATE.
      if (AssessmentUtil.isActive((Assessment) domainObject)) {
        if (isOnCreateEventAvailable(taskName)) {
          recognizedWorkFlowEvent = RiskPostFunctionWorkflowEvent.ON_CREATE;
        } else if (isOnUpdateEventAvailable((Assessment) domainObject, taskName)) {
          recognizedWorkFlowEvent = RiskPostFunctionWorkflowEvent.ON_UPDATE;
        }
      }
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
      executionResult.setWorkFlowEvent(recognizedWorkFlowEvent);
    } catch (RuntimeException e) {
      executionResult.setMessage(e.getMessage());
      executionResult.setOriginalException(e);
    }
    return executionResult;
  }

  private boolean isOnCreateEventAvailable(String taskName) {
    return Tasks.Initiate_Assessment.getName().equals(taskName);
  }

  private boolean isOnUpdateEventAvailable(final Assessment domainObject, String taskName) {
    // Indicator-editing tasks count as updates only on active assessments; Release_Assessment
    // counts regardless of state.
    if ((Tasks.Update_And_Edit_Indicators.getName().equals(taskName)
        || Tasks.Edit_Indicators.getName().equals(taskName))
        && AssessmentUtil.isActive(domainObject))
    {
      return true;
    }
    if (Tasks.Release_Assessment.getName().equals(taskName)) {
      return true;
    }
    return false;
  }

  @Required
  public void setScoreService(ScoreService scoreService) {
    this.scoreService = scoreService;
  }
}
