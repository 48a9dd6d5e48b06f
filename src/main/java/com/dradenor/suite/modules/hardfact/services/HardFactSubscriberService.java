/*
 * Declares how a source and target object pair subscribe to aggregation of a hard fact type within
 * a scope under a calculation method, receiving results through a callback. It also covers
 * notifying for a scope and type, and removing one pair's subscription or all of a source's.
 */
package com.dradenor.suite.modules.hardfact.services;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

public interface HardFactSubscriberService {
  
    public Aggregation subscribe(Scope scope, CalculationMethod method, HardFactType hardFactType, IdClassPair source, IdClassPair target, ICallbackHardFactSubscriberService callback);
    /**
     * Extends the shorter form with four flags: parent transmission and splitting by plant code,
     * day or next source id.
     */
    public Aggregation subscribe(Scope scope, CalculationMethod method, HardFactType hardFactType, IdClassPair source, IdClassPair target, ICallbackHardFactSubscriberService callback, boolean transmitToParentConnectedObjects, boolean splitByPlantCode, boolean splitByDay, boolean splitByNextSourceId);
    public void notify(Scope scope, HardFactType type);
    public void unsubscribe(IdClassPair source, IdClassPair target);
    public void unsubscribeAll(IdClassPair source);
}
