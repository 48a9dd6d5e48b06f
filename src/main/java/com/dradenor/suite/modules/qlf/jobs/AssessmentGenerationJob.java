/*
 * Scheduled job that finds the periodic assessment templates due today and generates one
 * assessment for each. A run executes as the system user and copies the template service and
 * generator from its configurer into fields. It then asks the service for the templates available
 * today. Each template is first screened by the state of its series, then checked for a
 * date-answer trigger, and only when no trigger fires, checked against its repeating generation
 * period. A failure while checking or generating one template is logged and does not stop the
 * others.
 */
package com.dradenor.suite.modules.qlf.jobs;

import com.melnenix.util.etc.CollectionUtil;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.RenewalInfo;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.services.impl.PeriodicTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.answer.DateAnswerTriggerFinder;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.SortedSet;

import javax.annotation.Nullable;

import org.springframework.transaction.annotation.Transactional;

/**
 * Job is intended to generate assessments from periodic templates  
 * 
 *
 */
public class AssessmentGenerationJob extends SystemJob{

	/**
	 * Set from the configurer at the start of each run in executeInternal; generateAssessment
	 * reads it, so it must be set before that method is called.
	 */
	StatelessAssessmentGenerator generator;
	PeriodicTemplateServiceImpl periodicTemplateService;
	
	/**
	 * Created on the first trigger check unless setDateFinder has supplied one.
	 */
	private DateAnswerTriggerFinder dateFinder;

	@Transactional
	@Override
	public void executeInternal(final IJobParametersConfigurer parametersConfigurer) {
		AuthenticationRunner authenticationRunner = parametersConfigurer.getAuthenticationRunner();
		// Everything inside runs under the system identity provided by the configurer's
		// authentication runner.
		authenticationRunner.runAsSystem(new ICommand(){

			@Override
			public void execute() {
				// The assert is checked only when assertions are enabled; without them, a
				// configurer of another type fails at the cast below with ClassCastException.
				assert parametersConfigurer instanceof AssessmentGenerationParametersConfigurer;
				AssessmentGenerationParametersConfigurer configurer = (AssessmentGenerationParametersConfigurer)parametersConfigurer;
				periodicTemplateService = configurer.getPeriodicTemplateService();
				generator = configurer.getGenerator();
				
				// Read once, so every template in this run is judged against the same instant.
				Date today = configurer.getCurrentDate();
				
                //collect available renewal templates 
				Collection<PeriodicAssessmentTemplate> availableForGenerationTemplates = periodicTemplateService
						.findAvailableTemplates(today);

				// Keys are the templates due today; a non-null value means a date trigger fired
				// and becomes the renewal info handed to the generator.
				Map<PeriodicAssessmentTemplate, RenewalInfo> templateForGeneration = collectTemplateForGeneration(availableForGenerationTemplates, today);
				if (templateForGeneration.isEmpty()) {
					return;
				}
				// generateAssessment catches its own failures, so one failing template does not
				// end this loop.
				for (PeriodicAssessmentTemplate wf : templateForGeneration.keySet()) {
					generateAssessment(wf, templateForGeneration.get(wf));
				}
			}
		});

	}

