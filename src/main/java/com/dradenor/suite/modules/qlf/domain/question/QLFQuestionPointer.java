/*
 * Persists the stable identity of a historized question: one pointer row with a unique code owns
 * every version (slice) of the question, and each slice row refers back to it through
 * FKQPOINTER_ID. The slice set is cascaded on save and delete, narrowed by whichever historization
 * filters are enabled, and excluded from auditing. getQuestion picks one loaded slice for
 * convenience.
 */
package com.dradenor.suite.modules.qlf.domain.question;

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

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/*
 * Obiekty historystorzowalne ich dane dostarcza Pointer. Zbior zawiera wiele wersji
 * czyli slices
 */

@Entity(name = "LSA_QUESTIONPOINTER")
@RelatedEntity(name = "qlfQuestionPointer", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFQuestionPointer extends BasicEntity implements IHistorizableObjectPointer<QLFAbstractQuestion> {

    /**
     * One-to-many through the foreign key in the question table, loaded in batches of 20 pointers.
     * When enabled, the last-released filter leaves only the slices carrying the pointer's latest
     * validFrom.
     */
    @OneToMany
    @Cascade(value = {CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.PERSIST})
    @JoinColumn(name = "FKQPOINTER_ID")
    @Filters({
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTION q where q.FKQPOINTER_ID = FKQPOINTER_ID group by q.FKQPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from LSA_QUESTION_LASTSLICE lq where lq.id = id)"),
        @Filter(name = "historizableObjectFilterSliceOnDate")})
    @Relation(relatedEntityClass = QLFAbstractQuestion.class)
    @BatchSize(size = 20)
    @NotAudited
    private Set<QLFAbstractQuestion> slices = new HashSet<QLFAbstractQuestion>();

    /**
     * Not persisted, so every loaded pointer starts without a cached question.
     */
    @Transient
    @Relation(relatedEntityClass = QLFAbstractQuestion.class)
    @NotAudited
    private QLFAbstractQuestion question;

    // persisted through the CODE column mapped on getCode()
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    public QLFQuestionPointer() {
        // empty
    }

    public QLFQuestionPointer(Long id) {
        super(id);
    }

    @Override
    public Set<QLFAbstractQuestion> getSlices() {
        return slices;
    }

    public void setSlices(Set<QLFAbstractQuestion> questions) {
        this.slices = questions;
    }

    /**
     * Property access makes Hibernate read and write the code through this getter and setCode,
     * both delegating to the UniqueCode object. The value is at most 10 characters, not null and
     * unique across pointers.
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

    public QLFAbstractQuestion getQuestion() {
        assert slices != null;
        // Caches the first slice from the set's iterator. A HashSet gives no defined order, so
        // with several slices loaded any one of them may be cached, and once cached it is not
        // refreshed when the slices change. With no slices it returns null.
        if ( question == null && !slices.isEmpty())
            this.question = slices.iterator().next();
        return question;

    }
}
