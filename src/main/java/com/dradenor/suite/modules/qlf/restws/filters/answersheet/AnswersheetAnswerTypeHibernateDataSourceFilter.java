/*
 * Keeps outer rows, matched by id to an inquiry, that have an answer of the requested type,
 * ignoring inquiries with workflowId "AssessmentApproval". The injected value converter turns the
 * type name into a code, which is quoted and compared through a raw SQL restriction on the
 * answer's OBJECT_TYPE column inside an EXISTS subquery. setValueConverter must be called before
 * createCriterion, because the converter is used for every non-null value.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetAnswerTypeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {
	public AnswersheetAnswerTypeHibernateDataSourceFilter() {

	}

	public AnswersheetAnswerTypeHibernateDataSourceFilter(String propertyName, Condition condition, Object value) {
		super(propertyName, condition, value);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAbstractAnswer.class, "answerCrit");
		DetachedCriteria contributionCriteria = answerCriteria.createCriteria("responderContribution", "contribCrit");
		DetachedCriteria inquiryCriteria = contributionCriteria.createCriteria("inquiry", "inquiryCrit");

		inquiryCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));

		// Only EQUALS, CONTAINS and NOT_EQUALS are accepted; CONTAINS is treated as exact
		// equality, and any other condition throws DataSourceException.
		String condition = "";
		// Determine SQL operator: equal '=' or not equal '<>'
		if (getCondition().equals(Condition.EQUALS) || getCondition().equals(Condition.CONTAINS))
			condition = " = ";
		else if (getCondition().equals(Condition.NOT_EQUALS))
			condition = "<>";
		else
			throw new DataSourceException(new TranslatableLabel("Entered condition for answer_type is not supported. Use '=' or '!='.", false));

		// Checked before the SQL is built, so a null value, or one the converter maps to null,
		// ends in DataSourceException.
		if (getValue() == null || convertTypeValue(getValue().toString()) == null) {
			throw new DataSourceException(new TranslatableLabel("Value for answer_type parameter is not correct.", false));
		}
		// This SQL alias is tied to the criteria alias "answerCrit" above, so renaming one means
		// changing the other. With value "Number", EQUALS and a converter mapping it to "N", the
		// restriction becomes answerCrit_.OBJECT_TYPE = 'N'.
		String answerType = "answerCrit_.OBJECT_TYPE";
		StringBuilder stringBuilder = new StringBuilder(answerType);
		stringBuilder.append(condition);
		stringBuilder.append(convertTypeValue(getValue().toString()));

		answerCriteria.add(Restrictions.sqlRestriction(stringBuilder.toString()));
		inquiryCriteria.setProjection(Projections.id());

		return Subqueries.exists(answerCriteria);
	}

	/**
	 * Converts getValue() each time, ignoring the argument, and wraps the code in single quotes,
	 * e.g. 'N'. Returns null when the value is null or converts to null.
	 */
	private String convertTypeValue(String translation) {
		if (getValue() == null || valueConverter.convert(getValue().toString()) == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder("'");
		stringBuilder.append(valueConverter.convert(getValue().toString()));
		stringBuilder.append("'");
		return stringBuilder.toString();

	}

	/**
	 * Set by setValueConverter; createCriterion calls it only once a value is present.
	 */
	private ICustomParameterValueFilterConverter<String, String> valueConverter;

	public ICustomParameterValueFilterConverter<String, String> getValueConverter() {
		return valueConverter;
	}

	public void setValueConverter(ICustomParameterValueFilterConverter<String, String> valueConverter) {
		this.valueConverter = valueConverter;
	}
}
