/*
 * View side of a grid cell: its display text, double-click action, visibility, and an aspect store
 * that can be rebuilt on demand.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.view;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;

import java.io.Serializable;

// visual
//------------
public interface VCell extends Serializable {

    String getData();

    void onDoubleClick();

    IAspectsStore getAspectsStore();

    void reevaluateAspectsStore();

    boolean isVisible();
}
