package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;

/**
 * Constructs and fill results of particular classification.
 *
 */
public interface ClaResultConstructor {

    /**
     * Builds the result for the given classification.
     */
    ClaResult constructResult(ClaClassification classification);
}
