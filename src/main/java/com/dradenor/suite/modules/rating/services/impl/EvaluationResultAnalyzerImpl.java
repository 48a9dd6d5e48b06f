/*
 * Answers status questions about a rating's evaluation, such as whether a question is answered,
 * answered not applicable or not received, whether an answer is a knock-out, and what bonus or
 * malus it carries. It does this by looking at the contributions an evaluation result processor
 * returns for each question, and at each contribution's answers loaded from the answer service.
 * setRating must be called before any query that reaches getEvaluatorProcessor; otherwise
 * Preconditions throws IllegalArgumentException. Each result is memoised in a HashMap keyed by
 * question, by contribution, by contribution and date, or by account. The processor and the
 * inquiry contribution list are built lazily, once per rating. Switching to a different rating
 * drops all of them, while cleanWeight empties only the maps.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAutoResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.ISelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.IEvaluationResultProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class EvaluationResultAnalyzerImpl implements EvaluationResultAnalyzer {

	private ResponderContributionService responderContributionService;
	private AnswerService answerService;
	private IEvaluationResultProcessor evaluationProcessor;

	private PersonService<Person> personService;

	/**
	 * Cache for questionIsAnswered. All question-keyed caches depend on IQuestionReference's
	 * equals and hashCode, and each entry lives until cleanWeight or a rating change.
	 */
	private Map<IQuestionReference, Boolean> questionIsAnswered = new HashMap<IQuestionReference, Boolean>();
	/**
	 * Cache for isQuestionAnsweredNotApplicable.
	 */
	private Map<IQuestionReference, Boolean> questionAllAnswersNotApplicable = new HashMap<IQuestionReference, Boolean>();
	
	/**
	 * Cache for isQuestionNotReceived.
	 */
	private Map<IQuestionReference, Boolean> questionAllNotReceived;
	/**
	 * Cache for isQuestionScoreNotApplicable.
	 */
	private Map<IQuestionReference, Boolean> questionOneAnswerNotApplicable;
	
	
	
	/**
	 * Undated answers per contribution, filled by getAnswers.
	 */
	private Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswers = new HashMap<IAbstractResponderContribution, Collection<IAbstractAnswer>>();
	/**
	 * Dated answers, kept as one inner map per contribution, keyed by the requested Date.
	 */
	private Map<IAbstractResponderContribution, Map<Date, Collection<IAbstractAnswer>>> contributionAnswersOnDate = new HashMap<IAbstractResponderContribution, Map<Date, Collection<IAbstractAnswer>>>();
	/**
	 * Person lookups per account. A null result from the person service is cached too, because the
	 * lookup tests containsKey rather than the value.
	 */
	private Map<Account, Person> personByAccountMap = new HashMap<Account, Person>();


	/**
	 * Null until setRating is called. Every lookup that needs the processor fails while it is
	 * null.
	 */
	private Rating rating;

	/**
	 * Loaded on first use by getResponderContributionsForInquiry, and reset only by setRating with
	 * a different rating.
	 */
	private Collection<IAbstractResponderContribution> responderContributionsForInquiry;

	private static final String EMPTY_STRING = "";
	
	@Autowired
	private EVAProcessorsFactory processorsFactory;
	
	public EvaluationResultAnalyzerImpl() {
		
		questionAllNotReceived = new HashMap<IQuestionReference, Boolean>();
		questionOneAnswerNotApplicable = new HashMap<IQuestionReference, Boolean>();
	}
	
	@Override
	public boolean questionIsAnswered(IQuestionReference question) {
		if (!questionIsAnswered.containsKey(question)) {
			Collection<IAbstractResponderContribution> responderContributions = getEvaluatorProcessor().getContributions(
					question);
			// go through all contributions to find a contribution for this
			// question that is answered
			for (IAbstractResponderContribution curResponderContribution : responderContributions) {
				// Iterate over contributions, and check if they are
				// answered/processed
				if (((curResponderContribution instanceof INAResponderContribution) || (curResponderContribution
						.getStatus() == ContributionStatus.FINISHED))) {
					// NA contributions have no answers; the question counts as
					// answered if the NA contribution covers it
					if (curResponderContribution instanceof INAResponderContribution) {
						// An N/A contribution counts only for the questions it covers. Otherwise
						// the loop moves on, and the answer lookup below is skipped.
						if (curResponderContribution.hasQuestion(question)) {
							questionIsAnswered.put(question, true);
							return true;
						} else {
							continue;
						}
					}
					// finished contribution that is not N/A
					IAbstractAnswer abstractAnswer = getAnswer(curResponderContribution, question);
					// The answer decides for itself what "answered" means for automatic
					// contributions.
					boolean isAutoAnswer = curResponderContribution instanceof IAutoResponderContribution;
					// When the question does not allow comments, the mere presence of an answer is
					// enough.
					if (abstractAnswer != null
							&& (abstractAnswer.isAnswered(isAutoAnswer) || !question.getQuestion().isAllowComment())) {

						questionIsAnswered.put(question, true);
						return true;
					}

				}
			}

			questionIsAnswered.put(question, false);
		}
		return questionIsAnswered.get(question);

	}

	@Override
    public boolean isQuestionAnsweredNotApplicable(IQuestionReference questionReference) {
		if (!questionAllAnswersNotApplicable.containsKey(questionReference)) {
	        Collection<IAbstractResponderContribution> contributions = getEvaluatorProcessor().getContributions(
		            questionReference);

			boolean allContributionsAreNA = contributions.size() > 0;
			boolean allContributionsAreAnsweredAndNA = contributions.size() > 0;
			// go through all contributions to check whether they are NA
			// or finished and answered as NA for this question
			for (IAbstractResponderContribution contribution : contributions) {
				if (!(contribution instanceof NARatingResponderContribution)) {
				    allContributionsAreNA = false;
		            IAbstractAnswer abstractAnswer = getAnswer(contribution, questionReference);
		            if (!contribution.getStatus().equals(ContributionStatus.FINISHED) || abstractAnswer == null
		                    || !abstractAnswer.isAnsweredNotApplicable()) {
		                allContributionsAreAnsweredAndNA = false;
		            }
		            if (!allContributionsAreNA && !allContributionsAreAnsweredAndNA) {
		                break;
		            }
				}

			}
			questionAllAnswersNotApplicable.put(questionReference, allContributionsAreNA
			        || allContributionsAreAnsweredAndNA);
	    }
        return questionAllAnswersNotApplicable.get(questionReference);
	}

	@Override
	public boolean isQuestionNotReceived(IQuestionReference questionReference) {
		if (!questionAllNotReceived.containsKey(questionReference)) {
	        Collection<IAbstractResponderContribution> contributions = getEvaluatorProcessor().getContributions(
		            questionReference);
	
			boolean allNotReceived = false;
			// a question is set to NR, when all its finished hardfact-contributions are excluded 
			// and were not manually overwritten/set.
			
			// we have an NA -> the question is not NR
			
			for (IAbstractResponderContribution contribution : contributions) {
				// An N/A contribution anywhere in the list forces false, even after earlier
				// contributions set the flag to true.
				if (contribution instanceof NARatingResponderContribution) {
					allNotReceived = false;
					break;
				}
				// go through all contributions to find contribution for this question that is answered and not received
				if (contribution.getStatus().equals(ContributionStatus.FINISHED)) {
					IAbstractAnswer abstractAnswer = getAnswer(contribution, questionReference);
					allNotReceived = abstractAnswer != null && abstractAnswer instanceof HardFactAnswer && !((HardFactAnswer) abstractAnswer).isManualOverwrite() && abstractAnswer.isExclude();
					// The first FINISHED contribution that does not qualify settles the question
					// as received, and later contributions are not looked at.
					if (!allNotReceived) {
						// if one is not excluded, the question is not set to nr
						questionAllNotReceived.put(questionReference, false);
						return false;
					}
				}
			}
			questionAllNotReceived.put(questionReference, allNotReceived);
	    }
		return questionAllNotReceived.get(questionReference);
	}

	@Override
	public Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(
	        IQuestionReference questionReference) {
		return getEvaluatorProcessor().getHumanResponderContributionsForQuestion(questionReference);
	}

	@Override
	public Collection<IHumanResponderContribution> getFinishedHumanResponderContributionsForQuestion(
			IQuestionReference questionReference) {
		Collection<IHumanResponderContribution> finishedHumanResponderContributionsListForQuestion = new ArrayList<IHumanResponderContribution>();
		Collection<IHumanResponderContribution> humanResponderContributionsListForQuestion = getEvaluatorProcessor()
				.getHumanResponderContributionsForQuestion(questionReference);

		for (final IHumanResponderContribution humanResponderContribution : humanResponderContributionsListForQuestion) {
			if (humanResponderContribution.getStatus() == ContributionStatus.FINISHED) {
				finishedHumanResponderContributionsListForQuestion.add(humanResponderContribution);
			}
		}
		return finishedHumanResponderContributionsListForQuestion;
	}

	@Override
    public IAbstractAnswer getAnswer(IAbstractResponderContribution contribution, IQuestionReference questionReference) {
		Collection<IAbstractAnswer> answerCollection = getAnswers(contribution);
		for (final IAbstractAnswer abstractAnswers : answerCollection) {
			if (abstractAnswers.getQuestion().equals(questionReference.getQuestion())) {
				return abstractAnswers;
			}
		}
		return null;
	}

	@Override
    public IAbstractAnswer getAnswerOnDate(IAbstractResponderContribution contribution, IQuestionReference questionReference, Date selectedDate) {
      Collection<IAbstractAnswer> answerCollection = getAnswersOnDate(contribution, selectedDate);
      for (final IAbstractAnswer abstractAnswers : answerCollection) {
          if (abstractAnswers.getQuestion().equals(questionReference.getQuestion())) {
              return abstractAnswers;
          }
      }
      return null;
    }
	
	/**
	 * The answer service is asked once per contribution; later calls reuse that collection until
	 * the caches are cleared.
	 */
	private Collection<IAbstractAnswer> getAnswers(IAbstractResponderContribution contribution) {
		if (!contributionAnswers.containsKey(contribution)) {
			Collection<IAbstractAnswer> answers = answerService.getContributionAnswers(contribution);
			contributionAnswers.put(contribution, answers);
		}
		return contributionAnswers.get(contribution);
	}

	/**
	 * Uses its own cache keyed by contribution and date, separate from the undated cache of
	 * getAnswers.
	 */
	private Collection<IAbstractAnswer> getAnswersOnDate(IAbstractResponderContribution contribution, Date selectedDate) {
        // The inner map is created on demand, so each contribution's dated answers are cached
        // independently.
        Map<Date, Collection<IAbstractAnswer>> answersByDate = contributionAnswersOnDate.get(contribution);
        if (answersByDate == null) {
            answersByDate = new HashMap<Date, Collection<IAbstractAnswer>>();
            contributionAnswersOnDate.put(contribution, answersByDate);
        }
        // Date keys compare by their millisecond value, so only the exact same instant reuses a
        // cached load.
        if (!answersByDate.containsKey(selectedDate)) {
            Collection<IAbstractAnswer> answers = answerService.getContributionAnswersOnDate(contribution, selectedDate);
            answersByDate.put(selectedDate, answers);
        }
        return answersByDate.get(selectedDate);
    }

	@Override
	public boolean hasKO(IAbstractResponderContribution contribution, IQuestionReference question) {
		IAbstractAnswer answer = getAnswer(contribution, question);
		
		if(answer != null &&
			(!answer.isAnsweredNotApplicable()) &&
			(answer.isKOIfEmpty() && answer.getAnswer() == null ||
			answer.isKOIfFilled() && answer.getAnswer() != null)) {
			
			if (contribution.getStatus().equals(ContributionStatus.FINISHED) ||
					contribution.getStatus().equals(ContributionStatus.IN_PROGRESS)) {
				return true;
			}
		}		
		
		return false;
	}

	@Override
	public String getAnsweredQuestionComment(IHumanResponderContribution contribution, IQuestionReference question) {

		IAbstractAnswer answer = getAnswer(contribution, question);

		if (answer != null) {
			return answer.getComment();
		}
		return EMPTY_STRING;
	}

	@Override
    public BigDecimal getQuestionBonusMalus(IAbstractResponderContribution contribution, IQuestionReference questionReference) {
		IAbstractAnswer answer = getAnswer(contribution, questionReference);

		if (answer != null && !answer.isAnsweredNotApplicable() && (answer instanceof ISelectedAnswer) && (((ISelectedAnswer)answer).getAnswer() != null)) {
			if (contribution.getStatus().equals(ContributionStatus.FINISHED) ||
					contribution.getStatus().equals(ContributionStatus.IN_PROGRESS)) {
				return ((ISelectedAnswer)answer).getAnswer().getScores().getBonusMalus();
			}
		}

		return AbstractRatingService.ZERO;
	}

	/**
	 * @see EvaluationResultAnalyzer#getResponderContributionsForQuestion(com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference)
	 */
	@Override
    public Collection<IAbstractResponderContribution> getResponderContributionsForQuestion(
	        IQuestionReference questionReference) {
		return getEvaluatorProcessor().getContributions(questionReference);
	}

	@Override
	public void cleanWeight() {
		questionIsAnswered.clear();
		questionAllAnswersNotApplicable.clear();
		questionAllNotReceived.clear();
		contributionAnswers.clear();
		contributionAnswersOnDate.clear();
		personByAccountMap.clear();
		questionOneAnswerNotApplicable.clear();
	}

	/**
	 * Builds the processor once from the rating and the inquiry contributions, and reuses it until
	 * setRating is called with a different rating.
	 */
	private IEvaluationResultProcessor getEvaluatorProcessor() {
		Preconditions.checkArgument(rating != null);
			if (evaluationProcessor == null) {

				evaluationProcessor = processorsFactory.getEvaluationResultProcessor(rating,
						getResponderContributionsForInquiry());
			}
		return evaluationProcessor;
	}

	private Collection<IAbstractResponderContribution> getResponderContributionsForInquiry() {
		if (responderContributionsForInquiry == null) {
			// The injected service must be a RatingContributionServiceImpl, or this cast throws
			// ClassCastException.
			responderContributionsForInquiry = ((RatingContributionServiceImpl) responderContributionService)
					.getEvaluatorContributions(rating);

			// erase not finished contributions, if the rating status is in RELEASED/APPROVAL
			if (RatingServiceUtil.isRatingStatusReleasedOrApproval(rating.getStatus())) {
				responderContributionService.removeNonfinshedContributions(responderContributionsForInquiry);
			}

		}
		return responderContributionsForInquiry;
	}

	@Override
	public Person getPersonByAccount(Account account) {
		// Each account hits the person service at most once between cache clears.
		if (!personByAccountMap.containsKey(account)) {
			personByAccountMap.put(account, personService.getPersonByAccount(account));
		}
		return personByAccountMap.get(account);
	}

	@Override
	public void setRating(Rating aRating) {
		if (rating != null) {
			if (!rating.equals(aRating)) {
				evaluationProcessor = null;
				responderContributionsForInquiry = null;
				cleanWeight();
			}
		}
		rating = aRating;
	}

	@Required
	public void setResponderContributionService(
			ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	@Required
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	@Required
	public void setPersonService(PersonService<Person> personService) {
		this.personService = personService;
	}

	@Override
	public boolean isChapterAllQuestionsAnswered(IChapterReference chapterReference) {
		// Iterate over chapter and all subchapters recursively to check all
		// questions
		for (final IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
            if (!this.questionIsAnswered(questionReference)) {
				return false;
			}
		}
		for (final IChapterReference innerChapterReference : chapterReference.getSubChapters()) {

			if (!isChapterAllQuestionsAnswered(innerChapterReference)) {
				return false;
			}
		}
		return true;
	}

    @Override
    public boolean isChapterAnsweredNotApplicable(IChapterReference chapterReference) {
        // check all questions of the chapter
        for (final IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            // questions that are not applicable, not received or without weight are skipped
            if (this.isQuestionScoreNotApplicable(questionReference) || this.isQuestionNotReceived(questionReference)
            		|| EvaScorecardUtil.isQuestionWeightNull(questionReference)) {

                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isChapterReallyAnsweredNotApplicable(IChapterReference chapterReference) {
        // check all questions of the chapter
        for (final IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            // not resultated, just not applicable
            if (this.isQuestionScoreNotApplicable(questionReference)) {

                continue;
            }
            return false;
        }
        return true;
    }

	@Override
	public boolean isQuestionScoreNotApplicable(IQuestionReference questionReference) {
		if (!questionOneAnswerNotApplicable.containsKey(questionReference)) {
			Collection<IAbstractResponderContribution> contributions = getEvaluatorProcessor().getContributions(questionReference);
		    boolean isNa = false;
			
			if (contributions != null) {
				for (IAbstractResponderContribution contribution : contributions) {
					if ((contribution instanceof NARatingResponderContribution)) {
						isNa = true;
					} else if (contribution.getStatus().equals(ContributionStatus.FINISHED)) {
						// go through all finished contributions to check whether
						// this question is answered as not applicable
						IAbstractAnswer abstractAnswer = getAnswer(contribution, questionReference);
						isNa = abstractAnswer != null && abstractAnswer.isAnsweredNotApplicable();
						if (!isNa) {
							// if one is not answered as na, the question is not na
							questionOneAnswerNotApplicable.put(questionReference, false);
							return false;
						}
					}
				}
			}
			
			questionOneAnswerNotApplicable.put(questionReference, isNa);
	    }
		
		return questionOneAnswerNotApplicable.get(questionReference);
	}

}
