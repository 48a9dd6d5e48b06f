/*
 * Defers comparing one attribute between two change logs until the result is requested, keeping
 * the inputs and the audit service that will do the work.
 */
package com.dradenor.suite.modules.audit.newapproach.business;

import com.dradenor.suite.modules.audit.newapproach.services.AuditService;

import java.util.Collection;

public class CompareDataProxy {
	private final BusinessObjectChangeLog firstRevChangeLog;
	private final BusinessObjectChangeLog secondRevChangeLog;
	private final String attrName;
	private final AuditService auditService;

	public CompareDataProxy(BusinessObjectChangeLog firstRevChangeLog,
			BusinessObjectChangeLog secondRevChangeLog,String attrName,AuditService auditService) {
		this.firstRevChangeLog = firstRevChangeLog;
		this.secondRevChangeLog = secondRevChangeLog;
		this.attrName=attrName;
		this.auditService=auditService;
	}
	
	/**
	 * Each call delegates to the audit service again and passes maxSize through unchanged; the
	 * result is not cached.
	 */
	public Collection<CompareAttribute> getCompareAttributes(long maxSize) {
		return auditService.compareRevisions(firstRevChangeLog,secondRevChangeLog,attrName,maxSize);
	}
}
