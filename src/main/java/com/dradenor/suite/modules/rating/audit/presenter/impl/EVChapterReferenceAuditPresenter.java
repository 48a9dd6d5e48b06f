/*
 * Renders an audit change-log entry for an EVChapterReference as text. It hands the reference's
 * chapter pointer to the presenter registered for IHistorizableObjectPointer instead of describing
 * the reference itself. A missing entity gives null, and an entity of another type gives its plain
 * string form.
 */
package com.dradenor.suite.modules.rating.audit.presenter.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Audit presenter for EVChapterReference objects
 * 
 * 
 */
public class EVChapterReferenceAuditPresenter implements IAuditPresenter {

	/**
	 * AuditPresenterUtils
	 */
	@Autowired
	private AuditPresenterUtils auditPresenterUtils;

	@SuppressWarnings("rawtypes")
	@Override
	public Class forClass() {

		return EVChapterReference.class;
	}

	/**
	 * A null change log throws a NullPointerException from checkNotNull, while a null changed
	 * entity returns null.
	 */
	@Override
	public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
		// ensure is not null
		Preconditions.checkNotNull(objectChangeLog);
		// ensure changed entity is not null
		if (objectChangeLog.getChangedEntity() == null) {
			return null;
		}

		if (objectChangeLog.getChangedEntity() instanceof EVChapterReference) {

			// The entity is unwrapped and cast through DomainObjectUtil, and checkNotNull rejects
			// a null result.
			EVChapterReference legalDocument = DomainObjectUtil.unwrapAndCast(
					objectChangeLog.getChangedEntity(),
					EVChapterReference.class);
			// ensure is not null
			Preconditions.checkNotNull(legalDocument);
			// The new change log carries the chapter pointer with the original revision modifier
			// and type, so the chapter is shown for the same revision.
			return auditPresenterUtils.presentmentForClass(
					IHistorizableObjectPointer.class,
					new BusinessObjectChangeLog(
							legalDocument.getChapterPointer(), objectChangeLog
									.getRevisionModifier(), objectChangeLog
									.getRevisionType()));
		} else {
			// The entity cannot be null here, so the result is its toString output.
			return ObjectUtils.toString(objectChangeLog.getChangedEntity());
		}
	}

	@Override
	public boolean isCanUsedForInnerRelation() {

		return false;
	}

}
