/*
 * Mutable bean whose copy method gives an independent entry, so a caller can change selection or
 * count on the copy while the original stays as it was. The Long and String fields are immutable,
 * so sharing them does not tie the two entries together.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter;

import java.io.Serializable;

/**
 * One value of a facet filter: the value's id, its display text, how many rows carry it, and
 * whether the user selected it. Entries are equal when their ids are, so an entry is found in
 * another list whatever its count.
 */
public class FacetFilterEntry implements Serializable {

    private Long id;

    private Long count;

    private String presentation;

    private boolean selected;

    private boolean manuallyAdded;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isManuallyAdded() {
        return manuallyAdded;
    }

    public void setManuallyAdded(boolean manuallyAdded) {
        this.manuallyAdded = manuallyAdded;
    }

    /**
     * Always creates a plain FacetFilterEntry, even when called on a subclass instance, and sets
     * the fields directly rather than through setters.
     */
    public FacetFilterEntry copy() {
        FacetFilterEntry copy = new FacetFilterEntry();
        copy.id = id;
        copy.count = count;
        copy.presentation = presentation;
        copy.selected = selected;
        copy.manuallyAdded = manuallyAdded;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than getClass, so a subclass entry can equal a plain one with the same
        // id.
        if (!(o instanceof FacetFilterEntry)) {
            return false;
        }
        Long otherId = ((FacetFilterEntry) o).id;
        // Two entries without an id are equal, e.g. two new entries before setId is called.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; because id is mutable, changing it on an entry held in a hash
        // set means that set can no longer find the entry.
        return id == null ? 0 : id.hashCode();
    }
}
