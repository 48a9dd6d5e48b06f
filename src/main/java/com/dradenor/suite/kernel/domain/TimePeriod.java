package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * Embedded value with field access, so the database columns follow the fields, not the getters.
 */
@Embeddable
@Access(AccessType.FIELD)
@ComponentEntity
/**
 * Availability: time period. It consists of duration and dimension.
 * Duration is a quantity of a particular duration unit. Duration unit
 * is defined by dimension value: MILLISECOND, SECOND, MINUTE etc.
 */
public class TimePeriod implements Serializable {
	/**
	 * MINUTE, named as a default; nothing in this class applies it, and constructors leave
	 * dimension as given.
	 */
	public static final TimeScaleDimension DEFAULT_DIMENSION = TimeScaleDimension.MINUTE;
	/**
	 * Boxed, so null means no duration; the dimension-only constructor leaves it null.
	 */
	private Integer duration;
	@Attribute
	@Enumerated(EnumType.STRING)
	private TimeScaleDimension dimension;

	/**
	 * Example: 30 with MINUTE describes thirty minutes; no range check is made.
	 */
	public TimePeriod(Integer duration, TimeScaleDimension dimension) {
		setDuration(duration);
		setDimension(dimension);
	}
	
	public TimePeriod(TimeScaleDimension dimension) {
		setDimension(dimension);
	}

	public TimePeriod() {
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public TimeScaleDimension getDimension() {
		return dimension;
	}

	public void setDimension(TimeScaleDimension dimension) {
		this.dimension = dimension;
	}
}
