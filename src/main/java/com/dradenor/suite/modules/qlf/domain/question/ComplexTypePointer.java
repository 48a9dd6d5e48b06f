/*
 * A persisted pointer entity that groups all ComplexType slices of one historized object and
 * identifies them by a unique code of at most ten characters. Its slices are loaded lazily through
 * FK_LSACTYPEPOINTER_ID under the same named filters as ComplexType, so an enabled filter narrows
 * which slices appear. getType returns a slice set with setSliceByForce or, failing that, caches
 * the first loaded slice.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "LSA_COMPLEXTYPEPOINTER")
@RelatedEntity(name = "qlfComplexTypePointer", XGOClass = ComplexType.class)
@Audited
public class ComplexTypePointer extends BasicEntity implements IHistorizableObjectPointer<ComplexType> {

    /**
     * The foreign key is on the slice table. Deleting the pointer deletes its slices, and
     * orphanRemoval deletes a slice dropped from this set. The filter conditions match those on
     * ComplexType, so the same filter gives the same slice whether it is queried directly or
     * through this collection.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, orphanRemoval = true)
    @Fetch(value = FetchMode.SELECT)
    @Cascade(value = {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE, org.hibernate.annotations.CascadeType.PERSIST})
    @JoinColumn(name = "FK_LSACTYPEPOINTER_ID")
    @Filters(value = {
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_COMPLEXTYPE q where q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID group by q.FK_LSACTYPEPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "((validFrom is null and validTo is null) "
                + "           or (validFrom is NOT null and validTo is null and (select count(*) from LSA_COMPLEXTYPE q where q.validFrom is null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)=0) "
                + "           or (validFrom is NOT null "
                + "                 and validTo is NOT null and validFrom = (select max(q.validFrom) from LSA_COMPLEXTYPE q where q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID) "
                + "                 and 0=(select count(*) from LSA_COMPLEXTYPE q where q.validFrom is null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)) "
                + "                 and 0=(select count(*) from LSA_COMPLEXTYPE q where q.validFrom is NOT null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID and 0=(select count(*) from LSA_COMPLEXTYPE qs where qs.validFrom is null and qs.validTo is null and qs.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)))"),
        @Filter(name = "historizableObjectFilterSliceOnDate")})
    @NotAudited
    Set<ComplexType> slices = new HashSet<>();

    @Override
    public Set<ComplexType> getSlices() {
        return slices;
    }

    public void setSlices(Set<ComplexType> slices) {
        this.slices = slices;
    }
    /**
     * The field itself is not mapped; the code is stored through the getCode property below.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Stored in CODE as unique, non-null and at most ten characters long; ComplexType.copy sets a
     * generated code through setCode.
     */
    @Override
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", unique = true, length = 10)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * Not persisted: holds either the slice set by force or the slice cached by getType.
     */
    @Transient
    @TransientField
    ComplexType type;


    /**
     * Returns the slice set by force or, if none, the first loaded slice.
     *
     * @return
     */
    public ComplexType getType() {
        // The assert runs only when assertions are enabled; otherwise null slices fail at isEmpty.
        assert (slices != null);
        // Only the first call picks a slice, and from a HashSet that pick is arbitrary unless a
        // filter left one slice. Later changes to slices do not replace the cached value, and an
        // empty set gives null.
        if (type == null && !slices.isEmpty()) {
            type = slices.iterator().next();
        }
        return type;
    }

    /**
     * Replaces the cached slice; passing null lets getType pick again from slices.
     */
    public void setSliceByForce(ComplexType type) {
        this.type = type;
    }
}
