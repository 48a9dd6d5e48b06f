/*
 * Describes how post functions are configured for one workflow object class. It supplies the
 * editor chapters, the supported workflow events, the condition filters, the condition score
 * sources and the action types that can be offered. It also evaluates conditions and workflow
 * events against domain objects. PostFunctionRegister stores configurers by the name of the class
 * from getWorkflowObjectClass(), so two configurers that return the same class overwrite each
 * other.
 */
package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public interface IPostFunctionConfigurer{

    LinkedList<IPostFunctionChapter> getChapters();

    /*
     * Can't be null!
     */
    Class<? extends IWorkflowObject> getWorkflowObjectClass();

    List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents();

    List<PostFunctionConditionFilter> getPostFunctionConditionFilters();

    List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject template);

    /**
     * ActionChapter offers only those of these types for which some registered factory has an
     * option control provider.
     */
    List<PostFunctionActionType> getAvailableActionTypes();

    String getConditionsString(IDomainObject template, PostFunction representatory);

    PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject object, String _workflowEvent);

    PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject object, PostFunction postFunction);

    boolean isHasBrokenConditions(IDomainObject template, Collection<PostFunction> list);
}
