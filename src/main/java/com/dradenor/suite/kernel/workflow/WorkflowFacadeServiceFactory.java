/*
 * Maps workflow module names to IWorkflowFacadeService instances and resolves a service by module,
 * by process instance UID or by workflow object class. The map comes either from the constructor
 * or from init(), which reads every IWorkflowRegister bean and so must run after
 * setApplicationContext. The UID and class lookups stop at the first service that answers,
 * following the map's iteration order.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WorkflowFacadeServiceFactory implements ApplicationContextAware {
	
	
	private ApplicationContext applicationContext;
	
	/**
	 * Stays null after the default constructor until init() finds a register, and any lookup on a
	 * null map throws NullPointerException.
	 */
	Map<String, IWorkflowFacadeService> facadeServices;
	
	/**
	 * Default constructor; services are then registered by {@link #init()}.
	 */
	public WorkflowFacadeServiceFactory()
	{
		super();


	}
	
	public IWorkflowFacadeService getWorkflowFacadeService(String workflowModule)
	{
		assert StringUtil.notNullOrBlank(workflowModule);
		
		return facadeServices.get(workflowModule);
	}
	
	public IWorkflowFacadeService getWorkflowFacadeServiceByProcessIdentity(String businessProcessIdentity)
	{
		assert StringUtil.notNullOrBlank(businessProcessIdentity);
		
		// Asks every registered service; the first one that knows the process wins
		for(IWorkflowFacadeService wfs:facadeServices.values()) {
			try {
				// Only success matters here: the returned instance is discarded, and any exception
				// means this service does not own the UID.
				wfs.getBusinessProccessInstanceByUID(businessProcessIdentity);
				
				return wfs;
			}
			catch(Exception x) {
				continue;
			}
		}
		
		throw new WorkflowException(new TranslatableLabel("Business proces does not exist at all.", false));
	}
	
	public IWorkflowFacadeService getWorkflowFacadeServiceByObjectClass(Class<? extends IWorkflowObject> workflowObjectClass) {
		assert workflowObjectClass != null;
		
		// Asks every registered service; the first one with a process definition for the class wins
		for(IWorkflowFacadeService wfs:facadeServices.values()) {
			try {
				// A service whose lookup throws is skipped, just like one that returns an empty
				// collection.
				if (wfs.getAvailableProcessDefinitions(workflowObjectClass).size() > 0) {
					return wfs;
				}
			}
			catch(Exception x) {
				continue;
			}
		}
		
		throw new WorkflowException(new TranslatableLabel("Business proces does not exist at all.", false));
	}
	
	public Collection<String> getRegisteredWorkflowModules()
	{
		return facadeServices.keySet();
	}
	
	public WorkflowFacadeServiceFactory(Map<String, IWorkflowFacadeService> facadeServices)
	{
		super();
		
		this.facadeServices = facadeServices;
	}
	
	public void init()
	{
		// Passing false twice leaves out non-singleton beans and avoids eagerly initialising lazy
		// beans and factory beans.
		Map workflowRegisters = applicationContext.getBeansOfType(IWorkflowRegister.class, false, false);
		
		for (Object workflowRegister:workflowRegisters.values()) {
			assert workflowRegister instanceof IWorkflowRegister;
			
			IWorkflowRegister wfRegister = (IWorkflowRegister)workflowRegister;
			
			if (facadeServices==null) {
				facadeServices = new HashMap<String, IWorkflowFacadeService>();
			}
			
			// A later register with the same module name replaces the service stored by an earlier
			// one.
			facadeServices.put(wfRegister.getModule(), wfRegister.getWorkflowFacadeService());
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		
		this.applicationContext = applicationContext;
	}
}
