/*
 * Mutable registry variant that adds registration; add returns a registry so calls can be chained.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer.registry;

import com.dradenor.suite.view.model.components.grid.representation.representer.IRepresenter;

public interface IMRepresentersRegistry extends IRepresentersRegistry {

    IMRepresentersRegistry add(IRepresenter representer);
}
