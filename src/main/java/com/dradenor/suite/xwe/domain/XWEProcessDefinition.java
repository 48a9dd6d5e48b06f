package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * XWEProcessDefinition is an entity that represents the definition of a workflow process
 *
 * @see com.dradenor.suite.kernel.domain.DomainObject
 */
@Entity(name = "XSWE_PROCDEF")
public class XWEProcessDefinition extends DomainObjectVersionable {

    /**
     * The name, module, description class and supported class are fixed at insert (updatable =
     * false). Changing them through the setters has no effect on an existing row.
     */
    @Column(name = "PD_NAME",updatable = false, nullable = false)
    private String processName;

    @Column(name = "PD_MODULE",updatable = false, nullable = false)
    private String processScope;

    /**
     * This is the only business column that can be updated, and it starts at 1 for a new
     * definition.
     */
    @Column(name = "PD_VERSION", nullable = false)
    private Long processVersion = 1L;

    /**
     * Holds a fully qualified class name. XWEDeployer loads it with Class.forName and logs a
     * warning when the class is not on the classpath.
     */
    @Column(name = "PD_CLASSNAME",updatable = false, nullable = false)
    private String descriptionClassName;

    @Column(name = "PD_SUPPORTCLASSNAME",updatable = false, nullable = false)
    private String supportedClassName;

    /**
     * A no-arg constructor is required for JPA to create instances.
     */
    public XWEProcessDefinition() {
    }

    /**
     * The version is not a parameter, so a definition built here starts at version 1.
     */
    public XWEProcessDefinition(String processName, String processScope, String descriptionClassName,
                                String supportedClassName) {
        this.processName = processName;
        this.processScope = processScope;
        this.descriptionClassName = descriptionClassName;
        this.supportedClassName = supportedClassName;
    }

    /**
     * Get name of the business process/workflow
     *
     * @return Process name
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Set name of the business process/workflow
     *
     * @param processName Process name to set
     */
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Get system module, that the process belongs to
     *
     * @return Module, where process is defined
     */
    public String getProcessScope() {
        return processScope;
    }

    /**
     * Set system, that the process belongs to
     *
     * @param processScope Module, which the process belongs to
     */
    public void setProcessScope(String processScope) {
        this.processScope = processScope;
    }

    /**
     * Get information about process version
     *
     * @return Process version
     */
    public Long getProcessVersion() {
        return processVersion;
    }

    /**
     * Set information about process version
     *
     * @param processVersion Process version
     */
    public void setProcessVersion(Long processVersion) {
        this.processVersion = processVersion;
    }

    /**
     * Get full class name of IXWEProcessMetaData to access workflow metadata
     *
     * @return IXWEProcessMetaData implementation full name
     */
    public String getDescriptionClassName() {
        return descriptionClassName;
    }

    /**
     * Set full class name of IXWEProcessMetaData to access workflow metadata
     *
     * @param descriptionClassName IXWEProcessMetaData implementation full name
     */
    public void setDescriptionClassName(String descriptionClassName) {
        this.descriptionClassName = descriptionClassName;
    }

    /**
     * Get full classname of supported by the process class of system object
     *
     * @return Full class name
     */
    public String getSupportedClassName() {
        return supportedClassName;
    }

    /**
     * Set full classname of supported by the process class of system object
     *
     * @param supportedClassName Full class name to set
     */
    public void setSupportedClassName(String supportedClassName) {
        this.supportedClassName = supportedClassName;
    }
}
