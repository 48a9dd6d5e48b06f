/*
 * Holds a collection of Supplier objects as its only state, read and replaced through a plain
 * getter and setter pair.
 */
package com.dradenor.suite.modules.container.dto.bulkaction;

import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

public class BulkActionContainerDto {

	private Collection<Supplier> scopeSuppliers;

	public Collection<Supplier> getScopeSuppliers() {
		return scopeSuppliers;
	}

	public void setScopeSuppliers(Collection<Supplier> scopeSuppliers) {
		this.scopeSuppliers = scopeSuppliers;
	}

}
