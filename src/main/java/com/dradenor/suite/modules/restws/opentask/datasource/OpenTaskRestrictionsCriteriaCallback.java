/*
 * Supplies the row filter for the open-task query: a task passes if the current user is executing
 * it, or if nobody is executing it, it is still open and the user is one of its candidates.
 * Candidacy is checked three ways with correlated EXISTS subqueries: the account is a listed
 * participant, the account belongs to a listed participant group, or the account or one of its
 * groups holds a candidate role on the task. Every subquery ties itself to the outer row through
 * the outer criteria's alias, so createCriterion must receive the criteria it restricts.
 */
package com.dradenor.suite.modules.restws.opentask.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.xwe.datasource.XWEWorkflowCriteriaBuilder;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.Arrays;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class is used to describe gettasks modify restrictions
 */
public class OpenTaskRestrictionsCriteriaCallback implements IMetaDataSource.RestrictionsCriteriaCallback {


    @Autowired
    XWEWorkflowCriteriaBuilder xweWorkflowCriteriaBuilder;



    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {

        Junction tasksCriteria = Restrictions.disjunction()
                .add(createAccountIsCurrentExecutorRestriction(CurrentUser.get()))
                .add(createAccountIsCandidateOrParticipantRestriction(CurrentUser.get(), detachedCriteria));

        return tasksCriteria;
    }


    private Criterion createAccountIsCandidateOrParticipantRestriction(Account account, DetachedCriteria detachedCriteria) {
        Criterion openTaskCriteria = null;
        Junction participantsJunction = Restrictions.disjunction();

        participantsJunction.add(createAccountInCandidatesRestriction(account, detachedCriteria));
        participantsJunction.add(createParticipantInCandidateRolesRestriction(account, detachedCriteria));

        participantsJunction.add(createAccountInCandidateGroupsRestriction(account, detachedCriteria));
        // SUSPENDED counts as open here only when no account is executing the task.
        openTaskCriteria = Restrictions.conjunction()
                .add(Restrictions.isNull("executingAccountId"))
                .add(AdvancedRestrictions.in("taskState",
                        Arrays.asList(XWETaskInstanceState.INITIATED, XWETaskInstanceState.SUSPENDED, XWETaskInstanceState.SCHEDULED)))
                .add(participantsJunction);


        return openTaskCriteria;
    }

    /**
     * Matches tasks in STARTED or SUSPENDED state whose executingAccountId is this account's id.
     */
    private LogicalExpression createAccountIsCurrentExecutorRestriction(Account account) {
        return Restrictions.and(AdvancedRestrictions.in("taskState",
                Arrays.asList(XWETaskInstanceState.STARTED, XWETaskInstanceState.SUSPENDED)),
                Restrictions.eq("executingAccountId", account.getId())

        );
    }

    private Criterion createAccountInCandidateGroupsRestriction(Account account, DetachedCriteria detachedCriteria) {

        // Equating sti.id with the outer alias's id correlates the subquery to the current outer
        // task. A constant projection of 1 is enough because only existence is tested.
        return Subqueries.exists(
                DetachedCriteria.forClass(XWETaskInstance.class, "sti")
                        .add(Restrictions.eqProperty("sti.id", detachedCriteria.getAlias() + ".id"))
                        .createAlias("participantGroups", "ptgs")
                        .add(Subqueries.propertyIn("ptgs.id", buildCriteriaAccountInAccountGroup(account)))
                        .setProjection(AdvancedProjections.constant(1)
                        )
        );
    }

    /**
     * Returns ids of the groups containing the account, using the external or internal group
     * entity depending on the account's kind. Each call builds a new criteria, which matters
     * because a caller adds its own restriction to the returned object.
     */
    private DetachedCriteria buildCriteriaAccountInAccountGroup(Account account) {
        DetachedCriteria groupCriteria = DetachedCriteria.forClass(account.isExternal() ? ExternalAccountGroup.class : InternalAccountGroup.class)
                .createAlias("accounts", "acc")
                .add(Restrictions.eq("acc.id", account.getId()))
                .setProjection(Projections.id());
        return groupCriteria;
    }


    private Criterion createAccountInCandidatesRestriction(Account account, DetachedCriteria detachedCriteria) {

        return Subqueries.exists(
                DetachedCriteria.forClass(XWETaskInstance.class, "sti")
                        .add(Restrictions.eqProperty("sti.id", detachedCriteria.getAlias() + ".id"))
                        .createAlias("participants", "pt")
                        .add(Restrictions.eq("pt.id", account.getId()))
                        .setProjection(AdvancedProjections.constant(1)
                        )
        );
    }

    private Criterion createParticipantInCandidateRolesRestriction(Account account, DetachedCriteria detachedCriteria) {

        // Projects the candidate roles of the outer task, so they can be compared with the roles
        // that participants hold.
        DetachedCriteria taskInstanceRolesCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "tirole")
                .add(Restrictions.eqProperty("tirole.id", detachedCriteria.getAlias() + ".id"))
                .createCriteria("tirole.candidateRoles", "cr")
                .setProjection(Projections.property("cr.role"));

        // Keeps only participants whose dynamic reference has the outer row's class as class name
        // and the outer row's workflowObject id as object id.
        Criterion restrictionByDynamicReference = Restrictions.conjunction()
                .add(Restrictions.eqProperty("dynamicReference.domainObjectClassName", detachedCriteria.getAlias() + ".class"))
                .add(Restrictions.eqProperty("dynamicReference.domainObjectId", detachedCriteria.getAlias() + ".workflowObject.id"));

        // Account branch: a participant record for this account, bound to the same reference,
        // holds one of the task's candidate roles.
        DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, "DCAPART");
        dcAccount.createCriteria("roles", "APROLES");
        //select 1
        dcAccount.setProjection(AdvancedProjections.constant(1));
        //where
        dcAccount.add(Restrictions.eq("DCAPART.account", account));
        dcAccount.add(restrictionByDynamicReference);
        dcAccount.add(Subqueries.propertyIn("APROLES.role", taskInstanceRolesCriteria));


        //group participant
        DetachedCriteria dcGroup = DetachedCriteria.forClass(GroupParticipant.class, "DCGPART");
        dcGroup.createCriteria("roles", "GPROLES");
        //select 1
        dcGroup.setProjection(AdvancedProjections.constant(1));
        //where
        dcGroup.createCriteria("group", "PGROUP");
        dcGroup.add(Subqueries.propertyIn("GPROLES.role", taskInstanceRolesCriteria));

        // The same reference criterion and candidate-role subquery objects are added here as in
        // dcAccount, not rebuilt.
        dcGroup.add(restrictionByDynamicReference);

        DetachedCriteria groupCriteria = buildCriteriaAccountInAccountGroup(account);
        // Here id is the root group's id, so the group must both be the participant's PGROUP and
        // contain the account.
        groupCriteria.add(Restrictions.eqProperty("id", "PGROUP.id"));

        dcGroup.add(Subqueries.exists(groupCriteria));

        // The account is a candidate if it holds a role directly or through one of its groups.
        return Restrictions.disjunction()
                .add(Subqueries.exists(dcAccount))
                .add(Subqueries.exists(dcGroup));
    }

}
