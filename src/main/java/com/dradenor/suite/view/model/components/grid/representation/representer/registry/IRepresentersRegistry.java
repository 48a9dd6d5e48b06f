/*
 * Registry contract: runs the registered representers that match a grid data item, writing their
 * aspects into the given mutable store.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer.registry;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IGridData;

import java.io.Serializable;

public interface IRepresentersRegistry extends Serializable {

    void evaluateRepresentation(IGridData analyzableObject, IMAspectsStore targetAspectsStore);
}
