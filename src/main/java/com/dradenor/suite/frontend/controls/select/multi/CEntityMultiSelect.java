/*
 * Joins the openable multi-select and entity select contracts, fixing the entity select's model
 * type to a collection of the selected entity type.
 */
package com.dradenor.suite.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.select.multi.openable.COpenableMultiSelect;

import java.util.Collection;

public interface CEntityMultiSelect<E extends IReference> extends COpenableMultiSelect<E>, CEntitySelect<Collection<E>, E> {

}
