package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * This filter is used in searching entities and subentities of QLF
 * Questionnaire from the following main searching entities:<br/>
 * 
 * <ul>
 * <li>Question;
 * <li>Complex Question;
 * <li>Chapter;
 * <li>Assessment;
 * <li>Registration;
 * <li>Periodic Template;
 * <li>Spontaneous Registration Template;
 * <li>Spontaneous Assessment Template;
 * <li>Inquiry;
 * <li>Requirement;
 * </ul>
 */
public class QLFQuestionnaireHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Questionnaire field names, which value mainframe model call from
	 * {@link QLFQuestionnaire}.
	 */
	private static final String QUESTIONNAIRE_FIELD = "questionnaire";

	/**
	 * Questionnaire code field name, which value mainframe model call from
	 * {@link QLFQuestionnaire}.
	 */
	private static final String CODE_FIELD = "code";

	/**
	 * Questionnaire title field name, which value mainframe model call from
	 * {@link QLFQuestionnaire}.
	 */
	private static final String TITLE_FIELD = "title";

	/**
	 * Questionnaire description field name, which value mainframe model call
	 * from {@link QLFQuestionnaire}.
	 */
	private static final String DESCRIPTION_FIELD = "description";

	/**
	 * Questionnaire status fields name, which value mainframe model call from
	 * {@link QLFQuestionnaire}.
	 */
	private static final String STATUS_FIELD = "status";

	/**
	 * Related property, define object to create criteria for filter resolved
	 * from main entity.
	 */
	private String relatedProperty;

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity( CriteriaSpecificationProxy criteria ) {
		// Plain and complex questions share one subquery; the templates and requirement have their
		// own, and unknown entities yield null.
		if ( "qlfQuestion".equals( mainSearchingEntity ) ) {
			return createCriteriaFromQuestion( criteria );
		} else if ( "qlfComplexQuestion".equals( mainSearchingEntity ) ) {
			return createCriteriaFromQuestion( criteria );
		} else if ( "qlfChapter".equals( mainSearchingEntity ) ) {
			return createCriteriaFromChapter( criteria );
		} else if ( "qlfAssessment".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfRegistration".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfPeriodicTemplate".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfSpontaneousRegistrationTemplate".equals( mainSearchingEntity ) ) {
			// Spontaneous templates only see last released questionnaires, whereas other inquiries
			// use the validity period check.
			return createCriteriaFromRegistrationTemplate( criteria );
		} else if ( "qlfSpontaneousAssessmentTemplate".equals( mainSearchingEntity ) ) {
			return createCriteriaFromAssessmentTemplate( criteria );
		} else if ( "abstractQlfInquiry".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "requirement".equals( mainSearchingEntity ) ) {
			return createCriteriaFromRequirement( criteria );
		}

		return null;
	}

	@Override
	protected void addRestrictions( HibernateTemplate template, DetachedCriteria targetCriteria ) {
		// "questionnaire" is the combined field: its value is tested against the pointer code and
		// the multilanguage title.
		if ( QUESTIONNAIRE_FIELD.equals( filterField ) ) {
			targetCriteria.add( createConditionDependentJunctionCriterionForKeyAttributes()
						.add( CriterionFactory.createCriterion( "hop.code", getCondition(), getValue() ) )
						.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
									"qlfQuestionnaire#title" ) ) );
		} else if ( CODE_FIELD.equals( filterField ) ) {
			// "hop" is the pointer join alias that every central criteria method here creates.
			targetCriteria.add( CriterionFactory.createCriterion( "hop.code", getCondition(), getValue() ) );
		} else if ( TITLE_FIELD.equals( filterField ) ) {
			targetCriteria.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
						"qlfQuestionnaire#title" ) );
		} else if ( DESCRIPTION_FIELD.equals( filterField ) ) {
			targetCriteria.add( doCreateMultilanguageStringCriterion( template, new DetachedCriteriaProxy( targetCriteria ),
						"qlfQuestionnaire#description" ) );
		} else if ( STATUS_FIELD.equals( filterField ) ) {

			// The status value must be a ReleasedStatus; another type fails the cast and null
			// fails the equals call.
			ReleasedStatus released = (ReleasedStatus) getValue();

			// YES keeps only the last released slice; any other value keeps all slices except it.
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
	private DetachedCriteria createCriteriaFromQuestion( CriteriaSpecificationProxy criteria ) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );

		questionnaireCriteria.setProjection( Projections.id() );
		// This join comes before the projection change below and supplies the "hop" alias for code
		// restrictions.
		questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" );

		// The question's pointer id must be among the question pointer ids referenced by a
		// matching questionnaire; the reference projection replaces the id projection.
		resultCriterion = AdvancedSubqueries.propertyIn( "historyDescription.historizableObjectPointer.id",

					questionnaireCriteria
					.createCriteria( "questionReferences", "QRef" )
					.setProjection( Projections.property( "QRef.questionPointer.id" ) ) );

		return questionnaireCriteria;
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
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );
		questionnaireCriteria.setProjection( Projections.id() );
		       
		// This join supplies the "hop" alias used by the code restrictions.
		questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" );

		// A chapter matches when a matching questionnaire has a chapter reference to its pointer
		// id.
		resultCriterion = AdvancedSubqueries
					.propertyIn( "historyDescription.historizableObjectPointer.id",
					questionnaireCriteria
								.createCriteria( 
										"chapterReferences", "ChRef" )
								.setProjection( Projections.property( 
										"ChRef.chapterPointer.id" ) ) );

		return questionnaireCriteria;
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
	private DetachedCriteria createCriteriaFromRegistrationTemplate( CriteriaSpecificationProxy criteria ) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(
				QLFQuestionnaire.class, "qlfQnr" );

		questionnaireCriteria.setProjection( Projections.id() );
		// Only last released questionnaire slices can match a spontaneous registration template.
		questionnaireCriteria.add( Restrictions.eq( "qlfQnr.historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );

		// The template's questionnaire pointer is compared with the pointer ids of matching
		// questionnaires, because the projection is moved onto the joined pointer.
		resultCriterion = AdvancedSubqueries.propertyIn( "questionnairePointer.id",
					questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" )
								.setProjection( Projections.id() ) );

		return questionnaireCriteria;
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
	private DetachedCriteria createCriteriaFromAssessmentTemplate( CriteriaSpecificationProxy criteria ) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );

		questionnaireCriteria.setProjection( Projections.id() );
		// Only last released questionnaire slices can match a spontaneous assessment template.
		questionnaireCriteria.add( Restrictions.eq( "qlfQnr.historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );

		resultCriterion =
					AdvancedSubqueries.propertyIn( "questionnairePointer.id",
								questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" )
											.setProjection( Projections.id() ) );

		return questionnaireCriteria;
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
	private DetachedCriteria createCriteriaFromInquiry( CriteriaSpecificationProxy criteria ) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );

		questionnaireCriteria.setProjection( Projections.id() );

		// A closed validity period matches when the outer entity's createdDate lies within
		// validFrom and validTo, both inclusive.
		Junction leftConjunction = Restrictions.conjunction()
					.add( Restrictions.isNotNull( "qlfQnr.historyDescription.validTo" ) )
					.add( Restrictions.isNotNull( "qlfQnr.historyDescription.validFrom" ) )
					.add( Restrictions.leProperty( "qlfQnr.historyDescription.validFrom", criteria.getAlias() + ".createdDate" ) )
					.add( Restrictions.geProperty( "qlfQnr.historyDescription.validTo", criteria.getAlias() + ".createdDate" ) );

		// An open period with no validTo matches any createdDate on or after validFrom.
		Junction rightConjunction = Restrictions.conjunction()
					.add( Restrictions.isNull( "qlfQnr.historyDescription.validTo" ) )
					.add( Restrictions.isNotNull( "qlfQnr.historyDescription.validFrom" ) )
					.add( Restrictions.leProperty( "qlfQnr.historyDescription.validFrom", criteria.getAlias() + ".createdDate" ) );

		// Either period shape is accepted; a slice without validFrom never matches.
		questionnaireCriteria.add( Restrictions.disjunction().add( leftConjunction ).add( rightConjunction ) );

		// The pointer id comes from the slice valid at creation time, so an inquiry keeps its
		// questionnaire even after later slices.
		resultCriterion = AdvancedSubqueries.propertyIn( "questionnairePointer.id",
					questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" )
								.setProjection( Projections.id() ) );

		return questionnaireCriteria;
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
	private DetachedCriteria createCriteriaFromRequirement( CriteriaSpecificationProxy criteria ) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass( QLFQuestionnaire.class, "qlfQnr" );
		questionnaireCriteria.setProjection( Projections.id() );
		// Requirements only match last released questionnaire slices.
		questionnaireCriteria.add( Restrictions.eq( "qlfQnr.historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE ) );

		resultCriterion = AdvancedSubqueries.propertyIn( "questionnairePointer.id",
					questionnaireCriteria.createCriteria( "historyDescription.historizableObjectPointer", "hop" )
								.setProjection( Projections.id() ) );

		return questionnaireCriteria;
	}

	public void setRelatedProperty( String relatedProperty ) {
		this.relatedProperty = relatedProperty;
	}

	/**
	 * The related property, when set, replaces the filter's own property in every caller that
	 * reads it.
	 */
	public String getProperty() {
		return relatedProperty != null ? relatedProperty : property;
	}
}
