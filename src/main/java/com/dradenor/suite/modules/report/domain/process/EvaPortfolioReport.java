/*
 * Abstract persisted base for portfolio reports that filter on rating types and carry a time
 * period. The rating types are stored as a set in a join table, but getType/setType treat that set
 * as holding at most one element. getObjectX/setObjectX send a generic domain object through that
 * same single-type path. copy() lets the parent build the copy, then gives it its own HashSet, so
 * edits to one report's types leave the other's unchanged. The time period starts at 12 months.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioTimeReport;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "evaPortfolioReport", keyAttributeString = "[title]")
public abstract class EvaPortfolioReport extends AbstractPortfolioReport implements IPortfolioReport, IRatingReport,
		IPortfolioTimeReport {

	/**
	 * Loaded together with the report (LazyCollection FALSE) using a separate select; each
	 * join-table row pairs the non-nullable report id with a rating type id, and ExistsInDB
	 * validates the references in the Flush group.
	 */
	@OneToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "EVA_REP_TYPE", joinColumns = @JoinColumn(name = "FKEVAREPTYPE_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKEVAREPTYPE_TYPE_ID"))
	@AuditJoinTable(name = "AUDIT_EVA_REP_TYPE")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<RatingType> types = new HashSet<>();

	/**
	 * Bedeutet reservierter Time-Out-Zeitraum. Bsp.: 12 MONATE, 1 JAHR, 1
	 * TAG...
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
			@AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION", length = 50)) })
	@Fetch(FetchMode.SELECT)
	private TimePeriod timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);

	/**
	 * Returns 12 of TimeScaleDimension.MONTH unless setTimePeriod replaced it; that setter stores
	 * whatever it gets, null included.
	 */
	@Override
	public TimePeriod getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(TimePeriod timePeriod) {
		this.timePeriod = timePeriod;
	}

	/**
	 * Returns null for an empty set; if setTypes put in several types, the one returned follows
	 * HashSet iteration order and is not predictable.
	 */
	public RatingType getType() {
		if (types.size() > 0) {
			return types.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Empties the current set in place, so a set object passed earlier to setTypes is cleared too;
	 * afterwards the set holds one type, or none when claType is null.
	 */
	public void setType(RatingType claType) {
		types.clear();
		if (claType != null) {
			types.add(claType);
		}
	}

	public Set<RatingType> getTypes() {
		return types;
	}

	/**
	 * Keeps the given reference without copying; copy() depends on this by handing over a fresh
	 * HashSet.
	 */
	public void setTypes(Set<RatingType> types) {
		this.types = types;
	}

	public IDomainObject getObjectX() {
		return getType();
	}

	public void setObjectX(IDomainObject objectX) {
		// Null or any non-RatingType fails checkState with IllegalStateException, so this cannot
		// clear the type; setType(null) does that.
		Preconditions.checkState(objectX instanceof RatingType);
		setType((RatingType) objectX);

	}

	@Override
	public EvaPortfolioReport copy() {
		// The cast assumes the parent's copy() returns an instance of the same runtime class.
		EvaPortfolioReport report = (EvaPortfolioReport) super.copy();
		// The copy shares the RatingType elements but not the set, so a later setType on either
		// report cannot empty the other's types.
		report.setTypes(new HashSet<>(getTypes()));
		return report;
	}
}
