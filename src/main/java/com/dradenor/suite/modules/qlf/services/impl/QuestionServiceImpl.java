/*
 * Finds the questions, questionnaires and post functions that depend on a question pointer, and
 * the question in a registration's questionnaire that writes a given person master-data attribute.
 * Each @Transactional method hands the transaction aspect a closure and a static join point; the
 * advice opens a read-only transaction, calls the closure's run, and run calls the matching static
 * Body method, which builds a Hibernate criteria query and runs it through the DAO. The join-point
 * fields are built once at class initialization and shared by all instances. The person-attribute
 * lookups skip the aspect and use whatever session the caller has.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class QuestionServiceImpl implements QuestionService {

	/**
	 * Typed to the abstract question, yet the Body methods also pass it criteria rooted at
	 * questionnaires and post functions; the result lists are cast by the callers.
	 */
	private DAO<QLFAbstractQuestion> dao = DAOImpl.createDAO(QLFAbstractQuestion.class);

	/**
	 * Used only by the restrictor query, to switch session filters off and back on.
	 */
	@Autowired
	protected HistorizableObjectUtilImlp historizableObjectUtil;

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public List<IAbstractQuestion> findDependingQuestions(final IAbstractQuestion question) {

		// The aspect is a singleton; its around advice reads the @Transactional settings from the
		// join point's method, then calls the closure, whose result is cast back to the declared
		// type.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (List<IAbstractQuestion>) aspect
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
						new FindDependingQuestionsClosure(new Object[] { this, question }),
						findDependingQuestionsJoinPoint);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Collection<QLFQuestionnaire> findNotDeletedDependingQuestionnaires(
			final QLFQuestionPointer questionPointer) {

		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (Collection<QLFQuestionnaire>) aspect
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
						new FindNotDeletedDependingQuestionnairesClosure(new Object[] { this, questionPointer }),
						findNotDeletedDependingQuestionnairesJoinPoint);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Collection<QLFQuestion> findNotDeletedDependingQuestions(final QLFQuestionPointer questionPointer) {

		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (Collection<QLFQuestion>) aspect
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
						new FindNotDeletedDependingQuestionsClosure(new Object[] { this, questionPointer }),
						findNotDeletedDependingQuestionsJoinPoint);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Collection<PostFunction> findNotDeletedDependingPostFunctions(
			final QLFQuestionPointer questionPointer) {

		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (Collection<PostFunction>) aspect
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
						new FindNotDeletedDependingPostFunctionsClosure(new Object[] { this, questionPointer }),
						findNotDeletedDependingPostFunctionsJoinPoint);
	}

	/**
	 * Liefert alle Questions die sich auf diesen QuestionPointer beziehen.
	 */
	@SuppressWarnings("unused")
	private DetachedCriteria getCriteriaForQuestion(QLFQuestionPointer questionPointer) {
		// Hibernate aliases the root table as this_ in the generated SQL, so this raw restriction
		// keeps only LAST_RELEASED_SLICE rows whose id appears as FKLSADEPQPOINTER_ID in
		// LSA_DEPENDENTQUESTION rows with FKLSADEPONPOINTER_ID equal to the pointer's id.
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(
				Restrictions.sqlRestriction("this_.HIST_STATUS = 'LAST_RELEASED_SLICE' "
						+ "and this_.id in (" + "select FKLSADEPQPOINTER_ID from "
						+ "LSA_DEPENDENTQUESTION " + "where FKLSADEPONPOINTER_ID="
						+ questionPointer.getId() + ")"));
		return criteria;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public Collection<QLFQuestionnaire> findDependingQuestionnairesWithoutRestrictor(
			final QLFQuestionPointer questionPointer, final QLFQuestionPointer restrictor) {

		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (Collection<QLFQuestionnaire>) aspect
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
						new FindDependingQuestionnairesWithoutRestrictorClosure(
								new Object[] { this, questionPointer, restrictor }),
						findDependingQuestionnairesWithoutRestrictorJoinPoint);
	}

	/**
	 * The five public lookups differ only in the business-object attribute name they pass on.
	 */
	public QLFAbstractQuestion findQuestionThatTriesToUpdatePersonEmail(final Registration registration) {

		return findQuestionThatTriesToUpdatePerson(registration, "contact.email");
	}

	public QLFAbstractQuestion findQuestionThatTriesToUpdatePersonSalutation(final Registration registration) {

		return findQuestionThatTriesToUpdatePerson(registration, "salutation");
	}

	public QLFAbstractQuestion findQuestionThatTriesToUpdatePersonAcademicTitle(final Registration registration) {

		return findQuestionThatTriesToUpdatePerson(registration, "businessTitle");
	}

	public QLFAbstractQuestion findQuestionThatTriesToUpdatePersonFirstName(final Registration registration) {

		return findQuestionThatTriesToUpdatePerson(registration, "firstName");
	}

	public QLFAbstractQuestion findQuestionThatTriesToUpdatePersonLastName(final Registration registration) {

		return findQuestionThatTriesToUpdatePerson(registration, "lastName");
	}

	@SuppressWarnings("unchecked")
	private QLFAbstractQuestion findQuestionThatTriesToUpdatePerson(final Registration registration,
			final String attributeName) {

		// Outer query: question slices valid on the registration's creation date with update rule
		// PERSON_MASTER_DATA whose business-object attribute has the given name.
		final DetachedCriteria questionCriteria = DetachedCriteria
				.forClass(QLFQuestion.class, "question");
		questionCriteria.createCriteria("historyDescription.historizableObjectPointer", "qPointer1");
		questionCriteria.add(HistorizableObjectUtilImlp
				.getCriterionForSliceOnDate(registration.getCreatedDate()));
		questionCriteria.add(Restrictions.eq("updateRule", UpdateRule.PERSON_MASTER_DATA));

		final DetachedCriteria businessObjectAttributeCriteria = questionCriteria
				.createCriteria("businessObjectAttribute");
		businessObjectAttributeCriteria.add(Restrictions.eq("attributeName", attributeName));

		// Subquery: starting from this one registration, walk to its questionnaire pointer, the
		// questionnaire slice valid on the same date, and that slice's question references.
		final DetachedCriteria registrationCriteria = DetachedCriteria.forClass(Registration.class,
				"registration");
		registrationCriteria.add(Restrictions.eq("id", registration.getId()));

		final DetachedCriteria qnrPointerCriteria = registrationCriteria.createCriteria(
				"questionnairePointer", "qnrPointer");

		final DetachedCriteria qnrCriteria = qnrPointerCriteria.createCriteria("slices", "qnr");
		qnrCriteria.add(HistorizableObjectUtilImlp.getCriterionForSliceOnDate(registration
				.getCreatedDate()));
		qnrCriteria.createAlias("questionReferences", "qRef");

		final DetachedCriteria qPointerCrit = qnrCriteria.createCriteria("qRef.questionPointer",
				"qPointer2");
		// Projecting the referenced pointers' ids lets the outer query keep only questions whose
		// own pointer is referenced by that questionnaire slice.
		qPointerCrit.setProjection(Projections.id());

		questionCriteria.add(AdvancedSubqueries.propertyIn("qPointer1.id", qPointerCrit));

		final List<QLFAbstractQuestion> results = dao.loadByCriteria(questionCriteria);
		// The criteria set no ordering, so with several matches the database row order decides
		// which one is returned; no match yields null.
		if (!results.isEmpty()) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * Static so the closure's run can call it with the service passed in as _this.
	 */
	static final List findDependingQuestionsBody(QuestionServiceImpl _this, IAbstractQuestion question) {

		// The question's history pointer must be a QLFQuestionPointer, or the cast throws
		// ClassCastException.
		final DetachedCriteria criteria = _this.getCriteriaForQuestion((QLFQuestionPointer) question
				.getHistoryDescription().getHistorizableObjectPointer());
		// Collapses repeated root rows into one entity each.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return _this.dao.findByCriteria(criteria);
	}

	static final Collection findNotDeletedDependingQuestionnairesBody(QuestionServiceImpl _this,
			QLFQuestionPointer questionPointer) {

		// Keeps questionnaires with deleteFlag false that hold a question reference to the given
		// pointer id.
		final DetachedCriteria criteria = DetachedCriteria.forClass(QLFQuestionnaire.class, "qlfQ");
		criteria.add(Restrictions.eq("deleteFlag", false));
		criteria.createCriteria("questionReferences", "QRef").add(
				Restrictions.eq("questionPointer.id", questionPointer.getId()));
		return _this.dao.findByCriteria(criteria);
	}

	static final Collection findNotDeletedDependingQuestionsBody(QuestionServiceImpl _this,
			QLFQuestionPointer questionPointer) {

		// Keeps not-deleted questions that have a dependsOnQuestions entry whose dependsOn id
		// equals the pointer id.
		final DetachedCriteria criteria = DetachedCriteria.forClass(QLFAbstractQuestion.class,
				"qlfAQ");
		criteria.add(Restrictions.eq("deleteFlag", false));
		criteria.createCriteria("dependsOnQuestions", "dQ").add(
				Restrictions.eq("dependsOn.id", questionPointer.getId()));
		return _this.dao.findByCriteria(criteria);
	}

	static final Collection findNotDeletedDependingPostFunctionsBody(QuestionServiceImpl _this,
			QLFQuestionPointer questionPointer) {

		// Matches post functions having a condition whose xgo.domainObjectId equals the pointer
		// id.
		final DetachedCriteria criteria = DetachedCriteria.forClass(PostFunction.class, "qlfPF");
		criteria.createCriteria("conditions", "qlfPFC").add(
				Restrictions.eq("xgo.domainObjectId", questionPointer.getId()));
		return _this.dao.findByCriteria(criteria);
	}

	/**
	 * Returns the last released, not deleted questionnaires that reference questionPointer but
	 * have no reference to restrictor. Example: Q1 references pointers 5 and 9, Q2 references only
	 * 5; with questionPointer 5 and restrictor 9 the result is Q2 alone.
	 */
	static final Collection findDependingQuestionnairesWithoutRestrictorBody(QuestionServiceImpl _this,
			QLFQuestionPointer questionPointer, QLFQuestionPointer restrictor) {

		List disabledFilterList = null;
		Collection questionnaires = Collections.emptyList();
		final DetachedCriteria criteria = DetachedCriteria.forClass(QLFQuestionnaire.class, "qlfQ");
		try {
			// Session filters are switched off for this query; the finally block switches the same
			// list back on whether the query succeeds or throws.
			disabledFilterList = _this.historizableObjectUtil.disableFilters();
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			criteria.add(Restrictions.eq("deleteFlag", false));
			criteria.add(Restrictions.eq("historyDescription.status",
					HistorizableObjectStatus.LAST_RELEASED_SLICE));

			final DetachedCriteria referencesCriteria = criteria.createCriteria("questionReferences",
					"QRef");
			referencesCriteria.add(Restrictions.eq("QRef.questionPointer.id", questionPointer.getId()));

			// Correlated on qlfQ2.id = qlfQ.id, so each outer questionnaire is tested against
			// itself; the join on questionReferences makes a questionnaire with no references fail
			// the EXISTS.
			final DetachedCriteria restrictorQuestionnaireCriteria = DetachedCriteria.forClass(
					QLFQuestionnaire.class, "qlfQ2");
			restrictorQuestionnaireCriteria.createCriteria("qlfQ2.questionReferences");
			restrictorQuestionnaireCriteria.add(Restrictions.eqProperty("qlfQ2.id", "qlfQ.id"));
			restrictorQuestionnaireCriteria
					.setProjection(Projections.distinct(Projections.id()));

			// Yields a row when this questionnaire holds a reference to the restrictor pointer;
			// NOT EXISTS drops such questionnaires.
			final DetachedCriteria restrictorReferencesCriteria = DetachedCriteria.forClass(
					QLFQuestionReference.class, "R2");
			restrictorReferencesCriteria.add(Restrictions.eq("R2.questionPointer.id",
					restrictor.getId()));
			restrictorReferencesCriteria.add(Restrictions.eqProperty("R2.questionnaire.id", "qlfQ2.id"));
			restrictorReferencesCriteria.setProjection(AdvancedProjections.constant(1));
			restrictorQuestionnaireCriteria.add(Subqueries.notExists(restrictorReferencesCriteria));

			criteria.add(Subqueries.exists(restrictorQuestionnaireCriteria));
			questionnaires = _this.dao.findByCriteria(criteria);
		} finally {
			_this.historizableObjectUtil.enableFilters(disabledFilterList);
		}
		return questionnaires;
	}

	static {
		// Runs once at class initialization, before any transactional method can use the join
		// points; the fields below carry no initializers, so nothing resets what initJoinPoints
		// assigns.
		initJoinPoints();
	}

	/**
	 * One static join point per advised method; the aspect takes the reflected method from its
	 * signature.
	 */
	private static JoinPoint.StaticPart findDependingQuestionsJoinPoint;
	private static JoinPoint.StaticPart findNotDeletedDependingQuestionnairesJoinPoint;
	private static JoinPoint.StaticPart findNotDeletedDependingQuestionsJoinPoint;
	private static JoinPoint.StaticPart findNotDeletedDependingPostFunctionsJoinPoint;
	private static JoinPoint.StaticPart findDependingQuestionnairesWithoutRestrictorJoinPoint;

	private static void initJoinPoints() {
		// The file name and class are recorded in each join point the factory creates.
		Factory factory = new org.aspectj.runtime.reflect.Factory("QuestionServiceImpl.java",
				QuestionServiceImpl.class);

		// Arguments are the modifiers ("1" is the public bit of java.lang.reflect.Modifier), name,
		// declaring type, parameter types, parameter names, thrown types and return type; they
		// must match the real method, so renaming a method or changing its parameters means
		// updating these strings.
		findDependingQuestionsJoinPoint = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "findDependingQuestions",
						"com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl",
						"com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion",
						"question", "", "java.util.List"), 56);

		findNotDeletedDependingQuestionnairesJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "findNotDeletedDependingQuestionnaires",
						"com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl",
						"com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer",
						"questionPointer", "", "java.util.Collection"), 63);
		findNotDeletedDependingQuestionsJoinPoint = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "findNotDeletedDependingQuestions",
						"com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl",
						"com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer",
						"questionPointer", "", "java.util.Collection"), 72);
		findNotDeletedDependingPostFunctionsJoinPoint = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "findNotDeletedDependingPostFunctions",
						"com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl",
						"com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer",
						"questionPointer", "", "java.util.Collection"), 80);
		// Several parameters are joined with colons, in both the type list and the name list.
		findDependingQuestionnairesWithoutRestrictorJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig(
								"1",
								"findDependingQuestionnairesWithoutRestrictor",
								"com.dradenor.suite.modules.qlf.services.impl.QuestionServiceImpl",
								"com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer:com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer",
								"questionPointer:restrictor", "", "java.util.Collection"),
						94);
	}

}
