package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.services.DependencyInfo;

import java.util.List;

/**
 * Interface, that provide dependencies manipulation capabilities.
 */
public interface DependencyService extends IOperator {

    /**
     * Method returns dependencies information for classes that implement {@link Dependents} interface.
     */
    List<DependencyInfo> getDependencyInfos();
}
