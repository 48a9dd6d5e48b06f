/*
 * JPA entity named LSA_FILTERITEM that links a FilterItem to a question pointer, an optional
 * constituent and a Long selected value. It only holds this data through getters and setters;
 * getQuestion reaches the question through the pointer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_FILTERITEM")
public class QLFQuestionFilterItem extends DomainObjectVersionable {

    @ManyToOne
    @JoinColumn(name = "FK_LSA_FILTERITEM_ID")
    FilterItem filterItem;

    @ManyToOne
    @JoinColumn(name = "FK_LSA_QSTPOINTER_ID")
    QLFQuestionPointer questionPointer;

    /**
     * A bare Long, not a link to another entity; its accessors only store and return it.
     */
    Long selectedValue;

    @ManyToOne
    @JoinColumn(name = "FK_LSA_TYPECONSTITUENT_ID")
    Constituent constituent;

    public FilterItem getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public QLFQuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    public void setQuestionPointer(QLFQuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }

    public Constituent getConstituent() {
        return constituent;
    }

    public void setConstituent(Constituent constituent) {
        this.constituent = constituent;
    }

    /**
     * Returns null when no pointer is set instead of throwing; otherwise returns whatever question
     * the pointer gives.
     */
    public QLFAbstractQuestion getQuestion() {
        if (questionPointer != null) {
            return questionPointer.getQuestion();
        }
        return null;
    }

    public Long getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(Long selectedValue) {
        this.selectedValue = selectedValue;
    }

}
