/*
 * Declares a single operation, taking no arguments, that generates hard facts.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

public interface OnReleaseHardFactGenerationService {

    void generateHardFacts();

}
