/*
 * Receives hard-fact aggregation callbacks for an assessment inside one transaction. It checks
 * that the root object is an Assessment, loads it and picks a processing path. An assessment under
 * review goes to the silent service, which first takes the assessment as state. Any other
 * assessment goes to the workflow-based AggregationProcessingService. Both services are injected
 * through required setters.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.services.ICallbackHardFactSubscriberService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class CallBackHardFactSubscriberService implements ICallbackHardFactSubscriberService
{
	/**
	 * Counts calls on this instance; used only to tag the start and finish log lines.
	 */
	private int callbackCount = 0;
	/**
	 * Default name, returned until setBeanName replaces it.
	 */
	private String beanName = "risCallBackHardFactSubscriberService";

	private final Logger logger = Log.getLogger(CallBackHardFactSubscriberService.class);

	@Operator(Assessment.class)
	private Loader<Assessment> assessmentLoader;

	private IAggregationProcessingService aggregationProcessingService;
	private ISilentAggregationProcessingService silentAggregationProcessingService;

	/**
	 * The id is read before validation, but it is used to load only after the class check has
	 * passed.
	 */
	@Transactional
	public void callbackMethod(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, IdClassPair rootObject)
	{
		callbackCount++;
		logger.info("callback start: " + callbackCount);

		Long assessmentId = rootObject.getId();

		validateRootObjectIsAssessment(rootObject);
		Assessment assessment = assessmentLoader.load(assessmentId);

		logger.info("assessment with id: " + assessmentId);

		processAggregations(aggregationPairs, assessment);

		logger.info("callback finish: " + callbackCount);
	}

	private void processAggregations(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Assessment assessment)
	{
		if (AssessmentUtil.isUnderReview(assessment))
		{
			processAggregationsFromUnderReviewState(aggregationPairs, assessment);
		}
		else
		{
			processAggregationsFromActiveState(aggregationPairs, assessment);
		}
	}

	/**
	 * setAssessment must come first, because processAggregations on the silent service takes no
	 * assessment and relies on that stored state.
	 */
	private void processAggregationsFromUnderReviewState(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Assessment assessment)
	{
		silentAggregationProcessingService.setAssessment(assessment);
		silentAggregationProcessingService.processAggregations(aggregationPairs);
	}

	private void processAggregationsFromActiveState(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Assessment assessment)
	{
		aggregationProcessingService.processAggregations(aggregationPairs, assessment);
	}

	/**
	 * Uses exact class equality, so a subclass of Assessment is rejected with
	 * IllegalArgumentException.
	 */
	private void validateRootObjectIsAssessment(IdClassPair rootObject)
	{
		if (!Assessment.class.equals(rootObject.getClazz()))
		{
			throw new IllegalArgumentException("subscriber associated class is not Assessment");
		}
	}

	@Override
	public String getBeanName()
	{
		return beanName;
	}

	@Override
	public void setBeanName(String name)
	{
		beanName = name;
	}

	@Required
	public void setAggregationProcessingService(IAggregationProcessingService aggregationProcessingService)
	{
		this.aggregationProcessingService = aggregationProcessingService;
	}

	@Required
	public void setSilentAggregationProcessingService(ISilentAggregationProcessingService silentAggregationProcessingService)
	{
		this.silentAggregationProcessingService = silentAggregationProcessingService;
	}
}
