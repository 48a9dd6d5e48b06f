/*
 * Base for workflow process definitions that acts as its own lifecycle listener: most task and
 * process hooks only write a debug line, while process start is gated by an injected
 * IProcessStartListener before the subclass hook runs. Helper methods resolve the domain objects
 * behind tasks and processes by loading the class named in the instance and asking the
 * NServiceRegister for that class's Loader. Dependencies arrive through @Autowired fields, so
 * instances must be built by the Spring container before any callback is made.
 */
package com.dradenor.suite.xwe.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.xwe.IXWEProcessCultivator;
import com.dradenor.suite.xwe.IXWEProcessMetaData;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWERuntimeException;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程运行的回调接口
 */
public abstract class AbstractXWEWorkflowProcess implements IXWEProcessCultivator, IXWEProcessMetaData {

	final Logger logger = Log.getLogger(AbstractXWEWorkflowProcess.class);

	@Deprecated
	public static final String NO_PARTICIPATS_PROPERTY = "";

	@Autowired
	protected XWEPersister xwePersister;

	@Autowired
	protected XWEQuerier xweQuerier;

	@Autowired
	protected NServiceRegister serviceRegister;
	
	/**
	 * Defaults to "participants"; the setter replaces it per definition, and the deprecated getter
	 * returns whatever was last set.
	 */
	private String participantsPropertyName = "participants";
	
	@Autowired
	private IProcessStartListener processStartListener;

	@Override
    @Deprecated
    public String getParticipantsPropertyName() {
        return participantsPropertyName ;
    }

	public void setParticipantsPropertyName(String participantPropertyName) {
        this.participantsPropertyName = participantPropertyName;
    }
	
	@Override
	public String chartResourcePropertyName() {
		// Null unless a subclass overrides it; the same holds for the state calculator below.
		return null;
	}

