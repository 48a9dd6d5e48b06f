/*
 * Supplies the answers of one approval contribution for display, built inside a read-only
 * transaction. Each answer from the answer service is keyed by the historizable pointer of its
 * question, and a fresh map is built on every call.
 */
package com.dradenor.suite.modules.qlf.services.providers;

import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Answers given in one approval contribution of an inquiry, keyed by question pointer.
 */
@Configurable
public class ApprovalContributionAnswersProvider implements IDynamicAnswerSheetSubTabDataProvider {

	@Resource(name = "qlfAnswerService")
	AnswerService<IAbstractAnswer> answerService;

	/**
	 * Not used to build the map; it is only exposed through getInquiry.
	 */
	private final IInquiry inquiry;

	private final IAbstractResponderContribution contribution;

	public ApprovalContributionAnswersProvider(IInquiry inquiry, IAbstractResponderContribution contribution) {
		this.inquiry = inquiry;
		this.contribution = contribution;
	}

	@Override
	@Transactional(readOnly = true)
	public Map<IHistorizableObjectPointer, IAbstractAnswer> provideAnswersToQuestionsForDisplaying() {
		// A new map per call; nothing is cached between calls, so every display reads current
		// answers.
		Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap = Maps.newHashMap();
		for (IAbstractAnswer answer : answerService.getContributionAnswers(contribution)) {
			// The key is the question's historizable pointer. HashMap.put replaces existing
			// entries, so when two answers share a pointer, the one returned later by the service
			// wins.
			questionToAnswerMap.put(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), answer);
		}
		return questionToAnswerMap;
	}

	public IInquiry getInquiry() {
		return inquiry;
	}
}
