/*
 * Service contract for MctType entities: persisting them, reading their measures or measure count,
 * listing or finding a type, and reattaching a type loaded in an earlier transaction before it is
 * used again.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import java.util.Collection;
import java.util.Set;

public interface MctTypeService {
    void saveOrUpdate(MctType mctType);

    Set<MctMeasure> getMeasures(MctType mctType);

    long getMeasuresCount(MctType mctType);

    /**
     * Reattach MctType from previous transaction to the current session.
     */
    void reassociate(MctType mctTemplate);

    MctType findSingleType();

    Collection<MctType> findAllTypes();
}
