package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.services.DependencyManager;

/** Interface for {@link DependencyManager} injection to Service that implements this interface */
@Deprecated
public interface DependencyManagerAware {

    /** Method sets {@link DependencyManager} for Service that implements this interface */
    void setDependencyManager(DependencyManager dependencyManager);
}
