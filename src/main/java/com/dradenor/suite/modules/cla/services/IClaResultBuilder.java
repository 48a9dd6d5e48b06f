/*
 * Declares one operation that builds a ClaResult from a given classification.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;

public interface IClaResultBuilder {

    ClaResult construct(ClaClassification classification);
}
