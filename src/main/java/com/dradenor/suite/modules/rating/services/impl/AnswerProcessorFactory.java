/*
 * Hands out answer processors keyed by responder contribution. Each one is built lazily with the
 * factory's current hard-fact flag and slice date, and the same instance comes back for that
 * contribution afterwards. processSave saves through every cached processor. clear deletes their
 * stored answers before emptying the cache.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAnswerProcessorFactory;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates one {@link AnswerProcessor} per responder contribution and keeps it for later reuse.
 * 
 */
public class AnswerProcessorFactory implements IAnswerProcessorFactory {

	AnswerService answerService;
	
	EvaluationService inquiryService;

	/**
	 * Created on first use; lookups depend on the contribution's equals and hashCode.
	 */
	Map<IAbstractResponderContribution, AnswerProcessor> processorsMap;

	
	boolean useHardFact = false;
	
	Date selectedSliceOnDate;

	public AnswerProcessorFactory(AnswerService answerService,
			EvaluationService inquiryService) {
		this.answerService = answerService;
		this.inquiryService = inquiryService;
	}

	@Override
	public AnswerProcessor createAnswerProcessor(IAbstractResponderContribution contribution) {
		
		if (processorsMap == null) {
			processorsMap = new HashMap<IAbstractResponderContribution, AnswerProcessor>();
		}
		
		// A miss builds the processor, which loads and generates its answers immediately.
		if (processorsMap.get(contribution) == null) {
			AnswerProcessor processor = new AnswerProcessor(answerService, inquiryService, contribution, useHardFact, selectedSliceOnDate);
			processorsMap.put(contribution, processor);
			return processor;
		}
		
		return processorsMap.get(contribution);
	}

	@Override
	public void processSave() {
		if (processorsMap != null) {
			Collection<AnswerProcessor> processors = processorsMap.values();
			if (processors != null) {
				for (AnswerProcessor processor : processors) {
					processor.processSave();
				}		
			}
		}
	}
	
	public void clear() {
		if (processorsMap != null) {
			
			Collection<AnswerProcessor> processors = processorsMap.values();
			
			if (processors != null) {
				for (AnswerProcessor processor : processors) {
					// Each processor deletes its stored answers before the map is emptied, so
					// clear removes answers from the store as well as from the cache.
					processor.removeAllAnswers();
				}
			}
			
			processorsMap.clear();
		}  else {
			// Makes sure the map exists even when no processor has been created yet.
			processorsMap = new HashMap<IAbstractResponderContribution, AnswerProcessor>();
		}
	}
	
	/**
	 * Applies only to processors built after this call; cached ones keep the flag they were
	 * created with.
	 */
	public void setUseHardFact(boolean useHardFact) {
		this.useHardFact = useHardFact;
	}
	
	/**
	 * Like the flag, this date reaches only processors created afterwards.
	 */
	public void setSelectedSliceOnDate(Date selectedSliceOnDate) {
		this.selectedSliceOnDate = selectedSliceOnDate;
	}
	
}
