/*
 * Embeddable value that pairs an integer duration with a period unit, so a period such as 3
 * MONTHLY is stored as two columns inside its owning entity.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@ComponentEntity
@Embeddable
public class PeriodUnitTimePeriod implements Serializable{
    public static final PeriodUnit DEFAULT_DIMENSION = PeriodUnit.MONTHLY;
    
    /**
     * The two-argument constructor overwrites the MONTHLY default even when null is passed, so the
     * unit can end up null.
     */
    public PeriodUnitTimePeriod(Integer duration,PeriodUnit dimension) {
        setDuration(duration);
        setDimension(dimension);
    }
    
    /**
     * The no-argument constructor leaves duration null and the unit at MONTHLY.
     */
    public PeriodUnitTimePeriod() {
        
    }

    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    
    /**
     * The unit is stored by constant name, so renaming a PeriodUnit constant breaks rows that are
     * already stored.
     */
    @Enumerated(EnumType.STRING)
    private PeriodUnit dimension = DEFAULT_DIMENSION;

    public PeriodUnit getDimension() {
        return dimension;
    }

    public void setDimension(PeriodUnit dimension) {
        this.dimension = dimension;
    }
}
