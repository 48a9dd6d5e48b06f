/*
 * Builds a Hibernate criterion that limits a query on a protected object type to objects where the
 * grantee takes part with the restriction's participant role. The grantee can take part directly
 * as an account participant, or through an internal or external account group it belongs to. Both
 * overloads follow the same path: read the role, resolve the protected object type and its
 * metadata child entities, assemble detached subqueries for participants, groups and roles, then
 * wrap an OR of the two participant subqueries in the returned condition. A restriction without a
 * role yields a condition with no criterion set.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ParticipantRestrictionMatcher extends AccountBasedRestrictionMatcher {

    /**
     * Role names are matched as suffixes of ParticipantRole.role, so these constants are the
     * endings searched for, not full stored values.
     */
    private static final String PARTICIPANT_ROLE_RESPONSIBLE = "RESPONSIBLE";
    private static final String PARTICIPANT_ROLE_INITIATOR   = "INITIATOR";

    @Autowired
    private HibernateTemplate hibernateTemplate;


    /**
     * Entry point for the Hibernate Criteria API. It builds the same criterion as the
     * INewCriteriaBuilder overload below. The passed criteria, the other conditions, the
     * permission level and the task definition do not affect the result.
     */
    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(Criteria criteria,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions, Restriction restriction, Account grantee,
            IPermissionLevel permissionLevel, IWorkflowTaskDefinition workflowTaskDefinition) {

        // The cast requires an AccountBasedRestriction; any other Restriction type fails here with
        // a ClassCastException.
        AccountBasedRestriction accountBasedRestriction = (AccountBasedRestriction) restriction;
        String participantRole = accountBasedRestriction.getRole();
        final RestrictingCriteriaCondition condition = new RestrictingCriteriaCondition();

        // Without a role there is nothing to match, so the returned condition carries no
        // criterion.
        if (null == participantRole) {
            return condition;
        }

        final String protectedObjectTypeName = accountBasedRestriction.getPermission().getProtectedObjectType();
        accountBasedRestriction.getRelationship();
        // The lookup is told whether the grantee is an ExternalAccount, so internal and external
        // grantees can resolve the same type name differently.
        final ProtectedObjectType type = permissionsMetadataService.findObjectType(protectedObjectTypeName, grantee.isInstanceOf(ExternalAccount.class));
        // Collects the metadata entities beneath the type's static entity so that participants on
        // subclasses of the protected class also match. A null list makes the code below fall back
        // to the type's own class name.
        final List<IEntity> typeChilds = MetadataUtil.getAllEntityChilds(
                MetadataUtil.getStaticEntityByClassName(type.getClassName()));
        // The criterion is only built when BaseParticipant is not a subtype of Account; otherwise
        // the condition goes back without one.
        if (!Account.class.isAssignableFrom(BaseParticipant.class)) {

            // Subquery over direct account participants, projecting the id of the domain object
            // each participant refers to. The roles alias lets the shared role filter reach the
            // participant's roles collection.
            DetachedCriteria accountCriteria = DetachedCriteria.forClass(AccountParticipant.class, "accountPartBase").setProjection(Projections.property("dynamicReference.domainObjectId"));
            accountCriteria.createAlias("roles", "roles");

            // Same projection over group participants. The left join exposes the group as
            // groupPart so its id can be tested against the groups that contain the grantee.
            DetachedCriteria groupCriteria = DetachedCriteria.forClass(GroupParticipant.class, "groupPartBase").setProjection(Projections.property("dynamicReference.domainObjectId"));
            groupCriteria.createCriteria("group", "groupPart", Criteria.LEFT_JOIN);
            groupCriteria.createAlias("roles", "roles");

            // Ids of internal groups that contain the grantee; the left join on accounts supplies
            // the intAcc alias filtered below.
            DetachedCriteria internalGroupCriteria = DetachedCriteria.forClass(InternalAccountGroup.class, "internalGroup").setProjection(Projections.property("id"));
            internalGroupCriteria.createCriteria("accounts", "intAcc", Criteria.LEFT_JOIN);

            // Ids of external groups that contain the grantee, joined through the extAcc alias.
            DetachedCriteria externalGroupCriteria = DetachedCriteria.forClass(ExternalAccountGroup.class, "externalGroup").setProjection(Projections.property("id"));
            externalGroupCriteria.createCriteria("accounts", "extAcc", Criteria.LEFT_JOIN);

            // the responsible role also matches initiators
            DetachedCriteria rolesCriteria = DetachedCriteria.forClass(ParticipantRole.class, "participantRole").setProjection(Projections.property("id"));
            // MatchMode.END turns the role into a suffix match. For example, RESPONSIBLE selects
            // any ParticipantRole whose role string ends in RESPONSIBLE or, through the
            // disjunction, in INITIATOR. Every other role matches only its own suffix.
            if (PARTICIPANT_ROLE_RESPONSIBLE.equals(participantRole)) {
                rolesCriteria.add(Restrictions.disjunction().add(Restrictions.like("role", participantRole, MatchMode.END)).add(
                        Restrictions.like("role", PARTICIPANT_ROLE_INITIATOR, MatchMode.END)));
            }
            else {
                rolesCriteria.add(Restrictions.like("role", participantRole, MatchMode.END));
            }

            Conjunction intAccGroupConjunction = Restrictions.conjunction();
            intAccGroupConjunction.add(Restrictions.eq("intAcc.id", grantee.getId()));

            Conjunction extAccGroupConjunction = Restrictions.conjunction();
            extAccGroupConjunction.add(Restrictions.eq("extAcc.id", grantee.getId()));

            internalGroupCriteria.add(intAccGroupConjunction);
            externalGroupCriteria.add(extAccGroupConjunction);

            Disjunction groupDisjunction = Restrictions.disjunction();
            Disjunction questSubDisjunction = Restrictions.disjunction();

            Disjunction resultDisjunction = Restrictions.disjunction();

            Conjunction accountConjunction = Restrictions.conjunction();
            Conjunction questConjunction = Restrictions.conjunction();
            Conjunction resultCriterion = Restrictions.conjunction();

            // A direct participant must point at the grantee's own account.
            accountConjunction.add(Restrictions.eq("account.id", grantee.getId()));
            // A group participant qualifies when its group id is among the internal or the
            // external groups found above.
            groupDisjunction.add(Subqueries.propertyIn("groupPart.id", internalGroupCriteria));
            groupDisjunction.add(Subqueries.propertyIn("groupPart.id", externalGroupCriteria));
            // questConjunction holds the checks common to both participant kinds: the role id must
            // come from rolesCriteria, and the referenced class must be one of the protected
            // type's classes.
            questConjunction.add(Subqueries.propertyIn("roles.id", rolesCriteria));

            // With child entities, the referenced class may be any child's class name. For
            // example, children A and B give className = A OR className = B. Without a child list,
            // only the protected type's own class name qualifies.
            if (null != typeChilds) {
                for (IEntity child : typeChilds) {
                    questSubDisjunction.add(Restrictions.eq("dynamicReference.domainObjectClassName", child.getClassName()));
                }
                questConjunction.add(questSubDisjunction);
            }
            else {
                questConjunction.add(Restrictions.eq("dynamicReference.domainObjectClassName", type.getClassName()));
            }

            // The same questConjunction instance is added to both detached criteria, so any later
            // change to it affects the account and the group subquery alike.
            accountCriteria.add(accountConjunction);
            accountCriteria.add(questConjunction);
            groupCriteria.add(groupDisjunction);
            groupCriteria.add(questConjunction);

            // Final test on the queried entity: its id must be among the objects the grantee joins
            // directly or through a group, that is, id in accountCriteria OR id in groupCriteria.
            resultDisjunction.add(Subqueries.propertyIn("id", accountCriteria));
            resultDisjunction.add(Subqueries.propertyIn("id", groupCriteria));
            resultCriterion.add(resultDisjunction);
            condition.setCriterion(resultCriterion);
        }
        return condition;
    }

    /**
     * Entry point for the INewCriteriaBuilder API. The body repeats the Criteria overload step by
     * step and never reads the builder, so the two must be edited together to keep their results
     * identical.
     */
    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(INewCriteriaBuilder criteriaBuilder, List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
    		Restriction restriction, Account grantee,
    		IPermissionLevel permissionLevel, IWorkflowTaskDefinition workflowTaskDefinition) {
    	
        AccountBasedRestriction accountBasedRestriction = (AccountBasedRestriction) restriction;
        String participantRole = accountBasedRestriction.getRole();
        final RestrictingCriteriaCondition condition = new RestrictingCriteriaCondition();

        // A missing role again yields a condition without a criterion.
        if (null == participantRole) {
            return condition;
        }

        final String protectedObjectTypeName = accountBasedRestriction.getPermission().getProtectedObjectType();
        accountBasedRestriction.getRelationship();
        final ProtectedObjectType type = permissionsMetadataService.findObjectType(protectedObjectTypeName, grantee.isInstanceOf(ExternalAccount.class));
        final List<IEntity> typeChilds = MetadataUtil.getAllEntityChilds(
                MetadataUtil.getStaticEntityByClassName(type.getClassName()));
        
        // As in the other overload, nothing is built when BaseParticipant is a subtype of Account.
        if (!Account.class.isAssignableFrom(BaseParticipant.class)) {

            DetachedCriteria accountCriteria = DetachedCriteria.forClass(AccountParticipant.class, "accountPartBase").setProjection(Projections.property("dynamicReference.domainObjectId"));
            accountCriteria.createAlias("roles", "roles");

            DetachedCriteria groupCriteria = DetachedCriteria.forClass(GroupParticipant.class, "groupPartBase").setProjection(Projections.property("dynamicReference.domainObjectId"));
            groupCriteria.createCriteria("group", "groupPart", Criteria.LEFT_JOIN);
            groupCriteria.createAlias("roles", "roles");

            DetachedCriteria internalGroupCriteria = DetachedCriteria.forClass(InternalAccountGroup.class, "internalGroup").setProjection(Projections.property("id"));
            internalGroupCriteria.createCriteria("accounts", "intAcc", Criteria.LEFT_JOIN);

            DetachedCriteria externalGroupCriteria = DetachedCriteria.forClass(ExternalAccountGroup.class, "externalGroup").setProjection(Projections.property("id"));
            externalGroupCriteria.createCriteria("accounts", "extAcc", Criteria.LEFT_JOIN);

            // the responsible role also matches initiators
            DetachedCriteria rolesCriteria = DetachedCriteria.forClass(ParticipantRole.class, "participantRole").setProjection(Projections.property("id"));
            // Suffix match on the role string: RESPONSIBLE also accepts roles ending in INITIATOR,
            // and any other role accepts only its own ending.
            if (PARTICIPANT_ROLE_RESPONSIBLE.equals(participantRole)) {
                rolesCriteria.add(Restrictions.disjunction().add(Restrictions.like("role", participantRole, MatchMode.END)).add(
                        Restrictions.like("role", PARTICIPANT_ROLE_INITIATOR, MatchMode.END)));
            }
            else {
                rolesCriteria.add(Restrictions.like("role", participantRole, MatchMode.END));
            }

            Conjunction intAccGroupConjunction = Restrictions.conjunction();
            intAccGroupConjunction.add(Restrictions.eq("intAcc.id", grantee.getId()));

            Conjunction extAccGroupConjunction = Restrictions.conjunction();
            extAccGroupConjunction.add(Restrictions.eq("extAcc.id", grantee.getId()));

            internalGroupCriteria.add(intAccGroupConjunction);
            externalGroupCriteria.add(extAccGroupConjunction);

            Disjunction groupDisjunction = Restrictions.disjunction();
            Disjunction questSubDisjunction = Restrictions.disjunction();

            Disjunction resultDisjunction = Restrictions.disjunction();

            Conjunction accountConjunction = Restrictions.conjunction();
            Conjunction questConjunction = Restrictions.conjunction();
            Conjunction resultCriterion = Restrictions.conjunction();

            accountConjunction.add(Restrictions.eq("account.id", grantee.getId()));
            groupDisjunction.add(Subqueries.propertyIn("groupPart.id", internalGroupCriteria));
            groupDisjunction.add(Subqueries.propertyIn("groupPart.id", externalGroupCriteria));
            questConjunction.add(Subqueries.propertyIn("roles.id", rolesCriteria));

            // Child class names are ORed together; a null child list restricts to the protected
            // type's class name alone.
            if (null != typeChilds) {
                for (IEntity child : typeChilds) {
                    questSubDisjunction.add(Restrictions.eq("dynamicReference.domainObjectClassName", child.getClassName()));
                }
                questConjunction.add(questSubDisjunction);
            }
            else {
                questConjunction.add(Restrictions.eq("dynamicReference.domainObjectClassName", type.getClassName()));
            }

            accountCriteria.add(accountConjunction);
            accountCriteria.add(questConjunction);
            groupCriteria.add(groupDisjunction);
            groupCriteria.add(questConjunction);

            // The entity id must be referenced by a matching direct participant or by a matching
            // group participant.
            resultDisjunction.add(Subqueries.propertyIn("id", accountCriteria));
            resultDisjunction.add(Subqueries.propertyIn("id", groupCriteria));
            resultCriterion.add(resultDisjunction);
            condition.setCriterion(resultCriterion);
        }
        return condition;
    }

}
