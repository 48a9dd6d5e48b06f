/*
 * Builds Hibernate projections and criteria about a domain object's current workflow tasks: the
 * earliest due date, an in-time or overdue status, and whether a matching account or account group
 * is responsible. The due-date and time-status methods first look up the workflow task entity that
 * references the given entity. When there is none, projections fall back to a null projection and
 * criteria to an always-true restriction. Task subqueries are tied to the caller's query through
 * criteria.getAlias() and keep tasks in running states, unless a CurrentTaskReplaceConfig is
 * given: its multimap maps task names to be replaced onto the names that stand in for them. The
 * responsible criterion goes through the current-account and current-group assignment tables
 * instead, with permission restrictions added by PermissionCriteriaHelper.
 */
package com.dradenor.suite.xwe.datasource;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.UserKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskTimestatus;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.datasource.ICurrentTaskProjectionsAndCriterionsBuilder;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskSmartCurrentAccount;
import com.dradenor.suite.xwe.domain.XWETaskSmartCurrentGroup;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Holds no state besides the two injected collaborators; every call builds new DetachedCriteria
 * objects, so nothing carries over from one call to the next.
 */
public class CurrentTaskProjectionsAndCriterionsBuilder implements ICurrentTaskProjectionsAndCriterionsBuilder {

    /**
     * Marker written into the CASE expression for overdue objects and compared against in
     * buildCurrentTaskTimestatusSubquery; it must stay different from INTIME_SQL_STRING.
     */
    public static final String OVERDUE_SQL_STRING = "0";

    /**
     * Marker for objects whose earliest due day is today or later;
     * buildCurrentTaskTimestatusSubquery also starts from it.
     */
    public static final String INTIME_SQL_STRING = "1";

    public static final String ID_ATTRIBUTE = "id";

    /**
     * Alias that getSubCriteria expects the enclosing task query to have given to its process
     * instance.
     */
    public static final String ROOT_TASK_CRITERIA_PROCESS_INSTANCE_ALIAS = "pi";

    /**
     * Relation from Account to Person; also the prefix of the person join alias, so "person" plus
     * "accounts" gives "personaccounts".
     */
    private static final String PERSON_RELATION_NAME = "person";

    /**
     * Handed to the key-attribute filters, which build their criterion with it.
     */
    @Autowired
    private HibernateTemplate template;

    /**
     * Adds the view permission restrictions to the account, group and person subqueries.
     */
    @Autowired
    private PermissionCriteriaHelper permissionCriteriaHelper;

    /**
     * Projects, per root row, a scalar subquery: the earliest due date among the object's current
     * tasks, truncated to the day.
     */
    @Override
    public Projection createCurrentTaskDueDateProjection(IEntity entity, CriteriaSpecificationProxy criteria,
            CurrentTaskReplaceConfig replaceConfig) {
        Optional<IEntity> workflowTaskEntity = getWorkflowTaskEntity(entity);
        if (!workflowTaskEntity.isPresent()) {
            return AdvancedProjections.nullProjection();
        } else {
            DetachedCriteria minDueDateCriteria = getMinDuedateDetachedCriteria(criteria, replaceConfig, workflowTaskEntity);
            return AdvancedProjections.subquery(minDueDateCriteria);
        }
    }

    @Override
    public Projection createCurrentTaskTimestatusProjection(IEntity entity, CriteriaSpecificationProxy criteria,
            CurrentTaskReplaceConfig replaceConfig) {
        Optional<IEntity> workflowTaskEntity = getWorkflowTaskEntity(entity);
        if (!workflowTaskEntity.isPresent()) {
            return AdvancedProjections.nullProjection();
        } else {
            // Converts the two enum constants into strings for the current user, so the projected
            // column carries those strings rather than the 0/1 markers the criterion uses.
            EnumConverter enumConverter = new EnumConverter();
            DetachedCriteria minDueDateCriteria = getTaskDetachedCriteriaForThisObject(criteria, workflowTaskEntity);
            // The task filter goes on before the projection is set; applyReplaceConfig only adds
            // restrictions and never touches the projection.
            applyReplaceConfig(minDueDateCriteria, workflowTaskEntity.get().getEntityClass(), replaceConfig);
            // The CASE takes min(ti_duedate), so the subquery returns one value per root object,
            // and that value is null when no task matches.
            minDueDateCriteria.setProjection(AdvancedProjections.sqlProjection(buildSqlForTimestatus(
                    enumConverter.convertToString(CurrentTaskTimestatus.INTIME, CurrentUser.get()),
                    enumConverter.convertToString(CurrentTaskTimestatus.OVERDUE, CurrentUser.get())),
                    new String[] {"wte_status"}, new Type[] {StringType.INSTANCE}));
            return AdvancedProjections.subquery(minDueDateCriteria);
        }
    }

