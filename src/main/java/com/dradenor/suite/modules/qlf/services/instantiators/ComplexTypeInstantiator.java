/*
 * Creates ComplexType entities through the historizable entity instantiator. The only
 * ComplexType-specific part is the pointer factory below.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;

public class ComplexTypeInstantiator extends HistorizableBasicEntityInstantiatorImpl<ComplexType, ComplexTypePointer> {

    public ComplexTypeInstantiator(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Returns a new ComplexTypePointer on every call, never a shared instance.
     */
    @Override
    public ComplexTypePointer instantiateHistorizableObjectPointer() {
        return new ComplexTypePointer();
    }
}
