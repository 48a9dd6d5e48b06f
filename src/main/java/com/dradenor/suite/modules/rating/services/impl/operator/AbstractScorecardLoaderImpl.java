/*
 * Loads scorecards and has the DAO initialize the objects hanging off them: history data,
 * master-data scopes, questionnaire pointers and the tree of chapter and question references. load
 * and loadLastReleasedSlice fetch a scorecard, then initialize its history description, the
 * description's pointer (cast to QuestionnairePointer) and that pointer's slices.
 * loadWithReferences switches the shared historizableObjectUtil to the last released slice, then
 * calls load and walks the references. The reference walk recurses from chapter references into
 * their question references and shares one list of pointers already initialized. A pointer met
 * again is not initialized twice; the reference is instead repointed to the instance kept in the
 * list.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service that is responsible for operations with scorecard.
 *
 */
@Configurable
public class AbstractScorecardLoaderImpl<AS extends AbstractScorecard> extends HistorizableLoaderImpl<AS> {

	public AbstractScorecardLoaderImpl(Class clazz) {
		super(clazz);
	}

	@Override
	@Transactional(readOnly = true)
	public AS load(Long id) throws NoSuchObjectException {
		// The history description is initialized before its pointer is read. The cast means a
		// scorecard whose pointer is not a QuestionnairePointer fails with ClassCastException.
		AS scorecard = super.load(id);

		getDAO().initialize(scorecard.getHistoryDescription());
		HistoryDescription historyDescription = scorecard.getHistoryDescription();
		getDAO().initialize(historyDescription.getHistorizableObjectPointer());
		QuestionnairePointer questionnairePointer = (QuestionnairePointer)historyDescription.getHistorizableObjectPointer();

		getDAO().initialize(questionnairePointer.getSlices());

		return scorecard;
	}

	@Transactional(readOnly = true)
	public AS loadWithReferences(Long id) throws NoSuchObjectException {
		// The slice view is set on the shared historizableObjectUtil before load runs, and nothing
		// here resets it afterwards.
		this.historizableObjectUtil.enableViewLastReleasedSlice(); // load the last released slice of scorecard
		AS scorecard = load(id);
		// This uses the overload that starts with a fresh pointer list and reassociates each
		// pointer.
		initializeScorecardReferences(scorecard);
		return scorecard;
	}

	@Transactional(readOnly = true)
	public AS loadLastReleasedSlice(Long id) throws NoSuchObjectException {
		this.historizableObjectUtil.enableViewLastReleasedSlice(); // load the last released slice of scorecard
		// This calls super.load directly, so it runs the same steps as load but does not walk the
		// references.
		AS scorecard = super.load(id);

		getDAO().initialize(scorecard.getHistoryDescription());
		HistoryDescription historyDescription = scorecard.getHistoryDescription();
		getDAO().initialize(historyDescription.getHistorizableObjectPointer());
		QuestionnairePointer questionnairePointer = (QuestionnairePointer)historyDescription.getHistorizableObjectPointer();

		getDAO().initialize(questionnairePointer.getSlices());

		return scorecard;
	}

	@Transactional(readOnly = true)
	public void initializeScorecardMasterData(AS scorecard) {
		// Only scorecards that are not new are reassociated with the session; new ones are
		// initialized as they are.
		if (!scorecard.isNew()) {
			getDAO().reassociate(scorecard);
		}
		getDAO().initialize(scorecard.getScopeMaterialGroups());
		getDAO().initialize(scorecard.getScopeOrganizations());
	}

	public void initializeScorecard(Collection<QuestionnairePointer> questionnairePointerSet) {
		// Each pointer is initialized on its own, and an empty collection does nothing.
		for (QuestionnairePointer questionnairePointer : questionnairePointerSet) {
			initializeScorecard(questionnairePointer);
		}
	}

	public void initializeScorecard(QuestionnairePointer questionnairePointer) {
		// The pointer is initialized before its questionnaire is read through it.
		getDAO().initialize(questionnairePointer);
		getDAO().initialize(questionnairePointer.getQuestionnaire());
	}

	/**
	 * Initialize references for scorecards.
	 */
	public void initializeScorecardReferences(Collection<AS> scorecardSet) {
		for (AS as : scorecardSet) {
			initializeScorecardReferences(as);
		}
	}

	/**
	 * Initialize references for a scorecard.
	 */
	public void initializeScorecardReferences(AbstractScorecard as) {
		// Passing null makes the full overload create a fresh list, with needReassociate set to
		// true.
		initializeScorecardReferences(as, null);
	}

	/**
	 * Initialize references for a scorecard.
	 *
	 * @param needReassociate if true perform reassociate
	 */
	public void initializeScorecardReferences(AbstractScorecard as, boolean needReassociate) {
		// A null list is passed, so a fresh list is created and the caller's reassociate flag is
		// used.
		initializeScorecardReferences(as, null, needReassociate);
	}

	/**
	 * Initialize references for a scorecard.
	 */
	public void initializeScorecardReferences(AbstractScorecard as,
				List<IHistorizableObjectPointer> initializedHistorizableObjectPointers) {
		// Passing the list returned by an earlier call lets several scorecards share one set of
		// initialized pointers.
		initializeScorecardReferences(as, initializedHistorizableObjectPointers, true);
	}

