/*
 * Reports the result of adding entities to a container as two lists: those that were added and
 * those that were not.
 */
package com.dradenor.suite.modules.container.domain;

import com.dradenor.suite.kernel.domain.IBasicEntity;

import java.util.ArrayList;
import java.util.Collection;

public class AddContainerInfo {

    /**
     * Both lists start as empty ArrayLists; the setters store the given collection as is, so
     * passing null makes the matching getter return null.
     */
    private Collection<IBasicEntity> addedObjects = new ArrayList<IBasicEntity>();

    private Collection<IBasicEntity> notAddedObjects = new ArrayList<IBasicEntity>();

    public Collection<IBasicEntity> getAddedObjects() {
        return addedObjects;
    }

    public void setAddedObjects(Collection<IBasicEntity> addedObjects) {
        this.addedObjects = addedObjects;
    }

    public Collection<IBasicEntity> getNotAddedObjects() {
        return notAddedObjects;
    }

    public void setNotAddedObjects(Collection<IBasicEntity> notAddedObjects) {
        this.notAddedObjects = notAddedObjects;
    }

}
