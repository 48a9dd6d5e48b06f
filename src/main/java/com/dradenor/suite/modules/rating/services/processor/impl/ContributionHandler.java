/*
 * Tracks edits to one contribution's question-to-weight map against a baseline copy, so callers
 * can ask which questions were added, removed or re-weighted. Construction copies the given DTO
 * twice, once as the baseline and once as the working copy. The add and remove methods change only
 * the working copy and then recompute the state. resetChangedStatus makes the current contents the
 * new baseline.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Objects;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContributionHandler {

	public enum ContributionHandlerState {
		UNCHANGED, MODIFIED, REMOVED;
	}

	/**
	 * Weight used by the one-argument addQuestion and so by addQuestions.
	 */
	public static final BigDecimal DEFAULT_WEIGHT = AbstractRatingService.ONE;

	/**
	 * Null when built without a DTO or with null; then every current question counts as new, and
	 * none as removed or modified.
	 */
	private ContributionDTO originalContribution;
	private ContributionDTO contribution;
	/**
	 * Set on each effective edit, not from a diff, so it stays MODIFIED even if later edits
	 * restore the baseline exactly.
	 */
	private ContributionHandlerState state = ContributionHandlerState.UNCHANGED;

	ContributionHandler() {
		contribution = new ContributionDTO();
	}

	ContributionHandler(ContributionDTO c) {
		if (c != null) {
			originalContribution = new ContributionDTO(c);
			contribution = new ContributionDTO(c);
		} else {
			contribution = new ContributionDTO();
		}
	}

	public ContributionStatus getContributionStatus() {
		return contribution.getContributionStatus();
	}

	/**
	 * After this call, the removed, modified and new lists are measured from the current contents.
	 */
	public void resetChangedStatus() {
		originalContribution = new ContributionDTO(contribution);
		state = ContributionHandlerState.UNCHANGED;
	}

	public ContributionHandlerState getState() {
		return state;
	}

	public boolean hasQuestion(IQuestionReference question) {
		return contribution.getContributionItems().containsKey(question);
	}

	/**
	 * Returns null both for an absent question and for one stored with a null weight; hasQuestion
	 * tells them apart.
	 */
	public BigDecimal getQuestionWeight(IQuestionReference question) {
		return contribution.getContributionItems().get(question);
	}

	public void addQuestion(IQuestionReference question) {
		addQuestion(question, DEFAULT_WEIGHT);
	}

	public void addQuestion(IQuestionReference question, BigDecimal weight) {
		// A no-op only when the question is present with an equal weight; BigDecimal equality
		// includes scale, so re-adding 1.00 over 1.0 counts as a change.
		if (!hasQuestion(question) || !Objects.equal(weight, getQuestionWeight(question))) {
			contribution.getContributionItems().put(question, weight);
			calculateStateAfterModification();
		}
	}

	public void addQuestions(Collection<IQuestionReference> questions) {
		for (IQuestionReference q : questions) {
			addQuestion(q);
		}
	}

	public void removeQuestion(IQuestionReference question) {
		if (hasQuestion(question)) {
			contribution.getContributionItems().remove(question);
			calculateStateAfterModification();
		}
	}

	public void removeAll() {
		// Clearing an already empty map leaves the state untouched.
		if (!contribution.getContributionItems().isEmpty()) {
			contribution.getContributionItems().clear();
			calculateStateAfterModification();
		}
	}

	public Collection<IQuestionReference> getRemovedQuestions() {
		List<IQuestionReference> removedQuestions = new ArrayList<IQuestionReference>();
		if (originalContribution != null) {
			for (IQuestionReference q : originalContribution.getContributionItems().keySet()) {
				if (!contribution.getContributionItems().containsKey(q)) {
					removedQuestions.add(q);
				}
			}
			return removedQuestions;
		}

		return removedQuestions;
	}

	public Collection<IQuestionReference> getModifiedQuestions() {
		List<IQuestionReference> modifiedQuestions = new ArrayList<IQuestionReference>();
		if (originalContribution != null) {
			for (IQuestionReference q : originalContribution.getContributionItems().keySet()) {
				if (contribution.getContributionItems().containsKey(q)) {
					BigDecimal originalWeight = originalContribution.getContributionItems().get(q);
					BigDecimal newWeight = contribution.getContributionItems().get(q);
					// Removed questions are skipped by the containsKey test above; with weights
					// 1.0 before and 1.00 after, equals is false and the question is reported.
					if ((originalWeight == null && newWeight != null) || (originalWeight != null && !originalWeight.equals(newWeight))) {
						modifiedQuestions.add(q);
					}
				}
			}
			return modifiedQuestions;
		}
		return modifiedQuestions;
	}

	public Collection<IQuestionReference> getNewQuestions() {
		List<IQuestionReference> newQuestions = new ArrayList<IQuestionReference>();
		for (IQuestionReference q : contribution.getContributionItems().keySet()) {
			// Questions already in the baseline are skipped even if re-weighted; those show up in
			// getModifiedQuestions.
			if (originalContribution != null && originalContribution.getContributionItems().containsKey(q)) {
				continue;
			}
			newQuestions.add(q);
		}
		return newQuestions;
	}

	private void calculateStateAfterModification() {
		// Removing the last question gives REMOVED, while any edit that leaves at least one
		// question gives MODIFIED.
		state = contribution.getContributionItems().isEmpty() ? ContributionHandlerState.REMOVED : ContributionHandlerState.MODIFIED;
	}
}
