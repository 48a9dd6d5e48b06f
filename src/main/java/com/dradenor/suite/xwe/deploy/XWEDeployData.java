package com.dradenor.suite.xwe.deploy;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.xwe.IXWEProcessMetaData;

/**
 * Class that acts as a bean in its instantiation manner and is used in DI for {@link XWEDeployer}.
 * Essentially, it acts as a property holder, which contains valuable property
 * instances for each of {@link IXWEProcessMetaData} implementation.
 */
public class XWEDeployData
{
    /**
     * The module name is the first segment of the deploy key that XWEDeployer.createKey builds, so
     * it helps decide whether two beans count as duplicates.
     */
    private String workflowModule;
    /**
     * This class is the second segment of the deploy key. It is also the class under which
     * XWECache stores the participants property name.
     */
    private Class<? extends IWorkflowObject> workflowObjectClass;
    /**
     * XWEDeployer instantiates this class reflectively through newInstance(), so it needs an
     * accessible no-arg constructor. Otherwise the entry is only logged and gets no metadata
     * instance. Its class name is also the key used for the XWECache lookup.
     */
    private Class<? extends IXWEProcessMetaData> processMetaData;

    /**
     * Get name of module, to which object, associated to concrete process belongs to.
     * @return Returns name of module
     */
    public String getWorkflowModule() {
        return workflowModule;
    }

    /**
     * Set name of module to which object, associated to concrete process, belongs to
     * @param workflowModule Module name
     */
    public void setWorkflowModule(String workflowModule) {
        this.workflowModule = workflowModule;
    }

    /**
     * Get class of the object, associated to concrete process
     * @return Class instance
     */
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return workflowObjectClass;
    }

    /**
     * Set class  of an object, associated to concrete process
     * @param workflowObjectClass Workflow object class to set
     */
    public void setWorkflowObjectClass(Class<? extends IWorkflowObject> workflowObjectClass) {
        this.workflowObjectClass = workflowObjectClass;
    }

    /**
     * Get process description class, that have to be instantiated into runtime and which will
     * provide methods to access staff of process
     * @return Process description class
     */
    public Class<? extends IXWEProcessMetaData> getProcessMetaData() {
        return processMetaData;
    }

    /**
     * Set process description class
     * @param processMetaData Process description class
     */
    public void setProcessMetaData(Class<? extends IXWEProcessMetaData> processMetaData) {
        this.processMetaData = processMetaData;
    }
}
