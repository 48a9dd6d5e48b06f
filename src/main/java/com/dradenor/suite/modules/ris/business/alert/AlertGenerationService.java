package com.dradenor.suite.modules.ris.business.alert;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.TimePeriodUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.AlertStatus;
import com.dradenor.suite.modules.ris.domain.alert.AlertTriggerType;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.matcher.AnswerMatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * The default implementation of the service which is used to generate Alerts.
 *
 *
 */
class AlertGenerationService implements IAlertGenerationService {
	private static Logger logger = Log
			.getLogger(AlertGenerationService.class);

	private IEventPropagator jmsEventPropagator;

	private IRiskNotificationService notificationService;

	private Map<AlertTriggerType, BaseAlertGenerationStrategy> strategyMap = new HashMap<AlertTriggerType, BaseAlertGenerationStrategy>();

	@Override
	@Transactional
	public void generateAlerts(Set<AlertDefinition> definitions, Contribution newContribution) {
		// The last permanent contribution of the assessment is the baseline every definition is
		// compared against; without one there is nothing to compare, so no alert is generated at
		// all.
		Contribution oldContribution = contributionLoader.loadLastPermanent(newContribution.getAssessment());
		// A released contribution is already stored as permanent, so it is the last one itself: it is
		// compared with the contribution accepted before it.
		if (oldContribution != null && oldContribution.getId() != null && oldContribution.getId().equals(newContribution.getId())) {
			oldContribution = contributionLoader.loadPreLastAcceptedPermanent(newContribution.getAssessment());
		}

		if (oldContribution == null) {
			return;
		}

		List<GenerationWrapper> wrappers = makeWrappers(definitions, oldContribution, newContribution);
		// Previous contributions are loaded once for all wrappers, covering only the longest
		// overtime period, so each strategy shares the same list instead of querying per
		// definition.
		List<Contribution> contributions = getContributionsAccordingToMaxOvertimePeriod(wrappers,
				newContribution.getAssessment(), newContribution.getCreatedOn());

		generate(newContribution, wrappers, contributions);
	}

	/**
	 * Generates alerts for each wrapper using the strategy of its trigger type
	 *
	 * @param newContribution
	 * @param wrappers
	 * @param contributions
	 */
	private void generate(Contribution newContribution, List<GenerationWrapper> wrappers,
			List<Contribution> contributions) {
		for (GenerationWrapper wrapper : wrappers) {
			// Every trigger type used by an active, changed definition must have an entry in the
			// injected strategy map; a missing entry yields null and fails on the next line.
			BaseAlertGenerationStrategy strategy = strategyMap.get(wrapper.getAlertDefinition().getTrigger());
			Optional<Alert> alert = strategy.generateAlert(wrapper, newContribution, contributions);
			if (alert.isPresent()) {
				saveAlert(alert.get());
			}
		}
	}

	/**
	 * Creates the list of wrappers for further alert generation.
	 *
	 * @param definitions
	 * @param oldContribution
	 * @param newContribution
	 * @return
	 */
	private List<GenerationWrapper> makeWrappers(Set<AlertDefinition> definitions, Contribution oldContribution,
			Contribution newContribution) {
		List<GenerationWrapper> wrappers = new ArrayList<GenerationWrapper>(definitions.size());

		// Answers are keyed by the id of the indicator pointer behind each answer's history
		// description, so old and new answers of the same indicator meet under one key; a second
		// answer for the same indicator overwrites the first.
		Map<Long, AbstractAnswer> oldAnswersMap = new HashMap<Long, AbstractAnswer>(oldContribution.getAnswers().size());
		for (AbstractAnswer answer : oldContribution.getAnswers()) {
			oldAnswersMap.put(answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().getId(), answer);
		}
		Map<Long, AbstractAnswer> newAnswersMap = new HashMap<Long, AbstractAnswer>(newContribution.getAnswers().size());
		for (AbstractAnswer answer : newContribution.getAnswers()) {
			newAnswersMap.put(answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().getId(), answer);
		}

		for (AlertDefinition alertDefinition : definitions) {

			if (!alertDefinition.isActive()) {
				continue;
			}

			// Index sensors compare the overall risk results of the two contributions; other
			// sensors compare the single answer of the sensor's indicator.
			if (alertDefinition.getSensor().isIndexUsed()) {
				// if Assessment RiskResult changed

				RiskResult newResult = newContribution.getResult();
				RiskResult oldResult = oldContribution.getResult();
				if (AlertGenerationOperations.isIndexChanged(newResult, oldResult, alertDefinition.getSensor().getIndex())) {
					wrappers.add(new GenerationWrapper(alertDefinition, oldContribution.getResult(), newContribution.getResult()));
				}

			} else {

				// if Assessment Answer changed
				Long indicatorId = alertDefinition.getSensor().getIndicatorPointer().getId();
				AbstractAnswer newAnswer = newAnswersMap.get(indicatorId);
				AbstractAnswer oldAnswer = oldAnswersMap.get(indicatorId);
				// An indicator answered in only one of the two contributions is not treated as a
				// change, so no wrapper is made for it.
				if (newAnswer == null || oldAnswer == null) {
					continue;
				}

				if (isAnswerChanged(newAnswer, oldAnswer)) {
					wrappers.add(new GenerationWrapper(alertDefinition, oldAnswersMap.get(indicatorId),
							newAnswersMap.get(indicatorId)));
				}
			}
		}

		return wrappers;
	}

