/*
 * Holds one way of naming an object to open: an id, a unique code or a reference, with the other
 * two fields left null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.kernel.transfer.object.IReference;

@Deprecated
public class OpenObjectIdentity {
	private OpenObjectIdentity() {

	}

	public OpenObjectIdentity(Long id) {
		assert id != null;
		this.id = id;
	}

	/**
	 * The assertions reject a null or empty code only when assertions are enabled at run time.
	 */
	public OpenObjectIdentity(String uniqueCode) {
		assert uniqueCode != null;
		assert !uniqueCode.isEmpty();
		this.uniqueCode = uniqueCode;
	}

	public OpenObjectIdentity(IReference reference) {
		assert reference != null;
		this.reference = reference;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}
	public Long getId() {
		return id;
	}
	public IReference getReference() {
		return reference;
	}
	private String uniqueCode;
	private Long id;
	private IReference reference;

	/**
	 * Both checks only test their field for null, so an instance built from a unique code answers
	 * false to each.
	 */
	public boolean isIdUsed() {
		if (id != null)
			return true;
		else
			return false;
	}

	public boolean isReferenceUsed() {
		if (reference != null)
			return true;
		else
			return false;
	}
}
