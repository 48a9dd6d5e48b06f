/*
 * Applies incoming aggregations to an assessment's answers by running its edit-indicators workflow
 * task. Pairs are first split by whether their indicator requires release. Each non-empty group
 * then runs through its own freshly fetched edit service. That service opens the task, edits the
 * contribution's answers and finishes the action. Requires the Spring BeanFactory to be injected
 * before any processing call.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.business.task.IEditIndicatorsService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.workflow.EditIndicatorsTaskController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class AggregationProcessingService extends AbstractAggregationProcessingService implements IAggregationProcessingService, BeanFactoryAware
{
	private BeanFactory beanFactory;

	/**
	 * The no-release group runs first with forcePermanent true, and the release group runs second
	 * with it false. An empty input opens no task at all.
	 */
	@Override
	public void processAggregations(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Assessment assessment)
	{
		List<Pair<Aggregation, IdClassPair>> requireRelease = Lists.newArrayList();
		List<Pair<Aggregation, IdClassPair>> noRelease = Lists.newArrayList();

		parseAggregationPairs(aggregationPairs, requireRelease, noRelease);

		if (!noRelease.isEmpty())
		{
			executeEditIndicatorsTask(noRelease, assessment, false);
		}

		if (!requireRelease.isEmpty())
		{
			executeEditIndicatorsTask(requireRelease, assessment, true);
		}
	}

	/**
	 * Wraps the single pair in a one-element list so it follows exactly the same split-and-execute
	 * path.
	 */
	@Override
	public void processAggregation(Pair<Aggregation, IdClassPair> aggregationPair, Assessment assessment)
	{
		List<Pair<Aggregation, IdClassPair>> aggregationPairs = new ArrayList<Pair<Aggregation, IdClassPair>>();

		aggregationPairs.add(aggregationPair);
		processAggregations(aggregationPairs, assessment);
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException
	{
		// Spring calls this before use; createEditIndicatorsService depends on it being set.
		this.beanFactory = beanFactory;
	}

	/**
	 * The step order matters. forcePermanent is set before the task is opened, and answers come
	 * from the contribution only after openTask. finishManageAction runs last, after the answers
	 * have been modified.
	 */
	private void executeEditIndicatorsTask(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Assessment assessment, boolean releaseRequired)
	{
		IEditIndicatorsService editIndicatorsService = createEditIndicatorsService();

		editIndicatorsService.setForcePermanent(!releaseRequired);
		IWorkflowTask task = findEditIndicatorsTask(assessment.toIdClassPair(), editIndicatorsService);
		editIndicatorsService.openTask(task, assessment);
		Set<AbstractAnswer> answers = editIndicatorsService.createContribution().getAnswers();
		modifyAnswers(aggregationPairs, answers);

		editIndicatorsService.finishManageAction();
	}

	private IEditIndicatorsService createEditIndicatorsService()
	{
		// Fetches the service by bean name from the factory for every group, rather than holding
		// one injected instance.
		return beanFactory.getBean("risEditIndicatorsService", IEditIndicatorsService.class);
	}

	/**
	 * Looks up the assessment's process instance and returns the first task with the
	 * edit-indicators name. If none exists, iterator().next() throws NoSuchElementException.
	 */
	private IWorkflowTask findEditIndicatorsTask(IdClassPair rootObject, IEditIndicatorsService editIndicatorsService)
	{
		IWorkflowFacadeService workflowFacadeService = editIndicatorsService.getWorkflowFacadeService();
		IBusinessProcessInstance businessProcessInstance = workflowFacadeService.getBusinessProcessInstance(rootObject);

		return workflowFacadeService.findWorkflowTasksByName(businessProcessInstance, EditIndicatorsTaskController.TASK_NAME).iterator().next();
	}
}