	/**
	 * Collects the templates due for generation, each mapped to the renewal info of its
	 * date trigger, or to null when it is due by its generation period.
	 * @param todaysDate
	 */
	final Map<PeriodicAssessmentTemplate, RenewalInfo> collectTemplateForGeneration(Collection<PeriodicAssessmentTemplate> availableForGenerationTemplates, Date todaysDate)  {
		Map<PeriodicAssessmentTemplate, RenewalInfo> templateForGeneration = new HashMap<PeriodicAssessmentTemplate, RenewalInfo>();
		if (availableForGenerationTemplates.isEmpty()) {
			return templateForGeneration;
		}
		for (PeriodicAssessmentTemplate wf: availableForGenerationTemplates) {
			try {
				// The series check comes first: a template whose series has an unreleased inquiry,
				// or a last release created after today, is considered by neither route.
				if (shouldGenerateNextAssessmentInSeria(todaysDate, wf)) {


						// A trigger takes precedence; the generation period is consulted only when
						// no trigger fires, and a template added that way maps to null.
						RenewalInfo renewalInfo = checkGenerateWithTrigger(todaysDate, wf);
						if (renewalInfo != null) {
							templateForGeneration.put(wf, renewalInfo);
						} else {
							if (checkGenerationPeriod(todaysDate, wf)) {
								templateForGeneration.put(wf, null);
							}
						}
				}
			} catch (Throwable ex){    //job is scheduled, so we do not exit for failed template
				// The failing template is left out of the map and the loop continues with the next
				// one.
				Log.getLogger(getClass()).warn("Exception occurs during checking of template with code = "+wf.getCode(), ex);
			}
		}

		return templateForGeneration;
	}

	private RenewalInfo checkGenerateWithTrigger(Date todaysDate, PeriodicAssessmentTemplate wf){

		// Templates on an approval workflow never generate by trigger, so they can only become due
		// through their generation period.
		if (wf.getType().getWorkflow().isApprovalWorkflowValue()) {
			return null;
		}
		if (dateFinder == null) {
			dateFinder = new DateAnswerTriggerFinder();
		}
		// When the finder returns no date answer, the method falls through and returns null.
		Optional<QLFDateAnswer> answerOptional = dateFinder.getEarliestDateAnswerForGeneration(wf);
		if (answerOptional.isPresent()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(answerOptional.get().getAnswer());
			QLFDate qlfDate = getTriggerInfo(answerOptional.get());
			// Moves the answer date back by the renew period; for example, an answer of 30 June
			// with a one-month renew period gives 30 May as the first day the trigger fires.
			calendar.add(getCalendarPeriodEquivalent(qlfDate.getRenewPeriod().getDimension()), -qlfDate.getRenewPeriod().getDuration().intValue());
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
			// Comparing ddMMyyyy strings matches on calendar day, so today counts even when its
			// time of day is earlier than the threshold's; after() covers every later day.
			if (formatter.format(todaysDate).equals(formatter.format(calendar.getTime())) ||
					todaysDate.after(calendar.getTime())) {
				// The renewal info carries the trigger name and the original answer date, not the
				// shifted threshold.
				return new RenewalInfo(qlfDate.getTriggerName(), answerOptional.get().getAnswer());
			}
		}
		return null;
	}

	private QLFDate getTriggerInfo(QLFDateAnswer dateAnswer) {
		// For a complex question, the date constraint belongs to the constituent at the answer's
		// position; otherwise it is the question's own expected format. Both branches cast the
		// result to QLFDate.
		if (dateAnswer.getQuestion() instanceof QLFComplexQuestion) {
			return (QLFDate)((QLFComplexQuestion)dateAnswer.getQuestion()).getComplexType().getConstituent(dateAnswer.getPosition()).getAnswerConstraint();
		} else {
			return (QLFDate) dateAnswer.getQuestion().getExpectedFormatForAnswer();
		}
	}

