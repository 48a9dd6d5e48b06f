/*
 * Wraps a Container so that filter lists can show it as text and compare entries by the container
 * they hold.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.container.domain.Container;

import java.io.Serializable;

/**
 * Wrapper class over Container used for filtering.
 */
public class ContainerWrapper implements Serializable {

    private DomainObjectConversionUtil domainObjectConversionUtil;

    private Container container;

    public ContainerWrapper(Container container) {
        domainObjectConversionUtil = new DomainObjectConversionUtil();
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public String toString() {
        // Display text comes from the domain conversion utility, not from Container.toString.
        return domainObjectConversionUtil.convertDomainObjectToString(container);
    }

    @Override
    public boolean equals(Object obj) {
        // Needs an exact class match, so a subclass instance never equals a plain wrapper;
        // equality then defers to Container.equals, and a wrapped null container throws here.
        if (obj != null && obj.getClass().equals(ContainerWrapper.class)) {
            if (getContainer().equals(((ContainerWrapper) obj).getContainer())) {
                return true;
            }
        }
        return false;
    }
}
