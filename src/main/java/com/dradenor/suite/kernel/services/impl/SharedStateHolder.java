/*
 * Holds a single state value of any type: getState returns whatever setState last stored, or null
 * before that.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.services.ISharedStateHolder;

public class SharedStateHolder<ST> implements ISharedStateHolder<ST> {

	private ST state;

	@Override
	public ST getState() {
		return state;
	}

	@Override
	public void setState(ST state) {
		this.state = state;
	}
}
