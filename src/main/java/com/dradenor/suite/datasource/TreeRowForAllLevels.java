/*
 * Tree row that also carries the main object of its parent row. Each of the four constructors
 * forwards object, cells, flags and an optional entity name to a TreeRowForOneLevel constructor,
 * then stores parentObject. A setter can replace parentObject later.
 */
package com.dradenor.suite.datasource;

import java.util.List;

public class TreeRowForAllLevels extends TreeRowForOneLevel implements ITreeRowForAllLevels {
	/**
	 * Stored as given; null is accepted and no check is made.
	 */
	private Object parentObject;

    public TreeRowForAllLevels(Object object, List<ICell> cells, boolean satisfyFilter, boolean hasChildren, Object parentObject) {
        super(object, cells, satisfyFilter, hasChildren);

        this.parentObject = parentObject;
    }

    public TreeRowForAllLevels(Object object, List<ICell> cells, boolean satisfyFilter, boolean hasChildren, Object parentObject, String entityName) {
        super(object, cells, satisfyFilter, hasChildren, entityName);

        this.parentObject = parentObject;
    }

    /**
     * Here satisfyBusinessRule comes before hasChildren. Swapping two adjacent booleans still
     * compiles, so callers must follow this order exactly.
     */
    public TreeRowForAllLevels(Object object, List<ICell> cells, boolean satisfyFilter, boolean satisfyBusinessRule, boolean hasChildren, Object parentObject, String entityName) {
        super(object, cells, satisfyFilter, satisfyBusinessRule, hasChildren, entityName);

        this.parentObject = parentObject;
    }

    public TreeRowForAllLevels(Object object, List<ICell> cells, boolean satisfyFilter, boolean satisfyBusinessRule, boolean hasChildren, Object parentObject) {
        super(object, cells, satisfyFilter, satisfyBusinessRule, hasChildren);

        this.parentObject = parentObject;
    }

    @Override
	public Object getParentObject() {
		return parentObject;
	}

	public void setParentObject(Object parentObject) {
		this.parentObject = parentObject;
	}
}
