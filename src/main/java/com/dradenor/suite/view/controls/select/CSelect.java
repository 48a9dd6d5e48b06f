package com.dradenor.suite.view.controls.select;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;

/**
 * Base control that allows user to select one or more objects.
 *
 * @param <MO> type of objects which are used in internal model.
 * @param <SV> type of selected values.
 */
public interface CSelect<MO, SV> extends CCheckable<MO> {
}
