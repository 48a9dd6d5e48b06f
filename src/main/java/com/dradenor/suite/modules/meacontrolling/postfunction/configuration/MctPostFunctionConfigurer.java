/*
 * Configures post functions for measures: it names MctMeasure as the workflow object and offers
 * the trigger, action and action-options chapters, the ONCREATE and ONFINISH events and a fixed
 * set of follow-up action types. It supplies no condition filters, score sources or condition
 * text. At run time determinePostFunctionWorkflowEvent maps a measure's status plus the finished
 * task name to one of those events, and checkConditions passes any measure. Both catch runtime
 * errors, so a wrong object type comes back as a FAILED result rather than an exception.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.configuration;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.postfunction.logging.MctPostFunctionLogBuffer;
import com.dradenor.suite.modules.meacontrolling.postfunction.logging.MctPostFunctionLogHelper;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.frontend.chapter.ActionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ActionOptionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.TriggerChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MctPostFunctionConfigurer
  implements IPostFunctionConfigurer
{
  public List<PostFunctionConditionFilter> getPostFunctionConditionFilters()
  {
    return Collections.emptyList();
  }
  
  /**
   * A new list is built on each call, in the order trigger, action, action options, so callers can
   * change it without affecting later calls.
   */
  public LinkedList<IPostFunctionChapter> getChapters()
  {
    LinkedList<IPostFunctionChapter> chapters = new LinkedList();
    chapters.add(new TriggerChapter());
    chapters.add(new ActionChapter());
    chapters.add(new ActionOptionsChapter());
    
    return chapters;
  }
  
  public Class<? extends IWorkflowObject> getWorkflowObjectClass()
  {
    return MctMeasure.class;
  }
  
  /**
   * ONRELEASE exists in the enum but is not offered here.
   */
  public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents()
  {
    return Arrays.asList(new IPostFunctionWorkflowEvent[] { MctPostFunctionWorkflowEvent.ONCREATE, MctPostFunctionWorkflowEvent.ONFINISH });
  }
  
  public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject template)
  {
    return Collections.emptyList();
  }
  
  /**
   * These seven follow-up types are the only action types offered for measures.
   */
  public List<PostFunctionActionType> getAvailableActionTypes()
  {
    return Arrays.asList(new PostFunctionActionType[] { PostFunctionActionType.FOLLOW_UP_EVALUATION, PostFunctionActionType.FOLLOW_UP_ASSESSMENT, PostFunctionActionType.FOLLOW_UP_CLASSIFICATION, PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION, PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT, PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT, PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE });
  }
  
  public String getConditionsString(IDomainObject template, PostFunction postFunction)
  {
    return "";
  }
  
  /**
   * Status and task name must both match: STARTED with "Initiate" gives ONCREATE, and FINISHED
   * with "Finish_action" gives ONFINISH. Any other pair, such as STARTED with "Finish_action",
   * still returns SUCCEEDED, but with a null event.
   */
  public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject domainObject, String taskName)
  {
    MctPostFunctionLogBuffer logBuffer = new MctPostFunctionLogBuffer();
    MctPostFunctionWorkflowEvent recognizedWorkFlowEvenet = null;
    PostFunctionExecutionResultWorkflowEvent executionResult = new PostFunctionExecutionResultWorkflowEvent();
    try
    {
      // checkArgument throws IllegalArgumentException, a RuntimeException, so a non-measure lands
      // in the catch below and yields FAILED.
      Preconditions.checkArgument(domainObject instanceof MctMeasure, "Incompatible domain object! MctMeasure object is required.");
      MctMeasure measure = (MctMeasure)domainObject;
      if ((MctMeasureStatus.STARTED.equals(measure.getStatus())) && ("Initiate".equals(taskName))) {
        recognizedWorkFlowEvenet = MctPostFunctionWorkflowEvent.ONCREATE;
      } else if ((MctMeasureStatus.FINISHED.equals(measure.getStatus())) && ("Finish_action".equals(taskName))) {
        recognizedWorkFlowEvenet = MctPostFunctionWorkflowEvent.ONFINISH;
      }
      // Called even when no event matched, in which case it receives a null event.
      MctPostFunctionLogHelper.logWorkFlowEventDetails(measure, taskName, recognizedWorkFlowEvenet, logBuffer);
      
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
      // getMessagesAndClear drains the buffer; the buffer is local to this call, so nothing
      // carries over between calls.
      executionResult.setMessage(logBuffer.getMessagesAndClear());
      executionResult.setWorkFlowEvent(recognizedWorkFlowEvenet);
    }
    catch (RuntimeException e)
    {
      // On failure no message or event is set; the caught exception is kept for the caller
      // instead.
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
      executionResult.setOriginalException(e);
    }
    return executionResult;
  }
  
  /**
   * Passes every MctMeasure whatever the post function's settings; only a wrong object type or
   * another runtime error gives false with FAILED.
   */
  public PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject domainObject, PostFunction postFunction)
  {
    PostFunctionExecutionResultCheckConditions executionResult = new PostFunctionExecutionResultCheckConditions();
    try
    {
      Preconditions.checkArgument(domainObject instanceof MctMeasure, "Incompatible domain object! MctMeasure object is required.");
      executionResult.setCheckConditionResult(true);
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
    }
    catch (RuntimeException e)
    {
      executionResult.setCheckConditionResult(false);
      executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
      executionResult.setOriginalException(e);
    }
    return executionResult;
  }
  
  /**
   * Reports no broken conditions, since this configurer defines no conditions.
   */
  public boolean isHasBrokenConditions(IDomainObject template, Collection<PostFunction> postFunctions)
  {
    return false;
  }
}
