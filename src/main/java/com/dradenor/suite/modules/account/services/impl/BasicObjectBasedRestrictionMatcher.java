package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.PermissionMode;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;

public class BasicObjectBasedRestrictionMatcher 
        extends AbstractObjectBasedRestrictionMatcher {


    /**
     * Builds one restricting condition for a group of object based restrictions that share the
     * first restriction's relationship and entity type, using a Criteria template. The group must
     * hold at least one restriction and each must be an ObjectBasedRestriction, or the casts fail.
     */
    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(Criteria templateCriteria,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
            SimilarRestrictionsGroup similarRestrictions, Account ownerAccount, 
            IPermissionLevel permissionLevel, IWorkflowTaskDefinition wfTaskDefinition) {
        //We assume that we have one or more similar restrictions
        //and must have one or more Restriction
        assert similarRestrictions.getRestrictions().size() > 0;
        Restriction oneOfSimilarRestrictions = similarRestrictions.getRestrictions().get(0);
        assert oneOfSimilarRestrictions instanceof ObjectBasedRestriction;
        //create new condition for one or more similar Restrictions
        RestrictingCriteriaCondition criteria = new RestrictingCriteriaCondition();

        boolean isUseIntersectionRule = false;
        if (isPermissionLevelSupportsIntersectionRule(permissionLevel)) {
            isUseIntersectionRule = true;
        }

        //get neutral path
        String relationship = ((ObjectBasedRestriction) oneOfSimilarRestrictions).getRelationship();

        //vars for minimized path of relation to object
        //(do not include last relation,
        //but can be "this")
        String relationPathWithoutLastRelation = null;

        //find final alias of object on which restriction is applied
        String aliasOfObjectOnWhichRestrictionIsApplied = "";

        // Builds an "Entity#relationship" string so metadata can tell whether the last attribute
        // of the path is a collection or a single reference.
        String relationInEntityAttributeForm = MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) templateCriteria).getEntityOrClassName()).getName() + "#" + relationship;
        boolean isAttributeMappedToCollection = isAttributeMappedToCollection(MetadataUtil.stringToEntity(relationInEntityAttributeForm).getAttribute());
        
        //if path leads to entity itself then
        //we use restriction for parent criteria
        boolean restrictingCriteriaItselfWithoutRelations = relationship.equals("this");
        // A relationship of "this" means the restriction applies to the root entity, so no
        // relation path, alias or not-null test is needed.
        if (!restrictingCriteriaItselfWithoutRelations) {
            relationPathWithoutLastRelation = getRelationPathWithoutLastRelation(relationship);

            //depending on whether relationship/path refers to related entity
            //we use old alias (as a final alias of object on which restriction is applied)
            //or appropriate relation (by alias) which should be added in templateCriteria.getSubcriteria
            if (!relationPathWithoutLastRelation.equals(relationship)) {
                // The alias takes the restriction's hashCode so that two restriction groups on
                // different paths get different relation aliases; the trailing dot lets it be
                // prefixed straight onto a property name.
                aliasOfObjectOnWhichRestrictionIsApplied = "relation" + oneOfSimilarRestrictions.hashCode() + ".";
            }

            //check if we already have such relation definition in restrictingCriteriaConditions
            String aliasForExistingRelationDefinition = getAliasForExistingRelationDefinition(templateCriteria, restrictingCriteriaConditions, relationPathWithoutLastRelation);
            if (!StringUtil.isNullOrBlank(aliasForExistingRelationDefinition)) {
                // An alias already registered for the same path wins over the generated one, so
                // the same relation is not joined twice under two names.
                aliasOfObjectOnWhichRestrictionIsApplied = aliasForExistingRelationDefinition + ".";
            }
        }

        //person and owner classes depend on whether the owner account is internal or external
        Class ownerAccountBasicEntityClass;
        Class ownerAccountRelationWithOwnerClass;
        if (ownerAccount.isInternal()) {
            ownerAccountBasicEntityClass = InternalPerson.class;
            ownerAccountRelationWithOwnerClass = Organization.class;
        } else {
            ownerAccountBasicEntityClass = ExternalPerson.class;
            ownerAccountRelationWithOwnerClass = Supplier.class;
        }

        //find relation to owner account
        String ownerAccountRelationName =
                getOwnerAccountRelationName(ownerAccountBasicEntityClass, ownerAccountRelationWithOwnerClass);

        //get entity from metadata by name
        String typeOfBasicEntity = ((ObjectBasedRestriction) oneOfSimilarRestrictions).getTypeOfBasicEntity();
        IEntity rootBasicEntityOfRestriction = MetadataUtil.getStaticEntityByName(typeOfBasicEntity);

        //create criteria with the same alias and clone subcriteria of templateCriteria to this criteria
        DetachedCriteria rootCriteriaDuplicate = createCriteriaByTemplateCriteria(templateCriteria);

        //add relation from entity to main table of criteria, for example:
        //Invoice invoice -> Invoice invoice2727
        //only if relationship is not equal to this
        Criteria subcriteriaForRelationInDuplicateCriteria;
        Criterion notNullOrEmptyRestriction;
        if (!restrictingCriteriaItselfWithoutRelations) {
            //create new unique alias for relation subcriteria
            String aliasForRelationSubcriteria = "s_" + getShortUniqueAlias(rootCriteriaDuplicate.getAlias());

            //apply relation to duplicate root criteria
            RestrictingCriteriaCondition restrictingCriteriaConditionForAddingReequiredRelation =
                    new RestrictingCriteriaCondition(Restrictions.disjunction());
            // A disjunction that is empty carries only the relation to join; the helper then
            // returns the subcriteria it created, looked up by this alias.
            restrictingCriteriaConditionForAddingReequiredRelation.addRequiredRelation(relationship, aliasForRelationSubcriteria);

            //create map of "relation alias to criteria" and add all necessary relations for single criteria
            HashMap<String, Criteria> aliasSubCriteriaHashMap =
                    CriteriaUtil.applyRestrictingCriteriaConditions(
                    DetachedCriteriaUtil.getCriteria(rootCriteriaDuplicate), restrictingCriteriaConditionForAddingReequiredRelation);

            //find added subcriteria for rootCriteriaDuplicate
            subcriteriaForRelationInDuplicateCriteria = aliasSubCriteriaHashMap.get(aliasForRelationSubcriteria);

            //if we have restriction for list/map mapping we have to use Restrictions.isNotEmpty
            //otherwise we use Restrictions.isNotNull
            if (isAttributeMappedToCollection) {
                //add MAINALIAS.attributeName must not be null or empty criterion to main disjunction
                notNullOrEmptyRestriction =
                        Restrictions.isNotEmpty(aliasOfObjectOnWhichRestrictionIsApplied +
                        relationship.substring(relationship.indexOf("#") + 1));
            } else {
                //add MAINALIAS.attributeName must not be null criterion to main disjunction
                notNullOrEmptyRestriction =
                        Restrictions.isNotNull(aliasOfObjectOnWhichRestrictionIsApplied +
                        relationship.substring(relationship.indexOf("#") + 1));
            }

        } else {
            //resolving IOR without relations
            subcriteriaForRelationInDuplicateCriteria = DetachedCriteriaUtil.getCriteria(rootCriteriaDuplicate);

            //we do not use null or empty condition for restrictions without relations
            //so as it's root criteria, thus it's always must not be empty or null
            notNullOrEmptyRestriction = Restrictions.disjunction();
        }

        // Top-level OR of the condition: each None restriction adds an absence check here, and the
        // relation criterion is added once after the loop, so an object passes if either holds.
        Disjunction mainCr = Restrictions.disjunction();
        
        //subquery over the restricted entity that selects ids of objects matching the restrictions
        String aliasForSubcriteriaToFindIDsOfEntities =
                "sd_" + getShortUniqueAlias(subcriteriaForRelationInDuplicateCriteria.getAlias());
        
        //create criteria for subquery over the same entity as restriction
        DetachedCriteria findIDsOfEntitiesThatMeetRestrictionConditionCriteria =
                DetachedCriteria.forClass(rootBasicEntityOfRestriction.getEntityClass(), aliasForSubcriteriaToFindIDsOfEntities);
        // The subquery projects only ids, so its result can be compared against the relation's id
        // in the main criterion.
        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.setProjection(Projections.id());

        //create new disjunction for adding all necessary restrictions to subcriteria
        //(helps us to find ids of all entities that meet restriction criteria)
        Disjunction mainCriteriaDisjunction = Restrictions.disjunction();

        //add new disjunction to criteria
        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.add(mainCriteriaDisjunction);

        //obr is alias for restriction
        List<Restriction> targetRestrictions = similarRestrictions.getRestrictions();
        // Worked out before the loop because it decides, after the loop, whether the relation
        // criterion is added at all.
        boolean containsRestrictionsBesidesNoneMode =
                isGroupContainsRestrictionsBesidesNoneMode(similarRestrictions);
        
        ObjectBasedRestriction obr;
        for (Restriction r : targetRestrictions) {
            obr = (ObjectBasedRestriction) r;
            // Modes are compared with separate ifs, not else-if, so each restriction adds the
            // condition for its own mode only; a mode matching none of them adds nothing.
            if (obr.getPermissionMode().equals(PermissionMode.ONLYTHIS.getId())) {
                mainCriteriaDisjunction.add(Restrictions.disjunction().add(Restrictions.eq(
                        aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())));
            }

            // Only direct children are covered: the subquery selects rows whose parentId equals
            // the object id, one level deep, not the whole subtree.
            if (obr.getPermissionMode().equals(PermissionMode.THISANDCHILD.getId())) {
                //first subquery return all ids of nested categories
                assert MetadataHelper.getHEntityName(rootBasicEntityOfRestriction) != null
                        && !MetadataHelper.getHEntityName(rootBasicEntityOfRestriction).isEmpty();

                //find all categories that has parent id = obr.objectId (directly nested categories/IDs)
                DetachedCriteria detachedCriteria =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(rootBasicEntityOfRestriction), "hTableAlias").
                        add(Restrictions.eq("hTableAlias.parentId", obr.getObjectId()));
                detachedCriteria.setProjection(Projections.property("hTableAlias.id"));

                mainCriteriaDisjunction.add(Restrictions.disjunction().
                        add(Restrictions.eq(aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())).
                        add(Subqueries.propertyIn(aliasForSubcriteriaToFindIDsOfEntities + ".id", detachedCriteria)));
            }

            // Selects the object itself plus the parentId stored on the object's own row, so only
            // the immediate parent is included.
            if (obr.getPermissionMode().equals(PermissionMode.THISANDPARENT.getId())) {
                //first subquery return the id of the parent
                assert MetadataHelper.getHEntityName(rootBasicEntityOfRestriction) != null
                        && !MetadataHelper.getHEntityName(rootBasicEntityOfRestriction).isEmpty();

                //find parent id of the category with id = obr.objectId
                DetachedCriteria findListOfParents =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(rootBasicEntityOfRestriction), "hTableAlias").
                        add(Restrictions.eq("hTableAlias.id", obr.getObjectId()));
                findListOfParents.setProjection(Projections.property("hTableAlias.parentId"));

                mainCriteriaDisjunction.add(Restrictions.disjunction().
                        add(Restrictions.eq(aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())).
                        add(Subqueries.propertyIn(aliasForSubcriteriaToFindIDsOfEntities + ".id", findListOfParents)));
            }


            //object is the owner of a person linked to the owner account
            if (obr.getPermissionMode().equals(PermissionMode.BELONGSTO.getId())) {
                DetachedCriteria detachedCriteria =
                        DetachedCriteria.forClass(Person.class, "personAlias");
                detachedCriteria.setProjection(Projections.property("personAlias.id"));
                // Only persons of the owner account are considered; the join to the owner relation
                // then ties each person to the object being tested.
                detachedCriteria.add(Restrictions.eq("personAlias.account", ownerAccount));
                detachedCriteria.createCriteria(ownerAccountRelationName, "ownerRelation");
                detachedCriteria.add(Restrictions.eqProperty("ownerRelation.id",
                        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"));

                // EXISTS keeps the check correlated to the outer id subquery through its alias, so
                // no ids need to be fetched up front.
                mainCriteriaDisjunction.add(Subqueries.exists(detachedCriteria));
            }


            // Matches when the object is the owner of one of the account's persons, or a node
            // directly below that owner in the owner hierarchy.
            if (obr.getPermissionMode().equals(PermissionMode.BELONGSTOANDCHILD.getId())) {
                assert MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClassName(
                        ownerAccountRelationWithOwnerClass.getName())) != null;

                //subquery over persons linked to the owner account
                DetachedCriteria returnAllPersons = DetachedCriteria.forClass(ownerAccountBasicEntityClass, "findPersons");
                returnAllPersons.setProjection(Projections.property("id"));
                returnAllPersons.add(Restrictions.eq("account", ownerAccount));

                //find owner nodes directly nested under the person's owner that match the restricted object
                DetachedCriteria findIdsOfNestedOrganizationNodes =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClassName(
                        ownerAccountRelationWithOwnerClass.getName())), "findChildren").
                        add(Restrictions.eqProperty("findChildren.parentId", returnAllPersons.getAlias() + "." + ownerAccountRelationName));
                findIdsOfNestedOrganizationNodes.add(Restrictions.eqProperty("findChildren.id",
                        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"));
                findIdsOfNestedOrganizationNodes.setProjection(Projections.property("findChildren.id"));

                returnAllPersons.createCriteria(ownerAccountRelationName, "ownerRelation");
                returnAllPersons.add(
                        Restrictions.disjunction().
                        add(Subqueries.exists(findIdsOfNestedOrganizationNodes)).
                        add(Restrictions.eqProperty("ownerRelation.id",
                                findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"))
                        );
                mainCriteriaDisjunction.add(Subqueries.exists(returnAllPersons));
            }

            if (obr.getPermissionMode().equals(PermissionMode.NONE.getId())) {
                // For the entity itself there is no related object that could be absent, so a None
                // restriction can only yield an always false condition.
                if (restrictingCriteriaItselfWithoutRelations) {
                    //without relations the entity itself can never be absent, so nothing matches
                    mainCr.add(AdvancedRestrictions.alwaysFalseRestriction());
                } else {
                    //the related object must be absent
                    String lastRelation = relationship
                            .substring(relationship.indexOf("#") + 1);
                    // Collections are tested with isEmpty and single references with isNull,
                    // matching the isNotEmpty or isNotNull test built for the relation above.
                    if (isAttributeMappedToCollection) {
                        //if we have restriction for list/map mapping we have to use Restrictions.isEmpty()
                        //otherwise we use Restrictions.isNull()
                        mainCr.add(Restrictions.isEmpty(aliasOfObjectOnWhichRestrictionIsApplied + lastRelation));
                    } else {
                        mainCr.add(Restrictions.isNull(aliasOfObjectOnWhichRestrictionIsApplied + lastRelation));
                    }
                }
            }
        }

        //if the group contains more than just "None" modes
        //then we add the main criterion for the relation
        if (containsRestrictionsBesidesNoneMode) {
            // None-only groups skip this criterion, so for them the result holds just the absence
            // checks added in the loop; with no None entries it holds just this criterion.
            mainCr.add(getMainCriterionForRelation(
                    isUseIntersectionRule, rootCriteriaDuplicate,
                    subcriteriaForRelationInDuplicateCriteria.getAlias(), notNullOrEmptyRestriction,
                    findIDsOfEntitiesThatMeetRestrictionConditionCriteria));
        }

        //set applied requiredRelation
        if (relationPathWithoutLastRelation != null) {
            // The stored alias drops the dot that was added for prefixing; an empty alias stays
            // empty, meaning the path needs no alias of its own.
            criteria.addRequiredRelation(relationPathWithoutLastRelation,
                    aliasOfObjectOnWhichRestrictionIsApplied.isEmpty() ? aliasOfObjectOnWhichRestrictionIsApplied :
                    aliasOfObjectOnWhichRestrictionIsApplied.replace(".", ""));
        }

        criteria.setCriterion(mainCr);

        return criteria;
    }

    /**
     * Same as the Criteria based version but reads the entity name and template from a criteria
     * builder. Changes to the matching rules must be made in both methods to keep their results
     * the same.
     */
    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(
            INewCriteriaBuilder criteriaBuilder,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
            SimilarRestrictionsGroup similarRestrictions, Account ownerAccount,
            IPermissionLevel permissionLevel, IWorkflowTaskDefinition wfTaskDefinition) {
        //We assume that we have one or more similar restrictions
        //and must have one or more Restriction
        assert similarRestrictions.getRestrictions().size() > 0;
        Restriction oneOfSimilarRestrictions = similarRestrictions.getRestrictions().get(0);
        assert oneOfSimilarRestrictions instanceof ObjectBasedRestriction;
        //create new condition for one or more similar Restrictions
        RestrictingCriteriaCondition criteria = new RestrictingCriteriaCondition();

        boolean isUseIntersectionRule = false;
        if (isPermissionLevelSupportsIntersectionRule(permissionLevel)) {
            isUseIntersectionRule = true;
        }

        //get neutral path
        String relationship = ((ObjectBasedRestriction) oneOfSimilarRestrictions).getRelationship();

        //vars for minimized path of relation to object
        //(do not include last relation,
        //but can be "this")
        String relationPathWithoutLastRelation = null;

        //find final alias of object on which restriction is applied
        String aliasOfObjectOnWhichRestrictionIsApplied = "";

        String relationInEntityAttributeForm = MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName()).getName() + "#" + relationship;
        boolean isAttributeMappedToCollection = isAttributeMappedToCollection(MetadataUtil.stringToEntity(relationInEntityAttributeForm).getAttribute());
        
        //if path leads to entity itself then
        //we use restriction for parent criteria
        boolean restrictingCriteriaItselfWithoutRelations = relationship.equals("this");
        if (!restrictingCriteriaItselfWithoutRelations) {
            relationPathWithoutLastRelation = getRelationPathWithoutLastRelation(relationship);

            //depending on whether relationship/path refers to related entity
            //we use old alias (as a final alias of object on which restriction is applied)
            //or appropriate relation (by alias) which should be added in templateCriteria.getSubcriteria
            if (!relationPathWithoutLastRelation.equals(relationship)) {
                aliasOfObjectOnWhichRestrictionIsApplied = "relation" + oneOfSimilarRestrictions.hashCode() + ".";
            }

            //check if we already have such relation definition in restrictingCriteriaConditions
            String aliasForExistingRelationDefinition = getAliasForExistingRelationDefinition(criteriaBuilder, restrictingCriteriaConditions, relationPathWithoutLastRelation);
            if (!StringUtil.isNullOrBlank(aliasForExistingRelationDefinition)) {
                aliasOfObjectOnWhichRestrictionIsApplied = aliasForExistingRelationDefinition + ".";
            }
        }

        //person and owner classes depend on whether the owner account is internal or external
        Class ownerAccountBasicEntityClass;
        Class ownerAccountRelationWithOwnerClass;
        if (ownerAccount.isInternal()) {
            ownerAccountBasicEntityClass = InternalPerson.class;
            ownerAccountRelationWithOwnerClass = Organization.class;
        } else {
            ownerAccountBasicEntityClass = ExternalPerson.class;
            ownerAccountRelationWithOwnerClass = Supplier.class;
        }

        //find relation to owner account
        String ownerAccountRelationName =
                getOwnerAccountRelationName(ownerAccountBasicEntityClass, ownerAccountRelationWithOwnerClass);

        //get entity from metadata by name
        String typeOfBasicEntity = ((ObjectBasedRestriction) oneOfSimilarRestrictions).getTypeOfBasicEntity();
        IEntity rootBasicEntityOfRestriction = MetadataUtil.getStaticEntityByName(typeOfBasicEntity);

        //create criteria with the same alias and clone subcriteria of templateCriteria to this criteria
        DetachedCriteria rootCriteriaDuplicate = createCriteriaByTemplateCriteria(criteriaBuilder);

        //add relation from entity to main table of criteria, for example:
        //Invoice invoice -> Invoice invoice2727
        //only if relationship is not equal to this
        Criteria subcriteriaForRelationInDuplicateCriteria;
        Criterion notNullOrEmptyRestriction;
        if (!restrictingCriteriaItselfWithoutRelations) {
            //create new unique alias for relation subcriteria
            String aliasForRelationSubcriteria = "s_" + getShortUniqueAlias(rootCriteriaDuplicate.getAlias());

            //apply relation to duplicate root criteria
            RestrictingCriteriaCondition restrictingCriteriaConditionForAddingReequiredRelation =
                    new RestrictingCriteriaCondition(Restrictions.disjunction());
            restrictingCriteriaConditionForAddingReequiredRelation.addRequiredRelation(relationship, aliasForRelationSubcriteria);

            //create map of "relation alias to criteria" and add all necessary relations for single criteria
            HashMap<String, Criteria> aliasSubCriteriaHashMap =
                    CriteriaUtil.applyRestrictingCriteriaConditions(
                    DetachedCriteriaUtil.getCriteria(rootCriteriaDuplicate), restrictingCriteriaConditionForAddingReequiredRelation);

            //find added subcriteria for rootCriteriaDuplicate
            subcriteriaForRelationInDuplicateCriteria = aliasSubCriteriaHashMap.get(aliasForRelationSubcriteria);

            //if we have restriction for list/map mapping we have to use Restrictions.isNotEmpty
            //otherwise we use Restrictions.isNotNull
            if (isAttributeMappedToCollection) {
                //add MAINALIAS.attributeName must not be null or empty criterion to main disjunction
                notNullOrEmptyRestriction =
                        Restrictions.isNotEmpty(aliasOfObjectOnWhichRestrictionIsApplied +
                        relationship.substring(relationship.indexOf("#") + 1));
            } else {
                //add MAINALIAS.attributeName must not be null criterion to main disjunction
                notNullOrEmptyRestriction =
                        Restrictions.isNotNull(aliasOfObjectOnWhichRestrictionIsApplied +
                        relationship.substring(relationship.indexOf("#") + 1));
            }

        } else {
            //resolving IOR without relations
            subcriteriaForRelationInDuplicateCriteria = DetachedCriteriaUtil.getCriteria(rootCriteriaDuplicate);

            //we do not use null or empty condition for restrictions without relations
            //so as it's root criteria, thus it's always must not be empty or null
            notNullOrEmptyRestriction = Restrictions.disjunction();
        }

        Disjunction mainCr = Restrictions.disjunction();

        //subquery over the restricted entity that selects ids of objects matching the restrictions
        String aliasForSubcriteriaToFindIDsOfEntities =
                "sd_" + getShortUniqueAlias(subcriteriaForRelationInDuplicateCriteria.getAlias());

        //create criteria for subquery over the same entity as restriction
        DetachedCriteria findIDsOfEntitiesThatMeetRestrictionConditionCriteria =
                DetachedCriteria.forClass(rootBasicEntityOfRestriction.getEntityClass(), aliasForSubcriteriaToFindIDsOfEntities);
        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.setProjection(Projections.id());

        //create new disjunction for adding all necessary restrictions to subcriteria
        //(helps us to find ids of all entities that meet restriction criteria)
        Disjunction mainCriteriaDisjunction = Restrictions.disjunction();

        //add new disjunction to criteria
        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.add(mainCriteriaDisjunction);

        //obr is alias for restriction
        List<Restriction> targetRestrictions = similarRestrictions.getRestrictions();
        boolean containsRestrictionsBesidesNoneMode =
                isGroupContainsRestrictionsBesidesNoneMode(similarRestrictions);

        // Each restriction is tested against every mode separately, so unknown modes silently add
        // nothing to the group.
        ObjectBasedRestriction obr;
        for (Restriction r : targetRestrictions) {
            obr = (ObjectBasedRestriction) r;
            if (obr.getPermissionMode().equals(PermissionMode.ONLYTHIS.getId())) {
                mainCriteriaDisjunction.add(Restrictions.disjunction().add(Restrictions.eq(
                        aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())));
            }

            if (obr.getPermissionMode().equals(PermissionMode.THISANDCHILD.getId())) {
                //first subquery return all ids of nested categories
                assert MetadataHelper.getHEntityName(rootBasicEntityOfRestriction) != null
                        && !MetadataHelper.getHEntityName(rootBasicEntityOfRestriction).isEmpty();

                //find all categories that has parent id = obr.objectId (directly nested categories/IDs)
                DetachedCriteria detachedCriteria =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(rootBasicEntityOfRestriction), "hTableAlias").
                        add(Restrictions.eq("hTableAlias.parentId", obr.getObjectId()));
                detachedCriteria.setProjection(Projections.property("hTableAlias.id"));

                mainCriteriaDisjunction.add(Restrictions.disjunction().
                        add(Restrictions.eq(aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())).
                        add(Subqueries.propertyIn(aliasForSubcriteriaToFindIDsOfEntities + ".id", detachedCriteria)));
            }

            if (obr.getPermissionMode().equals(PermissionMode.THISANDPARENT.getId())) {
                //first subquery return the id of the parent
                assert MetadataHelper.getHEntityName(rootBasicEntityOfRestriction) != null
                        && !MetadataHelper.getHEntityName(rootBasicEntityOfRestriction).isEmpty();

                //find parent id of the category with id = obr.objectId
                DetachedCriteria findListOfParents =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(rootBasicEntityOfRestriction), "hTableAlias").
                        add(Restrictions.eq("hTableAlias.id", obr.getObjectId()));
                findListOfParents.setProjection(Projections.property("hTableAlias.parentId"));

                mainCriteriaDisjunction.add(Restrictions.disjunction().
                        add(Restrictions.eq(aliasForSubcriteriaToFindIDsOfEntities + ".id", obr.getObjectId())).
                        add(Subqueries.propertyIn(aliasForSubcriteriaToFindIDsOfEntities + ".id", findListOfParents)));
            }


            //object is the owner of a person linked to the owner account
            if (obr.getPermissionMode().equals(PermissionMode.BELONGSTO.getId())) {
                DetachedCriteria detachedCriteria =
                        DetachedCriteria.forClass(Person.class, "personAlias");
                detachedCriteria.setProjection(Projections.property("personAlias.id"));
                detachedCriteria.add(Restrictions.eq("personAlias.account", ownerAccount));
                detachedCriteria.createCriteria(ownerAccountRelationName, "ownerRelation");
                detachedCriteria.add(Restrictions.eqProperty("ownerRelation.id",
                        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"));

                mainCriteriaDisjunction.add(Subqueries.exists(detachedCriteria));
            }


            if (obr.getPermissionMode().equals(PermissionMode.BELONGSTOANDCHILD.getId())) {
                assert MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClassName(
                        ownerAccountRelationWithOwnerClass.getName())) != null;

                //subquery over persons linked to the owner account
                DetachedCriteria returnAllPersons = DetachedCriteria.forClass(ownerAccountBasicEntityClass, "findPersons");
                returnAllPersons.setProjection(Projections.property("id"));
                returnAllPersons.add(Restrictions.eq("account", ownerAccount));

                //find owner nodes directly nested under the person's owner that match the restricted object
                DetachedCriteria findIdsOfNestedOrganizationNodes =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClassName(
                        ownerAccountRelationWithOwnerClass.getName())), "findChildren").
                        add(Restrictions.eqProperty("findChildren.parentId", returnAllPersons.getAlias() + "." + ownerAccountRelationName));
                findIdsOfNestedOrganizationNodes.add(Restrictions.eqProperty("findChildren.id",
                        findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"));
                findIdsOfNestedOrganizationNodes.setProjection(Projections.property("findChildren.id"));

                //search through Person and Organization relations
                returnAllPersons.createCriteria(ownerAccountRelationName, "ownerRelation");
                returnAllPersons.add(
                        Restrictions.disjunction().
                        add(Subqueries.exists(findIdsOfNestedOrganizationNodes)).
                        add(Restrictions.eqProperty("ownerRelation.id",
                                findIDsOfEntitiesThatMeetRestrictionConditionCriteria.getAlias() + ".id"))
                        );
                mainCriteriaDisjunction.add(Subqueries.exists(returnAllPersons));
            }

            // None modes go straight into the top-level OR rather than into the id subquery,
            // because they test absence of the relation, not the identity of an object.
            if (obr.getPermissionMode().equals(PermissionMode.NONE.getId())) {
                if (restrictingCriteriaItselfWithoutRelations) {
                    //without relations the entity itself can never be absent, so nothing matches
                    mainCr.add(AdvancedRestrictions.alwaysFalseRestriction());
                } else {
                    //the related object must be absent
                    String lastRelation = relationship
                            .substring(relationship.indexOf("#") + 1);
                    if (isAttributeMappedToCollection) {
                        //if we have restriction for list/map mapping we have to use Restrictions.isEmpty()
                        //otherwise we use Restrictions.isNull()
                        mainCr.add(Restrictions.isEmpty(aliasOfObjectOnWhichRestrictionIsApplied + lastRelation));
                    } else {
                        mainCr.add(Restrictions.isNull(aliasOfObjectOnWhichRestrictionIsApplied + lastRelation));
                    }
                }
            }
        }

        //if the group contains more than just "None" modes
        //then we add the main criterion for the relation
        if (containsRestrictionsBesidesNoneMode) {
            mainCr.add(getMainCriterionForRelation(
                    isUseIntersectionRule, rootCriteriaDuplicate,
                    subcriteriaForRelationInDuplicateCriteria.getAlias(), notNullOrEmptyRestriction,
                    findIDsOfEntitiesThatMeetRestrictionConditionCriteria));
        }

        //set applied requiredRelation
        if (relationPathWithoutLastRelation != null) {
            criteria.addRequiredRelation(relationPathWithoutLastRelation,
                    aliasOfObjectOnWhichRestrictionIsApplied.isEmpty() ? aliasOfObjectOnWhichRestrictionIsApplied :
                    aliasOfObjectOnWhichRestrictionIsApplied.replace(".", ""));
        }

        criteria.setCriterion(mainCr);

        return criteria;
    }

    /**
     * Returns true as soon as one restriction has a mode other than None; an empty group returns
     * false.
     */
    private boolean isGroupContainsRestrictionsBesidesNoneMode(
            SimilarRestrictionsGroup similarRestrictions) {
        boolean containsRestrictionsBesidesNoneMode = false;
        for (Restriction r : similarRestrictions.getRestrictions()) {
            ObjectBasedRestriction obr = (ObjectBasedRestriction) r;
            if (!obr.getPermissionMode().equals(PermissionMode.NONE.getId())) {
                containsRestrictionsBesidesNoneMode = true;
                break;
            }
        }
        return containsRestrictionsBesidesNoneMode;
    }

    /**
     * Looks up the name of the person's field whose type is the owner class. If that field cannot
     * be found, this fails with an UnsupportedException rather than building a query with a broken
     * path.
     */
    private String getOwnerAccountRelationName(Class ownerAccountBasicEntityClass,
            Class ownerAccountRelationWithOwnerClass) {
        try {
            //name of the person's field that refers to the owner class
            String ownerAccountRelationName =
                    TypeUtil.getFieldName(ownerAccountBasicEntityClass, ownerAccountRelationWithOwnerClass);
            return ownerAccountRelationName;
        } catch (NoSuchFieldException ex) {
            throw new UnsupportedException(new TranslatableLabel(
                    "Changes made in relations of Persons and " +
                    "Organization/Supplier are not supported by restriction " +
                    "matcher ExtendedObjectBasedRestrictionMatcher", false), ex);
        }
    }
}
