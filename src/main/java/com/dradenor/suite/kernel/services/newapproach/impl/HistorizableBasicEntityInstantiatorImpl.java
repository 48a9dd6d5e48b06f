/*
 * Builds a new historized slice together with a fresh history description and pointer; subclasses
 * supply the concrete pointer through instantiateHistorizableObjectPointer.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;

public abstract class HistorizableBasicEntityInstantiatorImpl<H extends IHistorizable, HP extends IHistorizableObjectPointer>
        extends DOInstantiatorImpl<H> {

    public HistorizableBasicEntityInstantiatorImpl(Class<H> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public H instantiate() {
        H historizableObject = super.instantiate();
        HistoryDescription<HP> hd = new HistoryDescription <HP>();
        HP historizableObjectPointer = instantiateHistorizableObjectPointer();
        // The pointer gets a generated code from UniqueCodeUtil before it is linked, so every new
        // slice starts with its own newly created pointer and code.
        historizableObjectPointer.setCode(UniqueCodeUtil.getInstance().generateCode(historizableObjectPointer));
        hd.setHistorizableObjectPointer(historizableObjectPointer);
        historizableObject.setHistoryDescription(hd);
        return historizableObject;
    }

    public abstract HP instantiateHistorizableObjectPointer();
}
