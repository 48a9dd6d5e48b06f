/*
 * Loads CriteriaSet scorecards and prepares their references, running each step inside
 * executeWithLastReleasedFilter. load fetches by id through the inherited loader, and
 * loadWithReferences builds on load. The other initializers take a CriteriaSet the caller already
 * holds, reassociate it or its pointers through dao, then initialize its references.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ScorecardLoaderImpl extends AbstractScorecardLoaderImpl<CriteriaSet> {

	public ScorecardLoaderImpl(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * Loads the CriteriaSet by its id with the last-released filter applied.
	 */
	@Override
	@Transactional(readOnly = true)
	public CriteriaSet load(final Long id) throws NoSuchObjectException {
		return executeWithLastReleasedFilter(new IEvaluator<Long, CriteriaSet>() {
			@Override
			public CriteriaSet evaluate(final Long id) {
				// This must call the inherited load through ScorecardLoaderImpl.super, because a
				// plain load(id) here would dispatch back to this override and recurse without
				// end.
				final CriteriaSet scorecard = ScorecardLoaderImpl.super.load(id);
				return scorecard;
			}
		}, id);
	}

	@Override
	@Transactional(readOnly = true)
	public CriteriaSet loadWithReferences(final Long id) throws NoSuchObjectException {
		// This goes through this class's load, so the lookup runs under the last-released filter
		// before any references are initialized.
		final CriteriaSet scorecard = load(id);
		initializeScorecardReferences(scorecard);
		return scorecard;
	}

	@Transactional(readOnly = true)
	public void initializeScorecardReferencesLastReleaseSlice(final CriteriaSet criteriaSet) {
		executeWithLastReleasedFilter(new ICommand() {
			@Override
			public void execute() {
				// The set comes from the caller, so it is reassociated with the dao first, and its
				// references are then initialized within the same filtered command.
				dao.reassociate(criteriaSet);
				initializeScorecardReferences(criteriaSet);
			}
		});
	}

	@Override
	public void initializeScorecardMasterData(final CriteriaSet criteriaSet) {
		super.initializeScorecardMasterData(criteriaSet);
	}

	/**
	 * Initializes a new CriteriaSet after a copy operation: initializes its master data, reassociates the
	 * question and chapter pointers and initializes its references.
	 */
	@Transactional(readOnly = true)
	public void initializeScorecardAfterCopy(final CriteriaSet criteriaSet) {
		executeWithLastReleasedFilter(new ICommand() {
			@Override
			public void execute() {
				// Sets that are not new are left as they are, and the command then does nothing.
				if (criteriaSet.isNew()) {
					initializeScorecardMasterData(criteriaSet);

					// reassociate the question and chapter pointers
					final Set<IQuestionReference> qRefs = criteriaSet.getQuestionReferences();
					for (final IQuestionReference qRef : qRefs) {
						dao.reassociate(qRef.getQuestionPointer());
					}

					final Set<IChapterReference> cRefs = criteriaSet.getChapters();
					for (final IChapterReference cRef : cRefs) {
						dao.reassociate(cRef.getChapterPointer());
					}

					// References are initialized last, after the master data and every question
					// and chapter pointer have been handled. An empty reference set simply skips
					// its loop.
					initializeScorecardReferences(criteriaSet);
				}
			}
		});
	}

}
