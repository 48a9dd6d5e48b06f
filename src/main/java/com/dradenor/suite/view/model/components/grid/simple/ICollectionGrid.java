/*
 * Grid model backed by an in-memory collection of objects, with a visible subset and operations to
 * add or remove single objects.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.view.model.components.grid.IMGrid;

import java.util.Collection;

public interface ICollectionGrid<T> extends IMGrid {

    Collection<T> getObjectCollection();

    void setObjectCollection(Collection<T> objectCollection);

    Collection<T> getVisibleCollection();

    void addObject(T object);

    void removeObject(T object);

}
