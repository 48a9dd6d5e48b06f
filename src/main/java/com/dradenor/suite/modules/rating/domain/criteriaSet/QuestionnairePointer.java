/*
 * Groups the dated slices of one scorecard under a single audited row that carries a unique code.
 * Slices are loaded lazily through the FKQRPOINTER_ID column. When one of the named Hibernate
 * filters is enabled, they are narrowed to the last released slice, the last slice or a slice on a
 * date. getQuestionnaire and selectSliceOnDate share the transient questionnaire field: once
 * either one sets it, getQuestionnaire returns that slice until selectSliceOnDate finds a new
 * match.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.Date;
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

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Historizable pointer to the slices of a scorecard.
 */
@RelatedEntity(name = "questionnairePointer",
               XGOClass = AbstractScorecard.class)
@Audited
@Entity(name = "QUESTIONNAIREPOINTER")
public class QuestionnairePointer extends BasicEntity implements IHistorizableObjectPointer<IAbstractQuestionnaire> {

    /**
     * No-argument constructor for the persistence provider, which instantiates entities by
     * reflection.
     */
    public QuestionnairePointer() {
        // left intentionally blank
    }

    public QuestionnairePointer(final Long id) {
        super(id);
    }

    /**
     * Cascades all operations to the scorecards and is left out of auditing. The last-released
     * filter keeps only rows whose non-null validFrom equals the greatest validFrom under the same
     * pointer. The last-slice filter keeps rows whose id is listed in QUESTIONNAIRE_LASTSLICE. The
     * filters act only while they are enabled on the session.
     */
    @Relation(relatedEntityClass = AbstractScorecard.class)
    @OneToMany(fetch = FetchType.LAZY, cascade = {CascadeType.ALL}, targetEntity = AbstractScorecard.class)
    @Fetch(value = FetchMode.SELECT)
    @JoinColumn(name = "FKQRPOINTER_ID")
    @Filters(value = {
        @Filter(name = "historizableObjectFilterLastReleasedSlice",
                condition = "(" +
                            "validFrom is not null" +
                            " and " +
                            "validFrom = "
                            +
                            "(select max(q.validFrom) from Questionnaire q " +
                            "where q.FKQRPOINTER_ID = FKQRPOINTER_ID and validFrom is not null group by q.FKQRPOINTER_ID)"
                            +
                            ")"),
        @Filter(name = "historizableObjectFilterLastSlice",
                condition = "exists (select lq.id from QUESTIONNAIRE_LASTSLICE lq where lq.id = id)"),
        @Filter(name = "historizableObjectFilterSliceOnDate"),
    })
    @NotAudited
    private Set<IAbstractQuestionnaire> slices = new HashSet<IAbstractQuestionnaire>();

    /**
     * Returns the live set, so adding or removing elements here changes what the cascade persists.
     */
    @Override
    public Set<IAbstractQuestionnaire> getSlices() {
       return slices;
    }

    /**
     * Does not reset the cached questionnaire, so getQuestionnaire can still return a slice from
     * the previous set.
     */
    public void setSlices(final Set<IAbstractQuestionnaire> questionnaires) {
        slices = questionnaires;
    }

    /**
     * Cache of the chosen slice; it is not persisted, so it starts out null on each freshly loaded
     * pointer.
     */
    @Transient
    @Relation(relatedEntityClass = AbstractScorecard.class)
    private IAbstractQuestionnaire questionnaire;

    /**
     * Held as transient; the value reaches the code column through the getCode property instead.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * The only insertable and updatable mapping of column code; it is unique and limited to 256
     * characters and 256 bytes.
     */
    @Column(name = "code", unique = true, length = 256)
    @NotNull
    @Access(AccessType.PROPERTY)
    @LengthInBytes(max = 256)
    public String getCode() {
        return code.getCode();
    }

    /**
     * Read-only mirror of column code (insertable and updatable false), so the provider writes
     * that column only once; getCodeST works the same way.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "code", unique = true, length = 256, insertable = false, updatable = false)
    @NotNull
    public String getCodeCS() {
        return code.getCode();
    }

    /**
     * setCodeCS, setCodeST and setCode all write the one UniqueCode, so the three getters always
     * agree.
     */
    public void setCodeCS(final String code) {
        this.code.setCode(code);
    }

    @Access(AccessType.PROPERTY)
    @Column(name = "code", unique = true, length = 256, insertable = false, updatable = false)
    @NotNull
    public String getCodeST() {
        return code.getCode();
    }

    public void setCodeST(final String code) {
        this.code.setCode(code);
    }

    /**
     * Throws IllegalArgumentException when slices is null. With nothing cached, it takes the first
     * element the HashSet yields, and that order is not defined, so with several loaded slices and
     * no filter the pick is arbitrary. An empty set with nothing cached gives null.
     */
    public IAbstractQuestionnaire getQuestionnaire() {
        Preconditions.checkArgument(slices != null);
        if (questionnaire == null && !slices.isEmpty()) {
            questionnaire = slices.iterator().next();
        }
        return questionnaire;
    }

    public void setCode(final String codeStr) {
        this.code.setCode(codeStr);
    }

    /**
     * Picks the first slice whose validity covers the date, with validFrom inclusive and validTo
     * exclusive: validFrom 1 Jan and validTo 1 Feb match 1 Jan and 15 Jan but not 1 Feb. With a null date it picks an
     * open-ended slice (validFrom set, no validTo). If nothing matches, or slices is empty or
     * null, the earlier cached slice is returned unchanged, which may be null.
     */
    public IAbstractQuestionnaire selectSliceOnDate(final Date date) {
        if (CollectionUtils.isNotEmpty(slices)) {
            if (date != null) {
                // Stops at the first match in HashSet order, so when slice periods overlap, which
                // slice is chosen is not defined.
                for (IAbstractQuestionnaire tmpQuestionnaire : slices) {
                    HistoryDescription historyDescription = tmpQuestionnaire.getHistoryDescription();
                    if (historyDescription.getValidFrom() != null && !historyDescription.getValidFrom().after(date)
                            && (historyDescription.getValidTo() == null || historyDescription.getValidTo().after(date))) {
                        questionnaire = tmpQuestionnaire;
                        break;
                    }
                }
            } else {
                for (IAbstractQuestionnaire tmpQuestionnaire : slices) {
                    HistoryDescription historyDescription = tmpQuestionnaire.getHistoryDescription();
                    if (historyDescription.getValidFrom() != null && historyDescription.getValidTo() == null) {
                        this.questionnaire = tmpQuestionnaire;
                        break;
                    }
                }
            }
        }
        return questionnaire;
    }
}
