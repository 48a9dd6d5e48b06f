/*
 * Base for convertors that fill an open-task scope DTO from a workflow object. The constructor
 * reads the two type arguments from the concrete subclass's generic superclass, and
 * OpenTaskScopeMapper matches on these to choose a convertor.
 */
package com.dradenor.suite.modules.restws.opentask.converter;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTask;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.lang.reflect.ParameterizedType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractOpenTaskScopeConvertor<IWO extends IWorkflowObject, RO extends OpenTaskScope> implements IOpenTaskScopeConvertor<IWO, RO> {

    protected Class<IWO> sourceClass;
    protected Class<OpenTask> destinationClass;

	@Autowired
	@Qualifier("permissionService")
    protected PermissionService permissionService;

    @SuppressWarnings("unchecked")
	public AbstractOpenTaskScopeConvertor() {
        // Works only when the runtime class directly extends this class with concrete type
        // arguments; a deeper subclass or a raw one makes the ParameterizedType cast fail.
        sourceClass = (Class<IWO>) ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
        // Although typed Class<OpenTask>, this holds the second type argument, the RO scope type.
        destinationClass = (Class<OpenTask>) ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[1];
    }

    @Override
    public abstract RO convert(IWO source, RO destination);

    public Class<IWO> getSourceClass() {
        return sourceClass;
    }

    /**
     * Replacing the detected classes changes which requests the mapper routes here.
     */
    public void setSourceClass(Class<IWO> sourceClass) {
        this.sourceClass = sourceClass;
    }

	public Class<OpenTask> getDestinationClass() {
        return destinationClass;
    }

    public void setDestinationClass(Class<OpenTask> destinationClass) {
        this.destinationClass = destinationClass;
    }
}
