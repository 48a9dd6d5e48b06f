/*
 * Filters outer query rows by the answer given to one constituent of a complex question. The
 * answer entity is picked from the constituent's answer constraint through a fixed map. The
 * subquery requires an answer at the constituent's position among the results for the question's
 * history pointer in the outer row's inquiry. Object-selection constituents test the referenced
 * business object's key attributes, while other constituents test the answer property. Filters of
 * the same question share a ComplexQuestionFilterComposite, so setComposite must be called before
 * createCriterion. The first filter to run stores the parent answer subquery there, and later
 * filters restrict their answers through its includedAnswers join.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ComplexQuestionFilter extends BaseQuestionFilter {
	/**
	 * Chooses the answer class, supplies the alias suffix and fixes the answer position that must
	 * match.
	 */
	Constituent constituent;
	/**
	 * Shared with the question's other constituent filters; createCriterion dereferences it
	 * without a null check.
	 */
	ComplexQuestionFilterComposite composite;

	/**
	 * Keyed by exact constraint class, so a subclass of a listed constraint finds no entry and
	 * getQuestionAnswerClass returns null.
	 */
	protected static final Map<Class, Class> answerConstraintToAnswerMap = new HashMap<>();

	static {
		answerConstraintToAnswerMap.put(QLFNumber.class, QLFNumberAnswer.class);
		answerConstraintToAnswerMap.put(QLFCharacter.class, QLFCharacterAnswer.class);
		answerConstraintToAnswerMap.put(QLFDate.class, QLFDateAnswer.class);
		answerConstraintToAnswerMap.put(QLFSetOfPossibleAnswers.class, QLFSelectedAnswer.class);
		answerConstraintToAnswerMap.put(QLFObjectSelection.class, QLFObjectAnswer.class);
	}

	public ComplexQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question,
			Constituent constituent) {
		super(property, condition, value, question);
		this.constituent = constituent;
	}

	public ComplexQuestionFilter(IAbstractQuestion question, Constituent constituent) {
		super(question);
		this.constituent = constituent;
	}

	public ComplexQuestionFilter(IAbstractQuestion question, Constituent constituent, String property) {
		super(question, property);
		this.constituent = constituent;
	}

	public void setComposite(ComplexQuestionFilterComposite composite) {
		this.composite = composite;
	}

	public ComplexQuestionFilterComposite getComposite() {
		return composite;
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		// Aliases end in the constituent id, so constituent 7 gives answerClass7, result7 and
		// entClass7, which keeps filters of one question apart.
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(getQuestionAnswerClass(),
				"answerClass" + constituent.getId());
		// Only the filter that finds no parent criteria builds it, and that filter's own answers
		// get no includedAnswers restriction, so the order of createCriterion calls decides which
		// constituent runs unrestricted.
		if (composite.getParentCriteria() == null) {
			// the first filter of the composite builds the shared parent answer criteria
			DetachedCriteria parentCriteria = DetachedCriteria.forClass(QLFAbstractAnswer.class, "parent" + question.getId());
			// Parent answers are those whose question's history pointer id equals this question's.
			DetachedCriteria questionCriteria = parentCriteria.createCriteria("question", "qst" + question.getId());
			questionCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer.id",
					question.getHistoryDescription().getHistorizableObjectPointer().getId()));
			parentCriteria.setProjection(Projections.id());
			composite.setParentCriteria(parentCriteria);
		} else {
			// When getChoiseType is set and multiple answers are allowed, the answer's parent id
			// is matched against the included answer ids; otherwise the answer's own id is
			// matched.
			if (constituent.getPresentmentType().getChoiseType() != null && constituent.isAllowMultipleAnswers()) {
				DetachedCriteria includedAnswers = composite.getIncludedAnswers();
				answerCriteria.add(Subqueries.propertyIn("parent.id", includedAnswers));
			} else {
				DetachedCriteria includedAnswers = composite.getIncludedAnswers();
				answerCriteria.add(Subqueries.propertyIn("id", includedAnswers));
			}
		}
		// True for QLFObjectAnswer or any supertype of it, which selects the business-object
		// branch.
		if (getQuestionAnswerClass().isAssignableFrom(QLFObjectAnswer.class)) {
			// The constraint is cast to QLFObjectSelection, the key the map pairs with
			// QLFObjectAnswer.
			BusinessClass businessClass = ((QLFObjectSelection)constituent.getAnswerConstraint()).getTypeOfSelectedObject();
			DetachedCriteria businessClassCriteria = DetachedCriteria.forClass(businessClass.getEntityClass(),
					"entClass" + constituent.getId());
			// Static metadata for the business entity; when it is null, no key criteria are added
			// and the disjunction stays empty.
			IEntity entity = MetadataUtil.getStaticEntityByClassName(businessClass.getEntityClass().getName());

			Disjunction resultCriterion = Restrictions.disjunction();

			if (null != entity) {
				List<IMAttribute> keyAttributes = entity.getKeyAttributes();
				List<Criterion> subCriterions = new ArrayList<Criterion>();
				// Checked only when assertions are enabled; an empty list simply adds no criteria.
				assert keyAttributes.size() > 0;
				for (IAttribute attribute : (List<IAttribute>) (List) keyAttributes) {
					// Paths join the entity name and the attribute name with a hash, so entity E
					// with key attribute k gives E#k, and the Java type of that path decides which
					// filter is built next.
					String keyAttributePath = entity.getName() + "#" + attribute.getName();
					Class clazz = MetadataParameterParser.getAttributeClass(keyAttributePath);
					if (IMultilanguageString.class.isAssignableFrom(clazz)) {
						// use special datasource filter in case of
						// IMultilanguageString property

						resultCriterion.add(new MultilanguagePropertyDataSourceFilter(keyAttributePath, getCondition(), getValue())
								.createCriterion(template, new DetachedCriteriaProxy(businessClassCriteria)));
					} else {
						// Both branches build against a proxy over the business-class criteria, so
						// the path resolves on the business entity, and the disjunction lets any
						// single matching key attribute suffice.
						resultCriterion.add(new PropertyHibernateDataSourceFilter(keyAttributePath, getCondition(), getValue())
								.createCriterion(template, new DetachedCriteriaProxy(businessClassCriteria)));
					}
				}
			}
			businessClassCriteria.add(resultCriterion);
			businessClassCriteria.setProjection(Projections.id());

			DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class, "result" + constituent.getId());
			resultCriteria.add(Restrictions.eq("questionPointer.id",
					question.getHistoryDescription().getHistorizableObjectPointer().getId()));
			DetachedCriteria inquiryCriteria = resultCriteria.createCriteria("inquiry");
			inquiryCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
			inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));

			resultCriteria.setProjection(Projections.property("answer.id"));
			answerCriteria.add(Subqueries.propertyIn("id", resultCriteria));
			// Only the answer at this constituent's position counts, so answers at other positions
			// do not match.
			answerCriteria.add(Restrictions.eq("position", constituent.getPosition()));
			// The answer's dynamic reference id must be one of the business objects matched above.
			answerCriteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", businessClassCriteria));
			answerCriteria.setProjection(Projections.id());
		} else {
			// Non-object answers get the same result and position restrictions, with the condition
			// applied to the answer property.
			DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class, "result" + constituent.getId());
			resultCriteria.add(Restrictions.eq("questionPointer.id",
					question.getHistoryDescription().getHistorizableObjectPointer().getId()));

			DetachedCriteria inquiryCriteria = resultCriteria.createCriteria("inquiry");
			inquiryCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
			inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));

			resultCriteria.setProjection(Projections.property("answer.id"));
			answerCriteria.add(Subqueries.propertyIn("id", resultCriteria));
			answerCriteria.add(Restrictions.eq("position", constituent.getPosition()));
			answerCriteria.add(CriterionFactory.createCriterion("answer", getCondition(), getValue()));
			answerCriteria.setProjection(Projections.id());
		}
		// The outer row passes when at least one answer satisfies all restrictions.
		return Subqueries.exists(answerCriteria);
	}

	@Override
	public Class getQuestionAnswerClass() {
		// Looks up the constraint's runtime class, so a QLFDate constraint yields QLFDateAnswer.
		IAnswerConstraint constraint = constituent.getAnswerConstraint();
		return answerConstraintToAnswerMap.get(constraint.getClass());
	}
}
