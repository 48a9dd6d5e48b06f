/*
 * Persists the link between a generic grid column item and a question pointer as the JPA entity
 * LSA_GRIDITEM. Both ends are many-to-one references held through their foreign key columns.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_GRIDITEM")
public class QLFQuestionColumnItem extends DomainObjectVersionable {
	
	@ManyToOne
    @JoinColumn(name = "FK_LSA_GRIDITEM_ID")
    ColumnItem columnItem;
	
	@ManyToOne
    @JoinColumn(name = "FK_LSA_QSTPOINTER_ID")
    QLFQuestionPointer questionPointer;

	public ColumnItem getColumnItem() {
		return columnItem;
	}

	public void setColumnItem(ColumnItem columnItem) {
		this.columnItem = columnItem;
	}

	public QLFQuestionPointer getQuestionPointer() {
		return questionPointer;
	}

	public void setQuestionPointer(QLFQuestionPointer questionPointer) {
		this.questionPointer = questionPointer;
	}
	
	
	/**
	 * Returns null while no pointer is set, so callers get no question instead of a
	 * NullPointerException.
	 */
	public QLFAbstractQuestion getQuestion() {
		if(questionPointer != null){
			return questionPointer.getQuestion();
		}
		return null;
	}
}
