/*
 * Pairs an object ID with the ID of its owning constraint; without a root annotation, it appears
 * only as an item of ObjectSelectionDto's list.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

public class PossibleObjectSelectionDto {

	/** 对象ID */
	private Long objectId;

	/** 所属约束ID */
	private Long constraintId;

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public Long getConstraintId() {
		return constraintId;
	}

	public void setConstraintId(Long constraintId) {
		this.constraintId = constraintId;
	}

}
