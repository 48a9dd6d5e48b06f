/*
 * Stores a stable owner row for a history of Scorecard versions (slices) and exposes one chosen
 * slice as the current scorecard. The slices live in RIS_SCORECARD and point back through
 * FKRISPOINTER_ID; Hibernate loads them lazily with a separate select and cascades saves and
 * deletes from this owner. Session filters declared on the collection narrow which slices are
 * loaded. getScorecard caches one loaded slice unless setSliceByForce has already put one in
 * place. The CODE column is read and written through getCode and setCode, while the field itself
 * only holds a UniqueCode wrapper.
 */
package com.dradenor.suite.modules.ris.domain.scorecard;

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
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "RIS_SCORECARDPOINTER")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@RelatedEntity(name = "risScorecardPointer", XGOClass = Scorecard.class)
@Audited
public class ScorecardPointer extends BasicEntity implements IHistorizableObjectPointer<Scorecard> {

    /**
     * The mapping is one-directional: the foreign key FKRISPOINTER_ID sits in RIS_SCORECARD, and
     * orphanRemoval deletes a scorecard row once it is removed from this set.
     */
    @OneToMany(
            targetEntity = Scorecard.class,
            fetch = FetchType.LAZY,
            orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @Cascade({
            // Saving or deleting the pointer carries over to every slice in the set.
            CascadeType.SAVE_UPDATE,
            CascadeType.DELETE,
            CascadeType.PERSIST
    })
    @JoinColumn(name = "FKRISPOINTER_ID")
    @Filters({
                    // LastReleasedSlice keeps the row with the pointer's latest VALIDFROM, so a
                    // draft with a null VALIDFROM never passes. LastSlice chooses by priority: a
                    // draft with both dates null if one exists; otherwise an open row with
                    // VALIDFROM set and VALIDTO null; otherwise the closed row with the latest
                    // VALIDFROM. Because AND binds tighter than OR, the final check for no open
                    // row applies only to the closed-row case. SliceOnDate sets no condition here,
                    // so the filter definition's default condition applies.
                    @Filter(name = "historizableObjectFilterLastReleasedSlice",
                            condition = "(VALIDFROM is not null and VALIDFROM = (select max(sc.VALIDFROM) from RIS_SCORECARD sc where sc.FKRISPOINTER_ID = FKRISPOINTER_ID group by sc.FKRISPOINTER_ID))"),
                    @Filter(name = "historizableObjectFilterLastSlice",
                            condition = "((VALIDFROM is null and VALIDTO is null)            " +
                                    "or (VALIDFROM is not null and VALIDTO is null and (select count(*) from RIS_SCORECARD sc where sc.VALIDFROM is null and sc.VALIDTO is null and sc.FKRISPOINTER_ID = FKRISPOINTER_ID)=0)            " +
                                    "or (VALIDFROM is not null                  " +
                                    "and VALIDTO is not null and VALIDFROM = (select max(sc.VALIDFROM) from RIS_SCORECARD sc where sc.FKRISPOINTER_ID = FKRISPOINTER_ID)                  " +
                                    "and 0=(select count(*) from RIS_SCORECARD sc where sc.VALIDFROM is null and sc.VALIDTO is null and sc.FKRISPOINTER_ID = FKRISPOINTER_ID))                  " +
                                    "and 0=(select count(*) from RIS_SCORECARD sc where sc.VALIDFROM is not null and sc.VALIDTO is null and sc.FKRISPOINTER_ID = FKRISPOINTER_ID " +
                                    "and 0=(select count(*) from RIS_SCORECARD scd where scd.VALIDFROM is null and scd.VALIDTO is null and scd.FKRISPOINTER_ID = FKRISPOINTER_ID)))"),
                    @Filter(name = "historizableObjectFilterSliceOnDate")
            })
    @NotAudited
    private Set<Scorecard> slices = new HashSet<Scorecard>();

    /**
     * Not persisted; it is a cache for getScorecard that lasts only as long as this instance.
     */
    @Transient
    private Scorecard scorecard;

    /**
     * Transient wrapper; the CODE column is mapped through the getCode/setCode property instead of
     * this field.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Override
    public Set<Scorecard> getSlices() {
        return slices;
    }

    @Override
    public void setSlices(Set<Scorecard> scorecards) {
        this.slices = scorecards;
    }

    /**
     * The column is unique and 10 characters long, so validation allows 10 characters as well.
     */
    @NotNull
    @LengthInBytes(max = 256)
    @Size(max = 10)
    @Access(value = AccessType.PROPERTY)
    @Column(name = "CODE", unique = true, length = 10)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public Scorecard getScorecard() {
        // Takes the first element the HashSet iterator yields, which has no defined order when
        // more than one slice is loaded. Once cached, later changes to slices are not reflected,
        // and an empty set returns null.
        if (scorecard == null && !slices.isEmpty()) {
            scorecard = slices.iterator().next();
        }
        return scorecard;
    }

    public void setSliceByForce(Scorecard scorecard) {
        // Replaces the cached slice; passing null makes the next getScorecard call pick again from
        // slices.
        this.scorecard = scorecard;
    }
}
