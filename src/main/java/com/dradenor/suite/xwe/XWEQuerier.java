/*
 * Builds read-only Hibernate criteria queries over workflow task instances, process instances,
 * process definitions and actions, and runs them through generic DAO objects created per entity
 * class. Most task queries narrow by the states from getRunningStates and by a workflow object,
 * given as an id and class pair. That pair is matched against the process instance's entityId and
 * the process definition's supportedClassName. An optional account filter is a correlated EXISTS
 * subquery built by the createParticipantsExistsRestriction overloads, which hand the participant
 * test to the injected XWEWorkflowCriteriaBuilder and skip filtering for a null or system account.
 * Depending on the method, a lookup throws a not-found exception, returns null, returns a list, or
 * answers yes or no from a row count.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.xwe.datasource.XWEWorkflowCriteriaBuilder;
import com.dradenor.suite.xwe.domain.XWEAction;
import com.dradenor.suite.xwe.domain.XWEProcessDefinition;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWEProcessVariable;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;
import com.dradenor.suite.xwe.exception.XWEProcessInstanceNotFoundException;
import com.dradenor.suite.xwe.exception.XWEProcessInstancesFoundException;
import com.dradenor.suite.xwe.exception.XWERuntimeException;
import com.dradenor.suite.xwe.exception.XWETaskInstanceNotFoundException;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;
import com.dradenor.suite.xwe.obj.DashboardProjectionObjectResultTransformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class XWEQuerier {

    /**
     * Injected builder that supplies the participant and candidate restrictions; every
     * account-filtered query and hasAnotherAssigneesForTaskByIdentity depend on it being wired.
     */
    @Autowired
    private XWEWorkflowCriteriaBuilder xweWorkflowCriteriaBuilder;

    /**
     * Shared DAO for task instance queries, created once per querier; several methods still create
     * their own DAO for other entities or per call.
     */
    private DAO<XWETaskInstance> taskInstanceDAO = DAOImpl
            .createDAO(XWETaskInstance.class);

    /**
     * The running states are INITIATED, STARTED and SUSPENDED; each call builds a fresh list
     * wrapped read-only, so callers that need extra states must copy it first, as
     * canBeProcessInstanceDeleted does.
     */
    public static Collection<XWETaskInstanceState> getRunningStates() {
        List<XWETaskInstanceState> list = new ArrayList<XWETaskInstanceState>();
        list.add(XWETaskInstanceState.INITIATED);
        list.add(XWETaskInstanceState.STARTED);
        list.add(XWETaskInstanceState.SUSPENDED);

        return Collections.unmodifiableCollection(list);
    }

    @Transactional(readOnly = true)
    public XWETaskInstance findTaskInstance(String taskIdentity)
            throws XWETaskInstanceNotFoundException {

        // The identity must be numeric text, or Long.valueOf throws NumberFormatException before
        // any lookup; a null from load becomes XWETaskInstanceNotFoundException.
        XWETaskInstance taskInstance = taskInstanceDAO.load(Long.valueOf(taskIdentity));
        if (taskInstance == null)
            throw new XWETaskInstanceNotFoundException();

        return taskInstance;
    }

    /**
     * Unlike findTaskInstance(String), this also requires a running state, so a task that exists
     * but is scheduled or finished is reported as not found.
     */
    @Transactional(readOnly = true)
    XWETaskInstance findTaskInstanceInRunningStates(String taskIdentity) throws XWETaskInstanceNotFoundException {
        DetachedCriteria criteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti");
        criteria.add(Restrictions.idEq(Long.valueOf(taskIdentity)))
                .add(AdvancedRestrictions
                        .in("taskState", getRunningStates()));

        List<XWETaskInstance> tiList = taskInstanceDAO.findByCriteria(criteria);
        if (tiList.size() == 0)
            throw new XWETaskInstanceNotFoundException();

        // The id restriction allows at most one row; the assertion only runs with assertions
        // enabled.
        assert tiList.size() == 1;
        return tiList.get(0);
    }

    /**
     * @param workflowObject
     * @param taskName
     * @param assigned
     * @return
     * @throws XWETaskInstanceNotFoundException
     */
    @Transactional(readOnly = true)
    public XWETaskInstance findTaskInstance(IdClassPair workflowObject, String taskName, Account assigned) throws XWETaskInstanceNotFoundException {
        // Finds the single running task with this name on the workflow object, optionally
        // restricted to tasks the account participates in.
        DetachedCriteria criteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti")
                .add(Restrictions.eq("taskName", taskName))
                .add(AdvancedRestrictions.in("taskState", getRunningStates()));

        // The participant subquery refers back to this criteria through the alias "ti", so the
        // alias passed here must match the one given to forClass.
        criteria.add(createParticipantsExistsRestriction(workflowObject, assigned, "ti"));

        // Joins processInstance as pi and its processDefinition as pd; the workflow object is
        // matched by the process instance's entityId and the definition's fully qualified
        // supported class name.
        criteria.createCriteria("processInstance", "pi").add(Restrictions.eq("pi.entityId", workflowObject.getId()))
                .createCriteria("processDefinition", "pd").add(Restrictions.eq("pd.supportedClassName", workflowObject.getClazz().getName()));

        List<XWETaskInstance> tiList = taskInstanceDAO.findByCriteria(criteria);
        if (tiList.size() == 0)
            throw new XWETaskInstanceNotFoundException();

        // If several tasks match, enabled assertions fail; otherwise the first row of an unordered
        // result is returned.
        assert tiList.size() == 1;
        return tiList.get(0);
    }

    /**
     * Builds an EXISTS subquery that keeps a task row only if the matching workflow task entity
     * has the account among its participants, per the criteria builder.
     */
    private Criterion createParticipantsExistsRestriction(
            Class<? extends IDomainObject> workflowObjectClass, Account assigned, String mainAlias) {
        // A null account or a SystemAccount gets an always-true criterion, so such callers see
        // every task regardless of participants.
        if (assigned == null || assigned instanceof SystemAccount)
            return AdvancedRestrictions.alwaysTrueRestriction();

        //participantsCriteria (used in Exists statement) should be corellated
        //with main query criteria. Use alias of main query criteria and refer
        //to a parent primary key as 'mainAlias.id'
        Class xweWorkflowTaskEntityClass = calculateWorkflowTaskEntityClass(
                workflowObjectClass);
        // The subquery runs on the task entity class found through metadata and is correlated by
        // equating its id with the main query's id, e.g. "ti.id" equals "wtemain.id", so a
        // workflow task entity row is expected to share its id with the task instance.
        DetachedCriteria criteriaTE = DetachedCriteria
                .forClass(xweWorkflowTaskEntityClass, "wtemain")
                .add(Restrictions.eqProperty(mainAlias + ".id", "wtemain.id"));

        // The single class is wrapped in a one-element list and cast to a raw Collection to fit
        // the builder's parameter type.
        criteriaTE.add(xweWorkflowCriteriaBuilder
                .createParticipantsRestrictionByWorkflowTaskEntity(
                        assigned, criteriaTE, (Collection) Lists.newArrayList(workflowObjectClass)));
        // Projecting the constant 1 is enough because EXISTS only tests whether any row comes
        // back.
        criteriaTE.setProjection(AdvancedProjections.constant(1));

        return Subqueries.exists(criteriaTE);
    }

    /**
     * Multi-class variant used by the dashboard query; it correlates on the base
     * XWEWorkflowTaskEntity instead of resolving one subclass through metadata.
     */
    private Criterion createParticipantsExistsRestriction(
            List<Class<? extends IWorkflowObject>> workflowObjectClasses, Account assigned,
            String mainAlias) {

        if (assigned == null || assigned instanceof SystemAccount) {
            return AdvancedRestrictions.alwaysTrueRestriction();
        }

        //participantsCriteria (used in Exists statement) should be corellated with main query criteria.
        //Use alias of main query criteria and refer to a parent primary key as 'mainAlias.id'
        DetachedCriteria criteriaTE = DetachedCriteria.forClass(XWEWorkflowTaskEntity.class, "wtemain");
        // Same correlation as the single-class overload: the subquery row must have the main query
        // row's id.
        criteriaTE.add(Restrictions.eqProperty(mainAlias + ".id", "wtemain.id"));

        // Each workflow object class adds an equality on Hibernate's "class" discriminator
        // property, ORed together, so only task entities of the listed kinds qualify.
        Junction or = Restrictions.disjunction();
        for (Class workflowObjectClass : workflowObjectClasses) {
            or.add(Restrictions.eq("class", workflowObjectClass.getName()));
        }

        criteriaTE.add(or);

        criteriaTE
                .add(xweWorkflowCriteriaBuilder.createParticipantsRestrictionByWorkflowTaskEntity(
                        assigned, criteriaTE, workflowObjectClasses));

        criteriaTE.setProjection(AdvancedProjections.constant(1));

        return Subqueries.exists(criteriaTE);
    }

    /**
     * Adapter that takes the class from the id and class pair and ignores its id; the id is
     * matched separately by the caller's pi.entityId restriction.
     */
    private Criterion createParticipantsExistsRestriction(
            IdClassPair workflowObject, Account assigned, String mainAlias) {
        return createParticipantsExistsRestriction(workflowObject.getClazz(), assigned,
                mainAlias);
    }

    /**
     * Determines the XWEWorkflowTaskEntity implementation class among the entities
     * referencing the specified IDomainObject class.
     */
    private Class calculateWorkflowTaskEntityClass(
            Class<? extends IDomainObject> clazz) {
        // Takes the entities that reference the given class in static metadata and picks the first
        // whose entity class is XWEWorkflowTaskEntity or a subclass of it.
        Collection entities = MetadataUtil.getStaticEntityByClass(clazz).getReferencingEntities();
        IEntity wteEntity = (IEntity) CollectionUtils.find(entities,
                new Predicate() {
                    public boolean evaluate(Object object) {
                        IEntity obj = (IEntity) object;
                        return XWEWorkflowTaskEntity.class.isAssignableFrom(obj
                                .getEntityClass());
                    }
                });
        // If no referencing entity is a workflow task entity, InappropriateUsageException is
        // thrown, so a class without one cannot be queried with a non-system account.
        if (wteEntity != null) {
            return wteEntity.getEntityClass();
        } else {
            throw new InappropriateUsageException();
        }

    }

    /**
     * Like the single-result lookup, but takes the allowed states from the caller and returns
     * every match, possibly an empty list, instead of throwing.
     */
    @Transactional(readOnly = true)
    public List<XWETaskInstance> findTaskInstances(IdClassPair workflowObject,
            String taskName, Account assigned,
            Collection<XWETaskInstanceState> taskInstanceStates) {
        // A null or empty state collection is only caught when assertions are enabled.
        assert taskInstanceStates != null;
        assert taskInstanceStates.size() > 0;

        DetachedCriteria criteria = DetachedCriteria.forClass(
                XWETaskInstance.class, "ti").add(Restrictions.eq("taskName", taskName))
                .add(AdvancedRestrictions.in("taskState", taskInstanceStates))
                .add(createParticipantsExistsRestriction(workflowObject, assigned, "ti"));

        criteria.createCriteria("processInstance", "pi")
                .add(Restrictions.eq("pi.entityId", workflowObject.getId()))
                .createCriteria("processDefinition", "pd")
                .add(Restrictions.eq("pd.supportedClassName",
                        workflowObject.getClazz().getName()));

        List<XWETaskInstance> tiList = taskInstanceDAO.findByCriteria(criteria);
        return tiList;
    }

    @Transactional(readOnly = true)
    public List<XWETaskInstance> findTaskInstancesScheduledForToday() {
        // Moves the current time to the last millisecond of today in the default time zone; a call
        // at 10:15 yields 23:59:59.999 of that same day.
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        dayEnd.set(Calendar.MINUTE, 59);
        dayEnd.set(Calendar.SECOND, 59);
        dayEnd.set(Calendar.MILLISECOND, 999);

        DetachedCriteria criteria = taskInstanceDAO.getDetachedCriteria();
        // Only SCHEDULED tasks qualify, and plannedStart is bounded only from above, so scheduled
        // tasks whose start lies on an earlier day are returned as well.
        criteria.add(Restrictions.eq("taskState", XWETaskInstanceState.SCHEDULED))
                .add(Restrictions.le("plannedStart", dayEnd.getTime()));

        List<XWETaskInstance> tiList = taskInstanceDAO.findByCriteria(criteria);
        return tiList;

    }

    /**
     * Returns the running tasks of a workflow object that the account participates in; a null
     * account disables the participant filter.
     */
    public List<XWETaskInstance> findTaskInstancesForWorkflowObjectAndAccount(
            IdClassPair workflowObject, Account account) {
        assert workflowObject != null;

        DetachedCriteria criteria = DetachedCriteria
                .forClass(XWETaskInstance.class, "ti")
                .add(AdvancedRestrictions.in("taskState", getRunningStates()))
                .add(createParticipantsExistsRestriction(workflowObject, account, "ti"));
        // The same pi and pd join as the other workflow object queries ties the tasks to this
        // object's id and class name.
        criteria.createCriteria("processInstance", "pi")
                .add(Restrictions.eq("pi.entityId", workflowObject.getId()))
                .createCriteria("processDefinition", "pd")
                .add(Restrictions.eq("pd.supportedClassName",
                        workflowObject.getClazz().getName()));

        List<XWETaskInstance> tiList = taskInstanceDAO.findByCriteria(criteria);

        return tiList;
    }

    /**
     * Passing a null account skips the participant subquery, so all running tasks of the object
     * are returned.
     */
    public List<XWETaskInstance> findTaskInstancesForWorkflowObject(IdClassPair workflowObject) {
        assert workflowObject != null;
        return findTaskInstancesForWorkflowObjectAndAccount(workflowObject, null);
    }

    /**
     * Matches by process instance and task name in any state, finished ones included, with no
     * ordering.
     */
    @Transactional(readOnly = true)
    public Collection<XWETaskInstance> findTaskInstances(
            XWEProcessInstance processInstance, String taskName) {
        List<XWETaskInstance> tiList = taskInstanceDAO
                .findByCriteria(taskInstanceDAO
                        .getDetachedCriteria()
                        .add(Restrictions.eq("processInstance", processInstance))
                        .add(Restrictions.eq("taskName", taskName)));
        return tiList;
    }

    /**
     * @param workflowObject
     * @return null - if no process instance exists for the specified workflowObject
     * @throws XWEProcessInstancesFoundException - if more than one process instance is found
     */
    @Transactional(readOnly = true)
    public XWEProcessInstance findProcessInstance(IdClassPair workflowObject)
            throws XWEProcessInstancesFoundException {

        // A DAO for process instances is created on each call instead of being held as a field.
        DAO<XWEProcessInstance> dao = DAOImpl
                .createDAO(XWEProcessInstance.class);
        List<XWEProcessInstance> piList = dao
                .findByCriteria(dao
                        .getDetachedCriteria()
                        .add(Restrictions.eq("entityId", workflowObject.getId()))
                        .createCriteria("processDefinition", "pd")
                        .add(Restrictions.eq("pd.supportedClassName",
                                workflowObject.getClazz().getName())));

        // No match gives null and exactly one gives that instance; two or more throw
        // XWEProcessInstancesFoundException.
        if (piList.isEmpty()) {
            return null;
        } else if (piList.size() != 1)
            throw new XWEProcessInstancesFoundException();

        return piList.get(0);
    }

    @Transactional(readOnly = true)
    public XWEProcessInstance findProcessInstance(String uid)
            throws XWEProcessInstanceNotFoundException {
        // The uid is parsed as a numeric id, and a null from load becomes
        // XWEProcessInstanceNotFoundException.
        DAO<XWEProcessInstance> dao = DAOImpl
                .createDAO(XWEProcessInstance.class);
        XWEProcessInstance processInstance = dao
                .load(Long.valueOf(uid));

        if (processInstance == null)
            throw new XWEProcessInstanceNotFoundException();

        return processInstance;
    }

    @Transactional(readOnly = true)
    public Collection<XWETaskInstance> findTaskInstances(
            XWEProcessInstance processInstance,
            Collection<XWETaskInstanceState> states) {
        // Results are sorted by endDate and then startDate, both descending, so the most recently
        // ended tasks come first.
        Collection<XWETaskInstance> result = taskInstanceDAO
                .findByCriteria(taskInstanceDAO
                        .getDetachedCriteria()
                        .add(Restrictions.eq("processInstance", processInstance))
                        .add(AdvancedRestrictions.in("taskState", states))
                        .addOrder(Order.desc("endDate"))
                        .addOrder(Order.desc("startDate")));

        return result;
    }

    @Transactional(readOnly = true)
    Collection<XWETaskInstance> findTaskInstances(IdClassPair workflowObject,
            Collection<XWETaskInstanceState> states) {

        // Same state filter and ordering as the process instance variant, but the process instance
        // is located through the workflow object's entity id and supported class name.
        Collection<XWETaskInstance> result = taskInstanceDAO
                .findByCriteria(taskInstanceDAO
                        .getDetachedCriteria()
                        .add(AdvancedRestrictions.in("taskState", states))
                        .addOrder(Order.desc("endDate"))
                        .addOrder(Order.desc("startDate"))
                        .createCriteria("processInstance", "pi")
                        .add(Restrictions.eq("pi.entityId", workflowObject.getId()))
                        .createCriteria("processDefinition", "pd")
                        .add(Restrictions.eq("pd.supportedClassName",
                                workflowObject.getClazz().getName())));
        return result;
    }

    /**
     * Returns true if and only if task instance exists for specified linkedObject
     * and taskName
     *
     * @param linkedObject
     * @param taskName
     * @param xweProcessInstance
     * @return
     */
    @Transactional(readOnly = true)
    public boolean isTaskInstanceExists(IdClassPair linkedObject,
                                        String taskName, XWEProcessInstance xweProcessInstance) {
        // A count projection yields one Long row, so results.get(0) is the number of matching
        // tasks in any state.
        List<Long> results = taskInstanceDAO.findByCriteria(taskInstanceDAO.getDetachedCriteria()
                .add(Restrictions.eq("taskName", taskName))
                .add(Restrictions.eq("processInstance", xweProcessInstance))
                .add(Restrictions.eq("linkedObjectClassName", linkedObject
                        .getClazz().getName()))
                .add(Restrictions
                        .eq("linkedObjectId", linkedObject.getId())
                ).setProjection(Projections.count("id"))
        );
        if (results.get(0) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if and only if non-finished task instance exists for specified taskName
     * in the specified process instance
     */
    @Transactional(readOnly = true)
    public boolean isTaskInstanceExistsAndRunning(String taskName, XWEProcessInstance xweProcessInstance) {
        // Optional.absent tells the shared implementation to skip the linked object filter, so any
        // running task with this name in the process counts.
        return isTaskInstanceExistsAndRunning(Optional.absent(), taskName, xweProcessInstance);
    }

    @Transactional(readOnly = true)
    public boolean isTaskInstanceExistsAndRunning(IdClassPair linkedObject, String taskName,
                                                  XWEProcessInstance xweProcessInstance) {
        return isTaskInstanceExistsAndRunning(Optional.of(linkedObject), taskName, xweProcessInstance);
    }

    /**
     * Counts running tasks of the given name in the process, optionally narrowed to one linked
     * object, and reports whether the count is above zero.
     */
    private boolean isTaskInstanceExistsAndRunning(Optional<IdClassPair> linkedObject, String taskName, XWEProcessInstance xweProcessInstance) {
        DetachedCriteria taskInstCriteria = taskInstanceDAO.getDetachedCriteria();
        taskInstCriteria
                .add(Restrictions.eq("taskName", taskName))
                .add(Restrictions.eq("processInstance", xweProcessInstance))
                .add(AdvancedRestrictions
                        .in("taskState", getRunningStates()))
                .setProjection(Projections.count("id")
                );

        // When present, the linked object is matched by both its class name and its id.
        if (linkedObject.isPresent()) {
            taskInstCriteria
                    .add(Restrictions.eq("linkedObjectClassName",
                            linkedObject.get().getClazz().getName()))
                    .add(Restrictions
                            .eq("linkedObjectId", linkedObject.get().getId()));
        }

        List<Long> results = taskInstanceDAO.findByCriteria(taskInstCriteria);
        if (results.get(0) > 0) {
            return true;
        }
        return false;
    }

    @Transactional(readOnly = true)
    public List<XWETaskInstance> findTaskInstancesForLinkedObject(
            IdClassPair linkedObject, String taskName,
            XWEProcessInstance xweProcessInstance,
            Collection<XWETaskInstanceState> states) {
        // A null state collection is replaced with an empty list so the in restriction receives a
        // collection rather than null.
        if (states == null) {
            states = new ArrayList<XWETaskInstanceState>();
        }

        List<XWETaskInstance> result = taskInstanceDAO
                .findByCriteria(taskInstanceDAO
                        .getDetachedCriteria()
                        .add(Restrictions.eq("taskName", taskName))
                        .add(Restrictions.eq("processInstance", xweProcessInstance))
                        .add(Restrictions.eq("linkedObjectClassName", linkedObject.getClazz().getName()))
                        .add(Restrictions.eq("linkedObjectId", linkedObject.getId()))
                        .add(AdvancedRestrictions.in("taskState", states)));
        return result;
    }

    @Transactional(readOnly = true)
    boolean isUserInParticipantsOfTask(XWETaskInstance taskInstance, Account assigned) {

        // The workflow object is rebuilt from the task's process instance entity id and the
        // definition's supported class name, loaded with Class.forName.
        IdClassPair workflowObject = null;
        try {
            workflowObject = new IdClassPair(taskInstance.getProcessInstance().getEntityId(),
                    Class.forName(taskInstance.getProcessInstance().getProcessDefinition().getSupportedClassName()));
        } catch (Exception e) {
            // Any failure while resolving it, such as an unknown class name or a missing process
            // instance, is answered with false instead of an exception.
            return false;
        }

        // Selects the given task id only when the participant subquery matches; for a null or
        // system account that subquery is always true, so the answer is true whenever the task
        // exists.
        DetachedCriteria criteria = DetachedCriteria
                .forClass(XWETaskInstance.class, "ti")
                .add(Restrictions.idEq(taskInstance.getId()))
                .add(createParticipantsExistsRestriction(workflowObject, assigned, "ti"))
                .setProjection(AdvancedProjections.constant(1));

        List<?> result = taskInstanceDAO.loadByCriteria(criteria);
        return !result.isEmpty();
    }

    @Transactional(readOnly = true)
    XWEProcessDefinition findProcessDefinition(IdClassPair workflowObject) {
        // A missing process instance becomes XWERuntimeException, while the exception for several
        // instances from findProcessInstance propagates unchanged.
        XWEProcessInstance pi = findProcessInstance(workflowObject);
        if (pi == null)
            throw new XWERuntimeException("Process instance not found");

        return pi.getProcessDefinition();
    }

    /**
     * Finds process definition object, applying class, definitionName and scope as a
     * searching fields.
     * @param clazz
     * @param definitionName
     * @param scope
     * @return
     */
    @Transactional(readOnly = true)
    public XWEProcessDefinition findProcessDefinition(Class<? extends IWorkflowObject> clazz, String definitionName, String scope) {
        assert StringUtil.notNullOrBlank(definitionName);
        assert clazz != null;

        DAO<XWEProcessDefinition> dao = DAOImpl
                .createDAO(XWEProcessDefinition.class);
        // Only processVersion 1 is searched, so definitions stored under any other version are
        // never returned here.
        DetachedCriteria criteria = DetachedCriteria.forClass(XWEProcessDefinition.class)
                .add(Restrictions.eq("processName", definitionName))
                .add(Restrictions.eq("processScope", scope))
                .add(Restrictions.eq("supportedClassName", clazz.getName()))
                .add(Restrictions.eq("processVersion", 1l));

        List<XWEProcessDefinition> pdList = dao.findByCriteria(criteria);

        if (pdList.isEmpty())
            return null;

        // Several version-1 matches fail only under enabled assertions; otherwise the first is
        // returned.
        assert pdList.size() == 1;
        return pdList.get(0);
    }

    /**
     * Finds process definition objects, applying class as a searching fields.
     * @param clazz
     * @return
     */
    @Transactional(readOnly = true)
    Collection<XWEProcessDefinition> findProcessDefinitions(Class<? extends IWorkflowObject> clazz) {
        assert clazz != null;

        DAO<XWEProcessDefinition> dao = DAOImpl
                .createDAO(XWEProcessDefinition.class);
        // Returns every version-1 definition supporting the class, with no ordering.
        DetachedCriteria criteria = dao.getDetachedCriteria()
                .add(Restrictions.eq("supportedClassName", clazz.getName()))
                .add(Restrictions.eq("processVersion", 1l));

        Collection<XWEProcessDefinition> pdList = dao.findByCriteria(criteria);
        return pdList;
    }

    @Transactional(readOnly = true)
    Collection<XWEProcessDefinition> findProcessDefinitions(String workflowModule) {
        assert StringUtil.notNullOrBlank(workflowModule);

        DAO<XWEProcessDefinition> dao = DAOImpl
                .createDAO(XWEProcessDefinition.class);

        // Returns all versions in the scope, ordered by name ascending and then version
        // descending, so each name's highest version comes first.
        Collection<XWEProcessDefinition> processDefinitions = dao.findByCriteria(dao.getDetachedCriteria()
                .add(Restrictions.eq("processScope", workflowModule))
                .addOrder(Order.asc("processName"))
                .addOrder(Order.desc("processVersion")));

        return processDefinitions;
    }

    /**
     * Loads variable by specified key
     *
     * @param variableKey
     * @return
     */
    @Transactional(readOnly = true)
    public Object loadVariable(XWETaskInstance taskInstance, String variableKey) {

        DAO<XWETaskInstance> dao = DAOImpl
                .createDAO(XWETaskInstance.class);
        // The task instance passed in is reassociated through a new DAO before its variable
        // collections are walked.
        dao.reassociate(taskInstance);

        // 1. Looking at TaskInstance variables.
        for (XWETaskVariable taskVar : taskInstance.getTaskVariables()) {
            if (taskVar.getVariableKey().equals(variableKey)) {
                return taskVar.getVariableValue();
            }
        }

        // 2. Go to ProcessInstance
        // Looking at ProcessVariables:
        for (XWEProcessVariable processVariable : taskInstance
                .getProcessInstance().getProcessVariables()) {
            if (processVariable.getVariableKey().equals(variableKey)) {
                return processVariable.getVariableValue();
            }
        }

        // Null is returned both when the key is absent and when a stored value is null, so callers
        // cannot tell these apart.
        return null;
    }

    @Transactional(readOnly = true)
    public boolean canBeProcessInstanceDeleted(XWEProcessInstance processInstance) {
        // The running states are copied because getRunningStates is read-only, and SCHEDULED is
        // added, so deletion is allowed only when no task is initiated, started, suspended or
        // scheduled.
        List<XWETaskInstanceState> stateList = new ArrayList<XWETaskInstanceState>(getRunningStates());
        stateList.add(XWETaskInstanceState.SCHEDULED);

        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(
                XWETaskInstance.class);
        detachedCriteria.add(Restrictions.eq("processInstance.id", processInstance.getId()))
                .add(AdvancedRestrictions.in("taskState", stateList))
                .setProjection(Projections.count("id"));

        DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
        List<Long> results = dao.findByCriteria(detachedCriteria);
        // The single count row decides: zero blocking tasks means the process instance may be
        // deleted.
        if (results.get(0) == 0)
            return true;

        return false;
    }

    /**
     * Returns list of actions for tasks with states <code>FINISHED</code> and <code>SUSPENDED</code>
     * by specified workflow object
     *
     * @param workflowObject
     * @param filteredStates
     * @return
     */
    @Transactional(readOnly = true)
    public Collection<XWEAction> getActionsForSuspendedAndFinishedTasks(
            IdClassPair workflowObject,
            List<XWETaskInstanceState> filteredStates) {

        DAO<XWEAction> dao = DAOImpl.createDAO(XWEAction.class);
        // Actions are kept only when their own curState is FINISHED or SUSPENDED, while
        // filteredStates separately limits the state of the owning task.
        List<XWETaskInstanceState> states = new ArrayList<XWETaskInstanceState>();
        states.add(XWETaskInstanceState.FINISHED);
        states.add(XWETaskInstanceState.SUSPENDED);

        // Aliases walk from action to task instance, process instance and definition to match the
        // workflow object; results are ordered by the action's endDate, newest first.
        DetachedCriteria criteria = dao.getDetachedCriteria()
                .add(AdvancedRestrictions.in("curState", states))
                .createAlias("taskInstance", "ti")
                .add(AdvancedRestrictions.in("ti.taskState", filteredStates))
                .createAlias("ti.processInstance", "pi")
                .add(Restrictions.eq("pi.entityId", workflowObject.getId()))
                .createAlias("pi.processDefinition", "pd")
                .add(Restrictions.eq("pd.supportedClassName",
                        workflowObject.getClazz().getName()))
                .addOrder(Order.desc("endDate"));
        return dao.findByCriteria(criteria);
    }

    /**
     * Returns list actions by Task Instance
     *
     * @param ti
     * @return
     */
    @Transactional(readOnly = true)
    public Collection<XWEAction> getActionsByTaskInstance(XWETaskInstance ti) {
        DAO<XWEAction> dao = DAOImpl.createDAO(XWEAction.class);
        // Returns every action of the task in any state, matched by the task's id, with no
        // ordering.
        DetachedCriteria criteria = dao.getDetachedCriteria()
                .createAlias("taskInstance", "ti")
                .add(Restrictions.eq("ti.id", ti.getId()));
        return dao.findByCriteria(criteria);
    }

    /**
     * Returns started action for Task Instance, or null unless exactly one is found.
     *
     * @param taskInstance
     * @return
     */
    @Transactional(readOnly = true)
    public XWEAction getActionByStartedTaskInstance(XWETaskInstance taskInstance) {
        DAO<XWEAction> dao = DAOImpl.createDAO(XWEAction.class);
        DetachedCriteria criteria = dao.getDetachedCriteria()
                .add(Restrictions
                        .eq("curState", XWETaskInstanceState.STARTED))
                .createAlias("taskInstance", "ti")
                .add(Restrictions.eq("ti.id", taskInstance.getId()));
        List<XWEAction> actions = dao.findByCriteria(criteria);
        // Zero or several started actions both give null, so a caller cannot tell a missing action
        // from an ambiguous one.
        if (actions.size() == 1)
            return actions.iterator().next();

        return null;
    }

    /**
     * Builds dashboard rows for every running task the account participates in, across the given
     * workflow task entities, sorted by due date.
     */
    public List<DashboardProjectionObject> findTaskInstancesInRunningStatesForAccount(
            Account assigned, Set<IEntity> workflowTaskEntities) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(XWETaskInstance.class, "ti");
        criteria.add(AdvancedRestrictions.in("taskState", getRunningStates()));

        List<Class<? extends IWorkflowObject>> workflowClasses = new ArrayList<Class<? extends IWorkflowObject>>();
        // Each entity contributes the class referenced by its "workflowObject" relation; entities
        // without that relation are skipped and add no class.
        for (IEntity workflowTaskEntity : workflowTaskEntities) {
            Optional<IRelation> workflowObjectRelation = Optional
                    .fromNullable(workflowTaskEntity
                            .getRelation("workflowObject"));
            if (workflowObjectRelation.isPresent()) {
                workflowClasses.add((Class<? extends IWorkflowObject>) workflowObjectRelation.get()
                        .getReferencedEntity().getEntityClass());
            }
        }

        // The aliases pi and pd created here are the ones the projection list and the due date
        // subquery refer to.
        criteria.add(createParticipantsExistsRestriction(workflowClasses, assigned, "ti"))
                .createAlias("processInstance", "pi").createAlias("pi.processDefinition", "pd");

        // Adds the due date as the eleventh column: the task's own dueDate, or if that is null the
        // dueDate from TaskDueDate with the same task name and process instance id, aliased
        // taskDueDate.
        criteria.setProjection(buildProjectionListForTaskInstanceProjectionObject()
                .add(AdvancedProjections
                        .function("COALESCE", StandardBasicTypes.DATE)
                        .parameter(AdvancedProjections.property(criteria.getAlias() + ".dueDate"))
                        .parameter(AdvancedProjections.subquery(DetachedCriteria
                                        .forClass(TaskDueDate.class, "wtdd")
                                        .setProjection(Projections.property("wtdd.dueDate"))
                                        .add(Restrictions.eqProperty("wtdd.taskName", criteria.getAlias() + ".taskName"))
                                        .add(Restrictions.eqProperty("wtdd.processInstanceUUID", "pi.id")))),
                        "taskDueDate"
                ));

        // Sorting on the projection alias taskDueDate, then on task id, gives a stable order when
        // due dates tie.
        criteria.addOrder(Order.asc("taskDueDate")).addOrder(Order.asc("ti.id"));
        // The transformer turns each projected row into a DashboardProjectionObject instead of
        // returning task instance entities.
        criteria.setResultTransformer(new DashboardProjectionObjectResultTransformer());

        return taskInstanceDAO.findByCriteria(criteria);
    }

    /**
     * Lists ten columns in a fixed order, followed by taskDueDate added by the caller;
     * DashboardProjectionObjectResultTransformer receives them in this order, so changes here must
     * match it.
     */
    private ProjectionList buildProjectionListForTaskInstanceProjectionObject() {
        ProjectionList projectionList = Projections.projectionList();

        projectionList.add(Projections.property("id"));
        projectionList.add(Projections.property("taskLabel"));
        projectionList.add(Projections.property("taskName"));
        projectionList.add(Projections.property("linkedObjectId"));
        projectionList.add(Projections.property("linkedObjectClassName"));
        projectionList.add(Projections.property("pi.entityId"));
        projectionList.add(Projections.property("pd.supportedClassName"));
        projectionList.add(Projections.property("pi.id"));
        projectionList.add(Projections.property("pd.descriptionClassName"));
        projectionList.add(Projections.property("pd.processScope"));

        return projectionList;
    }

    /**
     * Checks if another assignees (accounts or groups) of task instance have or
     * can be assigned to this task instance
     *
     * @param taskUid
     * @param assignee
     * @return
     */
    @Transactional(readOnly = true)
    public boolean hasAnotherAssigneesForTaskByIdentity(String taskUid, AbstractAccountEntity assignee) {
        // Produces a row only if the task is running and the restriction chosen below holds, so a
        // false answer also covers an unknown or non-running task.
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti");
        detachedCriteria
                .add(Restrictions.idEq(Long.valueOf(taskUid)))
                .add(AdvancedRestrictions
                        .in("taskState", getRunningStates()))
                .createAlias("processInstance", "pi").createAlias("pi.processDefinition", "pd");

        // For an account, another assignee exists if any participant group is set, another account
        // is a participant, or another account is a candidate.
        if (assignee instanceof Account) {
            detachedCriteria
                    .add((Restrictions.disjunction()
                            .add(Restrictions.isNotEmpty("participantGroups"))
                            .add(xweWorkflowCriteriaBuilder.existsAnotherThanSpecifiedAccountInTaskParticipants(detachedCriteria.getAlias(), (Account) assignee))
                            .add(xweWorkflowCriteriaBuilder.existsAnotherTaskCandidate(detachedCriteria, (Account) assignee))));
        } else if (assignee instanceof AccountGroup) {
            // For a group, the mirror test applies: any participant account, another participant
            // group, or another candidate group.
            detachedCriteria
                    .add(Restrictions.disjunction()
                            .add(Restrictions.isNotEmpty("participants"))
                            .add(xweWorkflowCriteriaBuilder.existsAnotherThanSpecifiedAccountGroupInTaskParticipants(detachedCriteria.getAlias(), (AccountGroup) assignee))
                            .add(xweWorkflowCriteriaBuilder.existsAnotherTaskGroupCandidate(detachedCriteria, (AccountGroup) assignee)));
        }

        // Any other AbstractAccountEntity type adds no restriction, so the answer is then true
        // whenever the task is running.
        detachedCriteria.setProjection(AdvancedProjections.constant(1));

        List result = taskInstanceDAO.findByCriteria(detachedCriteria);
        return !result.isEmpty();
    }
}
