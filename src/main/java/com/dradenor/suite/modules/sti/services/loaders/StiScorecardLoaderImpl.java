/*
 * Loads a scorecard through the inherited historized loader and forces its lazy description,
 * questionnaire pointer and question references to be fetched within a read-only transaction.
 * initScorecardReferences does the reference walk and is shared by load and by the two slice
 * lookups. Each lookup first swaps the scorecard for the version picked by the history utility,
 * either the last released slice or the slice on a given date. It then enables the matching slice
 * view, initializes references and restores the filters that were active before.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class StiScorecardLoaderImpl extends HistorizableLoaderImpl<StiScorecard>
        implements HistorizableLoader<StiScorecard> {

	@Resource(name = "historizableObjectUtil")
	private HistorizableObjectUtil historizableObjectUtil;
            
    public StiScorecardLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @SuppressWarnings(value = { "cast" })
    @Transactional(readOnly = true)
    public StiScorecard load(Long id) throws NoSuchObjectException {    
    	// The cast narrows the inherited result to a scorecard; the pointer below is likewise cast
    	// to the questionnaire pointer type and throws ClassCastException if it holds another
    	// type.
    	StiScorecard sc = (StiScorecard)super.load(id);
    	// Touch the lazy references so they are loaded
        sc.getDescription();
        sc.getTitle();
        sc.getHistoryDescription();
        sc.getHistoryDescription().getHistorizableObjectPointer();
        ((StiQuestionnairePointer)sc.getHistoryDescription().getHistorizableObjectPointer()).getCode();
        initScorecardReferences(sc);
        return sc;
    }
    
    @Transactional(readOnly = true)
    public void initScorecardReferences(StiScorecard scorecard) {
    	// The questionnaire behind the history pointer is touched first; a null reference
    	// collection skips the question loop.
    	scorecard.getHistoryDescription().getHistorizableObjectPointer().getQuestionnaire();
		// Initialize question references
		Collection<StiQuestionReference> references = scorecard.getQuestionReferences();
		if (references != null) {
			for (StiQuestionReference reference : references) {
				reference.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getQuestion();
			}
		}
    }
    
	@Transactional(readOnly = true)
	public StiScorecard loadLastReleasedSlice(StiScorecard scorecard) {
		// The returned object replaces the argument, so the references below are initialized on
		// the last released slice rather than on the one passed in.
		scorecard = historizableObjectUtil.getFilteredObjectSlice(scorecard, HistorizableObjectFilter.LAST_RELEASED_SLICE);
		// disableFilters returns the filters that were active; they are put back at the end so the
		// caller's filter state is the same after this call.
		List filters = historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableViewLastReleasedSlice();
		// Reload the question references for the selected slice
		this.initScorecardReferences(scorecard);
		historizableObjectUtil.enableFilters(filters);
		return scorecard;
	}

	@Transactional(readOnly = true)
	public StiScorecard loadSliceOnDate(StiScorecard scorecard, Date date) {
		// Same sequence as loadLastReleasedSlice, but the slice valid on the given date is
		// selected and viewed instead.
		scorecard = historizableObjectUtil.getFilteredObjectSliceOnDate(scorecard, date);
		List filters = historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableViewSliceOnDate(date);
		// Reload the question references for the selected slice
		this.initScorecardReferences(scorecard);
		historizableObjectUtil.enableFilters(filters);
		return scorecard;
	}


}