	/**
	 * Generates an assessment from the given template and logs the outcome.
	 */
	@Transactional
	public void generateAssessment(PeriodicAssessmentTemplate workflow, RenewalInfo renewalInfo){
		// The result code defaults to FAILED, so it becomes SUCCEEDED only after the generator
		// returns and the success message is built.
		JobExcecutionResult generationResult = new JobExcecutionResult();
		generationResult.setProcessingObject(workflow);
		try {
			InitialGeneratorData generatorData = new InitialGeneratorData();
			generatorData.setTemplate(workflow);
			generatorData.setRenewalInfo(renewalInfo);
			generatorData.setAutomatic(true);
			// The HashSet constructor copies the contracts, so the generator data holds its own
			// set, without duplicates.
			generatorData.setScopeContracts(new HashSet<>(workflow.getScopeContracts()));
			PrefillingRulesData prefillingRulesData = preparePrefillingRulesData();
			generatorData.setPrefillingRulesData(prefillingRulesData);


			Assessment newAssessment = generator.generateAssessment(generatorData);

			generationResult.setResultCode(JobExecutionResultCode.SUCCEEDED);
			generationResult.setMessage("Assessment with code = " + newAssessment.getCode()+" was successfully generated.");
		} catch (Throwable thr) {
			//Job is scheduled. So we do not exit job and just log the failure;
			generationResult.setResultCode(JobExecutionResultCode.FAILED);
			generationResult.setOriginalException(thr);
			generationResult.setMessage("Assessment was not generated for template with code = "+workflow.getCode());
		}finally {
			// The finally block logs once per call: a warning with the exception on failure, or an
			// info line on success.
			if (generationResult.getResultCode().equals(JobExecutionResultCode.FAILED)) {
				Log.getLogger(getClass()).warn(generationResult.getMessage(), generationResult.getOriginalException());
			} else if (generationResult.getResultCode().equals(JobExecutionResultCode.SUCCEEDED)){
				Log.getLogger(getClass()).info(generationResult.getMessage());
			}
		}
	}

	private PrefillingRulesData preparePrefillingRulesData() {
		PrefillingRulesData data = new PrefillingRulesData();
		// Automatic generation takes both the scope and the title from the template.
		data.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		data.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		return data;
	}

	private boolean shouldGenerateNextAssessmentInSeria(Date todayDate, PeriodicAssessmentTemplate workflow) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(todayDate);
		// A template with no series attributes has no earlier inquiries to wait for, so it is
		// eligible.
		if (workflow.getSeriaAttribute().isEmpty()) {
			return true;
		}

