/*
 * Holds the identity shared by all versions of one chapter. Each QLFChapter slice row references
 * it through FKLSAQCHPOINTER_ID, and the pointer carries a unique code. Saving or deleting a
 * pointer cascades to its slices. getChapter() picks one slice from the filtered slice set and
 * keeps it for the rest of the object's life.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire;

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

@Entity(name = "LSA_CHAPTERPOINTER")
@RelatedEntity(name = "qlfChapterPointer", XGOClass = QLFChapter.class)
@Audited
public class QLFChapterPointer extends BasicEntity implements IHistorizableObjectPointer<QLFChapter> {

    public QLFChapterPointer() {
    }

    public QLFChapterPointer(Long id) {
        super(id);
    }

    /**
     * Lazy and not audited, and the active filter decides which slices load; the last-released
     * filter matches the one on QLFChapter. The last-slice filter keeps rows with both dates null
     * if any exist. Failing that, it keeps rows with validFrom set and validTo null, and failing
     * that, the row with the largest validFrom. Example: rows A (t1 to t2), B (t2, open) and C (no
     * dates) give C. Without C they give B, and if B were closed at t3 they still give B as the
     * latest start.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @Fetch(FetchMode.SELECT)
    @Cascade(value = {CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "FKLSAQCHPOINTER_ID")
    @Filters(value = {
            @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QNRCHAPTER q where q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID group by q.FKLSAQCHPOINTER_ID))"),
            @Filter(name = "historizableObjectFilterLastSlice", condition = "((validFrom is null and validTo is null)\n" +
                    "  or (validFrom is NOT null and validTo is null and (select count(*) from LSA_QNRCHAPTER q where q.validFrom is null and q.validTo is null and q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID)=0)\n" +
                    "  or (validFrom is NOT null\n" +
                    "  and validTo is NOT null and validFrom = (select max(q.validFrom) from LSA_QNRCHAPTER q where q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID)\n" +
                    "  and 0=(select count(*) from LSA_QNRCHAPTER q where q.validFrom is null and q.validTo is null and q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID))\n" +
                    "  and 0=(select count(*) from LSA_QNRCHAPTER q where q.validFrom is NOT null and q.validTo is null and q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID and 0=(select count(*) from LSA_QNRCHAPTER qs where qs.validFrom is null and qs.validTo is null and qs.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID)))"),
            @Filter(name = "historizableObjectFilterSliceOnDate")})
    @NotAudited
    @Relation(relatedEntityClass = QLFChapter.class)
    private Set<QLFChapter> slices = new HashSet<>();

    /**
     * Transient cache filled by getChapter(); it is not reset when the slices set changes.
     */
    @Transient
    @Relation(relatedEntityClass = QLFChapter.class)
    private QLFChapter chapter;

    /**
     * Transient holder; the code reaches the CH_CODE column only through getCode() and setCode().
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Override
    public Set<QLFChapter> getSlices() {
        return slices;
    }

    public void setSlices(Set<QLFChapter> questions) {
        this.slices = questions;
    }

    /**
     * Property-mapped, required, unique across pointers and at most 256 characters;
     * QLFChapter.copy() fills it with a generated code.
     */
    @Override
    @NotNull
    @Access(value = AccessType.PROPERTY)
    @Column(name = "CH_CODE", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * On the first call with a non-empty set, caches the first slice in iteration order. With an
     * empty set it returns null and tries again on the next call. The assert is checked only when
     * assertions are enabled.
     */
    public QLFChapter getChapter() {
        assert(slices != null);
        if (chapter == null && !slices.isEmpty()) {
            chapter = slices.iterator().next();
        }
        return chapter;
    }
}
