/*
 * Keeps an in-memory set of answers for one responder contribution. The full constructors load the
 * stored answers for the selected date, unless the contribution is new. When fewer answers than
 * contribution items exist, they then create the missing answers through the evaluation service.
 * Callers can then read an answer by question, ask whether a question or chapter reference has an
 * answer beneath it, save all held answers, or delete the stored ones. Positive reference checks
 * are cached. The no-argument and single-service constructors load nothing and leave the answer
 * set and the cache null, so the methods that iterate them expect a full constructor to have run.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAnswerProcessor;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds, creates, saves and removes the answers of one responder contribution.
 * 
 */
public class AnswerProcessor implements IAnswerProcessor {

	/**
	 * Never assigned in this class; removeAllAnswers uses it to delete answers that are already
	 * stored.
	 */
	@Operator(RatingAbstractAnswer.class)
	private Deleter answerDeleter;

	AnswerService answerService;
	
	EvaluationService inquiryService;
	
	IAbstractResponderContribution contribution;

	/**
	 * Null until loaded, and set back to null by removeAllAnswers.
	 */
	Set<IAbstractAnswer> answers;
	
	/**
	 * Holds unwrapped references already found to have an answer beneath them; negative results
	 * are not stored, so they are checked again on each call.
	 */
	Set<IAbstractReference> availableReferences;

	/**
	 * Passed to createAnswerByQuestion when missing answers are generated.
	 */
	boolean useHardFact = false;

	/**
	 * Date that selects which stored answers are loaded; the three-argument constructor takes it
	 * from the contribution's inquiry.
	 */
	Date selectedSliceOnDate;
	
	
	public AnswerProcessor() {

	}
	
	/**
	 * @param answerService
	 * @param inquiryService
	 * @param contribution
	 */
	public AnswerProcessor(AnswerService answerService,
			EvaluationService inquiryService,
			IAbstractResponderContribution contribution) {
		// Defaults to no hard facts. The contribution must not be null, since it is dereferenced
		// here before the main constructor's precondition runs.
		this(answerService, inquiryService, contribution, false, RatingServiceUtil.getDateSelectedForFilter(contribution.getInquiry()));
	}

	/**
	 * @param answerService
	 * @param inquiryService
	 * @param contribution
	 * @param useHardFact
	 * @param selectedSliceOnDate
	 */
	public AnswerProcessor(AnswerService answerService,
			EvaluationService inquiryService,
			IAbstractResponderContribution contribution, boolean useHardFact,
			Date selectedSliceOnDate) {
		this.answerService = answerService;
		this.inquiryService = inquiryService;
		this.contribution = contribution;
		this.useHardFact = useHardFact;
		this.selectedSliceOnDate = selectedSliceOnDate;
		this.availableReferences = new HashSet<IAbstractReference>();
		// Loading happens once, during construction, into a new HashSet, so the held answers
		// reflect the store at this moment.
		loadContributionAnswers();
	}
	
	/**
	 * Only the service is set; contribution, answers and the reference cache stay null.
	 */
	public AnswerProcessor(AnswerService answerService) {
		this.answerService = answerService;
	}


	@Override
	public IAbstractResponderContribution getContribution() {
		return contribution;
	}