	/**
	 * Finds the Contributions which have been created during the period defined
	 * as max lasting among all of the overtime AlertDefinitions
	 * 
	 *
	 * @param wrappers
	 * @param assessment
	 * @param date max date of overtime period
	 * @return
	 */
	private List<Contribution> getContributionsAccordingToMaxOvertimePeriod(List<GenerationWrapper> wrappers,
			Assessment assessment, Date date) {
		TimePeriod period = null;
		for (GenerationWrapper wrapper : wrappers) {
			// Only overtime triggers need history; if none of the wrappers has one, the period
			// stays null and no contributions are loaded.
			if (wrapper.getAlertDefinition().getTrigger() == AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME
					|| wrapper.getAlertDefinition().getTrigger() == AlertTriggerType.RELATIVE_CHANGE_OVERTIME) {
				if (period == null) {
					period = wrapper.getAlertDefinition().getDuring();
				} else {
					// A negative result means the stored period is shorter than this definition's
					// period at the given date, so the longer one is kept.
					int maxPeriod = TimePeriodUtil.compare(period, wrapper.getAlertDefinition().getDuring(), date, false);
					if (maxPeriod < 0) {
						period = wrapper.getAlertDefinition().getDuring();
					}
				}
			}
		}
		if (period == null) {
			return new ArrayList<Contribution>();
		}
		// The window runs from the start of the longest period, counted back from the new
		// contribution's creation date, up to that date.
		return contributionLoader.loadPermanentForPeriodOfTime (assessment,
				TimePeriodUtil.convertToDate(period, date, true), date);
	}

	/**
	 * Saves the alert in the DB and, if it is active, notifies via the notification service and JMS
	 *
	 *
	 * @param alert
	 */
	private void saveAlert(Alert alert) {
		alertDao.persist(alert);

		// The alert is persisted before notifying, and a failure in either notification is only
		// logged, so a broken notification never rolls back the saved alert or stops the remaining
		// wrappers.
		if (alert.getStatus() == AlertStatus.ACTIVE) {
			try {
				notificationService.notify(alert);
				jmsEventPropagator.send(alert, "RIS_ALERT_THROWN");
			}
			catch (Exception e) {
				logger.warn("Alert notification processing failed", e);
			}
		}
	}

	/**
	 * Checks whether the given new Answer and old Answer differ
	 * to detect that by AlertDefinition an alert should be generated
	 *
	 * @param newAnswer
	 * @param oldAnswer
	 * @return
	 */
	private boolean isAnswerChanged(AbstractAnswer newAnswer,
			AbstractAnswer oldAnswer) {
		return answerMatcher.answersDiffer(newAnswer, oldAnswer);
	}

	private DAO<Alert> alertDao;

	private AnswerMatcher answerMatcher;

	@Operator(Contribution.class)
	private IContributionLoader contributionLoader;

	@Required
	public void setJmsEventPropagator(IEventPropagator jmsEventPropagator) {
		this.jmsEventPropagator = jmsEventPropagator;
	}

	@Required
	public void setNotificationService(IRiskNotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Required
	public void setAlertDao(DAO<Alert> alertDao) {
		this.alertDao = alertDao;
	}

	@Required
	public void setAnswerMatcher(AnswerMatcher answerMatcher) {
		this.answerMatcher = answerMatcher;
	}

	@Required
	public void setStrategyMap(Map<AlertTriggerType, BaseAlertGenerationStrategy> strategyMap) {
		this.strategyMap = strategyMap;
	}
}
