package com.dradenor.suite.start.ops;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureInitiateServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;
import com.dradenor.suite.xwe.XWECache;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A process of a module to show the workflow screens on: the measure workflow (module Mct) of a new measure, with the
 * admin as its responsible.
 */
final class Workflows {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Workflows() {
    }

    /** Makes a measure type of the measure workflow and an active action template of it (from the MCT menu). */
    static void measureTemplate(Browser admin, String code) {
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "T" + code)
                .set("formPanel.mctType.name", "Type " + code).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").press("toolbar.button.save");
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", code)
                .set("formPanel.mctActionTemplate.title", "Template " + code).set("formPanel.mctActionTemplate.type", "Type " + code)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
    }

    /**
     * Starts the measure workflow of a new measure "Measure code" of the action template, as the first step of the
     * measure wizard does, with the admin as the measure's responsible (the wizard's participant store does not make
     * its initiator the responsible yet); gives the measure's id.
     */
    static long startMeasure(final String templateCode, final String code) {
        return startMeasure(templateCode, code, null);
    }

    /** As {@link #startMeasure(String, String)}, with the account group of the id (when not null) as the responsible. */
    static long startMeasure(final String templateCode, final String code, final Long responsibleGroupId) {
        // Expects the template made by measureTemplate. With no row, get(0) throws
        // IndexOutOfBoundsException.
        final long templateId = ((Number) Ops.rows("select ID from MCT_ACTIONTEMPLATE where CODE = ?", templateCode).get(0).get("ID")).longValue();
        // Made outside the callbacks so its id, assigned on save, can be read after the
        // transaction has ended.
        final MctMeasure measure = new MctMeasure();
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            public void execute() {
                // Saving the measure, storing its participants and starting the process share one
                // transaction, so a runtime exception rolls all of them back together.
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(
                        new TransactionCallbackWithoutResult() {
                            @Override
                            protected void doInTransactionWithoutResult(TransactionStatus status) {
                                MctMeasureService measures = SuiteServer.bean("mctMeasureService", MctMeasureService.class);
                                measure.setCode(code);
                                measure.setName("Measure " + code);
                                measure.setTemplate(SuiteServer.bean("hibernateTemplate", HibernateTemplate.class).get(MctActionTemplate.class, templateId));
                                // Reads from the template set on the line above, so it must come
                                // after setTemplate and before the save.
                                measures.copyFromActionTemplate(measure);
                                measures.saveOrUpdate(measure);
                                IParticipantStoreStatefulService participants = SuiteServer.bean("mctMeasureParticipantStoreService", IParticipantStoreStatefulService.class);
                                participants.initialize(measure);
                                // A null group id makes the admin account the responsible.
                                // Otherwise the group of that id is used. HibernateTemplate.get
                                // gives null for an unknown id.
                                participants.addRole(responsibleGroupId == null
                                        ? (Account) SuiteServer.bean("accountService", AccountService.class).findByLogin("admin")
                                        : SuiteServer.bean("hibernateTemplate", HibernateTemplate.class).get(AccountGroup.class, responsibleGroupId),
                                        MctMeasureParticipantRole.RESPONSIBLE);
                                // Participants are written before the process starts, so the
                                // responsible is stored when the first task is made.
                                participants.performParticipantsUpdateInDB(false);
                                IWorkflowFacadeService workflow = SuiteServer.bean("workflowFacadeServiceFactory", WorkflowFacadeServiceFactory.class)
                                        .getWorkflowFacadeService("Mct");
                                // Only a definition named MctMeasureProcess is started. If none is
                                // available, no process starts and the task queries find nothing.
                                for (IBusinessProcessDefinition definition : workflow.getAvailableProcessDefinitions(MctMeasure.class)) {
                                    if ("MctMeasureProcess".equals(definition.getIdentity())) {
                                        workflow.startWorkflowProcess(measure.toIdClassPair(), definition, null);
                                    }
                                }
                            }
                        });
            }
        });
        // Valid only after the transaction above committed the saved measure.
        return measure.getId();
    }

    private static IWorkflowFacadeService measureWorkflow() {
        return SuiteServer.bean("workflowFacadeServiceFactory", WorkflowFacadeServiceFactory.class).getWorkflowFacadeService("Mct");
    }

    /** Starts a new measure as the Start of its Initiate wizard does (the task service's finish of the initiation), as the admin. */
    static void startInitiatedMeasure(final long measureId) {
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsAdministrator(new ICommand() {
            @Override
            public void execute() {
                // one session for the opened task, as a request of the wizard has
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(
                        new TransactionCallbackWithoutResult() {
                            @Override
                            protected void doInTransactionWithoutResult(TransactionStatus status) {
                                IWorkflowFacadeService workflow = measureWorkflow();
                                MctMeasureInitiateServiceImpl initiate = SuiteServer.bean("mctMeasureInitiateService", MctMeasureInitiateServiceImpl.class);
                                // Fails with NoSuchElementException when the measure's process has
                                // no Initiate task.
                                initiate.openTask(workflow.findWorkflowTasksByName(workflow.getBusinessProcessInstance(
                                        new IdClassPair(measureId, MctMeasure.class)), "Initiate").iterator().next(), measureId);
                                // getDomainObject gives the measure that openTask loaded for the
                                // opened task.
                                initiate.finishInitiateMeasure(initiate.getDomainObject());
                            }
                        });
            }
        });
    }

    /** Finishes the running task of the measure's workflow as the admin does (the engine's finish of a task). */
    static void finishTask(final long measureId, final String taskName) {
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsAdministrator(new ICommand() {
            @Override
            public void execute() {
                IWorkflowFacadeService workflow = measureWorkflow();
                // Finishes every task of that name. When none exists, nothing happens and no error
                // is raised.
                for (IWorkflowTask task : workflow.findWorkflowTasksByName(
                        workflow.getBusinessProcessInstance(new IdClassPair(measureId, MctMeasure.class)), taskName)) {
                    workflow.finishWorkflowTask(task, "done");
                }
            }
        });
    }

    /**
     * The (measure id, account id) pairs of the accounts able to execute the measure's running tasks, as the current
     * tasks' responsible column and filter of the workflow criteria builder query them.
     */
    static Set<List<Long>> currentTaskAccounts(final long measureId) {
        return pairs(SuiteServer.bean("xweWorkflowCriteriaBuilder", IWorkflowCriteriaBuilder.class)
                .getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskAccountCriteria(null), measureId);
    }

    /** The (measure id, account group id) pairs of the groups able to execute the measure's running tasks. */
    static Set<List<Long>> currentTaskGroups(final long measureId) {
        return pairs(SuiteServer.bean("xweWorkflowCriteriaBuilder", IWorkflowCriteriaBuilder.class)
                .getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskGroupCriteria(null), measureId);
    }

    private static Set<List<Long>> pairs(DetachedCriteria criteria, long measureId) {
        // Narrowed by entity id and support class name together, because a measure id alone could
        // equal an entity id of another class.
        criteria.add(Restrictions.eq("entityId", measureId)).add(Restrictions.eq("supportClassName", MctMeasure.class.getName()));
        Set<List<Long>> pairs = new HashSet<List<Long>>();
        for (Object row : SuiteServer.bean("hibernateTemplate", HibernateTemplate.class).findByCriteria(criteria)) {
            // Both columns are converted to long, so pairs compare equal to the tests'
            // Arrays.asList(long, long) whatever Number type the query returns. The set keeps one
            // copy of a pair found on several rows.
            pairs.add(Arrays.asList(((Number) ((Object[]) row)[0]).longValue(), ((Number) ((Object[]) row)[1]).longValue()));
        }
        return pairs;
    }

    /** Schedules a task of the measure's workflow for the given day, as a process schedules a later task. */
    static void scheduleTask(final long measureId, final String taskName, final Date day) {
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            public void execute() {
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class)).execute(
                        new TransactionCallbackWithoutResult() {
                            @Override
                            protected void doInTransactionWithoutResult(TransactionStatus status) {
                                XWEProcessInstance process = SuiteServer.bean("xweQuerier", XWEQuerier.class)
                                        .findProcessInstance(new IdClassPair(measureId, MctMeasure.class));
                                // Schedules every task of the process's metadata whose identity
                                // matches. An unknown name schedules nothing.
                                for (XWETask task : SuiteServer.bean("xweCache", XWECache.class).getProcessMetaData(process).getAllWorkflowTasks()) {
                                    if (task.getTaskIdentity().equals(taskName)) {
                                        try {
                                            SuiteServer.bean("xwePersister", XWEPersister.class).scheduleTask(new XWETaskInstance(task, process), day, null);
                                        } catch (Exception e) {
                                            // Wrapped as unchecked, so the exception leaves the
                                            // callback and rolls the transaction back.
                                            throw new IllegalStateException(e);
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }
}