	@Override
	public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
	    return null;
	}
	
	@Override
	public IXWEProcessCultivator getProcessActionListener() {
		// The metadata interface hands out this same instance as its cultivator, so the on* hooks
		// in this class are the ones called back.
		return this;
	}

	@Override
	public void onEndProcess(XWEProcessInstance processInstance) {
		// Dereferences the process definition, so processInstance and its definition must be
		// non-null even though the hook only logs.
		logger.debug("onEndProcess[procName=" + processInstance.getProcessDefinition().getProcessName() + ", entityId="
				+ processInstance.getEntityId() + "]");

	}

	@Override
	public void onCreateTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onCreateTask[" + taskInstance.getTaskName() + "]");
	}

    @Override
    public void onScheduleTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        logger.debug("onScheduleTask[" + taskInstance.getTaskName() + "]");
    }

	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onFinishTask[" + taskInstance.getTaskName() + "]");
	}

	/**
	 * 只有当启动监听器返回true时才执行 onStartProcessInternal
	 */
	@Override
	public final void onStartProcess(XWEProcessInstance processInstance) throws XWEStartProcessException {
				
		logger.debug("onStartProcess[procName=" + processInstance.getProcessDefinition().getProcessName() + ", entityId="
				+ processInstance.getEntityId() + "]");
		
		// onStartProcess is final, so subclasses cannot bypass the listener; for example
		// ProcessStartWithImportListener returns false after running its import task, and then
		// onStartProcessInternal is skipped entirely.
		if(processStartListener.onStartProcess(processInstance))
		    onStartProcessInternal(processInstance);
	}

	/**
	 * Subclass start logic; runs only after the start listener has returned true.
	 */
	public abstract void onStartProcessInternal(XWEProcessInstance processInstance);

	@Override
	public void onStartTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onStartTask[" + taskInstance.getTaskName() + "]");

	}

	/**
	 * 当任务被要求挂起时会做的动作
	 */
	@Override
	public void onSuspendTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onSuspendTask[" + taskInstance.getTaskName() + "]");
	}

	/**
	 * 当任务被要求终止的时候,单个任务被要求终止。
	 */
	@Override
	public void onAbortTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onAbortTask[" + taskInstance.getTaskName() + "]");
	}

	@Override
	public void onReassignParticipants(XWETaskInstance taskInstance) throws XWETaskActionException {
		logger.debug("onReassignParticipants[" + taskInstance.getTaskName() + "]");
	}

	@Override
	public void onCancelTask(XWETaskInstance taskInstance) throws XWERuntimeException {
		logger.debug("onCancelTask[" + taskInstance.getTaskName() + "]");
	}

	protected XWETask getTaskDescription(String taskName) {
		// Matches getAllWorkflowTasks against taskName through the bean property taskIdentity by
		// reflection, so every task needs a readable taskIdentity property.
		Collection<XWETask> collection = CollectionUtils.select(this.getAllWorkflowTasks(),
				new BeanPropertyValueEqualsPredicate("taskIdentity", taskName));
		// Throws on zero matches as well as on several, with the same message; for identities A,
		// B, A and taskName A, two match and the call fails.
		if (collection.size() != 1) {
			throw new XWERuntimeException("There are more than 1 task with same task identity(name).");
		}
		return collection.iterator().next();
	}

	protected IDomainObject getTaskObject(XWETaskInstance taskInstance) {
		String className;
		Long id;
		try {

			// The linked object is used only when both a non-blank class name and a non-null id
			// are present; if either is missing, the process's own workflow object is returned
			// instead.
			if (StringUtil.notNullOrBlank(taskInstance.getLinkedObjectClassName()) && taskInstance.getLinkedObjectId() != null) {
				className = taskInstance.getLinkedObjectClassName();
				id = taskInstance.getLinkedObjectId();

				/** 获得Task对应的domainobj */
				Class clazz = Class.forName(className);
				@SuppressWarnings("unchecked")
				Loader taskObjectLoader = serviceRegister.getService(clazz, Loader.class);
				// Raw Loader type: the service found for the linked class loads by id, and the
				// result is treated as an IDomainObject without a check.
				return taskObjectLoader.load(id);
			} else {
				// The cast throws ClassCastException if the process's workflow object is not also
				// an IDomainObject.
				return (IDomainObject) this.getWorkflowObject(taskInstance.getProcessInstance());
			}

		} catch (ClassNotFoundException e) {
			// Wrapping the checked ClassNotFoundException in the unchecked XWERuntimeException
			// keeps the method free of a throws clause.
			throw new XWERuntimeException(e);
		}

	}

	@SuppressWarnings("unchecked")
	protected <WO extends IWorkflowObject> WO getWorkflowObject(XWEProcessInstance processInstance) {
		try {

			/** 获得Process对应的workflowobj */
			Class clazz = Class.forName(processInstance.getProcessDefinition().getSupportedClassName());
			@SuppressWarnings("unchecked")
			Loader<IWorkflowObject> taskObjectLoader = serviceRegister.getService(clazz, Loader.class);
			// The WO cast is unchecked, so a caller asking for the wrong subtype fails only where
			// the result is assigned.
			return (WO) taskObjectLoader.load(processInstance.getEntityId());

		} catch (ClassNotFoundException e) {
			throw new XWERuntimeException(e);
		}
	}

	@Override
	public boolean canBeProcessDeleted(XWEProcessInstance xweProcessInstance) {
		// Deletion eligibility is decided wholly by the querier.
		return this.xweQuerier.canBeProcessInstanceDeleted(xweProcessInstance);
	}

	public final void lockProcessInstance(XWEProcessInstance processInstance) {
		// Final, so every subclass locks through the persister in the same way.
		this.xwePersister.lockProcessInstance(processInstance);
	}
	@Override
	public Collection<XWETask> specificGeneralTasks() {
		// Builds a new mutable set on each call holding the shared static importTask, so every
		// subclass reports the import task among its general tasks unless it overrides this
		// method.
		return Sets.newHashSet(ProcessStartWithImportListener.importTask);
	}

}
