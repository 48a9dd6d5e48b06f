package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * Interface for classes holding a Dto.
 */
public interface IMReferenceHolder<R extends IReference> extends IReferenceHolder<R> {
	/**
	 * Replaces the held object.
	 */
	public void setObject(R object);
}
