/*
 * Loads a strategic importance through the inherited loader and eagerly fetches its associations
 * inside read-only transactions, so the returned object carries its type, questionnaire, scorecard
 * questions, template, scopes and supplier. Before any association is touched, both load paths
 * reset the history filters and enable a slice view. That view is the slice on the object's slice
 * date when one is set, otherwise the last released slice. load fetches by id, while loadResult
 * refreshes an object the caller already holds and also fetches its result class and question
 * scores.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import java.util.Collection;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class StiLoaderImpl extends DOLoaderImpl<StrategicImportance> {

	/**
	 * Switches the history slice filters that decide which versions of historized data the lazy
	 * loads below see.
	 */
	@Resource(name = "historizableObjectUtil")
	private HistorizableObjectUtil historizableObjectUtil;
	
	public StiLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public StrategicImportance load(Long id) throws NoSuchObjectException {
		StrategicImportance sti = super.load(id);
		// Runs while the read-only transaction opened for load is still active, so the lazy
		// associations can still be fetched.
		initializeMasterData(sti);
		return sti;
	}

	// Loads the lazy references of the strategic importance within the slice it belongs to
	private void initializeMasterData(StrategicImportance sti) {
		// Existing filters are cleared first so only the slice view picked below applies.
		historizableObjectUtil.disableFilters();
		// Example: a slice date set on the object selects the slice valid on that date; a null
		// slice date falls back to the last released slice.
		if (sti.getSliceDate() != null) {
			historizableObjectUtil.enableViewSliceOnDate(sti.getSliceDate());
		} else {
			historizableObjectUtil.enableViewLastReleasedSlice();
		}
		getDAO().initialize(sti.getType());
		getDAO().initialize(sti.getQuestionnairePointer());
		getDAO().initialize(sti.getQuestionnairePointer().getSlices());
		getDAO().initialize(sti.getScorecard());
		// Both the scorecard and its question collection may be null, and either case skips the
		// question walk.
		if (sti.getScorecard() != null) {
			Collection<StiQuestionReference> questionReference = sti.getScorecard().getQuestionReferences();
			if (questionReference != null) {
				for(StiQuestionReference qr : questionReference) {
					// Touch the referenced question so it is loaded
					qr.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getQuestion();
				}
			}
		}
		getDAO().initialize(sti.getTemplate());
		getDAO().initialize(sti.getScopeMaterialGroups());
		getDAO().initialize(sti.getScopeOrganizations());
		getDAO().initialize(sti.getScopeRegions());
		getDAO().initialize(sti.getScopeSuppliers());
		getDAO().initialize(sti.getSupplier());
	}

	@Transactional(readOnly = true)
	public StrategicImportance loadResult(StrategicImportance strategicImportance) {
		// Null input fails fast with an unchecked exception before any filter is changed.
		if (strategicImportance == null) {
			throw new RuntimeException("Loading strategic importance must be not null");
		}
		historizableObjectUtil.disableFilters();
		if (strategicImportance.getSliceDate() != null) {
			historizableObjectUtil.enableViewSliceOnDate(strategicImportance.getSliceDate());
		} else {
			historizableObjectUtil.enableViewLastReleasedSlice();
		}
		// The refresh comes after the filter setup so the reloaded state and every lazy load after
		// it come from the chosen slice; LockMode.NONE asks for no row lock.
		dao.refresh(strategicImportance, LockMode.NONE);
		strategicImportance.getScorecard();
		// The result class is optional and is initialized only when present.
		if (strategicImportance.getResultClass() != null) {
			getDAO().initialize(strategicImportance.getResultClass());
		}
		strategicImportance.getQuestionnairePointer().getSlices();
		getDAO().initialize(strategicImportance.getScopeMaterialGroups());
		getDAO().initialize(strategicImportance.getScopeOrganizations());
		getDAO().initialize(strategicImportance.getScopeRegions());
		getDAO().initialize(strategicImportance.getScopeSuppliers());
		getDAO().initialize(strategicImportance.getSupplier());
		// SCORECARD
		StiScorecard scorecard = strategicImportance.getScorecard();
		getDAO().initialize(scorecard);
		// LIST OF QUESTION
		Collection<StiQuestionReference> questionReferences = scorecard.getQuestionReferences();
		if (questionReferences != null) {
			// Each reference's question is touched so it is fetched while the transaction is open.
			for (StiQuestionReference ref : questionReferences) {
				ref.getQuestion();
			}
		}
		getDAO().initialize(strategicImportance.getQuestionsScores());
		getDAO().initialize(strategicImportance.getTemplate());
		return strategicImportance;
	}
}
