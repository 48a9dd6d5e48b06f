package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.google.common.base.Optional;

import java.math.BigDecimal;

/**
 * Basic interface to load the numeric or string result depending on the
 * concrete question type implementation.
 */
public interface HardFactGeneratorAnswerStrategy {

    /**
     * Getter for the numeric result which is depending on the concrete question
     * type.
     */
    Optional<BigDecimal> getNumericResult();

    /**
     * Getter for the string result which is depending on the concrete question
     * type.
     */
    Optional<String> getStringResult();
}
