/*
 * Builds the answers of one responder contribution for a given set of question pointers. Pointers
 * already present in the inherited mergedAnswers map are dropped first. For the rest, the
 * background answers of the contribution's inquiry are fetched. The contribution's stored answers
 * are then loaded or, if none exist, generated, shadowed by the backgrounds and given visibility.
 * Everything is finally merged through the inherited state.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.services.impl.NewAnswerFetchingService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PaginalAnswersInitialization extends AnswersInitializationStrategy {
	
	@Autowired
	private NewAnswerFetchingService answerService;	
	
	public PaginalAnswersInitialization(IAbstractResponderContribution contribution) {
		super(contribution);
	}
	
	@Override
	@Transactional
	public Collection<IAbstractAnswer> initializeAnswers() {
		// The no-argument variant loads nothing; answers are only built through the pointer-set
		// overload.
		return Lists.newArrayList();
	}
	
	@Override
	public Collection<IAbstractAnswer> initializeAnswers(Set<IHistorizableObjectPointer> filteredAnswers) {
		
		// skips pointers whose answers are already merged
		filteredAnswers = Sets.newHashSet(Iterables.filter(filteredAnswers, new Predicate<IHistorizableObjectPointer>() {
			@Override
			public boolean apply(@Nullable IHistorizableObjectPointer input) {
				// Surviving pointers go into a new HashSet, so the caller's set is not changed;
				// with {A, B} and A already merged, only {B} is processed.
				return ! mergedAnswers.keySet().contains(input);
			}
		}));		
		
		// With nothing left to load, no service call is made and a fresh empty list is returned.
		if (CollectionUtils.isNotEmpty(filteredAnswers)) {
			// Returns the answers 
			Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers = this.answerService.getCompleteAnsweredReference(this.contribution.getInquiry(), filteredAnswers);
			
			// Loads the contribution's own answers when the contribution is not new
			if (! this.contribution.isNew()) {
				// Replaces the inherited answers with those stored for the contribution, limited
				// to the filtered pointers.
				this.answers = this.answerService.getContributionAnswers(this.contribution, filteredAnswers);
			}
			
			// Generates answer only when contribution has no foregrounds
			if (org.springframework.util.CollectionUtils.isEmpty(this.answers)) {
				// Reached when answers is null or empty, i.e. for a new contribution or one with
				// no stored answers for these pointers.
				this.answers = this.answerService.generateAnswers(filteredAnswers, this.contribution);
				// Must follow generation, since shadowing iterates the freshly generated answers
				// and attaches the contribution to each.
				this.shadowAnswers(backgroundAnswers);
				setUpVisibility(this.answers, all(backgroundAnswers, this.answers));
			}
			
			// merge all
			this.mergeAnswers(backgroundAnswers);
			
			// Returns the inherited answers collection itself, not a copy.
			return this.answers;
		} else {
			return Lists.newArrayList();
		}
	}

	/**
	 * Shadow the answers mixing with the backgrounded values 
	 */
	protected void shadowAnswers(Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers) {
		// Shadow the answers that need it
		for (IAbstractAnswer answer: this.answers) {
			if (answerNeedsShadowing(answer)) {
				// The background is looked up by the pointer of the answer's question, the same
				// key used in the map returned by getCompleteAnsweredReference.
				IAbstractAnswer shadowAnswer = backgroundAnswers.get(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer());
				new AnswerShadower().recursiveAnswerShadow(answer, shadowAnswer);
			}
			
			// set the contribution in the answers
			answer.setResponderContribution(this.contribution);
		}
		
		// set up the visibility over the answers and their backgrounds
		this.setUpVisibility(this.answers, this.all(backgroundAnswers, this.answers));
	}
		
}
