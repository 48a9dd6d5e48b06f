/*
 * Filters rows by the kind of answer constraint they reference, using raw SQL subqueries on
 * STI_AWCONSTRAINT chosen by its OBJECT_TYPE column.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiAnswerConstraintHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {
	
	protected Criterion doCreateCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		
		// These SQL fragments do not use the criteria alias, so the unqualified column
		// FK_AWCONST_ID must resolve within the generated query.
		AvailableAnswers userInput = (AvailableAnswers)getValue();
		Criterion ret = null;
		if(userInput != null){
			switch (userInput) {
			
			case TEXT:
				ret = Restrictions.sqlRestriction("FK_AWCONST_ID in (select ID from STI_AWCONSTRAINT where OBJECT_TYPE='T')");
				break;
			case SET_OF_POSSIBLE_ANSWERS:
				ret = Restrictions.sqlRestriction("FK_AWCONST_ID in (select ID from STI_AWCONSTRAINT where OBJECT_TYPE='S')");
				break;
			}
		}
		// A null value or an unmatched constant gives an empty conjunction, which leaves the query
		// unfiltered.
		return ret != null ? ret : Restrictions.conjunction();
	}

}
