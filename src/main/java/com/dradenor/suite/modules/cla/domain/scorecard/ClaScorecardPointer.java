/*
 * The stable identity shared by every slice of one scorecard, stored in CLA_SCORECARDPOINTER with
 * a unique, non-null code of at most 10 characters. It owns the CLA_SCORECARD rows that reference
 * it through FKCLAPOINTER_ID and loads them lazily, narrowed by whichever history filter is
 * active. getScorecard hands out one slice, either the one set through setSliceByForce or the
 * first one found in slices, and caches it.
 */
package com.dradenor.suite.modules.cla.domain.scorecard;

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
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "CLA_SCORECARDPOINTER")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@RelatedEntity(name = "claScorecardPointer", XGOClass = ClaScorecard.class)
@Audited
public class ClaScorecardPointer extends BasicEntity implements IHistorizableObjectPointer<ClaScorecard> {

    /**
     * Saving or deleting the pointer cascades to its slices, and orphan removal deletes slices
     * dropped from the set. The last-released filter keeps the row with the greatest VALIDFROM.
     * The last-slice filter keeps a row whose two dates are both null. Failing that, it keeps a
     * row with VALIDFROM set and VALIDTO null. Failing both, it keeps the row with the greatest
     * VALIDFROM.
     */
    @OneToMany(targetEntity = ClaScorecard.class, fetch = FetchType.LAZY, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @Cascade(value = {CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.PERSIST})
    @JoinColumn(name = "FKCLAPOINTER_ID")
    @Filters(value = {
            @Filter(name = "historizableObjectFilterLastReleasedSlice",
                    condition = "(VALIDFROM is not null and VALIDFROM = "
                            + "(select max(sc.VALIDFROM) from CLA_SCORECARD sc where sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID"
                            + " group by sc.FKCLAPOINTER_ID))"
            ),
            @Filter(name = "historizableObjectFilterLastSlice",
                    condition = "((VALIDFROM is null and VALIDTO is null) "
                            + "           or (VALIDFROM is not null and VALIDTO is null and "
                            + "(select count(*) from CLA_SCORECARD sc where sc.VALIDFROM is null and sc.VALIDTO is null and sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID)=0) "
                            + "           or (VALIDFROM is not null "
                            + "                 and VALIDTO is not null "
                            + "and VALIDFROM = (select max(sc.VALIDFROM) from CLA_SCORECARD sc where sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID) "
                            + "                 and 0=(select count(*) from CLA_SCORECARD sc where sc.VALIDFROM is null and sc.VALIDTO is null and sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID))"
                            + "                  and 0=(select count(*) from CLA_SCORECARD sc where sc.VALIDFROM is not null and sc.VALIDTO is null and sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID "
                            + "and 0=(select count(*) from CLA_SCORECARD scd where scd.VALIDFROM is null and scd.VALIDTO is null and scd.FKCLAPOINTER_ID = FKCLAPOINTER_ID)))"
            ),
            @Filter(name = "historizableObjectFilterSliceOnDate")})
    @Relation(relatedEntityClass = ClaScorecard.class)
    @NotAudited
    private Set<ClaScorecard> slices = new HashSet<ClaScorecard>();
    /**
     * A transient cache filled by getScorecard or setSliceByForce; it is never written to the
     * database.
     */
    @Transient
    @Relation(relatedEntityClass = ClaScorecard.class)
    private ClaScorecard scorecard;
    /**
     * Transient as a field; its value reaches the CODE column only through the property-access
     * getCode below.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    public ClaScorecardPointer() {
    }

    public ClaScorecardPointer(Long id) {
        super(id);
    }

    public Set<ClaScorecard> getSlices() {
        return slices;
    }

    public void setSlices(Set<ClaScorecard> scorecards) {
        this.slices = scorecards;
    }

    @NotNull
    @Column(name = "CODE", unique = true, length = 10)
    @Access(AccessType.PROPERTY)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * An empty slice set returns null. Otherwise the first element found is cached, and later
     * changes to slices do not refresh it. Which slice comes first in the HashSet is not ordered,
     * so the result is fixed only when one slice is loaded or one was forced.
     */
    public ClaScorecard getScorecard() {
        if (scorecard == null && !slices.isEmpty()) {
            scorecard = slices.iterator().next();
        }
        return scorecard;
    }

    /**
     * Replaces the cached slice directly. Passing null makes the next getScorecard pick again from
     * slices.
     */
    public void setSliceByForce(ClaScorecard scorecard) {
        this.scorecard = scorecard;
    }
}
