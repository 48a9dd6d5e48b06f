package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target;

/**
 * Marker for the objects which can be prefilled by templates.
 */
public interface PrefillTargetObject {
}
