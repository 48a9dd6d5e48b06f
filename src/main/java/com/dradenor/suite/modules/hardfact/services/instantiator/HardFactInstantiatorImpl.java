/*
 * Creates HardFact domain objects through the generic instantiator and gives each new one a fresh,
 * empty Scope before returning it.
 */
package com.dradenor.suite.modules.hardfact.services.instantiator;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.Scope;

public class HardFactInstantiatorImpl extends DOInstantiatorImpl<HardFact> {
    public HardFactInstantiatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public HardFact instantiate() {
        final HardFact domainObject = super.instantiate();
        // Every instance starts with its own Scope object rather than none.
        domainObject.setScope(new Scope());
        return domainObject;
    }
}
