package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * This filter is used in searching entities and subentities of QLF Question
 * from the following main searching entities:<br/>
 * 
 * <ul>
 * <li>Chapter;
 * <li>Questionnaire;
 * </ul>
 */
public class QLFQuestionHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Question field names, which value mainframe model call from
	 * {@link QLFAbstractQuestion}.
	 */
	private static final String QUESTION_FIELD = "question";

	/**
	 * Question code field name, which value mainframe model call from
	 * {@link QLFAbstractQuestion}.
	 */
	private static final String CODE_FIELD = "code";

	/**
	 * Question name field name, which value mainframe model call from
	 * {@link QLFAbstractQuestion}.
	 */
	private static final String NAME_FIELD = "name";

	/**
	 * Question name description field name, which value mainframe model call
	 * from {@link QLFAbstractQuestion}.
	 */
	private static final String DESCRIPTION_FIELD = "description";

	/**
	 * Question description after answer field name, which value mainframe model
	 * call from {@link QLFAbstractQuestion}.
	 */
	private static final String QUESTION_AFTER_ANSWER_FIELD = "questionAfterAnswer";

	/**
	 * Question expected format for answer field name, which value mainframe model
	 * call from {@link QLFAbstractQuestion}.
	 */
	private static final String EXPECTED_FORMAT_FOR_ANSWER_FIELD = "expectedFormatForAnswer";

	/**
	 * Question status fields name, which change released property
	 */
	private static final String STATUS_FIELD = "status";

	/**
	 * The flag defines whether the questionnaire criteria searches
	 * {@link QLFQuestion} instead of {@link QLFAbstractQuestion}.
	 */
	private boolean useNonAbstractQuestionCriteria = false;

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity( CriteriaSpecificationProxy criteria ) {
		// Any main entity other than chapter or questionnaire yields null, and then this filter
		// supplies no central criteria.
		if ( "qlfChapter".equals( mainSearchingEntity ) ) {
			return createCriteriaFromChapter( criteria );
		} else if ( "qlfQuestionnaire".equals( mainSearchingEntity ) ) {
			return createCriteriaFromQuestionnaire( criteria );
		}
		return null;
	}

	@Override
	protected void addRestrictions( HibernateTemplate template, DetachedCriteria targetCriteria ) {
		// "question" is the combined field: its value is tested against both the code of the
		// historizable pointer and the multilanguage name.
		if ( QUESTION_FIELD.equals( filterField ) ) {
			targetCriteria.add( createConditionDependentJunctionCriterionForKeyAttributes() .add(
						CriterionFactory.createCriterion( "hop.code", getCondition(), getValue() ) ).add(
									doCreateMultilanguageStringCriterion( template,
										new DetachedCriteriaProxy( targetCriteria ),
										"qlfBaseQuestion#name" ) ) );
		} else if ( CODE_FIELD.equals( filterField ) ) {
			// "hop" is the pointer alias created by the central criteria methods, so code
			// restrictions need one of those methods to have run first.
			targetCriteria.add( CriterionFactory.createCriterion( "hop.code", getCondition(), getValue() ) );
		} else if ( NAME_FIELD.equals( filterField ) ) {
			targetCriteria.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
					"qlfBaseQuestion#name" ) );
		} else if ( DESCRIPTION_FIELD.equals( filterField ) ) {
			targetCriteria.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
					"qlfBaseQuestion#description" ) );
		} else if ( QUESTION_AFTER_ANSWER_FIELD.equals( filterField ) ) {
			targetCriteria.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
					"qlfBaseQuestion#questionAfterAnswer" ) );
		} else if ( EXPECTED_FORMAT_FOR_ANSWER_FIELD.equals( filterField ) ) {
			// Unlike the other text fields, the expected format is compared as a plain property,
			// not as a multilanguage string.
			targetCriteria.add( CriterionFactory.createCriterion( "expectedFormatForAnswer", getCondition(), getValue() ) );
		} else if ( STATUS_FIELD.equals( filterField ) ) {

			// The status value must be a ReleasedStatus; any other type fails the cast, and null
			// fails the equals call below.
			ReleasedStatus released = (ReleasedStatus) getValue();

			// YES keeps only the last released slice; every other value keeps all slices but that
			// one.
			if ( released.equals( ReleasedStatus.YES ) ) {
				targetCriteria.add( Restrictions.eq( "historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );
			} else if ( !released.equals( ReleasedStatus.YES ) ) {
				targetCriteria.add( Restrictions.ne( "historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );
			}
		}
	}

	/**
	 * Creates the central entity criteria for the searching entity, which
	 * filter must be restrict in grid panel
	 * 
	 * @param criteria
	 *            The single property criteria from mainframe model
	 * 
	 * @return The central criteria
	 */
	private DetachedCriteria createCriteriaFromChapter( CriteriaSpecificationProxy criteria ) {
		// The question subquery projects the chapter pointer id, so chapters are matched by the
		// ids of chapters holding a matching question.
		DetachedCriteria questionCriteria = DetachedCriteria.forClass( QLFAbstractQuestion.class, "qlfQ" );
		questionCriteria.setProjection( Projections.property( "qlfQ.chapterPointer.id" ) );

		resultCriterion = AdvancedSubqueries.propertyIn( "historyDescription.historizableObjectPointer.id", questionCriteria );

		// This join supplies the "hop" alias used by the code restrictions.
		questionCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" );

		return questionCriteria;
	}

	/**
	 * Creates the central entity criteria for the searching entity, which
	 * filter must be restrict in grid panel
	 * 
	 * @param criteria
	 *            The single property criteria from mainframe model
	 * 
	 * @return The central criteria
	 */
	private DetachedCriteria createCriteriaFromQuestionnaire( CriteriaSpecificationProxy criteria ) {
		// The flag narrows the subquery to QLFQuestion; by default any QLFAbstractQuestion
		// matches.
		DetachedCriteria questionCriteria = DetachedCriteria.forClass( useNonAbstractQuestionCriteria ? QLFQuestion.class
					: QLFAbstractQuestion.class, "qlfQ" );
		// Only last released question slices are considered when searching questionnaires.
		questionCriteria.add( Restrictions.eq( "qlfQ.historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );
		questionCriteria.setProjection( Projections.id() );

		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );
		questionnaireCriteria.setProjection( Projections.id() );

		// A questionnaire matches when one of its question references points at the pointer of a
		// matching question; the pointer id projection replaces the question id projection set
		// above.
		questionnaireCriteria
					.createCriteria( "questionReferences", "QRef" )
					.add( AdvancedSubqueries.propertyIn( "questionPointer.id",
								questionCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" )
											.setProjection( Projections.id() ) ) );

		// The outer questionnaire id must be in the ids selected by the questionnaire subquery.
		resultCriterion = AdvancedSubqueries.propertyIn( "id", questionnaireCriteria );

		// The question criteria, not the questionnaire criteria, are returned, so filter
		// restrictions apply to questions.
		return questionCriteria;
	}

	/**
	 * Reports whether questionnaire searches use QLFQuestion rather than QLFAbstractQuestion.
	 */
	public boolean isUseNonAbstractQuestionCriteria() {
		return useNonAbstractQuestionCriteria;
	}


	/**
	 * Must be set before the criteria are built to affect the queried question class.
	 */
	public void setUseNonAbstractQuestionCriteria( boolean useNonAbstractQuestionCriteria ) {
		this.useNonAbstractQuestionCriteria = useNonAbstractQuestionCriteria;
	}
}
