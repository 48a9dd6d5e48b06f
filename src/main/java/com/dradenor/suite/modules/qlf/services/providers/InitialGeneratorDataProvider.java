package com.dradenor.suite.modules.qlf.services.providers;

import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;

/**
 * Interface for classes that are responsible for preparation of initial data to reference generators
 */
public interface InitialGeneratorDataProvider {

    /**
     * @return the prepared initial generator data
     */
    InitialGeneratorData prepareGeneratorData();

}
