/*
 * Maps LSA_POSSIBLEANSWER rows as immutable Hibernate entities, giving each selectable answer its
 * code, position and multilanguage title.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Immutable;

@Immutable @Entity @Table(name = "LSA_POSSIBLEANSWER")
class QLFPossibleAnswerGridColumn extends QLFAbstractGridColumn {

    @Column(name = "PA_CODE")
    private Long code;

    /**
     * The title row is joined through ML_NAME in the same query. The initializer only affects
     * instances created with new, since loaded rows take the mapped value.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ML_NAME")
    private QLFMultilanguageString title = new QLFMultilanguageString();

    @Column(name = "PA_POSITION")
    private Long position;

    Long getCode() {
        return code;
    }

    QLFMultilanguageString getTitle() {
        return title;
    }

    Long getPosition() {
        return position;
    }
}
