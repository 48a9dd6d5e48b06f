/*
 * Bundles one question reference with responder contributions and their answers keyed by
 * contribution id, and decides whether those reference answers count as not applicable. The
 * no-argument check needs answersMap set whenever contributions is non-empty; the overload judges
 * one human contribution's answer.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVAAutoResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ReferenceAnswerWrapper {

	private IQuestionReference questionReference;
	
	private Collection<IAbstractResponderContribution> contributions;
	
	private Map<Long, IAbstractAnswer> answersMap;
	
	public IQuestionReference getQuestionReference() {
		return questionReference;
	}

	public void setQuestionReference(IQuestionReference questionReference) {
		this.questionReference = questionReference;
	}

	public Collection<IAbstractResponderContribution> getContributions() {
		return contributions;
	}

	public void setContributions(
			Collection<IAbstractResponderContribution> contributions) {
		this.contributions = contributions;
	}
	
	public void addContributions(IAbstractResponderContribution contribution) {
		if (contributions == null) {
			// The set is created on first add, so contributions equal by equals and hashCode are
			// stored once.
			contributions = new HashSet<IAbstractResponderContribution>();
		}
		contributions.add(contribution);
	}

	public void addNAResponderContribution() {
		
	}

	public Map<Long, IAbstractAnswer> getAnswersMap() {
		return answersMap;
	}

	public void setAnswersMap(Map<Long, IAbstractAnswer> answersMap) {
		this.answersMap = answersMap;
	}

	public boolean isReferenceAnswersNA() {
		// Null contributions give true, but an empty collection gives false, because the loop
		// never runs and the initial false is kept.
		boolean naAnswerVal = false;
		if (contributions != null) {
			for (Iterator iterator = contributions.iterator(); iterator.hasNext();) {
				IAbstractResponderContribution aContribution = (IAbstractResponderContribution) iterator.next();
				naAnswerVal = true;
				IAbstractAnswer userAnswer = answersMap.get(aContribution.getId());
				// Each contribution must be an auto-responder contribution, FINISHED, with an
				// answer marked not applicable; the first one failing any of these ends the loop
				// with false.
				if (aContribution instanceof EVAAutoResponderContribution && aContribution.getStatus().equals(ContributionStatus.FINISHED) && userAnswer != null){	
					if(!userAnswer.isAnsweredNotApplicable()) {
						naAnswerVal = false;
						break;
					}
				}
				else {
					naAnswerVal = false;
					break;
				}
			}
		} else {
			naAnswerVal = true;
		}

		return naAnswerVal;
	}
	
	public boolean isReferenceAnswersNA(IHumanResponderContribution contribution) {
		boolean naAnswerVal = false;
		// True only when both fields are set, the contribution has an answer in the map, that
		// answer is marked not applicable and the contribution is FINISHED; membership in
		// contributions is not checked.
		if (contributions != null && answersMap != null) {
			IAbstractAnswer userAnswer = answersMap.get(contribution.getId());
			if(userAnswer != null) {
				if(userAnswer.isAnsweredNotApplicable() && contribution.getStatus().equals(ContributionStatus.FINISHED))
					naAnswerVal = true;
			}
		}
		
		return naAnswerVal;
	}
}
