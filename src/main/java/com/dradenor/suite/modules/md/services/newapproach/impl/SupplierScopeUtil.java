/*
 * Maps suppliers to their original suppliers for internal users, while external users get their
 * input back unchanged. The shared transformer does the per-item mapping for collections, and the
 * single-supplier method makes the same choice inline. Both methods read the current user only
 * after their null or empty check.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class SupplierScopeUtil {

	/**
	 * Null elements map to null, so a collection holding null yields a null entry in the result.
	 */
	public static final Transformer ORIGINAL_SUPPLIER_COLLECTION_TRANSFORMER = new Transformer() {

		@Override
		public Object transform(Object input) {
			if (input == null) {
				return null;
			}
			return ((Supplier) input).getOriginalSupplier();
		}
	};

	public static Collection<Supplier> findOriginalSuppliers(Collection<Supplier> inputSuppliers) {
		// Null or empty input returns an immutable empty set without consulting the current user.
		if (inputSuppliers == null || inputSuppliers.isEmpty()) {
			return Collections.emptySet();
		}
		if (CurrentUser.get().isExternal()) {
			return inputSuppliers;
		}
		// The results go into a HashSet, so if two suppliers share one original, the result holds
		// that original once and input order is lost.
		return CollectionUtils.collect(inputSuppliers, ORIGINAL_SUPPLIER_COLLECTION_TRANSFORMER, new HashSet());
	}

	public static Supplier findOriginalSupplier(Supplier inputSupplier) {
		if (inputSupplier == null) {
			return null;
		}
		if (CurrentUser.get().isExternal()) {
			return inputSupplier;
		}
		return inputSupplier.getOriginalSupplier();
	}
}
