/*
 * Runs the post functions configured for a workflow entity when a workflow task finishes, once
 * before and once after the next task is created. From the process definition's supported class
 * name it resolves the entity class, its loader and a registered configurer, loads the entity, and
 * asks the configurer which workflow event applies to the finished task. Post functions for the
 * entity's template and that event are then processed at once as the system user in the before
 * phase, or handed to a transaction listener in the after phase. A missing register, class,
 * configurer or loader, or a null event, ends the run with a log line.
 */
package com.dradenor.suite.postfunction.xswe;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.ITransactionListenersManager;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultLogger;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionProcessorService;
import com.dradenor.suite.postfunction.services.impl.PostFunctionAspectTransactionListener;
import com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl;
import com.dradenor.suite.xwe.FinishProcessorListener;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import org.springframework.beans.factory.annotation.Autowired;

public class PostFunctionFinishProcessorListener implements FinishProcessorListener {

	@Autowired
	private NServiceRegister nSericeRegister;

	@Autowired
	private PostFunctionRegister postFunctionRegister;
	
	@Operator(PostFunction.class)
	Loader<PostFunction> postFunctionLoader;
	
	@Autowired
	private PostFunctionProcessorService postFunctionProcessorService;

	@Autowired
	private ITransactionListenersManager transactionListenersManager;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Override
	public void doBefore(XWETaskInstance taskInstance) {
		runPostFunctions(taskInstance, true);
	}

	@Override
	public void doAfter(XWETaskInstance taskInstance) {
		runPostFunctions(taskInstance, false);
	}

	/**
	 * The flag selects the phase: true processes each post function immediately, false defers it
	 * to a transaction listener. Captured variables are final because the anonymous command below
	 * reads them.
	 */
	private void runPostFunctions(XWETaskInstance taskInstance, final boolean onBeforeCreateNextTask) {
		final Logger logger = Log.getLogger(getClass());

		Loader loader = null;
		final String workflowObjectClassName = taskInstance.getProcessInstance().getProcessDefinition().getSupportedClassName();
		Class<IDomainObject> workflowObjectClass = null;

		if (postFunctionRegister != null) {
			try {
				// The unchecked cast assumes the supported class name names a domain object type;
				// an unknown name is logged as a warning and stops the run.
				workflowObjectClass = (Class<IDomainObject>) Class.forName(workflowObjectClassName);
				loader = nSericeRegister.getService(workflowObjectClass, Loader.class);
			} catch (ClassNotFoundException e) {
				logger.warn("Postfunction running failed.", e);
				return;
			}

			IPostFunctionConfigurer postFunctionConfigurer = postFunctionRegister.getPostFunctionConfigurer(workflowObjectClassName);
			// All four conditions must hold, and the entity class must implement
			// IPostFunctionSupport because the entity is later cast to it to get its template id
			// and class pair.
			if (postFunctionConfigurer != null && workflowObjectClass != null && IPostFunctionSupport.class.isAssignableFrom(workflowObjectClass) && loader != null) {
				// The entity is loaded by the id stored on the process instance and unwrapped
				// before use; loaders that also load master data fill it in next.
				final IDomainObject domainObject = (IDomainObject) DomainObjectUtil.unwrap(loader.load(taskInstance.getProcessInstance().getEntityId()));
				if (loader instanceof MasterDataLoader) {
					((MasterDataLoader) loader).loadMasterData(domainObject);
				}

				// A null result and a result with a null event are logged separately below, and in
				// both cases no post function runs.
				final PostFunctionExecutionResultWorkflowEvent result = postFunctionConfigurer.determinePostFunctionWorkflowEvent(domainObject, taskInstance.getTaskName());
				if (result != null) {
					new PostFunctionExecutionResultLogger(postFunctionConfigurer.getClass()).log(result);

					final IPostFunctionWorkflowEvent postFunctionWorkflowEvent = result.getWorkFlowEvent();
					if (postFunctionWorkflowEvent != null) {
						// Post functions are looked up by the entity's template and the chosen
						// event, through the same PostFunctionLoaderImpl cast as in the stateful
						// service.
						for (final PostFunction postFunction : ((PostFunctionLoaderImpl)postFunctionLoader).loadPostFunctions(((IPostFunctionSupport) domainObject).getTemplateIdClassPair(), postFunctionWorkflowEvent)) {
								if(onBeforeCreateNextTask){
									// Run the post function right away as system user
									authenticationRunner.runAsSystem(new ICommand() {
										@Override
										public void execute() {
											logger.info("Postfunction starts process for onBeforeCreateNextTask");
											postFunctionProcessorService.process(domainObject, postFunction, onBeforeCreateNextTask, workflowObjectClassName);
										}

									});
								}else{
									logger.info("Postfunction adds PostFunctionAspectTransactionListener");
									// Hand the post function over to a transaction listener
									PostFunctionAspectTransactionListener listener = new PostFunctionAspectTransactionListener(postFunction, domainObject, workflowObjectClassName);
									transactionListenersManager.addListener(listener);
								}
							
						}
					} else {
						logger.info("Postfunction running failed: configurer for {} returns null for task={} , entity id={}",
								new Object[] { postFunctionConfigurer.getWorkflowObjectClass().getName(), taskInstance.getTaskName(), domainObject.getId() });
					}
				} else {
					logger.info("Postfunction running failed: determinePostFunctionWorkflowEvent for {} returns null for task={} , entity id={}",
							new Object[] { postFunctionConfigurer.getWorkflowObjectClass().getName(), taskInstance.getTaskName(), domainObject.getId() });
				}
			} else {
				logger.info("Postfunction running failed: postFunctionConfigurer={}, workflowObjectClass={}, loader={}, workflowObjectClass instance of IPostFunctionSupport={}",
						new Object[] { postFunctionConfigurer, workflowObjectClass, loader, IPostFunctionSupport.class.isAssignableFrom(workflowObjectClass) });
			}
		} else {
			logger.warn("PostFunctionRegister is null");
		}

	}

}
