/*
 * Contract for the entity that stands for one historized object and owns the set of its slices,
 * each slice being an IHistorizable.
 */
package com.dradenor.suite.kernel.domain.historizable;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;

import java.io.Serializable;
import java.util.Set;

public interface IHistorizableObjectPointer<H extends IHistorizable> 
	extends IBasicEntity, IUniqueCodeConfigObject, Serializable {
	/**
	 * Returns all slices of an entity.
	 */
	Set<H> getSlices();
	void setSlices(Set<H> ps);
}
