/*
 * Maps COMPLEX_TYPE_ON_DATE_VIEW rows, each tying a question pointer to a complex type pointer and
 * a complex type id. Each row eagerly loads the constituent rows of its complex type.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.concurrent.Immutable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COMPLEX_TYPE_ON_DATE_VIEW")
@Immutable
class InquiryComplexTypeOnDateGridColumn extends QLFAbstractGridColumn {

    @Id
    @Column(name = "QUESTION_POINTER_ID")
    private Long questionPointerId;

    @Column(name = "FK_LSACTYPEPOINTER_ID")
    private Long complexTypePointerId;

    @Column(name = "COMPLEX_TYPE_ID")
    private Long complexTypeId;

    /**
     * Joins the LSA_TYPECONSTITUENT rows whose FK_LSATCCOMPLEXTYPE_ID equals this row's
     * COMPLEX_TYPE_ID rather than its key. A HashSet keeps no order, so callers that need a
     * sequence must sort by position.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.DETACH) @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FK_LSATCCOMPLEXTYPE_ID", referencedColumnName = "COMPLEX_TYPE_ID")
    @BatchSize(size = 100)
    private Set<ConstituentGridColumn> constituents
            = new HashSet<>();

    Long getQuestionPointerId() {
        return questionPointerId;
    }

    Long getComplexTypePointerId() {
        return complexTypePointerId;
    }

    Long getComplexTypeId() {
        return complexTypeId;
    }

    /**
     * Returns the collection held by the entity itself, not a copy.
     */
    Set<ConstituentGridColumn> getConstituents() {
        return constituents;
    }
}
