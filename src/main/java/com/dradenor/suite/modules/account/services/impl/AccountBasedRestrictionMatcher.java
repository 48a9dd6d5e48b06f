/*
 * Turns an account-based restriction into a Hibernate criterion that limits a query to rows linked
 * to the grantee account, and wraps it in a RestrictingCriteriaCondition together with any join
 * the criterion needs. Both overloads run the same logic, one over a plain Hibernate Criteria and
 * one over an INewCriteriaBuilder, and choose a strategy from the queried entity class. Groups are
 * matched through their accounts relation and accounts by their own id. Other entities are matched
 * through the restriction's relationship path, either by a correlated count subquery for inverse
 * paths or by comparing the id at the end of a joined path. Joins already required by earlier
 * conditions in the passed list are reused through getAliasForExistingRelationDefinition, and
 * findLastRelationInPath resolves the relation metadata for the path's last attribute.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class AccountBasedRestrictionMatcher extends AbstractRestrictionMatcher {

    @Autowired
    protected IPermissionsMetadataService permissionsMetadataService;

    /**
     * Marks a relationship path read from the account side; contains matches it anywhere in the
     * path, but only occurrences followed by a dot are stripped, so inverse.projects becomes
     * projects.
     */
    private static final String RELATION_INVERSION_KEYWORD = "inverse";

    /**
     * Variant for a plain Hibernate Criteria, which must be a CriteriaImpl because the queried
     * entity name is read through that cast. The returned condition holds a null criterion when
     * the relationship path does not lead to an account.
     */
    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(
            final Criteria criteria,
            final List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
            final Restriction restriction,
            final Account grantee,
            final IPermissionLevel permissionLevel,
            final IWorkflowTaskDefinition workflowTaskDefinition) {

        final AccountBasedRestriction abr = (AccountBasedRestriction)restriction;

        abr.getPermission().getProtectedObjectType();
        final Account accountToLookUpFor = grantee;

        String requiredRelation = null;
        Criterion restrictingCriterionCondition = null;
        String aliasPrefix = "";

        // Resolves the mapped class of the queried entity from the static metadata; the subtype
        // checks below pick the matching strategy from it.
        Class<?> entityClass = MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) criteria).getEntityOrClassName()).getEntityClass();

        if (AccountGroup.class.isAssignableFrom(entityClass)) {
            requiredRelation = "accounts";

            // Reuses the alias of an accounts join that an earlier condition in the list already
            // requires; without one, the fixed alias ABRM_accounts is used and registered as a
            // required relation at the end.
            final String existingAlias = getAliasForExistingRelationDefinition(criteria, restrictingCriteriaConditions, requiredRelation);

            aliasPrefix = !StringUtil.isNullOrBlank(existingAlias) ? existingAlias + "." : "ABRM_" + requiredRelation + ".";
            restrictingCriterionCondition = Restrictions.eq(aliasPrefix + "id", accountToLookUpFor.getId());
        } else if (Account.class.isAssignableFrom(entityClass)) {
            // An account is visible only when it is the grantee itself; no join is needed, so
            // requiredRelation stays null.
            restrictingCriterionCondition = Restrictions.eq("id", accountToLookUpFor.getId());
        } else {
            String restrictionRelationshipPath = abr.getRelationship();

            if (restrictionRelationshipPath.contains(RELATION_INVERSION_KEYWORD)) {
                restrictionRelationshipPath = restrictionRelationshipPath.replace(RELATION_INVERSION_KEYWORD + ".", "");

                String aliasForAccount = "accountRelation";
                // Builds a subquery over Account joined along the stripped path under the alias
                // relation; the eqProperty ties each joined row to the id of the outer query's
                // root alias, which makes the subquery correlated.
                DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class, aliasForAccount);

                DetachedCriteria accountRelationCriteria = accountCriteria.createCriteria(restrictionRelationshipPath, "relation");
				accountRelationCriteria.add(Restrictions.eqProperty("relation.id", criteria.getAlias() + ".id"));

				accountCriteria.add(Restrictions.eq("id", accountToLookUpFor.getId()));
				// Counting rows makes the subquery scalar, and Subqueries.lt(0L, ...) reads as 0 <
				// count, so an outer row passes when the grantee reaches it along the path at
				// least once.
				accountCriteria.setProjection(Projections.rowCount());

				restrictingCriterionCondition = Subqueries.lt(0L, accountCriteria);
            } else {
                // Qualifies the path with the entity name so the metadata parser can resolve the
                // attribute and its type; for a Project query with the path owner this gives
                // Project#owner.
                String absoluteFieldNameForCriteria = MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) criteria)
                		.getEntityOrClassName()).getName()+"#"+restrictionRelationshipPath;
				AttributePath EntityPath = MetadataUtil.stringToEntity(absoluteFieldNameForCriteria);
				Class<?> processedField = MetadataParameterParser.getAttributeClass(absoluteFieldNameForCriteria);
				IRelation relationToCompare = findLastRelationInPath(EntityPath);

				// A path is accepted when either the attribute class or the entity referenced by
				// the like-named relation is an Account type; if neither is, no criterion and no
				// join are produced.
				if ((Account.class.isAssignableFrom(processedField) || (relationToCompare != null && Account.class.isAssignableFrom(relationToCompare.getReferencedEntity().getEntityClass())))) {
                    // Takes the later of the last # and the last dot; project.owner gives 7 and
                    // requiredRelation project, while owner gives -1 and keeps the whole path. An
                    // index of 0 also keeps the whole path instead of cutting it to an empty
                    // string.
                    final int indexOfDelimiter = restrictionRelationshipPath.lastIndexOf("#") > restrictionRelationshipPath.lastIndexOf(".") ? restrictionRelationshipPath.lastIndexOf("#") : restrictionRelationshipPath.lastIndexOf(".");

                    if (indexOfDelimiter > 0) {
                        requiredRelation = StringUtils.left(restrictionRelationshipPath, indexOfDelimiter);
                    } else {
                        requiredRelation = restrictionRelationshipPath;
                    }

                    final String existingAlias = getAliasForExistingRelationDefinition(criteria, restrictingCriteriaConditions, requiredRelation);

					// Without an existing join, a multi-step path gets an alias generated from the
					// criteria for the path up to its last relation, and a simple path gets
					// relation followed by the restriction's hash code, which varies between
					// restriction objects.
					if (StringUtil.isNullOrBlank(existingAlias)){
						aliasPrefix = !EntityPath.isSimplePath() ? CriteriaUtil.generateAlias((CriteriaImpl) criteria,
								EntityPath.findPathForRelation(EntityPath.findLast())) + "." :
								"relation" + restriction.hashCode() + ".";
					} else {
						aliasPrefix =  existingAlias + ".";
					}

					// With no relations, the path's attribute is itself the joined account, so its
					// id is compared under the alias; otherwise the attribute name is inserted,
					// giving for example alias.owner.id.
					if(EntityPath.getRelations().size()==0){
						restrictingCriterionCondition = Restrictions.eq(aliasPrefix + "id", accountToLookUpFor.getId());
					}else{
						restrictingCriterionCondition = Restrictions.eq(aliasPrefix + EntityPath.getAttribute().getName()+".id", accountToLookUpFor.getId());
					}
				}
            }
        }

        RestrictingCriteriaCondition result = new RestrictingCriteriaCondition(restrictingCriterionCondition);

        // Only the group branch and the forward-path branch set requiredRelation, so the account
        // and inverse cases add no join.
        if (requiredRelation != null) {
        	//Alias should be set without aliases appearance, eg. if alias is xxx.yyy then alias should be xxxyyy
        	result.addRequiredRelation(requiredRelation, aliasPrefix.isEmpty() ? aliasPrefix : aliasPrefix.replace(".", ""));
        }

        return result;
    }

    /**
     * Applies the same strategy as the Criteria overload, but reads the entity name and root alias
     * from the INewCriteriaBuilder and generates aliases through it, so no CriteriaImpl cast is
     * needed.
     */
    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(
            final INewCriteriaBuilder criteria,
            final List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
            final Restriction restriction,
            final Account grantee,
            final IPermissionLevel permissionLevel,
            final IWorkflowTaskDefinition workflowTaskDefinition) {

        final AccountBasedRestriction abr = (AccountBasedRestriction)restriction;

        abr.getPermission().getProtectedObjectType();
        final Account accountToLookUpFor = grantee;

        String requiredRelation = null;
        Criterion restrictingCriterionCondition = null;
        String aliasPrefix = "";

        Class<?> entityClass = MetadataUtil.getStaticEntityByClassName(criteria.getEntityOrClassName()).getEntityClass();

        if (AccountGroup.class.isAssignableFrom(entityClass)) {
            requiredRelation = "accounts";

            final String existingAlias = getAliasForExistingRelationDefinition(criteria, restrictingCriteriaConditions, requiredRelation);

            aliasPrefix = !StringUtil.isNullOrBlank(existingAlias) ? existingAlias + "." : "ABRM_" + requiredRelation + ".";
            restrictingCriterionCondition = Restrictions.eq(aliasPrefix + "id", accountToLookUpFor.getId());
        } else if (Account.class.isAssignableFrom(entityClass)) {
            restrictingCriterionCondition = Restrictions.eq("id", accountToLookUpFor.getId());
        } else {
            String restrictionRelationshipPath = abr.getRelationship();

            // Inverse paths again become a correlated row-count subquery, here tied to the
            // builder's root alias.
            if (restrictionRelationshipPath.contains(RELATION_INVERSION_KEYWORD)) {
                restrictionRelationshipPath = restrictionRelationshipPath.replace(RELATION_INVERSION_KEYWORD + ".", "");

                String aliasForAccount = "accountRelation";
                DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class, aliasForAccount);

                DetachedCriteria accountRelationCriteria = accountCriteria.createCriteria(restrictionRelationshipPath, "relation");
				accountRelationCriteria.add(Restrictions.eqProperty("relation.id", criteria.getAlias() + ".id"));

				accountCriteria.add(Restrictions.eq("id", accountToLookUpFor.getId()));
				accountCriteria.setProjection(Projections.rowCount());

				restrictingCriterionCondition = Subqueries.lt(0L, accountCriteria);
            } else {
                String absoluteFieldNameForCriteria = MetadataUtil.getStaticEntityByClassName(criteria
                		.getEntityOrClassName()).getName()+"#"+restrictionRelationshipPath;
				AttributePath EntityPath = MetadataUtil.stringToEntity(absoluteFieldNameForCriteria);
				Class<?> processedField = MetadataParameterParser.getAttributeClass(absoluteFieldNameForCriteria);
				IRelation relationToCompare = findLastRelationInPath(EntityPath);

				if ((Account.class.isAssignableFrom(processedField) || (relationToCompare != null && Account.class.isAssignableFrom(relationToCompare.getReferencedEntity().getEntityClass())))) {
                    // Same delimiter rule as the other overload: for a.b#c the # at index 3 is
                    // later than the dot at index 1, so requiredRelation is a.b.
                    final int indexOfDelimiter = restrictionRelationshipPath.lastIndexOf("#") > restrictionRelationshipPath.lastIndexOf(".") ? restrictionRelationshipPath.lastIndexOf("#") : restrictionRelationshipPath.lastIndexOf(".");

                    if (indexOfDelimiter > 0) {
                        requiredRelation = StringUtils.left(restrictionRelationshipPath, indexOfDelimiter);
                    } else {
                        requiredRelation = restrictionRelationshipPath;
                    }

                    final String existingAlias = getAliasForExistingRelationDefinition(criteria, restrictingCriteriaConditions, requiredRelation);

					if (StringUtil.isNullOrBlank(existingAlias)){
						aliasPrefix = !EntityPath.isSimplePath() ? CriteriaUtil.generateAlias(criteria,
								EntityPath.findPathForRelation(EntityPath.findLast())) + "." :
								"relation" + restriction.hashCode() + ".";
					} else {
						aliasPrefix =  existingAlias + ".";
					}

					if(EntityPath.getRelations().size()==0){
						restrictingCriterionCondition = Restrictions.eq(aliasPrefix + "id", accountToLookUpFor.getId());
					}else{
						restrictingCriterionCondition = Restrictions.eq(aliasPrefix + EntityPath.getAttribute().getName()+".id", accountToLookUpFor.getId());
					}
				}
            }
        }

        RestrictingCriteriaCondition result = new RestrictingCriteriaCondition(restrictingCriterionCondition);

        if (requiredRelation != null) {
        	//Alias should be set without aliases appearance, eg. if alias is xxx.yyy then alias should be xxxyyy
        	result.addRequiredRelation(requiredRelation, aliasPrefix.isEmpty() ? aliasPrefix : aliasPrefix.replace(".", ""));
        }

        return result;
	}

    /**
    * @return relation named like the path's attribute, searched among the relations of the entity referenced
    *         by the last relation of the path (or of the root entity if the path has no relations); null if none
    */
   private IRelation findLastRelationInPath(final AttributePath path){
   	// Copying into a new list leaves the metadata's own relation collections untouched.
   	List<IRelation> relationsToCheck = new ArrayList<IRelation>();

   	if(path.getRelations().size() != 0){
   		relationsToCheck.addAll(path.getRelations().get(path.getRelations().size()-1).getReferencedEntity().getRelations());
   	}else{
   		relationsToCheck.addAll(path.getRoot().getRelations());
   	}

   	// The first relation whose name matches exactly wins; the comparison is case-sensitive.
   	for (IRelation r : relationsToCheck){
   		if(r.getName().equals(path.getAttribute().getName())){
   			return r;
   		}
   	}

   	return null;
   }

}
