package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data;

/**
 * Data provider before generating sth.
 *
 */
public interface PrefillDataProvider {

}
