/*
 * Decides whether a periodic assessment series is due for renewal and, if so, generates a new
 * assessment for it. The static check takes the earliest non-null date answer in the last released
 * inquiry and converts it, using the trigger's renew period, into a trigger date. The check
 * succeeds when today is that day or later. The transactional entry point reattaches the series to
 * the session before running the check. It then builds generator data from the series, adds the
 * renewal info and passes the data to the injected generator.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.process.assessment.RenewalInfo;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.business.trigger.DateAnswerTriggerFinder;
import com.dradenor.suite.modules.qlf.services.business.trigger.TriggerInfoProvider;
import com.dradenor.suite.modules.qlf.services.utils.TimePeriodConverter;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SeriesAssessmentGenerationService {
	@Autowired
	StatelessAssessmentGenerator statelessAssessmentGenerator;
	
	/**
	 * A null RenewalInfo gives an absent value, so isSuccessed reports false.
	 */
	public static class Result{
		public Optional<RenewalInfo> renewalInfo = Optional.absent();
		
		Result(RenewalInfo renewalInfo){
			this.renewalInfo = Optional.fromNullable(renewalInfo);
		}
		
		public boolean isSuccessed(){
			return this.renewalInfo.isPresent();
		}
		
		/**
		 * Fails on an absent value, so call it only after isSuccessed returns true.
		 */
		public RenewalInfo getRenewalInfo(){
			return this.renewalInfo.get();
		}
	}
	
	public static Result checkGenerateWithTrigger(Date today, PeriodicAssessmentTemplate template){
		
		// succeeds when today is on or after the trigger date
		
		RenewalInfo renewalInfo = null;
		
		DateAnswerTriggerFinder triggerFinder = new DateAnswerTriggerFinder();
		
		Optional<QLFDateAnswer> opAnswer = 
				triggerFinder.getEarliestNotNullDateAnswerInLastReleasedInquiry(template);
		
		if(opAnswer.isPresent()){
			final QLFDateAnswer answer = opAnswer.get();
			
			Date date = answer.getAnswer();
			
			Date trigger_date = TimePeriodConverter.convertToDateInAdvance(date,
					TriggerInfoProvider.getRenewPeriod(answer));
			
			//check == today's date (ddMMyyyy)
			SimpleDateFormat aFormatter = new SimpleDateFormat("ddMMyyyy");
			// Comparing formatted days makes the whole trigger day count: with a trigger at 10:00,
			// a run at 08:00 that same day is not after the trigger but still matches.
			if(aFormatter.format(today).equals(aFormatter.format(trigger_date)) || (today.after(trigger_date))){
				String triggerName = TriggerInfoProvider.getTriggerName(answer);
				
				// Stores the original answer date, not the computed trigger date.
				renewalInfo = new RenewalInfo(triggerName, date);
			}
		}
		
		return new Result(renewalInfo);
	}
	
	@Transactional
	public void tryGenerateNewAssessment(PeriodicAssessmentTemplate series){
			{
				Date today = new Date();
				
				//reattach the series to the current session
				DAOImpl.createDAO(SeriaAttribute.class).reassociate(series);
				
				Result eventResult = checkGenerateWithTrigger
						(
								today, series
								
						);
				
				if (eventResult.isSuccessed()){
					InitialGeneratorData generatorData =
							InitialGeneratorDataBuilder.buildFromSeries(series);
					
					// Generation only runs for a successful result, so getRenewalInfo here cannot
					// hit an absent value.
					generatorData.setRenewalInfo(eventResult.getRenewalInfo());
					
					//generate assessment for the series
					statelessAssessmentGenerator.generateAssessment(generatorData);
				}
			}
	}
}
