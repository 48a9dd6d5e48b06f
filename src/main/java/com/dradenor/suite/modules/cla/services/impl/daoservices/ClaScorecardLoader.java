/*
 * Loads scorecards through the inherited dao and touches their lazy data before returning, so
 * callers can read name, description, history pointer and criterion references afterwards. Lookup
 * by id and by pointer each run in a read-only transaction and pass their result through
 * initialize, while loadAllReleased returns its list without initializing it.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ClaScorecardLoader extends HistorizableLoaderImpl<ClaScorecard>{
    
    @Override
    @Transactional(readOnly = true)
    public ClaScorecard load(Long id) throws NoSuchObjectException{
        // A NoSuchObjectException from the base load propagates before initialize is reached.
        ClaScorecard scorecard = super.load(id);
        initialize(scorecard);
        
        return scorecard;
    }

    @Transactional(readOnly = true)
    public ClaScorecard findLastReleasedByPointer(IHistorizableObjectPointer pointer) {
        DetachedCriteria criteria = dao.getDetachedCriteria();

        criteria.add(Restrictions.eq("historyDescription.historizableObjectPointer.id", pointer.getId()));
        criteria.add(Restrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));

        // Only the first match is used; with no match, next() on the empty iterator throws
        // NoSuchElementException instead of returning null.
        ClaScorecard scorecard = (ClaScorecard) dao.findByCriteria(criteria).iterator().next();
        initialize(scorecard);
        
        return scorecard;
    }
    
    // Touches the lazy properties and associations so they are loaded inside the transaction.
    @Override
    public void initialize(ClaScorecard clascorecard) {
        clascorecard.getDescription();
        clascorecard.getName();

        // The last-released-slice view is switched on before the history association is touched,
        // so the loads below run with it active.
        historizableObjectUtil.enableViewLastReleasedSlice();
        clascorecard.getHistoryDescription();
        clascorecard.getHistoryDescription().getHistorizableObjectPointer();
        clascorecard.getHistoryDescription().getHistorizableObjectPointer().getCode();
        clascorecard.getHistoryDescription().getHistorizableObjectPointer().getSlices();
        clascorecard.getHistoryDescription().getHistorizableObjectPointer().getScorecard();

        Collection<ClaCriterionReference> criterionReferences = clascorecard.getCriterionReferences();
        // Calling getCriterion on each reference loads every criterion inside the transaction; an
        // empty collection simply skips the loop.
        for (ClaCriterionReference ref : criterionReferences) {
            ref.getCriterion();
        }
    }

    @Transactional(readOnly = true)
    public List<ClaScorecard> loadAllReleased() {
        historizableObjectUtil.enableViewLastReleasedSlice();
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaScorecard.class);
        // Rows with deleteFlag set are left out.
        criteria.add(Restrictions.eq("deleteFlag", false));
        // DISTINCT_ROOT_ENTITY removes duplicate root entities from the result, so each scorecard
        // appears once in the list.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return dao.findByCriteria(criteria);
    }

    /**
     * The entity class is handed straight to the base loader.
     */
    public ClaScorecardLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }
}
