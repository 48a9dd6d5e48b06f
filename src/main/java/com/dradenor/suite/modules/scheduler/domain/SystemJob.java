package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

public abstract class SystemJob extends AbstractJob {

	/**
	 * Wraps the execution of the job into the system account authentication
	 * @see com.dradenor.suite.modules.scheduler.domain.AbstractJob#getExecuteInternalCommand(IJobParametersConfigurer)
	 */
	@Override
	public final JobExecuteCommand getExecuteInternalCommand(IJobParametersConfigurer parametersConfigurer) {
		return new SystemJobExecuteCommand(parametersConfigurer);
	}

	public class SystemJobExecuteCommand extends JobExecuteCommand {
		
		protected SystemJobExecuteCommand(IJobParametersConfigurer jobParametersConfigurer) {
			super(jobParametersConfigurer);
		}

		@Override
		public void execute() {
			// The same configurer supplies the authentication runner and is passed on to
			// executeInternal.
			jobParametersConfigurer.getAuthenticationRunner().runAsSystem(new ICommand(){

				@Override
				public void execute() {
					executeInternal(jobParametersConfigurer);
				}
			});
		}
		
	}
	
	/**
	 * Method that contains the code that has to be executed. This method will be initializated and run as system
	 */
	public abstract void executeInternal(IJobParametersConfigurer parametersConfigurer);
	

}