		for (SeriaAttribute seriaAttribute: workflow.getSeriaAttribute()) {
			// A single inquiry in the series that is not yet released blocks generation.
			if (!seriaAttribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) { //an inquiry of the series is not released yet
				return false;
			}
			// The calendar only wraps today, so this compares today's instant with the last
			// release's creation instant.
			if (seriaAttribute.isLastRelease() && calendar.getTime().before(seriaAttribute.getInquiry().getCreatedDate())) { //and we've got last released inquiry
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns true when today's calendar day equals one of start, start plus one period, start
	 * plus two periods and so on; the stepping is done in the loop below.
	 */
	private boolean checkGenerationPeriod(Date todayDate, PeriodicAssessmentTemplate workflow) {
		TimePeriod period = workflow.getGenerationPeriod();
		period.getDuration();
		// The template's own start date is itself a candidate day, but when the start comes from
		// the latest released inquiry, the first candidate is one period after that inquiry's
		// creation.
		StartDateInfo startDateInfo = getTemplateStartDate(workflow);
		Date currentDate = startDateInfo.getStartDate();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		if (startDateInfo.isFromAssessment()) {
			calendar.add(getCalendarPeriodEquivalent(workflow.getGenerationPeriod().getDimension()), workflow.getGenerationPeriod().getDuration());
			currentDate = calendar.getTime();
		}

		int iterations = 0;
		boolean currentDateIsATest = false;

		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
		// A zero or negative duration would never move the date forward, so the loop is skipped
		// and the method returns false.
		if(period.getDuration() > 0){

			if (formatter.format(todayDate).equals(formatter.format(currentDate))){
				currentDateIsATest=true;
			}

			// Example: start 1 Jan, monthly period, today 1 Mar. The loop steps 1 Jan to 1 Feb to
			// 1 Mar, which matches, then steps to 1 Apr and stops, returning true; with today 2
			// Mar it reaches 1 Apr without a match and returns false.
			while (formatter.format(todayDate).equals(formatter.format(currentDate)) || !todayDate.before(currentDate) ) { //we execute, untill today date is before currentDate

				// The same Calendar is advanced at each step, so month clamping carries forward:
				// 31 Jan plus one month gives 28 or 29 Feb, and the next step gives the 28th or
				// 29th of March, not 31 Mar.
				calendar.add(getCalendarPeriodEquivalent(period.getDimension()), period.getDuration());
				currentDate = calendar.getTime();
				if (formatter.format(currentDate).equals(formatter.format(todayDate))) {
					currentDateIsATest=true;
				}
				iterations++;
			}
		}
		return currentDateIsATest;
	}

	/**
	 * Maps a dimension to the Calendar field used with add. Adding to WEEK_OF_MONTH moves the date
	 * by whole weeks, and any dimension not listed is treated as days.
	 */
	private int getCalendarPeriodEquivalent(TimeScaleDimension timePeriod) {
		if (timePeriod.equals(TimeScaleDimension.DAY)) {
			return Calendar.DAY_OF_MONTH;
		} else if (timePeriod.equals(TimeScaleDimension.WEEK)) {
			return Calendar.WEEK_OF_MONTH;
		}  else if (timePeriod.equals(TimeScaleDimension.MONTH)) {
			return Calendar.MONTH;
		} else if (timePeriod.equals(TimeScaleDimension.YEAR)) {
			return Calendar.YEAR;
		} else {
			return Calendar.DAY_OF_MONTH;
		}
	}
	
	/**
	 * Returns temp tuple - boolean attribute indicates whether this is returned startDate
	 * from assessment or not. true - from assessment.
	 */
	private StartDateInfo getTemplateStartDate(PeriodicAssessmentTemplate workflow) {
		
		Date startDate = workflow.getStartDate();
		

		if (workflow.getSeriaAttribute().isEmpty()) {
			return new StartDateInfo(startDate, false);
		}
		// Only attributes whose inquiry is released and which are not marked as internal renewals
		// can set the series start.
		Collection<SeriaAttribute> filteredSeria = Collections2.filter(workflow.getSeriaAttribute(), new Predicate<SeriaAttribute>() {

			@Override
			public boolean apply(@Nullable SeriaAttribute attribute) {
				if (!attribute.isInternalRenewal() && InquiryStatus.RELEASED.equals(attribute.getInquiry().getStatus())) {
					return true;
				}
				
				return false;
			}
		});
		// Sorted by inquiry creation date in ascending order, so last() below gives the most
		// recent one.
		SortedSet<SeriaAttribute> sorted = CollectionUtil.sort(filteredSeria, new Comparator<SeriaAttribute>() {

			@Override
			public int compare(SeriaAttribute o1, SeriaAttribute o2) {
				return o1.getInquiry().getCreatedDate().compareTo(o2.getInquiry().getCreatedDate());
			}
		});
		
		// When no attribute passes the filter, the template start date is used.
		if (sorted.isEmpty()) {
			return new StartDateInfo(startDate, false);
		}
		// true tells checkGenerationPeriod to add one generation period before matching days.
		return new StartDateInfo(sorted.last().getInquiry().getCreatedDate(), true);
		
	}

	/**
	 * Lets callers supply the trigger finder; without it, checkGenerateWithTrigger creates a
	 * default one.
	 */
	public void setDateFinder(DateAnswerTriggerFinder dateFinder) {
		this.dateFinder = dateFinder;
	}

	/**
	 * Pairs a start date with its source: true when it is an inquiry's creation date, false when
	 * it is the template's own start date.
	 */
	private class StartDateInfo {
		private StartDateInfo(Date startDate, boolean otherSource) {
			this.startDate = startDate;
			this.fromAssessment = otherSource;
		}
		boolean fromAssessment = false;
		Date startDate;
		
		public boolean isFromAssessment() {
			return fromAssessment;
		}
		public void setFromAssessment(boolean fromAssessment) {
			this.fromAssessment = fromAssessment;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		
	}
}
