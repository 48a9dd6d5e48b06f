/*
 * Abstract base for rows of IMPORT_PROCESS_QUEUE, mapped with single-table inheritance. Subclasses
 * are told apart by the IPQ_TYPE discriminator of at most five characters; "STORE" and "CHECK" fit
 * exactly. The unique constraint on IMPORT_ID plus IPQ_TYPE allows one queue row per Import for
 * each type. Each row tracks the last processed record and an order position, both starting at 0.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "IPQ_TYPE", length = 5, discriminatorType = DiscriminatorType.STRING)
@Table(name = "IMPORT_PROCESS_QUEUE", uniqueConstraints = { @UniqueConstraint(columnNames = { "IMPORT_ID", "IPQ_TYPE" }) })
@RelatedEntity(name = "processQueueRecord", XGOClass = Import.class)
public abstract class ImportProcessJob extends DomainObjectVersionable implements IProcessRecord
{
	// Loaded lazily with a separate select, so reading importObj outside an open session may fail
	// to initialise it.
	@ManyToOne(fetch = FetchType.LAZY)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "IMPORT_ID")
	@ForeignKey(name = "FKIMPQUEUEIMP")
	private Import importObj;

	// Starts at 0 so a new job satisfies the non-null column before any record is processed.
	@Column(name = "IPQ_LASTPROCESSEDRECORD", precision = 19, nullable = false)
	private Long lastProcessedRecord = 0L;

	@Column(name = "IPQ_ORDERPOSITION", precision = 19, nullable = false)
	private Long orderPosition = 0L;

	@NotNull
	public Long getLastProcessedRecord()
	{
		return lastProcessedRecord;
	}

	// Null breaks the @NotNull contract and the non-null IPQ_LASTPROCESSEDRECORD column.
	public void setLastProcessedRecord(@NotNull Long lastProcessedRecord)
	{
		this.lastProcessedRecord = lastProcessedRecord;
	}

	// Overridden only to map the inherited change date to IPQ_CHANGEDATE. Property access makes
	// JPA read and write it through this getter and the inherited setter, not through a field.
	@Override
	@NotNull
	@Column(name = "IPQ_CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	public Date getChangeDate()
	{
		return super.getChangeDate();
	}

	@Override
	public Long getOrderPosition()
	{
		return orderPosition;
	}

	// Unlike setLastProcessedRecord, this setter has no @NotNull, but IPQ_ORDERPOSITION is still
	// non-null, so null fails on save.
	@Override
	public void setOrderPosition(Long orderPosition)
	{
		this.orderPosition = orderPosition;
	}

	public Import getImportObj()
	{
		return importObj;
	}

	public void setImportObj(Import importObj)
	{
		this.importObj = importObj;
	}
}
