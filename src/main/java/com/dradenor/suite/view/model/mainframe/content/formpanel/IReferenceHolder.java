package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.kernel.transfer.object.IReference;

import java.io.Serializable;

/**
 * Interface for classes holding a Dto.
 */
public interface IReferenceHolder<R extends IReference> extends Serializable {
	/**
	 * Returns the held object.
	 */
	public R getObject();
}
