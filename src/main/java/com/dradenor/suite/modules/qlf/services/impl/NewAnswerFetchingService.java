/*
 * Loads answers to questions, each named by a historizable pointer, through Hibernate detached
 * criteria run on one DAO created in the constructor. getCompleteAnsweredReference calls
 * loadBackGroundAnswersByQuestionReferences to fetch, in one query, the answers from the latest
 * finished contribution for each question pointer and inquiry, then matches them to the pointers
 * in memory and fills any gaps with fake answers. getContributionAnswers and loadContributionItems
 * limit their queries to a single contribution. generateAnswers builds new answer objects for the
 * contribution items that loadContributionItems returns.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.ShadowAnswersService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NewAnswerFetchingService {

	DAO<QLFAbstractAnswer> dao;
	
	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	@Autowired
	QuestionnaireInitializer questionnaireInitializer;
	
	@Operator(Assessment.class)
	private Loader<Assessment> assessmentLoader;

	public NewAnswerFetchingService() {
		// The DAO is built here rather than injected, so it is set as soon as the object exists.
		dao = DAOImpl.createDAO(QLFAbstractAnswer.class);
	}

	/**
	 * Getting all referenced answers under an Inquiry; each reference gets either
	 * the latest finished answer or a fake answer built from its question.
	 */
	@Transactional(readOnly = true)
	public Map<IHistorizableObjectPointer, IAbstractAnswer> getCompleteAnsweredReference(final IInquiry inquiry,
			Collection<IHistorizableObjectPointer> pointers) {
		Map<IHistorizableObjectPointer, IAbstractAnswer> resultMap = Maps.newHashMap();

		// One query covers every pointer, so the loop below only searches the list in memory.
		List<IAbstractAnswer> answerList = loadBackGroundAnswersByQuestionReferences(inquiry, pointers);

		AnswerBuilder answerBuilder = new AnswerBuilder();
		// Pointers that are equal become a single map key, so the last put for that key wins.
		for (IHistorizableObjectPointer reference : pointers) {
			Optional<IAbstractAnswer> answer = ShadowAnswersService.findAnswer(reference, answerList);
			if (answer.isPresent()) {
				// The seria attribute initialized comes from the inquiry of the answer's own
				// contribution, not from the argument, and the cast expects that inquiry to be an
				// Assessment too.
				if (inquiry instanceof Assessment) {
					((AssessmentLoader) assessmentLoader).initializeSeriaAttribute(((Assessment) answer.get().getResponderContribution()
							.getInquiry()).getSeriaAttribute());
				}
				resultMap.put(reference, answer.get());
			} else {
				// the fake answer must carry the original question
				resultMap.put(reference, answerBuilder.createFakeAnswerByQuestion(((QLFQuestionPointer) reference).getQuestion()));
			}
		}
		return resultMap;
	}
	
	@Transactional(readOnly = true)
	public List<IAbstractAnswer> loadBackGroundAnswersByQuestionReferences(IInquiry inquiry, Collection<IHistorizableObjectPointer> questionReferences) {
		// Select answers by the references of question
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAbstractAnswer.class);
		final String question_Alias = "question_Alias";
		answerCriteria.createCriteria("question", question_Alias).add(
				AdvancedRestrictions.in("historyDescription.historizableObjectPointer", questionReferences));

		// the answers must be finished
		answerCriteria.createCriteria("responderContribution", "rc")
				.add(AdvancedRestrictions.eq("rc.inquiry", inquiry)).add(AdvancedRestrictions.isNotNull("rc.finishedOn"))
				.add(AdvancedRestrictions.eq("rc.status", ContributionStatus.FINISHED));

		// Constructing the group by max (finishedOn) for the subquery
		DetachedCriteria background = DetachedCriteria.forClass(QLFContributionItem.class);
		// Each row of the projection is (latest finishedOn, question pointer, inquiry), grouped by
		// the last two.
		ProjectionList data = Projections.projectionList();
		data.add(Projections.max("con.finishedOn"));
		data.add(Projections.groupProperty("ref.questionPointer"));
		data.add(Projections.groupProperty("con.inquiry"));
		background.setProjection(data);
		// These join aliases are the "ref" and "con" prefixes that the projection above uses.
		background.createCriteria("reference", "ref");
		background.createCriteria("contribution", "con");

		// The subquery applies the same finished rules as the outer query, so an unfinished
		// contribution can never set the maximum.
		background.add(Restrictions.isNotNull("con.finishedOn"));
		background.add(Restrictions.eq("con.status", ContributionStatus.FINISHED));

		answerCriteria.add(AdvancedSubqueries.<String>propertiesIn(Lists.newArrayList("rc.finishedOn",
				question_Alias + ".historyDescription.historizableObjectPointer", "rc.inquiry"), background));

		// Joins can repeat an answer across rows, so only distinct root answers are kept.
		answerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		List<IAbstractAnswer> answers = dao.findByCriteria(answerCriteria);

		return answers;
	}

	/**
	 * Getting answers from a specific contribution
	 */
	@Transactional(readOnly = true)
	public Collection<IAbstractAnswer> getContributionAnswers(final IAbstractResponderContribution con,
			Collection<IHistorizableObjectPointer> references) {
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAbstractAnswer.class);
		// Only answers from this contribution are selected, unlike the background query, which
		// spans contributions.
		answerCriteria.add(Restrictions.eq("responderContribution", con));
		final String question_Alias = "Alias_To_Question";

		answerCriteria.createCriteria("question", question_Alias).add(
				AdvancedRestrictions.in(question_Alias + "." + "historyDescription.historizableObjectPointer", references));

		answerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		List<IAbstractAnswer> list = dao.findByCriteria(answerCriteria);

		for (IAbstractAnswer answer : list) {
			// Each loaded answer gets the caller's contribution object set on it.
			answer.setResponderContribution(con);
			// For complex questions, the complex type and its pointer's type are initialized while
			// the read-only transaction is still open, so callers can use them after this method
			// returns.
			if (answer.getQuestion() instanceof QLFComplexQuestion) {
				dao.initialize(((QLFComplexQuestion) answer.getQuestion()).getComplexTypePointer().getType());
				dao.initialize(((QLFComplexQuestion) answer.getQuestion()).getComplexType());
			}
		}
		return list;
	}

	/**
	 * Loading the contribution items from a specific contribution
	 */
	@Transactional(readOnly = true)
	public List<IContributionItem> loadContributionItems(IAbstractResponderContribution contribution, Collection<IHistorizableObjectPointer> questionPointers){
		DetachedCriteria queryByContribution = DetachedCriteria.forClass(QLFContributionItem.class);
		queryByContribution.add(Restrictions.eq("contribution", contribution));
		// The join on "reference" keeps only items whose question pointer is among those given.
		queryByContribution.createCriteria("reference").add(AdvancedRestrictions.in("questionPointer", questionPointers));

		queryByContribution.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		return dao.findByCriteria(queryByContribution);
	}

	/**
	 * Check against the contributions to generate the answers
	 */
	public List<IAbstractAnswer> generateAnswers(Collection<IHistorizableObjectPointer> questionPointers, IAbstractResponderContribution contribution) {
		// The result has one answer per contribution item found, so a pointer that has no item in
		// this contribution gets no answer.
		List<IAbstractAnswer> answersResult = Lists.newArrayList();
		AnswerBuilder answerBuilder = new AnswerBuilder();

		Collection<IContributionItem> contributionItems = loadContributionItems(contribution, questionPointers);

		for (IContributionItem contributionItem : contributionItems) {
			IAbstractQuestion question = contributionItem.getReference().getQuestion();
			// Each answer is newly built from the item's question and the contribution's inquiry,
			// not loaded from stored answers.
			IAbstractAnswer answer = answerBuilder.createAnswerByQuestion(question, contribution.getInquiry());
			answersResult.add(answer);
		}

		return answersResult;
	}	
}
