/*
 * Extends a rating object reference with a name and an inquiry status, both plain mutable fields
 * that stay null until set. The constructors pass the id, the reference class and, optionally, the
 * deleted flag and key attribute values on to ObjectReference.
 */
package com.dradenor.suite.modules.rating.dto.objects;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class EvaluationMasterDataReference extends ObjectReference<Rating> {

	private String name;

	private InquiryStatus status;

	public EvaluationMasterDataReference(Long anId, Class<Rating> aReferenceClass, boolean deleted, String anKeyAttributeValues) {
		super(anId, aReferenceClass, deleted, anKeyAttributeValues);
	}

	public EvaluationMasterDataReference(Long anId, Class<Rating> aReferenceClass) {
		super(anId, aReferenceClass);
	}

	/**
	 * The master data box's title field binds to this by the property name "name".
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InquiryStatus getStatus() {
		return status;
	}

	public void setStatus(InquiryStatus status) {
		this.status = status;
	}
}
