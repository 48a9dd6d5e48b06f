package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Adds one choice on top of the referencing-objects dialog, namely whether children are moved to a
 * valid parent.
 */
public interface IInteractingReferencingObjectsDialog<BE extends IDomainObject> extends IReferencingObjectsDialog<BE> {

	/**
	 * Returns value of the control asking whether to move children to a valid parent
	 */
	public boolean shouldMoveChildren();
}
