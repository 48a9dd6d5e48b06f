package com.dradenor.suite.modules.qlf.domain.questionnaire;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;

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

/**
 * A basic class for Questionnaire. It is the pointer for the versions of the Questionnaire which contains the code of the questionnaire and its versions.
 *
 */
@Entity(name = "LSA_QUESTIONNAIREPOINTER")
@RelatedEntity(name = "qlfQuestionnairePointer", XGOClass = QLFQuestionnaire.class)
@Audited
public class QLFQuestionnairePointer extends BasicEntity implements IHistorizableObjectPointer<IAbstractQuestionnaire> {

    /**
     * Versions of the questionnaire, linked by FKQRPOINTER_ID and deleted with the pointer or when
     * removed from the set. The named filters, when enabled on the session, narrow which slices
     * load: the last released one picks the greatest validFrom, the last one prefers an open draft
     * with both dates null, and otherwise falls back to the released slice without validTo or the
     * newest dated one.
     */
    @OneToMany(targetEntity = QLFQuestionnaire.class, fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, orphanRemoval = true)
    @Fetch(value = FetchMode.SELECT)
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE,
               org.hibernate.annotations.CascadeType.PERSIST })
    @JoinColumn(name = "FKQRPOINTER_ID")
    @Filters({ @Filter(name = "historizableObjectFilterLastReleasedSlice",
                       condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTIONNAIRE q where q.FKQRPOINTER_ID = FKQRPOINTER_ID group by q.FKQRPOINTER_ID))"),
               @Filter(name = "historizableObjectFilterLastSlice",
                       condition = "((validFrom is null and validTo is null)"
                               + "            or (validFrom is NOT null and validTo is null and (select count(*) from LSA_QUESTIONNAIRE q where q.validFrom is null and q.validTo is null and q.FKQRPOINTER_ID = FKQRPOINTER_ID)=0)"
                               + "            or (validFrom is NOT null "
                               + "                 and validTo is NOT null and validFrom = (select max(q.validFrom) from LSA_QUESTIONNAIRE q where q.FKQRPOINTER_ID = FKQRPOINTER_ID) "
                               + "                 and 0=(select count(*) from LSA_QUESTIONNAIRE q where q.validFrom is null and q.validTo is null and q.FKQRPOINTER_ID = FKQRPOINTER_ID)) "
                               + "                 and 0=(select count(*) from LSA_QUESTIONNAIRE q where q.validFrom is NOT null and q.validTo is null and q.FKQRPOINTER_ID = FKQRPOINTER_ID"
                               + " and 0=(select count(*) from LSA_QUESTIONNAIRE qs where qs.validFrom is null and qs.validTo is null and qs.FKQRPOINTER_ID = FKQRPOINTER_ID)))"),
               @Filter(name = "historizableObjectFilterSliceOnDate") })
    @Relation(relatedEntityClass = QLFQuestionnaire.class)
    @NotAudited
    private Set<IAbstractQuestionnaire> slices = new HashSet<>();

    /**
     * Constructs a new instance of this class.
     */
    public QLFQuestionnairePointer() {
    }

    /**
     * Constructs a new instance of this class by given id.
     *
     * @param id the id of the entity to create.
     */
    public QLFQuestionnairePointer(final Long id) {
        // Passes the id through to BasicEntity, for a pointer to an already known row.
        super(id);
    }

    @Override
    public Set<IAbstractQuestionnaire> getSlices() {
        return slices;
    }

    /**
     * Replaces the whole set. With orphan removal on, slices left out of the new set may be
     * deleted on flush, so changing the content of the existing set is the usual way.
     */
    public void setSlices(final Set<IAbstractQuestionnaire> _chapterHistory) {
        this.slices = _chapterHistory;
    }

    /* ***************************************************************************************************
     * The instance of the transient objects which are not persists in the database.
     * ***************************************************************************************************/

    /**
     * The transient instance of the questionnaires which are only contains the actual parameter value of the object.
     */
    @Transient
    @Relation(relatedEntityClass = QLFQuestionnaire.class)
    private IAbstractQuestionnaire questionnaire;

    /* ***************************************************************************************************
     * The instance of the attribute objects which values will saved in database.
     * ***************************************************************************************************/
    /** Unique code of the Questionnaire Pointer. */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Persisted through property access because the field itself is transient; the CODE column
     * takes at most 10 characters, must be unique and must not be null.
     */
    @NotNull
    @Column(name = "CODE", unique = true, length = 10)
    @Access(AccessType.PROPERTY)
    @Override
    public String getCode() {
        return code.getCode();
    }

    public void setCode(final String _code) {
        code.setCode(_code);
    }

    /**
     * Returns the cached questionnaire; if none is cached yet, the first slice is taken.
     */
    public IAbstractQuestionnaire getQuestionnaire() {
        // The slices set starts out empty, never null; a null here can only come from setSlices.
        assert slices != null;
        // Caches the first slice once. With a HashSet this is whichever slice iteration yields
        // first, so the result is only fixed when a filter leaves a single slice. Returns null
        // while there are no slices, and later changes to the set do not replace the cached value.
        if (questionnaire == null && !slices.isEmpty()) {
            questionnaire = slices.iterator().next();
        }
        return questionnaire;
    }
}
