/*
 * Groups a set of answers into one audited, versioned record, with a timestamp of when the current
 * version was created. Each answer points back through its answerStructure reference, which owns
 * the foreign key, so this set is the inverse side. getSortedAnswers gives a position-ordered copy
 * without reordering the stored collection.
 */
package com.dradenor.suite.modules.cla.domain.answer;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.PositionComparator;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cascade;
import org.hibernate.envers.Audited;

@Entity(name = "CLA_ANSWER_STRUCT")
@RelatedEntity(name = "claAnswerStructure", XGOClass = ClaClassification.class)
@Audited
public class ClaAnswerStructure extends DomainObjectVersionable {

    /**
     * Answers are fetched eagerly with the structure and are saved, refreshed and removed along
     * with it, and orphan removal deletes an answer once it is taken out of this set. An answer
     * added here must also have its answerStructure set to this structure, since that side writes
     * FK_ANSWER_STRUCT_ID.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "answerStructure",
               cascade = {CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE},
               orphanRemoval = true)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private Set<ClaAbstractAnswer> answers = new HashSet<ClaAbstractAnswer>();

    /**
     * Stores the date when new version of answers structure was created
     */
    @Column(name = "VERSION_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date currentVersionDate;

    public ClaAnswerStructure() {
    }

    public ClaAnswerStructure(Long id) {
        super(id);
    }

    public Set<ClaAbstractAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(Set<ClaAbstractAnswer> answers) {
        this.answers = answers;
    }

    public Date getCurrentVersionDate() {
        return currentVersionDate;
    }

    public void setCurrentVersionDate(Date currentVersionDate) {
        this.currentVersionDate = currentVersionDate;
    }

    /**
     * Returns the set of answers sorted according to {@link PositionComparator}
     *
     * @return the sorted set of answers
     */
    public Set<ClaAbstractAnswer> getSortedAnswers() {
        // A new TreeSet is built on each call, ordered by PositionComparator rather than by the
        // hash set, so adding to or removing from the result does not touch answers.
        SortedSet<ClaAbstractAnswer> list = new TreeSet<>(new PositionComparator());
        // A null or empty answers set yields an empty sorted set, never null.
        if (answers != null && !answers.isEmpty()) {
            list.addAll(answers);
        }
        return list;
    }
}