    /**
     * A null value or a missing workflow task entity gives an always-true restriction, so the
     * filter is ignored rather than excluding every row.
     */
    @Override
    public Criterion createCurrentTaskTimestatusCriterion(IEntity entity, CriteriaSpecificationProxy criteria, Condition condition,
            CurrentTaskTimestatus value, CurrentTaskReplaceConfig taskReplaceConfig) {
        if (value == null) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }
        
        Optional<IEntity> workflowTaskEntity = getWorkflowTaskEntity(entity);
        if (!workflowTaskEntity.isPresent()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        } else {
            DetachedCriteria minDueDateCriteria = getTaskDetachedCriteriaForThisObject(criteria, workflowTaskEntity);
            applyReplaceConfig(minDueDateCriteria, workflowTaskEntity.get().getEntityClass(), taskReplaceConfig);
            // Uses the fixed 1/0 markers rather than converted enum strings, so the comparison in
            // buildCurrentTaskTimestatusSubquery does not depend on the current user.
            minDueDateCriteria.setProjection(AdvancedProjections.sqlProjection(buildSqlForTimestatus(INTIME_SQL_STRING, OVERDUE_SQL_STRING),
                    new String[] {"wte_status"}, new Type[] {StringType.INSTANCE}));
            return buildCurrentTaskTimestatusSubquery(value, minDueDateCriteria);
        }
    }

    @Override
    public Criterion createCurrentTaskDueDateCriterion(IEntity entity, CriteriaSpecificationProxy criteria, Condition condition,
            Date value, CurrentTaskReplaceConfig replaceConfig) {
        if (value == null) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }

        Optional<IEntity> workflowTaskEntity = getWorkflowTaskEntity(entity);
        if (!workflowTaskEntity.isPresent()) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        } else {
            // Compares the given date with the day-truncated minimum due date;
            // buildCurrentTaskDuedateSubquery picks the operator from the condition.
            return buildCurrentTaskDuedateSubquery(condition, value, getMinDuedateDetachedCriteria(criteria, replaceConfig,
                    workflowTaskEntity));
        }
    }

    /**
     * Matches root objects whose current tasks are assigned to an account, or to an account group,
     * whose key attributes satisfy condition and value; both branches compare the root id with
     * entityId of the assignment rows.
     */
    @Override
    public Criterion createCurrentTaskResponsibleCriterion(IEntity rootEntity, CriteriaSpecificationProxy criteria,
            Condition condition, String value, CurrentTaskReplaceConfig replaceConfig) {
        if (value == null) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }
        // Inner subquery of account ids; it projects only id because it feeds an IN test on
        // accountId.
        DetachedCriteria accountDetachedCriteria = DetachedCriteria.forClass(Account.class, "accounts");
        accountDetachedCriteria.setProjection(AdvancedProjections.id());

        // Limited to assignment rows of the root entity's class and to current tasks under
        // replaceConfig.
        DetachedCriteria currTaskAccountCriteria = createCurrentTaskAccountCriteria(rootEntity, replaceConfig);
        // Replaces the two-column projection set by createCurrentTaskAccountCriteria with entityId
        // alone, because propertyIn compares a single column.
        currTaskAccountCriteria.setProjection(AdvancedProjections.property("entityId"));
        currTaskAccountCriteria.add(AdvancedSubqueries.propertyIn("accountId", accountDetachedCriteria));

        IEntity accountEntity = MetadataUtil.getStaticEntityByClass(Account.class);
        // Filters accounts by their user key attributes, using the caller's condition and value.
        accountDetachedCriteria.add(new UserKeyAttributesHibernateDataSourceFilter("accounts", condition, value)
                .createCriterion(template, new DetachedCriteriaProxy(accountDetachedCriteria)));

        // Both permission restrictions work on the account subquery under its alias "accounts";
        // the second also takes the person relation name.
        this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(
                accountDetachedCriteria, accountDetachedCriteria.getAlias(), accountEntity);
        this.permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(
                accountDetachedCriteria, accountDetachedCriteria.getAlias(), accountEntity, PERSON_RELATION_NAME);

        // účet bez osoby, nebo s osobou, kterou smí uživatel vidět
        IEntity personEntity = accountEntity.getRelation(PERSON_RELATION_NAME).getReferencedEntity();
        String permPersonAlias = PERSON_RELATION_NAME + accountDetachedCriteria.getAlias();
        DetachedCriteria permPersonCriteria = DetachedCriteria
                .forClass(Person.class, "sub_" + permPersonAlias)
                .setProjection(AdvancedProjections.constant(1));
        // The person join and the visibility disjunction are added only when this call returns
        // true for the person subquery; otherwise accounts are not filtered by their person.
        if (this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(
                permPersonCriteria, permPersonCriteria.getAlias(), personEntity)) {
            // Joins the person relation into the account subquery under alias "personaccounts";
            // the correlated EXISTS below refers to this alias.
            Criteria innerPersonCriteria = CriteriaUtil.createIfNotAlreadyCreated(
                    accountDetachedCriteria, PERSON_RELATION_NAME, permPersonAlias);
            permPersonCriteria.add(Restrictions.eqProperty(ID_ATTRIBUTE,
                    innerPersonCriteria.getAlias() + "." + ID_ATTRIBUTE));
            // An account passes when it has no person, so the joined id is null, or when the
            // permission-restricted person subquery finds that same person.
            Disjunction disjunction = AdvancedRestrictions.disjunction();
            disjunction.add(AdvancedRestrictions.isNull(innerPersonCriteria.getAlias() + "." + ID_ATTRIBUTE));
            disjunction.add(Subqueries.exists(permPersonCriteria));
            accountDetachedCriteria.add(disjunction);
        }


        // Same pattern as for accounts, but groups are filtered by domain object key attributes
        // and get only the view-assigned restriction, with no person check.
        DetachedCriteria groupDetachedCriteria = DetachedCriteria.forClass(AccountGroup.class, "groups");
        groupDetachedCriteria.setProjection(AdvancedProjections.id());

        DetachedCriteria currTaskGroupCriteria = createCurrentTaskGroupCriteria(rootEntity, replaceConfig);
        currTaskGroupCriteria.setProjection(AdvancedProjections.property("entityId"));
        currTaskGroupCriteria.add(AdvancedSubqueries.propertyIn("groupId", groupDetachedCriteria));

        groupDetachedCriteria.add(new DomainObjectKeyAttributesHibernateDataSourceFilter("groups", condition, value).
                createCriterion(template, new DetachedCriteriaProxy(groupDetachedCriteria)));

        this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(
                groupDetachedCriteria, groupDetachedCriteria.getAlias(), MetadataUtil.getStaticEntityByClass(AccountGroup.class));

        // teď je rozfiltrována jak seznam accountů, tak groupů
        // dáme je dohromady.
        return AdvancedRestrictions.disjunction()
                .add(AdvancedSubqueries.propertyIn(criteria.getAlias() + "." + ID_ATTRIBUTE, currTaskAccountCriteria))
                .add(AdvancedSubqueries.propertyIn(criteria.getAlias() + "." + ID_ATTRIBUTE, currTaskGroupCriteria));
    }

    /**
     * Task groups of all entity types; the overload with a root entity narrows them to its class.
     */
    @Override
    public DetachedCriteria createCurrentTaskGroupCriteria(CurrentTaskReplaceConfig replaceConfig) {
        // Alias "currGroup" is the parent alias that the task-instance subqueries match through
        // currGroup.procId and currGroup.taskId.
        DetachedCriteria groupCriteria = DetachedCriteria.forClass(XWETaskSmartCurrentGroup.class, "currGroup");
        groupCriteria.setProjection(
                AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("entityId"))
                .add(AdvancedProjections.property("groupId")));
        addCriterionForReplaceConfig(groupCriteria, replaceConfig);
        return groupCriteria;
    }

    public DetachedCriteria createCurrentTaskGroupCriteria(IEntity rootEntity, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria groupCriteria = DetachedCriteria.forClass(XWETaskSmartCurrentGroup.class, "currGroup");
        groupCriteria.setProjection(
                AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("entityId"))
                .add(AdvancedProjections.property("groupId")));
        // Keeps only assignment rows of the root entity's class, since entityId alone does not say
        // which entity type the row belongs to.
        groupCriteria.add(AdvancedRestrictions.eq("supportClassName", rootEntity.getClassName()));
        addCriterionForReplaceConfig(groupCriteria, replaceConfig);
        return groupCriteria;
    }

    /**
     * Task accounts of all entity types; the overload with a root entity narrows them to its class.
     */
    @Override
    public DetachedCriteria createCurrentTaskAccountCriteria(CurrentTaskReplaceConfig replaceConfig) {
        // Alias "currAccount" becomes the parent alias for the task subqueries, just as currGroup
        // does for groups.
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(XWETaskSmartCurrentAccount.class, "currAccount");
        accountCriteria.setProjection(
                AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("entityId"))
                .add(AdvancedProjections.property("accountId")));
        addCriterionForReplaceConfig(accountCriteria, replaceConfig);
        return accountCriteria;
    }

    public DetachedCriteria createCurrentTaskAccountCriteria(IEntity rootEntity, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(XWETaskSmartCurrentAccount.class, "currAccount");
        accountCriteria.setProjection(
                AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("entityId"))
                .add(AdvancedProjections.property("accountId")));
        accountCriteria.add(AdvancedRestrictions.eq("supportClassName", rootEntity.getClassName()));
        addCriterionForReplaceConfig(accountCriteria, replaceConfig);
        return accountCriteria;
    }

    /**
     * A null config keeps rows whose task is running; any other config applies the three-branch
     * replacement rule. In both cases the restriction is matched through the criteria's own alias.
     */
    private void addCriterionForReplaceConfig(DetachedCriteria detachedCriteria, CurrentTaskReplaceConfig replaceConfig) {
        if (replaceConfig == null) {
            detachedCriteria.add(createTaskInstanceCriterionWithoutReplace(detachedCriteria.getAlias()));
        } else {
            detachedCriteria.add(createTaskInstanceCriterionWithReplace(detachedCriteria.getAlias(), replaceConfig));
        }
    }

    /**
     * EXISTS over task instances that share the row's procId and taskId and are in one of
     * XWEQuerier's running states.
     */
    private Criterion createTaskInstanceCriterionWithoutReplace(String parentAlias) {
        DetachedCriteria availableTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "availableTask");
        availableTaskCriteria.setProjection(AdvancedProjections.constant(1));
        availableTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".procId", "processInstance"));
        availableTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".taskId", "id"));
        availableTaskCriteria.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()));
        return AdvancedSubqueries.exists(availableTaskCriteria);
    }

    /**
     * A row is kept when any branch holds. Example with config {A -> B}: a row on running C or
     * running B passes the first branch. A row on finished or aborted B passes the third branch
     * only while some A runs in the same process and no B does. A row on running A matches no
     * branch.
     */
    private Criterion createTaskInstanceCriterionWithReplace(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        Disjunction result = AdvancedRestrictions.disjunction();
        result.add(createOtherTaskInstanceCriterion(parentAlias, replaceConfig));
        result.add(createReplacingOpenTaskInstanceCriterion(parentAlias, replaceConfig));
        result.add(createReplacingFinishTaskInstanceCriterion(parentAlias, replaceConfig));
        return result;
    }

    /**
     * Running tasks whose name is not a key of the config, so none of the tasks being replaced get
     * through here.
     */
    private Criterion createOtherTaskInstanceCriterion(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria otherTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "otherTask");
        otherTaskCriteria.setProjection(AdvancedProjections.constant(1));
        otherTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".procId", "processInstance"));
        otherTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".taskId", "id"));
        otherTaskCriteria.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()));
        otherTaskCriteria.add(AdvancedRestrictions.not(AdvancedRestrictions.in("taskName", replaceConfig.getConfigs()
                .keySet())));
        return AdvancedSubqueries.exists(otherTaskCriteria);
    }

    /**
     * A finished or aborted replacement task counts as current while the task it replaces still
     * runs in the same process instance and no task named by any config value is running there.
     */
    private Criterion createReplacingFinishTaskInstanceCriterion(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria replacingFinishTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "replacingFinish");
        replacingFinishTaskCriteria.setProjection(AdvancedProjections.constant(1));
        replacingFinishTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".procId", "processInstance"));
        replacingFinishTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".taskId", "id"));
        replacingFinishTaskCriteria.add(AdvancedRestrictions.in("taskState", Arrays.asList(XWETaskInstanceState.ABORTED,
                XWETaskInstanceState.FINISHED)));
        replacingFinishTaskCriteria.add(AdvancedRestrictions.in("taskName", replaceConfig.getConfigs().values()));
        replacingFinishTaskCriteria.add(createReplaceableTaskInstanceCriterion(replacingFinishTaskCriteria.getAlias(), replaceConfig));
        replacingFinishTaskCriteria.add(createExcludeReplacingOpenTaskInstanceCriterion(replacingFinishTaskCriteria.getAlias(), replaceConfig));
        return AdvancedSubqueries.exists(replacingFinishTaskCriteria);
    }

    /**
     * A running replacement task counts only while a task named by a config key is running in the
     * same process instance.
     */
    private Criterion createReplacingOpenTaskInstanceCriterion(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria replacingOpenTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "replacingOpen");
        replacingOpenTaskCriteria.setProjection(AdvancedProjections.constant(1));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".procId", "processInstance"));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".taskId", "id"));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.in("taskName", replaceConfig.getConfigs().values()));
        replacingOpenTaskCriteria.add(createReplaceableTaskInstanceCriterion(replacingOpenTaskCriteria.getAlias(), replaceConfig));
        return AdvancedSubqueries.exists(replacingOpenTaskCriteria);
    }

    /**
     * Matches on processInstance of the enclosing task subquery, not on the row's procId, and
     * requires a running task named by a config key.
     */
    private Criterion createReplaceableTaskInstanceCriterion(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria replaceableTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "replaceable");
        replaceableTaskCriteria.setProjection(AdvancedProjections.constant(1));
        replaceableTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".processInstance", "processInstance"));
        replaceableTaskCriteria.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()));
        replaceableTaskCriteria.add(AdvancedRestrictions.in("taskName", replaceConfig.getConfigs().keySet()));
        return AdvancedSubqueries.exists(replaceableTaskCriteria);
    }

    /**
     * NOT EXISTS over running tasks named by any config value in the same process instance, so a
     * finished replacement is not reported next to an open one.
     */
    private Criterion createExcludeReplacingOpenTaskInstanceCriterion(String parentAlias, CurrentTaskReplaceConfig replaceConfig) {
        DetachedCriteria replacingOpenTaskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "exclReplacingOpen");
        replacingOpenTaskCriteria.setProjection(AdvancedProjections.constant(1));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.eqProperty(parentAlias + ".processInstance", "processInstance"));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()));
        replacingOpenTaskCriteria.add(AdvancedRestrictions.in("taskName", replaceConfig.getConfigs().values()));
        return AdvancedSubqueries.notExists(replacingOpenTaskCriteria);
    }

    /**
     * Restricts the correlated task query in place. Null config keeps running tasks only.
     * Otherwise the per-key junctions are OR-ed, so a task passes if it satisfies the rule for any
     * one key.
     */
    private void applyReplaceConfig(DetachedCriteria criteria, Class entityClass, CurrentTaskReplaceConfig replaceConfig) {
        Junction configsJunction = AdvancedRestrictions.disjunction();
        if (replaceConfig != null) {
            Multimap<String, String> config = replaceConfig.getConfigs();
            Set<String> tasksToReplace = config.keySet();

            // A single sub criteria, limited to running tasks named by any key, is reused in the
            // EXISTS of every loop pass.
            DetachedCriteria subCriteria = getSubCriteria(criteria, entityClass);
            subCriteria.add(getRunningStatesRestriction(subCriteria.getAlias())).
            add(Restrictions.in(String.format("%s.taskName", subCriteria.getAlias()), tasksToReplace)).
            setProjection(AdvancedProjections.constant(1));
            // For each key: keep running tasks with a different name, or running, finished or
            // aborted tasks named by that key's replacements while a task named by some key runs
            // on the same object. With {A -> B}, running A fails, running C passes, and finished B
            // passes while A runs. With keys A and B, running A still passes the pass for B,
            // because its name differs from B.
            for (String whatToReplace : tasksToReplace) {
                Collection<String> replaceWithTasks = config.get(whatToReplace);
                Junction junction = AdvancedRestrictions.disjunction();
                junction
                .add(AdvancedRestrictions.conjunction()
                        .add(getRunningStatesRestriction(criteria.getAlias()))
                        .add(AdvancedRestrictions.ne(String.format("%s.taskName", criteria.getAlias()), whatToReplace))
                )
                .add(AdvancedRestrictions.conjunction()
                        .add(AdvancedRestrictions.in(String.format("%s.taskState", criteria.getAlias()), CollectionUtils
                                .union(XWEQuerier.getRunningStates(), Lists.newArrayList(XWETaskInstanceState.FINISHED, XWETaskInstanceState.ABORTED))))
                        .add(AdvancedRestrictions.in(String.format("%s.taskName", criteria.getAlias()), replaceWithTasks))
                        .add(AdvancedSubqueries.exists(subCriteria))
                );
                configsJunction.add(junction);
            }
        } else {
            configsJunction.add(getRunningStatesRestriction(criteria.getAlias()));
        }
        criteria.add(configsJunction);
    }

    /**
     * When entityClass is XWETaskInstance or one of its supertypes, the subquery joins
     * processInstance as subpi and matches its entityId to pi.entityId, so the enclosing query
     * must define alias pi. Otherwise it matches workflowObject.id between the outer and inner
     * task rows.
     */
    private DetachedCriteria getSubCriteria(DetachedCriteria criteria, Class entityClass) {
        DetachedCriteria subCriteria = DetachedCriteria.forClass(entityClass, "sub");
        if (entityClass.isAssignableFrom(XWETaskInstance.class)) {
            subCriteria.createAlias("processInstance", "subpi");
            subCriteria.add(Restrictions.eqProperty("subpi.entityId",
                    String.format("%s.%s", ROOT_TASK_CRITERIA_PROCESS_INSTANCE_ALIAS, "entityId")));
        } else {
            subCriteria.add(Restrictions.eqProperty(
                    String.format("%s.workflowObject.id", criteria.getAlias()),
                    "sub.workflowObject.id"));
        }
        return subCriteria;
    }

    /**
     * Restricts alias.taskState to XWEQuerier's running states.
     */
    private Criterion getRunningStatesRestriction(String alias) {
        return AdvancedRestrictions.in(String.format("%s.taskState", alias), XWEQuerier.getRunningStates());
    }

    /**
     * Correlated task query with the replace rule applied, projecting TRUNC(min(dueDate)) as a
     * date, so display and comparison work at day precision; it gives null when no task matches.
     */
    private DetachedCriteria getMinDuedateDetachedCriteria(CriteriaSpecificationProxy criteria, CurrentTaskReplaceConfig replaceConfig,
            Optional<IEntity> workflowTaskEntity) {
        DetachedCriteria minDueDateCriteria = getTaskDetachedCriteriaForThisObject(criteria, workflowTaskEntity);
        applyReplaceConfig(minDueDateCriteria, workflowTaskEntity.get().getEntityClass(), replaceConfig);
        minDueDateCriteria.setProjection(AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                .parameter(AdvancedProjections.min(String.format("%s.dueDate", minDueDateCriteria.getAlias()))));
        return minDueDateCriteria;
    }

    /**
     * Builds a CASE over min(ti_duedate): null with no task, intime when the earliest due date is
     * on or after TRUNC(sysdate), overdue otherwise. With markers 1 and 0, a task due at any hour
     * today gives '1' and one due yesterday gives '0'. Both labels go through escapeSql, which
     * doubles single quotes inside the literal.
     */
    private String buildSqlForTimestatus(String intime, String overdue) {
        // TODO abstract sql ...
        String currentTimestampToDateFunction = "TRUNC(sysdate)";
        StringBuilder builder = new StringBuilder();
        builder.append("case when min(ti_duedate) is null then null ")
                .append(new StringBuilder("when min(ti_duedate) >= ").append(currentTimestampToDateFunction).append(" then '").toString())
                .append(StringEscapeUtils.escapeSql(intime))
                .append("' else '").append(StringEscapeUtils.escapeSql(overdue)).append("' end");
        return builder.toString();
    }

    /**
     * Puts value on the left: GREATER_THAN becomes value < subquery, meaning the earliest due day
     * is after value, and LESS_THAN the reverse. Any other condition, including null, keeps the
     * always-true restriction. A null subquery result, meaning no current task, fails every
     * comparison, NOT_EQUALS included.
     */
    private Criterion buildCurrentTaskDuedateSubquery(Condition condition, Date value, DetachedCriteria currentTaskMinDueDateDetachedCriteria) {
        // "getMinDue() <op> YYYY..",
        Criterion criterion = AdvancedRestrictions.alwaysTrueRestriction();
        if (condition == Condition.EQUALS) {
            criterion = Subqueries.eq(value, currentTaskMinDueDateDetachedCriteria);
        }
        else if (condition == Condition.NOT_EQUALS) {
            criterion = Subqueries.ne(value, currentTaskMinDueDateDetachedCriteria);
        }
        else if (condition == Condition.GREATER_THAN) {
            criterion = Subqueries.lt(value, currentTaskMinDueDateDetachedCriteria);
        }
        else if (condition == Condition.LESS_THAN) {
            criterion = Subqueries.gt(value, currentTaskMinDueDateDetachedCriteria);
        }
        return criterion;
    }

    /**
     * Task rows of the workflow task entity under alias wte whose workflowObject.id equals the id
     * of the root query's alias; the callers add the replace rule and the projection to this
     * criteria.
     */
    private DetachedCriteria getTaskDetachedCriteriaForThisObject(CriteriaSpecificationProxy criteria, Optional<IEntity> workflowTaskEntity) {
        return DetachedCriteria.forClass(workflowTaskEntity.get().getEntityClass(),
                "wte").add(Restrictions.eqProperty("wte.workflowObject.id",
                        String.format("%s.%s", criteria.getAlias(), ID_ATTRIBUTE)));
    }

    /**
     * Starts from the in-time marker, so only OVERDUE changes it. A null CASE result, meaning no
     * current task, equals neither marker, so such objects match no status.
     */
    private Criterion buildCurrentTaskTimestatusSubquery(CurrentTaskTimestatus value, DetachedCriteria minDueDateCriteria) {
        String valueForSubquery = INTIME_SQL_STRING;
        if (value == CurrentTaskTimestatus.INTIME) {
            valueForSubquery = INTIME_SQL_STRING;
        }
        else if (value == CurrentTaskTimestatus.OVERDUE) {
            valueForSubquery = OVERDUE_SQL_STRING;
        }
        return Subqueries.eq(valueForSubquery, minDueDateCriteria);
    }

    /**
     * Returns the first entity from entity.getReferencingEntities(), in that collection's
     * iteration order, whose class is XWEWorkflowTaskEntity or a subtype; it is absent when none
     * matches.
     */
    private Optional<IEntity> getWorkflowTaskEntity(IEntity entity) {
        return Optional.fromNullable(
                (IEntity) CollectionUtils.find(entity.getReferencingEntities(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        IEntity referencingEntity = (IEntity) object;
                        return XWEWorkflowTaskEntity.class.isAssignableFrom(referencingEntity.getEntityClass());
                    }
                }));
    }

}
