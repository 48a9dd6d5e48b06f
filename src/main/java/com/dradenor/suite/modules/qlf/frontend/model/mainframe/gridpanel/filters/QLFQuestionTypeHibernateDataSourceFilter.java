package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Question filter which restricts by the class of the question, by appending
 * the ".class" postfix to the filtered property.
 */
public class QLFQuestionTypeHibernateDataSourceFilter extends QLFQuestionHibernateDataSourceFilter {

	private String postfix = ".class";
	

	@Override
	public Criterion createCriterion( HibernateTemplate template, CriteriaSpecificationProxy criteria ) {

		// The check keeps the postfix from being appended twice when this method runs again on the
		// same instance.
		if ( !property.endsWith( postfix ) ) {
			// For example a property "question" becomes "question.class", so the restriction is on
			// the question's class.
			property = property + postfix;
		}

		return super.createCriterion( template, criteria );
	}

}
