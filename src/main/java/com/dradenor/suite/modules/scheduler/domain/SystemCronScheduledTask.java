/*
 * Cron task whose user login is fixed to the Spring-injected system account. getUserLogin always
 * returns that account's name. setUserLogin does nothing when given that same name and throws
 * InappropriateUsageException for any other value, null included.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Scheduled task type that will allow to run only under the system account. For a more general solution, please use CronScheduledTask
 */
public class SystemCronScheduledTask extends CronScheduledTask<SystemJob>{
	
	/**
	 * Both login methods call into this field, so it must be injected before either of them runs.
	 */
	@Autowired
	@Qualifier("systemAccountConfigurer")
	private IAccountConfigurer systemAccountConfigurer;
	
	@Override
	public String getUserLogin() {
		return systemAccountConfigurer.getUserName();
	}
	
	@Override
	public void setUserLogin(String userLogin) {
		if(systemAccountConfigurer.getUserName().equals(userLogin)){
			return;
		}else{
			throw new InappropriateUsageException(new TranslatableLabel("SystemCronScheduledTask can be run only by system account, if other account is needed, use CronScheduledTask", false));
		}
		
	}
	
}
