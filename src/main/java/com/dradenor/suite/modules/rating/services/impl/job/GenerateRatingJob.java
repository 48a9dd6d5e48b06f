/*
 * Scheduled job that takes the ids of all active series and, for each one, creates an evaluation
 * when the series is due, then sends a notification about it. Services are read from the
 * configurer at the start of every run, so executeInternal must set them before generate runs.
 * Each id runs in its own transaction, because generate hands a closure over generate_aroundBody0
 * to the annotation transaction aspect, along with the join point built in the static initializer.
 * A failure for one id is logged, and the loop goes on with the next.
 */
package com.dradenor.suite.modules.rating.services.impl.job;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.impl.job.configur.GenerateRatingParametersConfigurer;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Job which check all active ratings template and generate an evaluation if it must be proposed
 */
public class GenerateRatingJob extends SystemJob
{
	private static Logger logger = Log.getLogger(GenerateRatingJob.class);

	private SeriesService seriesService;
	private SeriesLoaderImpl seriesLoader;
	private NotificationUtil notificationUtil;

	// join point of generate(Long) for the transaction aspect
	private static JoinPoint.StaticPart ajc$tjp_0;

	static
	{
		ajc$preClinit();
	}

	@Override
	public void executeInternal(IJobParametersConfigurer parametersConfigurer)
	{
		// Any other configurer type fails here with IllegalStateException, before any field is
		// assigned.
		Preconditions.checkState(parametersConfigurer instanceof GenerateRatingParametersConfigurer);
		GenerateRatingParametersConfigurer configurer = (GenerateRatingParametersConfigurer) parametersConfigurer;
		seriesService = configurer.getSeriesService();
		notificationUtil = configurer.getNotificationUtil();
		seriesLoader = configurer.getSeriesLoader();

		List<Long> ratingIds = seriesService.findActiveSerieIds();
		for(Long ratingId : ratingIds)
		{
			generate(ratingId);
		}
	}

	@Transactional
	private void generate(Long ratingId)
	{
		// runs generate_aroundBody0 inside the transaction aspect
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 0 holds the job and slot 1 holds the rating id, which the closure reads back from
		// slot 1.
		Object[] state = new Object[2];
		state[0] = this;
		state[1] = ratingId;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new GenerateRatingJob$AjcClosure1(state), ajc$tjp_0);
	}

	static final void generate_aroundBody0(GenerateRatingJob job, Long ratingId)
	{
		try
		{
			// Any exception from loading, checking, generating or notifying is logged as a warning
			// and swallowed, so the remaining ids are still processed.
			PeriodicRatingTemplate rating = job.seriesLoader.loadWithoutInitialization(ratingId);
			// Nothing is generated or notified when the series cannot produce an evaluation now.
			if(job.seriesService.canGenerateEvaluationNow(rating))
			{
				Rating newRating = job.seriesService.generateEvaluation(rating);
				job.notificationUtil.enterSynchronizedMode();
				job.notificationUtil.notificationEvaluationFromSeriesGenerated(newRating);
			}
		}
		catch(Exception e)
		{
			logger.warn("Unable to generate performance evaluation from series", e);
		}
	}

	private static void ajc$preClinit()
	{
		Factory factory = new Factory("GenerateRatingJob.java", GenerateRatingJob.class);
		// Built once when the class loads, and reused by every call to generate as the aspect's
		// static join point.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "generate",
				"com.dradenor.suite.modules.rating.services.impl.job.GenerateRatingJob", "java.lang.Long", "templateId",
				"", "void"), 56);
	}

}
