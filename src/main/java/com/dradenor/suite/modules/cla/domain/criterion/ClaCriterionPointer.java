/*
 * Gives a criterion a stable identity, a unique code, while its versions are stored as
 * ClaCriterion slices linked through a foreign key on the slice table. Session filters can narrow
 * the loaded slices to the last released slice or the last slice. getCriterion reads one slice out
 * of whatever set was loaded and caches it until setSliceByForce replaces it.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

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

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "CLA_CRITERION_POINTER")
@RelatedEntity(name = "claCriterionPointer", XGOClass = ClaCriterion.class)
@Audited
public class ClaCriterionPointer extends BasicEntity implements IHistorizableObjectPointer<ClaCriterion> {

    /**
     * Removing a slice from this set deletes it, and saves and deletes cascade to slices. The
     * last-released filter keeps only slices whose non-null validFrom equals the largest validFrom
     * under the same pointer, so slices with a null date drop out. The last-slice filter keeps
     * slices whose id appears in CLA_CRITERION_LASTSLICE.
     */
    @OneToMany(orphanRemoval = true)
    @Cascade(value = {CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.PERSIST})
    @JoinColumn(name = "FK_CRITERION_POINTER_ID")
    @Filters(value = {
            @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from CLA_CRITERION q where q.FK_CRITERION_POINTER_ID = FK_CRITERION_POINTER_ID group by q.FK_CRITERION_POINTER_ID))"),
            @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from CLA_CRITERION_LASTSLICE lq where lq.id = id)"),
            @Filter(name = "historizableObjectFilterSliceOnDate")
    })
    @Relation(relatedEntityClass = ClaCriterion.class)
    @NotAudited
    private Set<ClaCriterion> slices = new HashSet<ClaCriterion>();

    /**
     * Not mapped itself: the CODE column is mapped through getCode and setCode, which delegate to
     * this holder, created with the pointer.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Transient
    private ClaCriterion criterion;

    public Set<ClaCriterion> getSlices() {
        return slices;
    }

    public void setSlices(Set<ClaCriterion> slices) {
        this.slices = slices;
    }

    @Access(value = AccessType.PROPERTY)
    @Column(name = "CODE", length = 10, unique = true)
    @NotNull
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    //FIXME determine correct version
    public ClaCriterion getCriterion() {
        // On the first call it stores the first slice the loaded set's iterator yields, so later
        // changes to slices leave the result unchanged. It returns null when there are no slices
        // and nothing was forced.
        if (criterion == null && !slices.isEmpty()) {
            criterion = slices.iterator().next();
        }
        return criterion;
    }

    public void setSliceByForce(ClaCriterion criterion) {
        this.criterion = criterion;
    }
}
