/*
 * Read-only entity mapped to IMPORT_VIEW and linked to Import under the name importExtData. It
 * exposes start and end dates, progress, duration in seconds and an error description through
 * getters only. No setters exist, and every column is excluded from inserts and updates, so values
 * come only from what is loaded.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "IMPORT_VIEW")
@RelatedEntity(name = "importExtData", XGOClass = Import.class)
public class ImportExtData extends DomainObject
{
	/**
	 * Marking each column insertable and updatable false keeps JPA from writing to the mapped
	 * view.
	 */
	@Column(name = "START_DATE", insertable = false, updatable = false)
	private Date startDate;
	@Column(name = "END_DATE", insertable = false, updatable = false)
	private Date endDate;
	@Column(name = "PROGRESS", insertable = false, updatable = false)
	private Long progress;
	@Column(name = "DURATION_IN_SECONDS", insertable = false, updatable = false)
	private Long durationInSeconds;
	@Column(name = "ERROR_DESCR", insertable = false, updatable = false)
	private String errorDescription;

	public Date getStartDate()
	{
		return startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public Long getProgress()
	{
		return progress;
	}

	public Long getDurationInSeconds()
	{
		return durationInSeconds;
	}

	public String getErrorDescription()
	{
		return errorDescription;
	}

}
