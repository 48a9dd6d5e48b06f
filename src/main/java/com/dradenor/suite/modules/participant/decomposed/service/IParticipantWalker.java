package com.dradenor.suite.modules.participant.decomposed.service;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;

/**
 * Holds the filter that picks participants and the transformer that maps each one to a result.
 */
public class IParticipantWalker<T> {

	/**
	 * The filter answer; the EXPAND values also mark that the parent should be followed.
	 */
	public enum FILTER_RESULT {
		/**
		 * Node is skipped and its parent is not followed.
		 */
		EXCLUDE,
		INCLUDE,                          // this node is included, does not need expansion
		EXPAND_CONTINUE,                  // includes parents to follow, excludes node which must not be included
		EXPAND_INCLUDE_CONTINUE           // includes parents to follow, includes node because it is found to be allowed. It is same as INCLUDE but annotates to go parent way in graph to include in results
	}

	/**
	 * parent is the account entity the child was reached from.
	 */
	public interface IParticipantFilter {
		FILTER_RESULT filter(AbstractAccountEntity child, Collection<IParticipantRole> roles, AbstractAccountEntity parent);
	}

	protected IParticipantFilter filter;

	/**
	 * An absent result adds nothing for that participant.
	 */
	public interface IParticipantTransformer<T> {
		Optional<T> transform(AbstractAccountEntity child, Collection<IParticipantRole> roles);
	}

	protected IParticipantTransformer<T> transformer;

	public IParticipantWalker(IParticipantFilter filter, IParticipantTransformer<T> transformer) {
		this.filter = filter;
		this.transformer = transformer;
	}

	public IParticipantFilter getFilter() {
		return filter;
	}

	public void setFilter(IParticipantFilter filter) {
		this.filter = filter;
	}

	public IParticipantTransformer<T> getTransformer() {
		return transformer;
	}

	public void setTransformer(IParticipantTransformer<T> transformer) {
		this.transformer = transformer;
	}
}
