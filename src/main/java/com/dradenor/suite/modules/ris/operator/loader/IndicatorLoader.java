/*
 * Loads Indicator versions by id or by pointer id, in read-only transactions, and initializes each
 * with its last released data. loadLastReleasedByPointer looks up the id of the version whose
 * history description points at the given pointer and has the last-released status, then loads it
 * through load. Initialization adds the pointer's indicator and, for choice indicators whose
 * choice type has a hard-fact type, the calculation methods of that type's data type.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class IndicatorLoader extends HistorizableLoaderImpl<Indicator> {

    public IndicatorLoader(Class<Indicator> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Indicator load(Long id) throws NoSuchObjectException {
        Indicator indicator = super.load(id);
        this.initializeWithLastReleasedData(indicator);

        return indicator;
    }

    @Override
    public void initialize(Indicator indicator) {
        super.initialize(indicator);
        this.initializeMD(indicator);
    }

    @Transactional(readOnly = true)
    public Indicator loadLastReleasedByPointer(Long id) {
        DetachedCriteria indicatorCriteria = DetachedCriteria.forClass(Indicator.class, "risInd");
        // Projects to the id only, so the query returns a list of Long ids rather than entities.
        indicatorCriteria.setProjection(Projections.id());

        // Joins the history description to its pointer under an alias, so the pointer id can be
        // filtered on.
        indicatorCriteria.createAlias("historyDescription.historizableObjectPointer", "risIP");
        indicatorCriteria.add(Restrictions.eq("risIP.id", id));

        indicatorCriteria.add(Restrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));

        // Only the first id is used: an empty result makes get(0) throw an
        // IndexOutOfBoundsException, and with several matches the query sets no order for which
        // one comes first.
        List<Long> onDateIndicatorIds = this.getDAO().findByCriteria(indicatorCriteria);
        // Goes through load, so the result gets the same last-released initialization as any
        // loaded indicator.
        return this.load(onDateIndicatorIds.get(0));
    }

    private void initializeMD(Indicator indicator) {
        IndicatorPointer indicatorPointer = indicator.getHistoryDescription().getHistorizableObjectPointer();
        this.dao.initialize(indicatorPointer.getIndicator());

        // Indicators that are not choice indicators get only the pointer's indicator initialized.
        if (IndicatorUtil.isChoiceIndicator(indicator)) {
            this.initializeChoiceIndicatorData(indicator);
        }
    }

    private void initializeChoiceIndicatorData(Indicator indicator) {
        ChoiceType choiceType = IndicatorUtil.getChoiceType(indicator);
        // Without a hard-fact type there is nothing more to initialize; when one is present, its
        // data type must be non-null.
        if (choiceType.getHardFactType() != null) {
            dao.initialize(choiceType.getHardFactType().getDataType().getCalculationMethods());
        }
    }

}
