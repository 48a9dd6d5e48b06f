/*
 * Holds shared state for the filters of one complex question. The first filter to build its
 * criterion stores a parent answer subquery here, and later filters reuse it. A single
 * includedAnswers join is created from that subquery on first request and handed to every later
 * caller.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;

public class ComplexQuestionFilterComposite {
	QLFComplexQuestion question;
	DetachedCriteria parentCriteria;
	DetachedCriteria includedAnswers;

	public ComplexQuestionFilterComposite(QLFComplexQuestion question) {
		this.question = question;
	}

	public QLFComplexQuestion getQuestion() {
		return question;
	}

	public void setQuestion(QLFComplexQuestion question) {
		this.question = question;
	}

	public DetachedCriteria getParentCriteria() {
		return parentCriteria;
	}

	public void setParentCriteria(DetachedCriteria parentCriteria) {
		this.parentCriteria = parentCriteria;
	}

	/**
	 * parentCriteria must be set first, or the createCriteria call throws a NullPointerException;
	 * after the first call the same join is returned.
	 */
	public DetachedCriteria getIncludedAnswers() {
		if (includedAnswers == null) {
			includedAnswers = parentCriteria.createCriteria("includedAnswers");
			includedAnswers.setProjection(Projections.id());
		}
		return includedAnswers;
	}

	public void setIncludedAnswers(DetachedCriteria includedAnswers) {
		this.includedAnswers = includedAnswers;
	}
}