	@Required
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}
	
	@Required
	public void setInquiryService(EvaluationService inquiryService) {
		this.inquiryService = inquiryService;
	}

	@Override
	@Transactional
	public void processSave() {
		// Does nothing after removeAllAnswers has nulled the set. Each answer is saved, then the
		// answer DAO is flushed once so the pending writes are pushed out inside this transaction.
		if (answers != null) {
			for (IAbstractAnswer ans : answers) {
				answerService.save(ans);
			}	
			DAOImpl.createDAO(RatingAbstractAnswer.class).flush();
		}
	}
	/**
	 * 
	 * @param contribution
	 * @param answers
	 * @return the answers, completed by new answers for questions of the contribution items that had none
	 */
	@SuppressWarnings("rawtypes")
	protected Set<IAbstractAnswer> generateAnswersForContribution(
			IAbstractResponderContribution contribution,
			Set<IAbstractAnswer> answers) {
		// With no contribution items the answers come back unchanged, possibly null.
		if (contribution.getContributionItems() != null) {
			if (answers == null) {
				answers = new HashSet<IAbstractAnswer>();
			}
			for (IContributionItem iContributionItem : contribution
					.getContributionItems()) {
				IAbstractQuestion question = iContributionItem.getReference()
						.getQuestion();

				boolean add = true;

				// A linear scan for each item skips questions that already have an answer.
				// Example: items for questions A and B plus one answer for A add a single new
				// answer, for B.
				for (IAbstractAnswer answer : answers) {
					if (answer.getQuestion().equals(question)) {
						add = false;
						break;
					}
				}
				if (add) {
					IAbstractAnswer answer = inquiryService.createAnswerByQuestion(question, useHardFact);
					// New answers are bound to this contribution but are not persisted until
					// processSave.
					answer.setResponderContribution(contribution);
					answers.add(answer);
				}
			}
			return answers;
		}
		return answers;
	}

	@Override
	public boolean referenceAvailableForContributor(IAbstractReference reference) {
		// Unwrapping lets the cache lookup and the instanceof checks see the underlying object.
		IAbstractReference unwrappedReference = (IAbstractReference) DomainObjectUtil
				.unwrap(reference);

		Preconditions.checkArgument(contribution != null);

		if (availableReferences.contains(unwrappedReference)) {
			return true;
		}

		// A question reference is available when the unwrapped question of some held answer equals
		// its question.
		if (unwrappedReference instanceof IQuestionReference) {
			for (IAbstractAnswer ans : this.answers) {
				IAbstractQuestion iAbstractQuestion = (IAbstractQuestion) DomainObjectUtil
						.unwrap(ans.getQuestion());
				if (iAbstractQuestion.equals(((IQuestionReference) unwrappedReference).getQuestion())) {
					availableReferences.add(unwrappedReference);
					return true;
				}
			}

			return false;
		}

		// A chapter is available when any sub-chapter or question reference beneath it is, checked
		// recursively; the || skips further recursion once one is found. Question references are
		// only examined when the sub-chapter list is non-null, so a chapter with null sub-chapters
		// ends in false.
		if (unwrappedReference instanceof IChapterReference) {
			boolean isAvailable = false;
			if (((IChapterReference) unwrappedReference).getSubChapters() != null) {
				for (IChapterReference chapterReference : ((IChapterReference) unwrappedReference)
						.getSubChapters()) {
					isAvailable = isAvailable
							|| referenceAvailableForContributor(chapterReference);
				}
				if (((IChapterReference) unwrappedReference).getQuestionReferences() != null) {
					for (IQuestionReference questionReference : (((IChapterReference) unwrappedReference)
							.getQuestionReferences())) {
						isAvailable = isAvailable
								|| referenceAvailableForContributor(questionReference);
					}
				}
				if (isAvailable) {
					availableReferences.add(unwrappedReference);
					return true;
				}

				return false;
			}
		}

		// Any other kind of reference counts as unavailable.
		return false;
	}

	@Override
	public IAbstractAnswer getAnswerByQuestion(IAbstractQuestion question) {
		// Returns the first answer whose question equals the argument, or null; no unwrapping is
		// done here.
		for (IAbstractAnswer ans : this.answers) {
			if (ans.getQuestion().equals(question)) {
				return ans;
			}
		}

		return null;
	}

	protected void loadContributionAnswers() {
		Preconditions.checkArgument(contribution != null, "Contribution is null");

		// If object is old get answers from DB
		if (!contribution.isNew()) {
			this.answers = new HashSet<IAbstractAnswer>(
					answerService.getContributionAnswersOnDate(contribution,
							this.selectedSliceOnDate));
		}

		// it could be old object and don't have answers 
		// it could be new object and user expand its tree adding new reference(in fact answers for this references should be created)
		if (CollectionUtils.isEmpty(this.answers) || (contribution.getContributionItems()!=null && this.answers.size() < contribution.getContributionItems().size()) ) {
			this.answers = generateAnswersForContribution(contribution,
					this.answers);
		}
	}
	
	@Override
	@Transactional
	public void removeAllAnswers() {
		if (answers != null) {
			for (IAbstractAnswer answer : answers) {
				// Only stored answers go to the deleter; new ones are simply dropped along with
				// the set.
				if (!answer.isNew())
					answerDeleter.delete(answer);
			}
			// After this, processSave does nothing and getAnswers returns null.
			answers = null;
		}
	}

	@Override
	public Collection<IAbstractAnswer> getAnswers() {
		return this.answers;
	}

	/**
	 * @return the answerService
	 */
	protected AnswerService getAnswerService() {
		return answerService;
	}

	/**
	 * @return the inquiryService
	 */
	protected EvaluationService getInquiryService() {
		return inquiryService;
	}

}
