/*
 * Renders an audit change-log entry for a CriterionReference as text. It does not describe the
 * reference itself; it passes the reference's question pointer to the presenter registered for
 * IHistorizableObjectPointer. forClass gives the type this presenter serves. presentmentAsString
 * returns null for a missing entity and the plain string form for an entity of any other type.
 */
package com.dradenor.suite.modules.rating.audit.presenter.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Audit presenter for CriterionReference objects
 * 
 * 
 */
public class CriterionReferenceAuditPresenter implements IAuditPresenter {

	/**
	 * AuditPresenterUtils
	 */
	@Autowired
	private AuditPresenterUtils auditPresenterUtils;

	@SuppressWarnings("rawtypes")
	@Override
	public Class forClass() {

		return CriterionReference.class;
	}

	/**
	 * A null change log fails at once with a NullPointerException from checkNotNull, while a null
	 * changed entity yields null.
	 */
	@Override
	public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
		// ensure is not null
		Preconditions.checkNotNull(objectChangeLog);
		// ensure changed entity is not null
		if (objectChangeLog.getChangedEntity() == null) {
			return null;
		}

		if (objectChangeLog.getChangedEntity() instanceof CriterionReference) {

			// The entity is unwrapped and cast through DomainObjectUtil before use, and a null
			// result fails with a NullPointerException.
			CriterionReference consolidationCriterionReference = DomainObjectUtil
					.unwrapAndCast(objectChangeLog.getChangedEntity(),
							CriterionReference.class);
			// ensure is not null
			Preconditions.checkNotNull(consolidationCriterionReference);
			// A new change log wraps the question pointer but keeps the original revision modifier
			// and type, so the pointer is shown for the same revision.
			return auditPresenterUtils
					.presentmentForClass(IHistorizableObjectPointer.class,
							new BusinessObjectChangeLog(
									consolidationCriterionReference
											.getQuestionPointer(),
									objectChangeLog.getRevisionModifier(),
									objectChangeLog.getRevisionType()));
		} else {
			// The entity is known to be non-null here, so this yields its toString result.
			return ObjectUtils.toString(objectChangeLog.getChangedEntity());
		}
	}

	@Override
	public boolean isCanUsedForInnerRelation() {

		return false;
	}

}
