package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;

import java.util.List;

/**
 * Generic dialog. Shows message which can be translated and list of referencing records.
 */
public interface IReferencingObjectsDialog<BE extends IDomainObject> extends IInputDialog {

	/**
	 * Returns a copy of the list of objects
	 */
	List<BE> getReferencingObjects();

	/**
	 * Set referencing objects into grid
	 */
	IReferencingObjectsDialog<BE> setReferencingObjects(List<BE> referencingObjects);

	/**
	 * Returns actual message set into {@link TranslatableLabel}
	 */
	TranslatableLabel getMessage();

	/**
	 * Sets the message
	 */
	IReferencingObjectsDialog<BE> setMessage(TranslatableLabel message);
}
