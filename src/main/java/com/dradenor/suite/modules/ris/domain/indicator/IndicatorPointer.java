/*
 * Gives an indicator a stable identity across its history slices. The pointer holds the unique
 * code and the set of Indicator rows whose FK_INDICATOR_POINTER_ID references it. The same slice
 * filters as on Indicator can narrow that set when enabled. getIndicator() lazily caches one slice
 * from the set, and setSliceByForce() sets that cache directly.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Wrapper for the identifying {@link UniqueCode}
 * 
 */
@Entity(name = "RIS_INDICATOR_POINTER")
@RelatedEntity(name = "risIndicatorPointer", XGOClass = Indicator.class)
@Audited
public class IndicatorPointer extends BasicEntity
        implements IHistorizableObjectPointer<Indicator> {

    /**
     * Mapped from the pointer side onto the indicator rows' foreign key column. Save-update,
     * delete and persist cascade to the slices, so deleting a pointer deletes its slices. Enabled
     * filters restrict which slices are loaded.
     */
    @OneToMany
    @Cascade(value = { CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.PERSIST })
    @JoinColumn(name = "FK_INDICATOR_POINTER_ID")
    @Filters(value = { @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from RIS_INDICATOR q where q.FK_INDICATOR_POINTER_ID = FK_INDICATOR_POINTER_ID group by q.FK_INDICATOR_POINTER_ID))"),
            @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from RIS_INDICATOR_LASTSLICE lq where lq.id = id)"),
            @Filter(name = "historizableObjectFilterSliceOnDate")
    })
    @NotAudited
    private Set<Indicator> slices = new HashSet<Indicator>();
    /**
     * Cached representative slice; not persisted, and filled either lazily by getIndicator() or by
     * setSliceByForce().
     */
    @Transient
    @NotAudited
    private Indicator indicator;

    /**
     * Transient because the value is persisted through the getCode() property below.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    public IndicatorPointer() {
    }

    public Set<Indicator> getSlices() {
        return slices;
    }

    public void setSlices(Set<Indicator> indicators) {
        slices = indicators;
    }

    /**
     * The column is 10 characters long and unique, so validation allows 10 characters as well.
     */
    @LengthInBytes(max = 256)
    @Size(max = 10)
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", unique = true, length = 10)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public Indicator getIndicator() {
        assert this.slices != null;
        // Once cached, the slice is not re-read even if the slices change. When several slices are
        // loaded, HashSet order decides which one is taken. An empty set returns null and leaves
        // the cache empty.
        if ((this.indicator == null) && !this.slices.isEmpty()) {
            this.indicator = this.slices.iterator().next();
        }
        return this.indicator;
    }

    /**
     * Overrides the cached slice; getIndicator() then returns it without looking at slices, and
     * passing null restores the lazy pick.
     */
    public void setSliceByForce(Indicator indicator) {
        this.indicator = indicator;
    }
}
