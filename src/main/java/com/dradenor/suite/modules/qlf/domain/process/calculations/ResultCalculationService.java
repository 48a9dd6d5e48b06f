/*
 * Computes an inquiry's score by choosing an answer-selection strategy from its workflow and
 * status, collecting answers through the chosen provider, and passing them to CalculationUtil. The
 * two providers are held by enum constants, so one instance of each is shared by every call.
 */
package com.dradenor.suite.modules.qlf.domain.process.calculations;

import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.Collection;

import org.springframework.transaction.annotation.Transactional;

public class ResultCalculationService<A extends IInquiry> {
	
	@Transactional
	public void calculateScore(final A inquiry) {
		Collection<IAbstractAnswer> answers = getInquiryAnswersForResult(inquiry);
		CalculationUtil calculationUtil = new CalculationUtil();
		// The cast requires the inquiry to be an AbstractInquiry; any other IInquiry
		// implementation fails here with a ClassCastException.
		calculationUtil.calculateScore((AbstractInquiry) inquiry, answers);
	}
	
	/**
	 * Method used AnswersProvider strategy for selecting answers to be used in result calculation.
	 */
	@Transactional
	public Collection<IAbstractAnswer> getInquiryAnswersForResult(A inquiry) {
		IAnswersProvider answersProvider = AnswerProvidingStrategy.getStrategy(isApprovalWorkflowWithResponderContributions(inquiry)).getAnswersProvider();
		Collection<IAbstractAnswer> answers = answersProvider.collectAnswers(inquiry);
		
		return answers;
	}
	
	/**
	 * Returns true if we have one of cases:
	 * 1. AssessmentApproval with status != STARTED
	 */
	private boolean isApprovalWorkflowWithResponderContributions(A inquiry) {
		// Putting the constants first keeps a null from throwing: a null workflow id selects the
		// standard provider, while a null status counts as not STARTED.
		if(("AssessmentApproval".equals(inquiry.getWorkflowId())) && (!InquiryStatus.STARTED.equals(inquiry.getStatus()))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Provides strategy for providing answers for result calculation
	 */
	protected static enum AnswerProvidingStrategy {
		/**
		 * Constructed once when the enum is initialised, so each call reuses the same provider
		 * instance.
		 */
		INQUIRY_ANSWERS_PROVIDER(new InquiryAnswersProvider()),
		STANDARD_ANSWERS_PROVIDER(new StandardAnswersProvider());
		
		private final IAnswersProvider answersProvider;
		
		private AnswerProvidingStrategy(IAnswersProvider answersProvider) {
			this.answersProvider = answersProvider;
		}
		
		public IAnswersProvider getAnswersProvider() {
	        return answersProvider;
	    }
		
		/**
		 * True maps to the worst-contribution provider and false to the rule-based one.
		 */
		public static AnswerProvidingStrategy getStrategy(boolean approvalWorkflowWithResponderContributions) {
			if(approvalWorkflowWithResponderContributions) {
				return AnswerProvidingStrategy.INQUIRY_ANSWERS_PROVIDER;
			}
			else {
				return AnswerProvidingStrategy.STANDARD_ANSWERS_PROVIDER;
			}
		}
	}
}
