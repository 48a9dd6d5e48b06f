/*
 * Builds Hibernate subquery projections and criteria that, for each inquiry row of an outer query,
 * look up XWE task instances whose names belong to the configured QLF tasks and whose process
 * instance's entityId equals the inquiry id. The results are either the account that ended the
 * latest such task, shown only under view permissions and otherwise as a hidden label, or the
 * task's end date. Each criterion variant reuses the same subquery with a constant projection and
 * an added filter, wrapped in EXISTS. setTask or setTasks and setInquiryClass must be called
 * before init, because init fills the task-name and status lists that every builder method reads.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder;

import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.UserKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.UserKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.AssessmentXweTaskNamesStorage;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.AvailableAssessmentStatusesStorage;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.AvailableRegistrationStatusesStorage;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.RegistrationXweTaskNamesStorage;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFExecutedTaskInfoProjectionAndCriterionBuilder<T extends BaseInquiry> {
    /**
     * Entity name used to look up Account metadata for the permission restriction.
     */
    private static final String ACCOUNT_ENTITY = "Account";
    /**
     * Alias of the account criteria root; the permission helper is given the same alias, so both
     * must stay equal.
     */
    private static final String ACCOUNT_PERMISSIONS_CRITERIA_ALIAS = "Perm";

    private static final String ID_ATTRIBUTE = "id";
    private static final String PERSON_ATTRIBUTE = "person";
    /**
     * Also passed as the entity name for the person permission lookup.
     */
    private static final String PERSON_CRITERIA_ALIAS = "person";

    /**
     * The {@code accountWithoutPermissions} alias constant.
     */
    private static final String ACCOUNT_WITHOUT_PERMISSIONS_CRITERIA_ALIAS = "WithoutPerm";
    /**
     * The {@code COALESCE} function string constant.
     */
    private static final String COALESCE_FUNCTION = "COALESCE";

    /**
     * Keys into the task-name and status storage maps read by init.
     */
    public enum LocalQLFTasks {
        INTERNAL_ANSWER,
        EXTERNAL_ANSWER,
        RELEASE,
        ABORT,
        ;
    }

    /**
     * Inquiry class.
     */
    private Class<T> inquiryClass;

    /**
     * QLF tasks.
     */
    private List<LocalQLFTasks> tasks = Lists.newArrayList();

    /**
     * Available XWE tasks names.
     */
    private List<String> availableXWETasksNames = Lists.newArrayList();

    /**
     * Possible inquiry statuses that suites to specified QLF task.
     */
    private List<InquiryStatus> availableInquiryStatuses = Lists.newArrayList();

    /**
     * Initializes a few fields.
     */
    @PostConstruct
    public void init() {
        // Each task's names and statuses are appended, so duplicate tasks or a second init call
        // add repeated entries. A task missing from a storage map yields a null from get, and
        // addAll then throws a NullPointerException.
        for (LocalQLFTasks task : tasks) {
            // True when the inquiry class is Assessment or a supertype of it, which selects the
            // assessment storages; any other class uses the registration storages.
            if (inquiryClass.isAssignableFrom(Assessment.class)) {
                availableXWETasksNames.addAll(AssessmentXweTaskNamesStorage.getTaskToAvailableXweTaskNamesMap().get(task));
                availableInquiryStatuses.addAll(AvailableAssessmentStatusesStorage.getTaskToAvailableStatusesMap().get(task));
            } else {
                availableXWETasksNames.addAll(RegistrationXweTaskNamesStorage.getTaskToAvailableXweTaskNamesMap().get(task));
                availableInquiryStatuses.addAll(AvailableRegistrationStatusesStorage.getTaskToAvailableStatusesMap().get(task));
            }
        }
    }

    /**
     * Builds projection that retrieves name of user who executes specific xwe task.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @param property          user property
     * @return            projection that retrieves name of user who executes specific xwe task
     */
    public Projection buildUserWhoWasEndedTaskProjection(String mainCriteriaAlias, String property) {
        // With no task names the column is a constant null rather than a subquery.
        if (availableXWETasksNames.isEmpty()) {
            return AdvancedProjections.nullProjection();
        } else {
            return buildUserCriteriaWithPermission(mainCriteriaAlias, property);
        }
    }

    /**
     * Builds criterion that retrieves name of user who executes specific xwe task.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @param property          user property
     * @param condition         condition
     * @param value             value
     * @return                  criterion that retrieves name of user who executes specific xwe task
     */
    public Criterion buildUserWhoWasEndedTaskCriterion(String mainCriteriaAlias, String property, Condition condition, Object value) {
        final DetachedCriteria userCriteria = buildCriteriaWithPermissions(mainCriteriaAlias, property);
        // Builds the user-key filter from the caller's condition and value and applies it to the
        // permission-restricted account subquery.
        final UserKeyAttributesHibernateDataSourceFilter userKeyFilter = new UserKeyAttributesHibernateDataSourceFilter("", condition, value);
        userCriteria.add(userKeyFilter.createCriterion(template, new DetachedCriteriaProxy(userCriteria)));
        // A constant projection is enough because EXISTS only tests whether any account row passes
        // the filter.
        userCriteria.setProjection(AdvancedProjections.constant(1));
        return AdvancedSubqueries.exists(userCriteria);
    }

    /**
     * Builds projection that retrieves date when specific xwe task has been ended.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @param property          date property
     * @return            projection that retrieves date when specific xwe task has been ended
     */
    public Projection buildTaskEndedDateProjection(String mainCriteriaAlias, String property) {
        final DetachedCriteria taskInstanceDetachedCriteria = buildTaskEndedDateCriteria(mainCriteriaAlias);
        // MAX picks the latest value when several matching task instances exist, e.g. end dates of
        // 10:00 and 11:00 yield 11:00.
        taskInstanceDetachedCriteria.setProjection(AdvancedProjections.max("ti" + "." + property));
        return AdvancedProjections.subquery(taskInstanceDetachedCriteria);
    }

    /**
     * Builds criterion that retrieves date when specific xwe task has been ended.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @param property          date property
     * @param condition         condition
     * @param value             value
     * @return                  criterion that retrieves date when specific xwe task has been ended
     */
    public Criterion buildTaskEndedDateCriterion(String mainCriteriaAlias, String property, Condition condition, Object value) {
        final DetachedCriteria endedDateCriteria = buildTaskEndedDateCriteria(mainCriteriaAlias);
        // The criterion holds when at least one matching task instance satisfies the condition on
        // the property, not only the latest one.
        endedDateCriteria.setProjection(AdvancedProjections.constant(1));
        endedDateCriteria.add(CriterionFactory.createCriterion("ti" + "." + property, condition, value));
        return AdvancedSubqueries.exists(endedDateCriteria);
    }

    /**
     * Returns the shared task-instance subquery, without a projection, that the date projection
     * and the date criterion both build on.
     */
    public DetachedCriteria buildTaskEndedDateCriteria(String mainCriteriaAlias) {
        final DetachedCriteria taskInstanceDetachedCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti");
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.in("ti.taskName", availableXWETasksNames));
        taskInstanceDetachedCriteria.createAlias("processInstance", "pi");
        // Correlates the subquery to the outer inquiry row through the process instance's
        // entityId.
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.eqProperty("pi.entityId", mainCriteriaAlias + "." + ID_ATTRIBUTE));
        // Filters on the outer inquiry's status, so an inquiry whose status is not among the
        // available statuses gets a null projection and fails the EXISTS criterion.
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.in(mainCriteriaAlias + ".status", availableInquiryStatuses));
        // For assessments, a process instance with any aborted task of these names contributes no
        // rows.
        if (inquiryClass.isAssignableFrom(Assessment.class)) {
            taskInstanceDetachedCriteria.add(excludeCanceledTasksCriterion("pi"));
        }
        return taskInstanceDetachedCriteria;
    }

    // Restricts the task instance to the most recently ended one of the given names within the outer process instance.
    public static Criterion createMaxFinishedDateCriterion(final String mainTaskInstanceCriteriaAlias, final List<String> xweTaskNames,
            final String outerProcessInstanceCriteriaAlias) {
        final DetachedCriteria taskInstanceDetachedCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "tiInner");
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.in("tiInner.taskName", xweTaskNames));
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.eqProperty("tiInner" + "." + "processInstance" + "." + ID_ATTRIBUTE,
                outerProcessInstanceCriteriaAlias + "." + ID_ATTRIBUTE));
        // The inner subquery computes the latest endDate among same-named tasks of one process
        // instance. If two tasks share that maximum, both match.
        taskInstanceDetachedCriteria.setProjection(AdvancedProjections.max("tiInner.endDate"));
        return AdvancedSubqueries.propertyEq(mainTaskInstanceCriteriaAlias + "." + "endDate", taskInstanceDetachedCriteria);
    }

    /**
     * Returns COALESCE of two subqueries. If the viewer may see the account, its user key
     * attributes are returned. If the account exists but is not visible, the hidden label is
     * returned. If no matching account exists at all, both subqueries are empty and the result is
     * null.
     */
    private Projection buildUserCriteriaWithPermission(final String mainCriteriaAlias, final String property) {
        final DetachedCriteria criteriaWithPermissions = buildCriteriaWithPermissions(mainCriteriaAlias, property);
        // Projects the account's user key attributes, resolved against the Account entity
        // metadata, through a proxy over the same criteria.
        criteriaWithPermissions.setProjection(new UserKeyAttributesDataSourceColumn("").createProjection(new DetachedCriteriaProxy(criteriaWithPermissions),
                MetadataUtil.getStaticEntityByClass(Account.class)));

        final DetachedCriteria criteriaWithoutPermissions = createUserWhoEndedTaskCriteria(mainCriteriaAlias, property);
        // The hidden label becomes a SQL string literal, so it is escaped before being embedded.
        criteriaWithoutPermissions.setProjection(new ConstantStringProjection(StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation())));

        return AdvancedProjections.function(COALESCE_FUNCTION, StandardBasicTypes.STRING)
                .parameter(AdvancedProjections.subquery(criteriaWithPermissions))
                .parameter(AdvancedProjections.subquery(criteriaWithoutPermissions));
    }

    /**
     * Restricts the executing-account subquery to accounts visible under view or view-assigned
     * permissions, and whose linked person is either absent or visible under view-assigned
     * permission.
     */
    private DetachedCriteria buildCriteriaWithPermissions(String mainCriteriaAlias, String property) {
        // Create executed task criteria, that retrieves ID of account instance that was executed task, if any.
        final DetachedCriteria criteriaWithPermissions = createUserWhoEndedTaskCriteria(mainCriteriaAlias, property);
        permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(criteriaWithPermissions,
                ACCOUNT_PERMISSIONS_CRITERIA_ALIAS, MetadataUtil.getStaticEntityByName(ACCOUNT_ENTITY), PERSON_ATTRIBUTE);

        // A left join keeps accounts that have no person, which the null-id branch of the
        // disjunction then admits.
        final DetachedCriteria innerPersonCriteria = criteriaWithPermissions.createCriteria(PERSON_ATTRIBUTE, "innerperson", DetachedCriteria.LEFT_JOIN);

        final DetachedCriteria personCriteria = DetachedCriteria.forClass(Person.class, PERSON_CRITERIA_ALIAS);
        personCriteria.setProjection(Projections.id());
        // Correlates the person subquery with the account's joined person, so the permission check
        // applies to that exact person.
        personCriteria.add(Restrictions.eqProperty(PERSON_CRITERIA_ALIAS + "." + ID_ATTRIBUTE, innerPersonCriteria.getAlias() + "." + ID_ATTRIBUTE));
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(personCriteria, PERSON_CRITERIA_ALIAS,
                MetadataUtil.getStaticEntityByName(PERSON_ATTRIBUTE));

        final Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.isNull(innerPersonCriteria.getAlias() + "." + ID_ATTRIBUTE));
        disjunction.add(Subqueries.exists(personCriteria));

        criteriaWithPermissions.add(disjunction);

        return criteriaWithPermissions;
    }

    /**
     * Selects the id of the account that ended the latest matching task for the outer inquiry,
     * with no permission restrictions. Both the permitted and the hidden-label subqueries start
     * from this criteria.
     */
    private DetachedCriteria createUserWhoEndedTaskCriteria(String mainCriteriaAlias, String property) {
        final CriteriaBuilder accountCriteriaBuilder = new CriteriaBuilder(template);
        accountCriteriaBuilder.setEntityName(MetadataUtil.getEntityName(Account.class));
        accountCriteriaBuilder.setAlias(ACCOUNT_PERMISSIONS_CRITERIA_ALIAS);
        final DetachedCriteria accountCriteria = accountCriteriaBuilder.createCustomDetachedCriteria();

        final DetachedCriteria taskInstanceDetachedCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti");
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.in("ti.taskName", availableXWETasksNames));
        taskInstanceDetachedCriteria.createAlias("processInstance", "pi");
        // Keeps only the most recently ended task of these names in each process instance.
        taskInstanceDetachedCriteria.add(createMaxFinishedDateCriterion("ti", availableXWETasksNames, "pi"));
        if (inquiryClass.isAssignableFrom(Assessment.class)) {
            taskInstanceDetachedCriteria.add(excludeCanceledTasksCriterion("pi"));
        }
        // Projects the pair (account id at the given property, inquiry id). The property must
        // therefore be an association on the task instance whose id is an account id.
        taskInstanceDetachedCriteria.setProjection(AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("ti" + "." + property + "." + ID_ATTRIBUTE))
                .add(AdvancedProjections.property("pi.entityId")));

        // Same status gate as the date subquery: outside the available statuses no account is
        // found.
        accountCriteria.add(AdvancedRestrictions.in(mainCriteriaAlias + ".status", availableInquiryStatuses));
        // The account row is kept only when the pair (account id, outer inquiry id) appears among
        // the projected task pairs, which ties the account both to the task and to this inquiry.
        accountCriteria.add(AdvancedSubqueries.propertiesIn(
                Lists.newArrayList(ACCOUNT_PERMISSIONS_CRITERIA_ALIAS + "." + ID_ATTRIBUTE, mainCriteriaAlias + "." + ID_ATTRIBUTE),
                taskInstanceDetachedCriteria));
        accountCriteria.setProjection(AdvancedProjections.id());

        return accountCriteria;
    }

    /**
     * Yields NOT EXISTS over aborted task instances of the configured names in the given process
     * instance. One aborted task therefore excludes the whole process instance, not just that
     * task.
     */
    private Criterion excludeCanceledTasksCriterion(final String outerProcessInstanceAlias) {
        final DetachedCriteria taskInstanceDetachedCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "tiAborted");
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.in("tiAborted" + "." + "taskName", availableXWETasksNames));
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.eq(("tiAborted" + "." + "taskState"), XWETaskInstanceState.ABORTED));
        taskInstanceDetachedCriteria.createAlias("processInstance", "piAborted");
        taskInstanceDetachedCriteria.add(AdvancedRestrictions.eqProperty(("piAborted" + "." + ID_ATTRIBUTE), outerProcessInstanceAlias + "." + ID_ATTRIBUTE));
        taskInstanceDetachedCriteria.setProjection(AdvancedProjections.constant(1));
        return AdvancedSubqueries.notExists(taskInstanceDetachedCriteria);
    }

    /**
     * Clears and refills the current list in place; after setTasks, this is the very list passed
     * there. It only takes effect if called before init.
     */
    public void setTask(final LocalQLFTasks task) {
        tasks.clear();
        tasks.add(task);
    }

    /**
     * Stores the given list itself rather than a copy, and must be called before init.
     */
    public void setTasks(final List<LocalQLFTasks> tasks) {
        this.tasks = tasks;
    }

    /**
     * init dereferences the inquiry class, so it must be set before init runs.
     */
    @Required
    public void setInquiryClass(final Class<T> inquiryClass) {
        this.inquiryClass = inquiryClass;
    }

    public Class<T> getInquiryClass() {
        return inquiryClass;
    }

    /**
     * The template is used to build account criteria and user-key filters, and the helper applies
     * the permission restrictions.
     */
    @Autowired
    private HibernateTemplate template;
    @Autowired
    private PermissionCriteriaHelper permissionCriteriaHelper;

}
