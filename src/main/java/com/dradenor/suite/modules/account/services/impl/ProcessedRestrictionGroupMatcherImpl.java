/*
 * Checks whether one persisted entity satisfies a group of similar restrictions for a grantee, and
 * builds restricting criteria conditions for callers' own queries. Every public method first picks
 * a RestrictionMatcher from the group's restriction type via findRestrictionMatcher. The matches
 * methods turn the entity's class and id into a one-row existence query, merge the matcher's
 * condition into it, and run it on the current Hibernate session. The
 * getRestrictingCriteriaConditions methods hand the caller's Criteria or criteria builder to the
 * chosen matcher. Both injected collaborators must be set before any call.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.ProcessedRestrictionGroupMatcher;
import com.dradenor.suite.modules.account.services.RestrictionMatcher;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class ProcessedRestrictionGroupMatcherImpl implements
		ProcessedRestrictionGroupMatcher {

	/**
	 * Source of the matcher instances, looked up by implementation class; set through
	 * setPermissionsMetadataService.
	 */
	private IPermissionsMetadataService permissionsMetadataService;

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;
	
	private HibernateTemplate template;

	@Override
	@Transactional(readOnly = true)
	public boolean matches(
			SimilarRestrictionsGroup restrictionsGroup,
			IdClassPair idClassPair,
			Account grantee,
			IPermissionLevel permissionLevel,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		DetachedCriteria mainCriteria = DetachedCriteria
				.forClass(idClassPair.getClazz());
		// Selecting a constant instead of the entity keeps the query to an existence check; any
		// returned row means a match.
		mainCriteria.setProjection(AdvancedProjections.constant(1));
		// Expects the mapped class to have an "id" property; at most one row can then come back.
		mainCriteria.add(Restrictions.eq("id", idClassPair.getId()));

		// prepare restricting criterion
		RestrictingCriteriaCondition criteriaCondition = new RestrictingCriteriaCondition();
		// Stays empty when the matcher returns no criterion, leaving only the id filter in force.
		Conjunction criterionsConjunction = Restrictions.conjunction();

		// find restriction matcher
		RestrictionMatcher restrictionMatcher = findRestrictionMatcher(restrictionsGroup);
		// Gets an empty list of existing conditions because this query is built fresh, and gets
		// the Criteria underlying the detached one so the matcher works on the same query.
		RestrictingCriteriaCondition condition = restrictionMatcher
				.getRestrictingCriteriaConditionForRestrictionGroup(
						DetachedCriteriaUtil.getCriteria(mainCriteria),
						new ArrayList<RestrictingCriteriaCondition>(),
						restrictionsGroup,
						grantee,
						permissionLevel,
						workflowTaskDefinition);
		if (condition.getCriterion() != null)
			criterionsConjunction.add(condition.getCriterion());
		// The required relations travel with the criterion so applyRestrictingCriteriaConditions
		// gets both from a single condition object.
		criteriaCondition.getRequiredRelations().putAll(
				condition.getRequiredRelations());
		criteriaCondition.setCriterion(criterionsConjunction);

		// Must run before getExecutableCriteria binds the detached criteria to the session, so the
		// restrictions are part of the executed query.
		CriteriaUtil.applyRestrictingCriteriaConditions(
				DetachedCriteriaUtil.getCriteria(mainCriteria),
				criteriaCondition);

		Criteria executableCriteria = mainCriteria
				.getExecutableCriteria(template.getSessionFactory()
						.getCurrentSession());
		// Lets Hibernate's query cache answer repeated checks for the same class, id and
		// restriction parameters.
		executableCriteria.setCacheable(true);

		// The filters are turned off only for this query; the returned list is what enableFilters
		// needs to restore them afterwards.
		List filterList = historizableObjectUtil.disableFilters();
		List results = null;
		try {
			results = executableCriteria.list();
		} finally {
			// Runs in finally, so the filters come back even when list() throws; in that case
			// results stays null but the exception leaves before the size check.
			historizableObjectUtil.enableFilters(filterList);

		}
		// Example: an entity with id 42 that fails the restriction yields zero rows and false; one
		// passing it yields a single constant row and true.
		if (results.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean matches(
			SimilarRestrictionsGroup restrictionsGroup,
			IdClassPair idClassPair,
			AccountGroup grantee,
			IPermissionLevel permissionLevel,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		// Builds the same constant-projection, id-restricted existence query as the Account
		// overload.
		DetachedCriteria mainCriteria = DetachedCriteria
				.forClass(idClassPair.getClazz());
		mainCriteria.setProjection(AdvancedProjections.constant(1));
		mainCriteria.add(Restrictions.eq("id", idClassPair.getId()));

		// prepare restricting criterion
		RestrictingCriteriaCondition criteriaCondition = new RestrictingCriteriaCondition();
		Conjunction criterionsConjunction = Restrictions.conjunction();

		// find restriction matcher
		findRestrictionMatcher(restrictionsGroup);
		RestrictingCriteriaCondition condition = new RestrictingCriteriaCondition();
		if (condition.getCriterion() != null)
			criterionsConjunction.add(condition.getCriterion());
		criteriaCondition.getRequiredRelations().putAll(
				condition.getRequiredRelations());
		criteriaCondition.setCriterion(criterionsConjunction);

		CriteriaUtil.applyRestrictingCriteriaConditions(
				DetachedCriteriaUtil.getCriteria(mainCriteria),
				criteriaCondition);

		Criteria executableCriteria = mainCriteria
				.getExecutableCriteria(template.getSessionFactory()
						.getCurrentSession());
		// Cacheable like the Account overload, so repeated checks may be served from the query
		// cache.
		executableCriteria.setCacheable(true);

		if (executableCriteria.list().size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Delegates unchanged to the matcher with the caller's Criteria and existing conditions;
	 * merging the returned condition into the query is left to the caller.
	 */
	@Override
	@Deprecated
	@Transactional(readOnly = true)
	public RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			Criteria criteria,
			List<RestrictingCriteriaCondition> existingRestrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup,
			Account grantee,
			IPermissionLevel permissionLevel,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		RestrictingCriteriaCondition condition = null;
		RestrictionMatcher restrictionMatcher = findRestrictionMatcher(restrictionsGroup);
		condition = restrictionMatcher
				.getRestrictingCriteriaConditionForRestrictionGroup(criteria,
						existingRestrictingCriteriaConditions,
						restrictionsGroup, grantee, permissionLevel,
						workflowTaskDefinition);
		return condition;
	}

	/**
	 * Same delegation as the deprecated overload, but passes a criteria builder instead of a
	 * Hibernate Criteria.
	 */
	@Override
	@Transactional(readOnly = true)
	public RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			INewCriteriaBuilder criteriaBuilder,
			List<RestrictingCriteriaCondition> existingRestrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup,
			Account grantee,
			IPermissionLevel permissionLevel,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		RestrictingCriteriaCondition condition = null;
		RestrictionMatcher restrictionMatcher = findRestrictionMatcher(restrictionsGroup);
		condition = restrictionMatcher
				.getRestrictingCriteriaConditionForRestrictionGroup(
						criteriaBuilder,
						existingRestrictingCriteriaConditions,
						restrictionsGroup,
						grantee,
						permissionLevel,
						workflowTaskDefinition);
		return condition;
	}

	@Override
	@Transactional(readOnly = true)
	public RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			Criteria criteria,
			List<RestrictingCriteriaCondition> existingRestrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup,
			AccountGroup grantee,
			IPermissionLevel permissionLevel,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		RestrictingCriteriaCondition condition = null;
		findRestrictionMatcher(restrictionsGroup);
		return condition;
	}

	/**
	 * Finds Restriction Matchers by restrictions type based on restrictions
	 * child object properties
	 * 
	 * @param restrictionsGroup
	 * @return restriction matcher
	 */
	@SuppressWarnings("unchecked")
	protected RestrictionMatcher findRestrictionMatcher(
			SimilarRestrictionsGroup restrictionsGroup) {
		// retrieve wrapped restriction
		Restriction oneOfSimilarRestrictions = restrictionsGroup
				.getRestrictions().get(0);
		// check if restrictions type is assignable from ObjectBasedRestriction class
		if (restrictionsGroup.getRestrictionsType().isAssignableFrom(
				ObjectBasedRestriction.class)) {
			// isAssignableFrom checks that the group's type equals ObjectBasedRestriction or is a
			// supertype of it, so the order of these checks decides which matcher a broad type
			// such as Restriction gets. The get(0) above throws when the group holds no
			// restrictions.
			return permissionsMetadataService
					.getMatcher(BasicObjectBasedRestrictionMatcher.class);
		}
		// check if restrictions type is assignable from AccountBasedRestriction class
		if (restrictionsGroup.getRestrictionsType().isAssignableFrom(
				AccountBasedRestriction.class)) {
			// Only the first restriction is inspected, so the whole group is assumed to share the
			// same role setting; the cast relies on the type check above.
			if (((AccountBasedRestriction) oneOfSimilarRestrictions).getRole() == null)
				// if restriction role is not set use AccountBasedRestrictionMatcher
				return permissionsMetadataService
						.getMatcher(AccountBasedRestrictionMatcher.class);
			else
				// if restriction role is set use ParticipantRestrictionMatcher
				return permissionsMetadataService
						.getMatcher(ParticipantRestrictionMatcher.class);
		}
		// check if restrictions type is assignable from AttributeBasedRestriction class
		if (restrictionsGroup.getRestrictionsType().isAssignableFrom(
				AttributeBasedRestriction.class)) {
			// Reached only when the type is neither assignable from ObjectBasedRestriction nor
			// from AccountBasedRestriction.
			return permissionsMetadataService
					.getMatcher(AttributeBasedRestrictionMatcher.class);
		}
		// check if restrictions type is assignable from RoleBasedRestriction class
		if (restrictionsGroup.getRestrictionsType().isAssignableFrom(
				RoleBasedRestriction.class)) {
			// Last candidate; a type matching none of the four restriction classes falls through
			// to the IllegalArgumentException.
			return permissionsMetadataService
					.getMatcher(RoleBasedRestrictionMatcher.class);
		}
		// no valid restriction matcher found
		throw new IllegalArgumentException("Invalid input parameter");
	}

	/**
	 * Injection point for the matcher lookup service; findRestrictionMatcher fails with a
	 * NullPointerException if this was never set.
	 */
	public void setPermissionsMetadataService(
			IPermissionsMetadataService permissionsMetadataService) {
		this.permissionsMetadataService = permissionsMetadataService;
	}

	/**
	 * Injection point for the template whose session factory supplies the current session in both
	 * matches methods.
	 */
	public void setTemplate(HibernateTemplate template) {
		this.template = template;
	}
}
