/*
 * Editable control contract whose value is a TimePeriod.
 */
package com.dradenor.suite.view.controls.period;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.view.controls.base.editable.CEditable;

public interface CTimePeriod extends CEditable<TimePeriod> {

}
