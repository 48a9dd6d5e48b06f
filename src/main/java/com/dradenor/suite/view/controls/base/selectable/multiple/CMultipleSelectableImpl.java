/*
 * Abstract base for controls that select several values at once, fixing the selected type to a
 * list of V and passing the component id and dojo type up to CSelectableImpl.
 */
package com.dradenor.suite.view.controls.base.selectable.multiple;

import com.dradenor.suite.view.controls.base.selectable.CSelectableImpl;

import java.util.List;

/**
 * A parent control for all multiple selectable controls.
 */
public abstract class CMultipleSelectableImpl<V, MSC extends WMultipleSelectable<V>> extends CSelectableImpl<List<V>,
    V, MSC>
    implements CMultipleSelectable<V> {

  protected CMultipleSelectableImpl(final String wicketId, final String dojoType) {
    super(wicketId, dojoType);
  }

  /**
   * Uses the wicket id "control", so a subclass only has to choose the dojo type.
   */
  protected CMultipleSelectableImpl(final String dojoType) {
    this("control", dojoType);
  }
}
