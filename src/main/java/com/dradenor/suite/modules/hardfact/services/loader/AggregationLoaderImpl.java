/*
 * Loads Aggregation domain objects and can force their hard facts and each fact's values to be
 * loaded.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;

import org.springframework.transaction.annotation.Transactional;

public class AggregationLoaderImpl extends DOLoaderImpl<Aggregation> {
    public AggregationLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    public void initHardFacts(Aggregation aggregation) {
        // The aggregation is reassociated with the DAO first, and each hard fact likewise before
        // its values, so initialization happens inside this read-only transaction.
        getDAO().reassociate(aggregation);
        getDAO().initialize(aggregation.getHardFactCollection());

        for (HardFact hardFact : aggregation.getHardFactCollection()) {
            getDAO().reassociate(hardFact);
            getDAO().initialize(hardFact.getHardFactValues());
        }
    }
}
