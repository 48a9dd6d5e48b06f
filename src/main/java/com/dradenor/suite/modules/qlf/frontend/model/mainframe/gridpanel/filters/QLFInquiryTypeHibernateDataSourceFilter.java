package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * This filter is used in searching entities and subentities of QLF Inquiry
 * Type from the following main searching entities:<br/>
 * 
 * <ul>
 * <li>Assessment;
 * <li>Registration;
 * <li>Periodic Template;
 * <li>Spontaneous Registration Template;
 * <li>Spontaneous Assessment Template;
 * <li>Inquiry;
 * </ul>
 */
public class QLFInquiryTypeHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Inquiry Type field names, which value mainframe model call from
	 * {@link QLFInquiryType}.
	 */
	private static final Set<String> INQUIRY_TYPE_FIELDS = new TreeSet<String>();

	/**
	 * The field, than value from mainframe mode defined a special inquiry type
	 * fields and must be add restrictions in another way.
	 */
	private static final String INQUIRY_TYPE_FIELD = "inquiryType";

	static {
		
		// Names in this set are applied directly to the inquiry type criteria; a filter field not
		// listed here and not equal to "inquiryType" adds no restriction at all.
		INQUIRY_TYPE_FIELDS.add( "code" );
		INQUIRY_TYPE_FIELDS.add( "name" );
		INQUIRY_TYPE_FIELDS.add( "categoryMultiplicity" );
		INQUIRY_TYPE_FIELDS.add( "organizationMultiplicity" );
		INQUIRY_TYPE_FIELDS.add( "workflow" );
	}
	

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity( CriteriaSpecificationProxy criteria ) {
		
		// Every supported main entity is reached through the same inquiry type subquery; an
		// unlisted entity falls through to null.
		if ( "qlfAssessment".equals( mainSearchingEntity ) ) {
			
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfRegistration".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfPeriodicTemplate".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfSpontaneousRegistrationTemplate".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "qlfSpontaneousAssessmentTemplate".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		} else if ( "abstractQlfInquiry".equals( mainSearchingEntity ) ) {
			return createCriteriaFromInquiry( criteria );
		}

		// Null means this filter has no central criteria for the current main searching entity.
		return null;
	}


	@Override
	protected void addRestrictions( HibernateTemplate template, DetachedCriteria targetCriteria ) {
		
		// The combined "inquiryType" field is checked first, so it is handled as a code-or-name
		// match rather than looked up in the field set.
		if ( INQUIRY_TYPE_FIELD.equals( filterField ) ) {
			
			addInquiryTypeRestrictions( template, targetCriteria );
		} else if ( INQUIRY_TYPE_FIELDS.contains( filterField ) ) {

			addFieldRestrictions( template, targetCriteria );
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
	private DetachedCriteria createCriteriaFromInquiry( CriteriaSpecificationProxy criteria ) {
		
		// The alias "qlfInqT" names the inquiry type root inside the subquery and must stay
		// distinct from the outer query's alias.
		DetachedCriteria inquiryTypeCriteria = DetachedCriteria.forClass( QLFInquiryType.class, "qlfInqT" );
		// Projecting the id makes the subquery return inquiry type ids, which the outer "type.id"
		// is compared against.
		inquiryTypeCriteria.setProjection( Projections.id() );
		
		// The outer entity matches when its "type.id" is among the ids selected here; the
		// restrictions added later narrow this set.
		resultCriterion = AdvancedSubqueries.propertyIn( "type.id", inquiryTypeCriteria );
		
		return inquiryTypeCriteria;
	}


	/**
	 * Adds restrictions to the central criteria which must filter instances by
	 * Inquiry Type field names.
	 * 
	 * @param template
	 *            The current hibernate template
	 * @param targetCriteria
	 *            The target detached criteria
	 */
	private void addFieldRestrictions( HibernateTemplate template, DetachedCriteria targetCriteria ) {
	
		// The filter field name is used unchanged as the property of the inquiry type, so set
		// entries must match mapped property names.
		targetCriteria.add( CriterionFactory.createCriterion( filterField, getCondition(), getValue() ) );
	}

	/**
	 * Adds restrictions to the central criteria which must filter instances by
	 * Filter value
	 * 
	 * @param template
	 *            The current hibernate template
	 * @param targetCriteria
	 *            The target detached criteria
	 */
	private void addInquiryTypeRestrictions( HibernateTemplate template, DetachedCriteria targetCriteria ) {
		
		// The key attribute junction joins the code match and the multilanguage name match; its
		// kind depends on the condition, so one filter value can hit either attribute.
		targetCriteria.add( createConditionDependentJunctionCriterionForKeyAttributes() 
			.add(CriterionFactory.createCriterion( "code", getCondition(), getValue() ))
			.add( doCreateMultilanguageStringCriterion( 
					template, 
					new DetachedCriteriaProxy( targetCriteria ),
					"qlfInquiryType#name" ) ) 
		);
	}
	
}
