/*
 * Loader for DataType domain objects. On a full property load, it also initializes each object's
 * calculation methods collection.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.hardfact.domain.DataType;

import org.springframework.transaction.annotation.Transactional;

public class HardFactDataTypeLoaderImpl extends DOLoaderImpl<DataType> {

    public HardFactDataTypeLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Both the base load and the collection initialization run inside this one read-only
     * transaction.
     */
    @Transactional(readOnly = true)
    @Override
    public void loadAllProperties(DataType domainObject) {
        super.loadAllProperties(domainObject);
        // Runs after the base load, so the collection is initialized on the object the superclass
        // has just populated.
        getDAO().initialize(domainObject.getCalculationMethods());
    }

}
