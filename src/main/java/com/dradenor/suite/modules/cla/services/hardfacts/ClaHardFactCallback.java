/*
 * Receives hard-fact aggregation results and writes them into a classification's choice answers
 * within a workflow edit task. callbackMethod loads the classification without the historizable
 * filter and gets the edit-with-scorecard option service from the bean factory. It then finds the
 * classification's "Edit_Class" task and opens it, updates the answers, and completes the option,
 * in that order. The bean factory arrives through setBeanFactory and the loader through the
 * @Operator field, and both must be set before a callback runs.
 */
package com.dradenor.suite.modules.cla.services.hardfacts;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaClassificationLoaderImpl;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionEditClassWithScorecardTaskServiceImpl;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.services.ICallbackHardFactSubscriberService;

import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.transaction.annotation.Transactional;

public class ClaHardFactCallback implements ICallbackHardFactSubscriberService, BeanFactoryAware
{
    private static final String BEAN_NAME = "claHardFactCallback";
    private BeanFactory beanFactory;

    @Transactional
    public void callbackMethod(Collection<Pair<Aggregation, IdClassPair>> aggregations, final IdClassPair classificationIdAndClass)
    {
        // The cast to the concrete loader is needed to reach directLoadWithoutHistorizableFilter,
        // because the field is typed as the Loader interface.
        ClaClassification classification = ((ClaClassificationLoaderImpl) classificationLoader).directLoadWithoutHistorizableFilter(classificationIdAndClass.getId());
        ClaOptionEditClassWithScorecardTaskServiceImpl editClassService = createEditClassService(classification);
        IWorkflowTask editTask = findTask(classificationIdAndClass, editClassService.getWorkflowFacadeService());
        // The task is opened before the answers change, and completeOption runs only after every
        // answer has been updated.
        editClassService.openTask(editTask, classification);
        updateAnswers(classification.getAnswerStructure(), aggregations);
        editClassService.completeOption();

    }

    void updateAnswers(ClaAnswerStructure answerStructure, Collection<Pair<Aggregation, IdClassPair>> aggregations)
    {
        for (ClaAbstractAnswer answer : answerStructure.getAnswers())
        {
            // Only choice answers that are not manually overwritten are considered, and an answer
            // without a matching aggregation keeps its current answer.
            if (answer instanceof ClaChoiceAnswer && !((ClaChoiceAnswer)answer).isManualOverwrite())
            {
                Aggregation aggregation = findAggregation((ClaChoiceAnswer)answer, aggregations);
                if (aggregation != null)
                {
                    ((ClaChoiceAnswer)answer).setAggregation(aggregation);
                    // A number value wins over a text value when both are set. For example, a
                    // number of 42 picks the step from findAnswerStepByHFValueOrReturnDefault(42),
                    // and the text is ignored.
                    if (aggregation.getNumberValue() != null)
                    {
                        ClaAnswerStep answerStepByHF = ((ClaAnswerChoiceType)answer.getCriterion().getCriterionType()).findAnswerStepByHFValueOrReturnDefault(aggregation.getNumberValue());
                        answer.setAnswer(answerStepByHF);
                    }
                    else if (aggregation.getTextValue() != null)
                    {
                        ClaAnswerStep answerStepByHF = ((ClaAnswerChoiceType)answer.getCriterion().getCriterionType()).findAnswerStepByHFValueOrReturnDefault(aggregation.getTextValue());
                        answer.setAnswer(answerStepByHF);
                    }
                    else
                    {
                        // When the aggregation carries neither a number nor a text, the answer
                        // falls back to the criterion type's default step.
                        answer.setAnswer(((ClaAnswerChoiceType)answer.getCriterion().getCriterionType()).getDefaultStep());                        
                    }
                }
            }
        }
    }

    /**
     * Linear search comparing each pair's second id with the answer id. The first match wins, and
     * null means there is no aggregation for this answer.
     */
    Aggregation findAggregation(ClaChoiceAnswer answer, Collection<Pair<Aggregation, IdClassPair>> aggregations)
    {
        for (Pair<Aggregation, IdClassPair> pair : aggregations)
        {
            if (pair.getSecond().getId().equals(answer.getId()))
            {
                return pair.getFirst();
            }
        }
        return null;
    }

    IWorkflowTask findTask(IdClassPair rootObject, IWorkflowFacadeService workflowFacadeService)
    {
        IBusinessProcessInstance businessProcessInstance = workflowFacadeService.getBusinessProcessInstance(rootObject);
        // Takes the first task named "Edit_Class". If none exists, iterator().next() throws
        // NoSuchElementException and the callback fails.
        IWorkflowTask editTask = workflowFacadeService.findWorkflowTasksByName(businessProcessInstance, "Edit_Class").iterator().next();
        return editTask;
    }

    ClaOptionEditClassWithScorecardTaskServiceImpl createEditClassService(ClaClassification classification)
    {
        // The service is looked up by bean name on each call, and the cast requires that bean to
        // be this concrete class.
        final ClaOptionEditClassWithScorecardTaskServiceImpl editClassService = (ClaOptionEditClassWithScorecardTaskServiceImpl)beanFactory.getBean("claClassificationEditClassWithScorecardOptionService");
        // set the name of the task if the scorecard was updated
        if (classification.getScorecard().isScorecardUpdated())
        {
            editClassService.setTaskName("Edit_Class");
        }
        return editClassService;
    }

    /**
     * Always returns the constant, because setBeanName below ignores the name it is given.
     */
    public String getBeanName()
    {
        return BEAN_NAME;
    }

    public void setBeanName(String name)
    {
        /** no need to implement */
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException
    {
        this.beanFactory = beanFactory;
    }

    @Operator(ClaClassification.class)
    Loader<ClaClassification> classificationLoader;
}
