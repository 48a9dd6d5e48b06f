/*
 * Contract for adding the aspects of one grid data item into a mutable aspect store; every
 * implementation must also be Serializable.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IGridData;

import java.io.Serializable;

public interface IRepresenter<O extends IGridData> extends Serializable {

    void applyRepresentation(O analyzableObject, IMAspectsStore targetStore);
}
