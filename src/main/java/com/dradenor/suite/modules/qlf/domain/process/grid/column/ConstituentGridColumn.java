/*
 * Maps LSA_TYPECONSTITUENT rows as immutable Hibernate entities, so changes made to loaded
 * instances are not written back. Each row gives a position, a multiple-answers flag and an answer
 * constraint.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Immutable
@Entity
@Table(name = "LSA_TYPECONSTITUENT")
class ConstituentGridColumn extends QLFAbstractGridColumn {

    @Column(name = "TC_POSITION")
    private Long position;

    @Column(name = "ALLOWMULTIPLEANSWERS")
    private boolean allowMultipleAnswers = false;

    /**
     * LazyToOne FALSE with FetchMode.SELECT loads the constraint eagerly through a separate select
     * instead of through a proxy or a join.
     */
    @ManyToOne @LazyToOne(LazyToOneOption.FALSE) @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_LSATCAWCONSTRAINT_ID")
    private QLFAnswerConstraint answerConstraint;

    Long getPosition() {
        return position;
    }

    boolean isAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    QLFAnswerConstraint getAnswerConstraint() {
        return answerConstraint;
    }

}
