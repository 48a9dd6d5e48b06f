/*
 * Declares an answer processor tied to one responder contribution. It looks up answers by
 * question, lists them or removes them all, checks whether a reference is available to the
 * contributor, and stores pending changes through processSave.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import java.util.Collection;

public interface IAnswerProcessor
{
	public IAbstractResponderContribution getContribution();

	public void processSave();

	public boolean referenceAvailableForContributor(IAbstractReference reference);



	public IAbstractAnswer getAnswerByQuestion(IAbstractQuestion question);

	public Collection<IAbstractAnswer> getAnswers();

	public void removeAllAnswers();

}
