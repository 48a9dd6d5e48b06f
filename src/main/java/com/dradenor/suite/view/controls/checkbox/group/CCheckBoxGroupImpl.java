/*
 * Multiple-selection checkbox group control that supplies the checkbox-group Dojo type name and
 * wraps a WCheckBoxGroup as its component.
 */
package com.dradenor.suite.view.controls.checkbox.group;

import com.dradenor.suite.view.controls.base.selectable.multiple.CMultipleSelectableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CCheckBoxGroupImpl<V> extends CMultipleSelectableImpl<V, WCheckBoxGroup<V>> implements CCheckBoxGroup<V> {

	public CCheckBoxGroupImpl(String wicketId) {
		super(wicketId, DojoType.CHECKBOX_GROUP.getName());
	}

	public CCheckBoxGroupImpl() {
		this("control");
	}

	@Override
	protected WCheckBoxGroup<V> createWrappedComponent(String wicketId) {
		// Called by the base control to build the wrapped component for the given id.
		return new WCheckBoxGroup<V>(wicketId);
	}
}
