/*
 * Groups the versions (slices) of one scorecard under a single persisted identity with a unique
 * code. Slices are joined through FK_QNRPOINTER_ID on the scorecard table, and Hibernate filters
 * can narrow them to the last released or last slice. getQuestionnaire lazily caches one slice
 * from that collection. The code lives in a transient UniqueCode wrapper and is persisted through
 * property access on getCode.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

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
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "STI_QUESTIONNAIREPOINTER")
@Audited
@RelatedEntity(name = "stiQuestionnairePointer", XGOClass = StiScorecard.class)
public class StiQuestionnairePointer extends BasicEntity implements IHistorizableObjectPointer<StiScorecard> {

    /**
     * The last-released filter keeps the slice whose non-null validFrom is the greatest among
     * slices of the same pointer. The last-slice filter keeps slices whose id appears in
     * STI_QUESTIONNAIRE_LASTSLICE, and the third filter gives no condition here. Saving or
     * deleting the pointer cascades to its slices.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
    @Fetch(FetchMode.SELECT)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE,
            org.hibernate.annotations.CascadeType.DELETE})
    @JoinColumn(name = "FK_QNRPOINTER_ID")
    @Filters(value = {
            @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from STI_QUESTIONNAIRE q where q.FK_QNRPOINTER_ID = FK_QNRPOINTER_ID and validFrom is not null group by q.FK_QNRPOINTER_ID))"),
            @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from STI_QUESTIONNAIRE_LASTSLICE lq where lq.id = id)"),
            @Filter(name = "historizableObjectFilterSliceOnDate") })
    @Relation
    @NotAudited
    private Set<StiScorecard> slices = new HashSet<>();

    /**
     * Transient attribute. This attribute will be initialized from {@link #slices} on demand.
     */
    @Transient
    @NotAudited
    @Relation
    private StiScorecard questionnaire;

    /**
     * Not mapped as a field; the CODE column is read and written through getCode and setCode,
     * which delegate to this wrapper.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    public StiQuestionnairePointer() {}

    public StiQuestionnairePointer(Long id) {
        super(id);
    }

    public Set<StiScorecard> getSlices() {
        return slices;
    }

    public void setSlices(Set<StiScorecard> questionnaires) {
        this.slices = questionnaires;
    }

    @NotNull
    @LengthInBytes(max = 256)
    @Size(max = 10)
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", unique = true, length = 10)
    public String getCode() {
        return this.code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public StiScorecard getQuestionnaire() {
        // Throws NullPointerException when slices was set to null. An empty set yields null unless
        // a slice was cached earlier.
        Preconditions.checkNotNull(this.slices);
        if (this.questionnaire == null && !this.slices.isEmpty()) {
            // Takes whichever slice the set's iterator returns first, which with several slices
            // follows the set's hash order. The cached value is kept even if slices later changes.
            this.questionnaire = slices.iterator().next();
        }
        return this.questionnaire;
    }
}
