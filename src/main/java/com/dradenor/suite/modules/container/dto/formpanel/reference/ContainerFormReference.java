/*
 * Adds the container's code, name and object references to the basic form reference data.
 */
package com.dradenor.suite.modules.container.dto.formpanel.reference;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl.BasicEntityFormReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.container.domain.Container;

import java.util.HashSet;
import java.util.Set;

/**
 * Container shown in a form panel: code, name and references to the objects it holds.
 */
public class ContainerFormReference extends BasicEntityFormReference<Container> {

    private String code;
    private String name;
    /**
     * Starts empty, so the getter returns a set even before any setter call; the setter replaces
     * it with the given set.
     */
    private Set<ObjectReference> containerObjectCollection = new HashSet<ObjectReference>();

    /**
     * Takes a raw Class, so the referenced class is not checked against Container at compile time.
     */
    public ContainerFormReference(Long id, Class referenceClass) {
        super(id, referenceClass);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<ObjectReference> getContainerObjectCollection() {
        return containerObjectCollection;
    }

    public void setContainerObjectCollection(Set<ObjectReference> containerObjectCollection) {
        this.containerObjectCollection = containerObjectCollection;
    }
}
