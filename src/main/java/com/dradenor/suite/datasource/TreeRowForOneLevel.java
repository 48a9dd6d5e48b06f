package com.dradenor.suite.datasource;

import java.util.List;

/**
 * A {@link TreeRowForOneLevel} represents a tree row whose
 * cells contain values. The tree row knows whether it has children.
 *
 */
public class TreeRowForOneLevel extends Row implements ITreeRowForOneLevel {

 
    /**
     * Set only through a constructor or setHasChildren; no child lookup is done, so the value is
     * whatever the caller passed.
     */
    private boolean hasChildren;
    
    /**
     * Stays null unless a constructor that takes an entity name is used, and no method shown here
     * reads it.
     */
    private String entityName;

    /**
     * Initializes a newly instantiated {@link TreeRowForOneLevel}.
     *
     * @param rowValue
     *          The row value object.
     * @param dataSourceCells
     *          The cells of the row.
     * @param satisfyFilter
     *          If true, satify filter otherwise not.
     */
    public TreeRowForOneLevel(Object rowValue, List<ICell> dataSourceCells, boolean satisfyFilter,
            boolean hasChildren) {
        // Filter state goes to the superclass first; the child flag is stored only after the Row
        // part is built.
        super(rowValue, dataSourceCells, satisfyFilter);
        this.hasChildren = hasChildren;
    }
    
    public TreeRowForOneLevel(Object rowValue, List<ICell> dataSourceCells, boolean satisfyFilter,
            boolean hasChildren, String entityName ) {
        // Chains to the four-argument constructor, so the child flag is set before the entity
        // name.
        this(rowValue, dataSourceCells, satisfyFilter, hasChildren);
        this.entityName = entityName;
    }

    /**
     * Initializes a newly instantiated {@link TreeRowForOneLevel}.
     *
     * @param rowValue
     *          The row value object.
     * @param dataSourceCells
     *          The cells of the row.
     * @param satisfyFilter
     *          If true, satify filter otherwise not.
     * @param satisfyBusinessRule
     *          If true, satisfy business rule otherwise not.
     */
    public TreeRowForOneLevel(Object rowValue, List<ICell> dataSourceCells, boolean satisfyFilter,
            boolean satisfyBusinessRule, boolean hasChildren, String entityName) {
        // The business rule flag is applied last, after the whole chain has run, so a default set
        // by an earlier constructor cannot overwrite it.
        this(rowValue, dataSourceCells, satisfyFilter, hasChildren, entityName);
        setSatisfyBusinessRule(satisfyBusinessRule);
    }

    /**
     * Initializes a newly instantiated {@link TreeRowForOneLevel}.
     *
     * @param rowValue
     *          The row value object.
     * @param dataSourceCells
     *          The cells of the row.
     * @param satisfyFilter
     *          If true, satify filter otherwise not.
     * @param satisfyBusinessRule
     *          If true, satisfy business rule otherwise not.
     */
    public TreeRowForOneLevel(Object rowValue, List<ICell> dataSourceCells, boolean satisfyFilter,
            boolean satisfyBusinessRule, boolean hasChildren) {
        // Same order as the six-argument form, but the entity name is left null.
        this(rowValue, dataSourceCells, satisfyFilter, hasChildren);
        setSatisfyBusinessRule(satisfyBusinessRule);
    }

    /**
     * Provides a flag that indicates whether the tree row has children or not.
     *
     * @return Returns true if the tree row has children, otherwise false.
     */
    @Override
    public boolean hasChildren() {
        return hasChildren;
    }

    /**
     * Sets a new value for the hasChildren property of the tree row.
     *
     * @param hasChildren
     *          The new value to store.
     */
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
