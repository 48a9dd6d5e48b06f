/*
 * Says whether and when a value change triggers its command.
 */
package com.dradenor.suite.view.controls.base.editable;

public enum OnValueChangedProcessingMoment {

    NEVER, IMMEDIATELY, LATER

}
