package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;

import java.util.Date;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ClaClassificationLoaderImpl extends DOLoaderImpl<ClaClassification> {

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	public ClaClassificationLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public ClaClassification load(Long id) throws NoSuchObjectException {
	
		// 1a. Load the classification object itself
		/////////////////////////////////////////////////////////////////////////

		ClaClassification classification = super.load(id);
	
		// 1b. Load the classification relations with data from the
		// PRODUCTION TRAY, not the current slice of view
		/////////////////////////////////////////////////////////////////////////
		
		ClaScorecardPointer scorecardPointer = null;

		// The scorecard pointer is only looked at when a template is set; without a template no
		// answers or criteria are loaded.
		if(classification.getTemplate() != null) {
			scorecardPointer = classification.getScorecardPointer();
		}

		if(scorecardPointer != null) {
	
			// 1b1. Load answers 
			/////////////////////////////////////////////////////////////////////
	
			if(classification.getAnswerStructure() != null) {

				// The slice date must be enabled before the answers and criteria are touched, so
				// they resolve to the slice valid on the answer structure's version date.
				historizableObjectUtil.enableViewSliceOnDate(
						classification.getAnswerStructure().getCurrentVersionDate());

				Set<ClaAbstractAnswer> answers =
						classification.getAnswerStructure().getAnswers();

				// These getters are called only to load the data while the read-only transaction
				// is open; their results are discarded.
				for(ClaAbstractAnswer answer : answers) {
					answer.getCriterion().getCriterionType();
					answer.getCriterion().getHistoryDescription().getHistorizableObjectPointer();
				}


				// 1b2. Load the criterion wrapped by those answers configured also
				//      in the applicable scorecard
				/////////////////////////////////////////////////////////////////////

				ClaScorecard scorecard = scorecardPointer.getScorecard();
				// The scorecard is resolved after the slice date was enabled above, so its
				// criteria match the answers' slice.
				Set<ClaCriterionReference> criterionReferences = scorecard.getCriterionReferences();
				for(ClaCriterionReference reference : criterionReferences) {
					reference.getCriterion();
				}

			} else {
	
				// 1b2. Load the criterion wrapped by those answers configured also
				//      in the applicable scorecard
				/////////////////////////////////////////////////////////////////////

				historizableObjectUtil.enableViewLastReleasedSlice();

				// Without an answer structure there is no version date, so the scorecard resolves
				// against the last released slice.
				ClaScorecard scorecard = scorecardPointer.getScorecard();

				Set<ClaCriterionReference> criterionReferences = scorecard.getCriterionReferences();
				for(ClaCriterionReference reference : criterionReferences) {
					reference.getCriterion();
				}

			}

		}

		// 1c. Postprocessing
		/////////////////////////////////////////////////////////////////////////
		
		getDAO().initialize(classification.getTemplate());
		// Template and type are initialized for every classification, even when no scorecard was
		// loaded.
		getDAO().initialize(classification.getType());

		return classification;
	}

	/**
	 * Loads the classification together with all criteria compiled in its scorecard.
	 */
	@Transactional(readOnly = true)
	public ClaClassification loadClassificationWithScorecardAndCriteria(Long id) {
	
		// 1a. Load the classification object itself
		/////////////////////////////////////////////////////////////////////////

		ClaClassification classification = super.load(id);

		// 1b. Load the classification relations with data from the
		// PRODUCTION TRAY, not the current slice of view
		/////////////////////////////////////////////////////////////////////////
		
		ClaScorecardPointer scorecardPointer = null;

		if(classification.getTemplate() != null) {
			scorecardPointer = classification.getScorecardPointer();
		}

		if(scorecardPointer != null) {
	
			// Unlike load, there is no fallback here: without an answer structure no scorecard or
			// criteria are loaded.
			if(classification.getAnswerStructure() != null) {

				// 1b1. Load answers 
				/////////////////////////////////////////////////////////////////////
				
				historizableObjectUtil.enableViewSliceOnDate(
						classification.getAnswerStructure().getCurrentVersionDate());

				Set<ClaAbstractAnswer> answers =
						classification.getAnswerStructure().getAnswers();

				for(ClaAbstractAnswer answer : answers) {
					answer.getCriterion().getCriterionType();
					answer.getCriterion().getHistoryDescription().getHistorizableObjectPointer();
				}

				// 1b2. Load the criterion wrapped by those answers configured also
				//      in the applicable scorecard
				/////////////////////////////////////////////////////////////////////

				ClaScorecard scorecard = scorecardPointer.getScorecard();
				Set<ClaCriterionReference> criterionReferences = scorecard.getCriterionReferences();
				for(ClaCriterionReference reference : criterionReferences) {
					reference.getCriterion();
				}

			}

		}
		
		// Template and type are not initialized here, unlike in load.
		return classification;
	}

	/**
	 * Loads the classification and forces the scorecard and criterion slices that were valid
	 * at the version date of its answer structure, bypassing the historizable filter.
	 */
	@Transactional(readOnly = true)
	public ClaClassification directLoadWithoutHistorizableFilter(Long id) throws NoSuchObjectException {

		// 1a. Load the classification object itself
		/////////////////////////////////////////////////////////////////////////

		ClaClassification classification = super.load(id);

		// 1b. Load scorecards by force
		/////////////////////////////////////////////////////////////////////////
	
		Date sliceDate = classification.getAnswerStructure().getCurrentVersionDate();

		// Unlike load, the answer structure and scorecard pointer are dereferenced without null
		// checks, so both must be present.
		ClaScorecardPointer scorecardPointer = classification.getScorecardPointer();
		Set<ClaScorecard> scorecards = scorecardPointer.getSlices();
		for(ClaScorecard curScorecard : scorecards) {
			// validFrom is inclusive and validTo exclusive: a slice whose validTo equals sliceDate
			// is skipped. A slice with no validFrom is never chosen.
			if(curScorecard.getHistoryDescription().getValidFrom() != null
			  && !curScorecard.getHistoryDescription().getValidFrom().after(sliceDate)
			  && (  (curScorecard.getHistoryDescription().getValidTo() == null)
			        || (curScorecard.getHistoryDescription().getValidTo().after(sliceDate)) ) ) {
				// Only the first match in set iteration order is forced. If none matches, the
				// pointer keeps its previous slice.
				scorecardPointer.setSliceByForce(curScorecard);
				break;
			}
		}

		// 1b1. Load scorecard criterions by force
		/////////////////////////////////////////////////////////////////////
		ClaScorecard scorecard = scorecardPointer.getScorecard();
		// This is the forced scorecard when one matched, otherwise the pointer's existing slice.
		Set<ClaCriterionReference> criterionReferences = scorecard.getCriterionReferences();
		for(ClaCriterionReference ref : criterionReferences) {
			Set<ClaCriterion> criterions = ref.getCriterionPointer().getSlices();
			for(ClaCriterion curCriterion : criterions) {
				if(curCriterion.getHistoryDescription().getValidFrom() != null
				  && !curCriterion.getHistoryDescription().getValidFrom().after(sliceDate)
				  && (  (curCriterion.getHistoryDescription().getValidTo() == null)
				        || (curCriterion.getHistoryDescription().getValidTo().after(sliceDate)) ) ) {
					ref.getCriterionPointer().setSliceByForce(curCriterion);
					// The criterion type is read after forcing, so the forced slice's type is
					// loaded.
					ref.getCriterion().getCriterionType();
					break;
				}
			}
		}

		return classification;
	}

}
