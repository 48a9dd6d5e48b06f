/*
 * Dispatches answer comparisons to a per-type matcher, chosen by the concrete class of the first
 * answer. The differ, significant-differ and match checks all go through that lookup. The map must
 * be injected through the setter before any comparison.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class AnswerMatcher {

	/**
	 * Keys are exact concrete classes, so a subclass of a registered type has no entry of its own
	 * and makes getMatcher throw.
	 */
	private Map<Class<? extends AbstractAnswer>, AbstractAnswerMatcher> matcherMap = Maps.newHashMap();

	public <T extends AbstractAnswer> boolean answersDiffer(T likeAnswer, T otherAnswer) {
		return getMatcher(likeAnswer).answersDiffer(likeAnswer, otherAnswer);
	}
	
	public <T extends AbstractAnswer> boolean answersDifferSignificantly(T likeAnswer, T otherAnswer) {
		return getMatcher(likeAnswer).answersDifferSignificantly(likeAnswer, otherAnswer);
	}
	
	public <T extends AbstractAnswer> boolean answersMatch(T likeAnswer, T otherAnswer) {
		return !answersDiffer(likeAnswer, otherAnswer);
	}
	
	/**
	 * Only the first answer picks the matcher, and the second is passed on with an unchecked cast,
	 * so both arguments are expected to share one concrete type.
	 */
	@SuppressWarnings({ "unchecked" })
	private <T extends AbstractAnswer<?>> AbstractAnswerMatcher<T> getMatcher(T result) {
		// Guards against the setter having been given null, since the field otherwise starts as an
		// empty map.
		Preconditions.checkNotNull(matcherMap);
		Class<? extends AbstractAnswer> clazz = (Class<? extends AbstractAnswer>) DomainObjectUtil.unwrap(result).getClass();
		if (!matcherMap.containsKey(clazz)) {
			throw new InfrastructureException("No matcher found for " + result);
		}
		return matcherMap.get(clazz);
	}

	@Required
	public void setMatcherMap(Map<Class<? extends AbstractAnswer>, AbstractAnswerMatcher> matcherMap) {
		this.matcherMap = matcherMap;
	}
	
}
