/*
 * Supplies the collaborators that GenerateRatingJob pulls at the start of each run: the series
 * service, the series loader and the notification helper. It also holds an event processor and an
 * authentication runner. The series service and the authentication runner come through required
 * setters, while the other three are injected into fields by resource name or through the Operator
 * annotation. It stores no schedule parameters, so its init and save hooks do nothing.
 */
package com.dradenor.suite.modules.rating.services.impl.job.configur;

import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;

public class GenerateRatingParametersConfigurer extends BaseJobParametersConfigurer
{
	private SeriesService seriesService;
	private AuthenticationRunner authenticationRunner;
	@Resource(name = "notificationEventProcessor")
	private NotificationEventProcessor notificationEventProcessor;

	@Operator(PeriodicRatingTemplate.class)
	private Loader<PeriodicRatingTemplate> seriesLoader;

	@Resource(name = "notificationUtil")
	private NotificationUtil notificationUtil;

	@Required
	public void setSeriesService(SeriesService seriesService)
	{
		this.seriesService = seriesService;
	}

	/**
	 * Reads nothing from the scheduled task.
	 */
	@Override
	public void initParameters(IScheduledTask scheduledTask)
	{

	}

	/**
	 * Writes nothing back to the scheduled task.
	 */
	@Override
	public void saveParameters(IScheduledTask scheduledTask)
	{

	}

	public NotificationEventProcessor getNotificationEventProcessor()
	{
		return notificationEventProcessor;
	}

	public SeriesService getSeriesService()
	{
		return seriesService;
	}

	/**
	 * Casts the injected loader to SeriesLoaderImpl, so a loader of any other implementation
	 * throws ClassCastException here.
	 */
	public SeriesLoaderImpl getSeriesLoader()
	{
		return (SeriesLoaderImpl) seriesLoader;
	}

	public NotificationUtil getNotificationUtil()
	{
		return notificationUtil;
	}

	public AuthenticationRunner getAuthenticationRunner()
	{
		return authenticationRunner;
	}

	@Required
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner)
	{
		this.authenticationRunner = authenticationRunner;
	}
}
