/*
 * Audit presenter for SupplierTypeEntity objects; it keeps the output of
 * DomainObjectAuditPresenter and allows use inside inner relations.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;

public class SupplierTypeEntityAuditPresenter extends DomainObjectAuditPresenter {

	@Override
	public Class forClass() {
		return SupplierTypeEntity.class;
	}

	@Override
	public boolean isCanUsedForInnerRelation() {
		return true;
	}

}