	/**
	 * Initialize references for a scorecard.
	 *
	 * @return the pointers initialized so far
	 */
	public List<IHistorizableObjectPointer> initializeScorecardReferences(AbstractScorecard as,
				List<IHistorizableObjectPointer> initializedHistorizableObjectPointers,
				boolean needReassociate) {
		// Worked case: after scorecard A's walk, the list returned holds A's three distinct
		// pointers. If that list is passed for scorecard B, any of B's references whose pointers
		// equal one of them is repointed rather than initialized again.
		if (initializedHistorizableObjectPointers == null) {
			initializedHistorizableObjectPointers = new ArrayList<IHistorizableObjectPointer>();
		}
		// A null scorecard leaves the list unchanged and returns it.
		if (as != null) {
			// Top-level question references are handled first, then chapters and, through
			// recursion, the question references inside them.
			initializeScorecardReferencesCollection(initializedHistorizableObjectPointers,
					as.getQuestionReferences(), needReassociate);
			initializeScorecardReferencesCollection(initializedHistorizableObjectPointers,
					as.getChapters(), needReassociate);
		}
		return initializedHistorizableObjectPointers;
	}

	/**
	 * Common method to initialize references for scorecards.
	 * Pointers already initialized are reused instead of being initialized again.
	 */
	@SuppressWarnings("unchecked")
	protected void initializeScorecardReferencesCollection(
			List<IHistorizableObjectPointer> initializedHistorizableObjectPointers,
			Collection<? extends IAbstractReference> referenceSet,
			boolean needReassociate) {
		// A null collection throws NullPointerException, and this also applies to a chapter
		// reference's question references during recursion.
		Preconditions.checkNotNull(referenceSet);

		// References that are neither chapter nor question references are skipped.
		for (IAbstractReference referenceItem : referenceSet) {
			if (referenceItem instanceof IChapterReference) {
				IChapterReference iChapterReference = (IChapterReference)referenceItem;
				// contains and indexOf go by the pointers' equals, so an equal pointer that is a
				// different instance counts as already initialized.
				if ( !initializedHistorizableObjectPointers.contains(iChapterReference.getChapterPointer()) ) {
					if (needReassociate) {
						dao.reassociate(iChapterReference.getChapterPointer());
					}
					dao.initialize(iChapterReference.getChapterPointer());
					dao.initialize(iChapterReference.getChapter());
					// The chapter stored on the reference is replaced by the result of
					// unwrapAndCast to CriteriaChapter, so later readers get that object.
					iChapterReference.setChapter((IChapter) DomainObjectUtil.unwrapAndCast(iChapterReference.getChapter(),
							CriteriaChapter.class));
					initializedHistorizableObjectPointers.add(iChapterReference.getChapterPointer());
				} else {
					// The reference's own pointer is swapped for the first equal instance in the
					// list, so references meeting the same pointer end up sharing one object.
					iChapterReference.setChapterPointer(
							initializedHistorizableObjectPointers.get(
									initializedHistorizableObjectPointers.indexOf(iChapterReference.getChapterPointer())
							)
					);
				}
				// The recursion runs in both branches, so question references under a chapter are
				// walked even when the chapter's pointer was already seen. Only question
				// references are followed here.
				initializeScorecardReferencesCollection(
						initializedHistorizableObjectPointers,
						((IChapterReference)referenceItem).getQuestionReferences(),
						needReassociate);

			} else if (referenceItem instanceof IQuestionReference) {
				IQuestionReference iQuestionReference = (IQuestionReference)referenceItem;
				if ( !initializedHistorizableObjectPointers.contains(iQuestionReference.getQuestionPointer()) ) {
					if (needReassociate) {
						dao.reassociate(iQuestionReference.getQuestionPointer());
					}
					dao.initialize(iQuestionReference.getQuestionPointer());
					dao.initialize(iQuestionReference.getQuestion());
					// The question is replaced by the result of unwrapAndCast to Criterion before
					// its pointer is recorded.
					iQuestionReference.setQuestion((IAbstractQuestion)DomainObjectUtil.unwrapAndCast(iQuestionReference.getQuestion(),
							Criterion.class));
					initializedHistorizableObjectPointers.add(iQuestionReference.getQuestionPointer());
				} else {
					iQuestionReference.setQuestionPointer(
							initializedHistorizableObjectPointers.get(
									initializedHistorizableObjectPointers.indexOf(iQuestionReference.getQuestionPointer())
							)
					);
				}
			}
		}
	}

	@Transactional(readOnly = true)
	public void initializeQuestionnairePointer(QuestionnairePointer questionnairePointer) {
		// Unlike initializeScorecardMasterData, the reassociation here has no isNew check.
		dao.reassociate(questionnairePointer); // reassociate pointer to current session

		initializeScorecard(questionnairePointer);
	}

	/**
	 * Unlike the walk above, this initializes one level of each top-level chapter and question
	 * reference. It does not reassociate, keeps no list of seen pointers and does not recurse.
	 */
	protected void initScorecardReferences(AbstractScorecard scorecard) {
		for (IChapterReference chapter : scorecard.getChapters()) {
			dao.initialize(chapter.getQuestionnaire());
			dao.initialize(chapter.getChapterPointer());
			dao.initialize(chapter.getChapter());
			dao.initialize(chapter.getParent());
			dao.initialize(chapter.getQuestionReferences());
			dao.initialize(chapter.getSubChapters());
		}
		for (IQuestionReference question : scorecard.getQuestionReferences()) {
			dao.initialize(question.getQuestionnaire());
			dao.initialize(question.getQuestionPointer());
			dao.initialize(question.getQuestion());
			dao.initialize(question.getParent());
		}
	}

}
