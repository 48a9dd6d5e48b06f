package com.dradenor.suite.view.controls.base.selectable.single;

import com.dradenor.suite.view.controls.base.selectable.CSelectableImpl;

/**
 * Base class for controls that represent single selectable set of options.
 *
 * @param <V>   type of value stored in options
 * @param <SSC> the type of single selectable wicket component
 */
public abstract class CSingleSelectableImpl<V, SSC extends WSingleSelectable<V>> extends CSelectableImpl<V, V, SSC>
																					 implements CSingleSelectable<V> {

	protected CSingleSelectableImpl(String wicketId, String dojoType) {
		super(wicketId, dojoType);
	}

	/**
	 * Uses the default wicket id "control".
	 */
	protected CSingleSelectableImpl(String dojoType) {
		this("control", dojoType);
	}

	@Override
	public boolean isAllowedNullSelection() {
		// The flag lives on the wrapped component, so reads and writes go straight through to it.
		return getWrappedComponent().isAllowedNullSelection();
	}

	@Override
	public CSingleSelectable<V> setAllowedNullSelection(boolean allowedNullSelection) {
		getWrappedComponent().setAllowedNullSelection(allowedNullSelection);
		return this;
	}

}
