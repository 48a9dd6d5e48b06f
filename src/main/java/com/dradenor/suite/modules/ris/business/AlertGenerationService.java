/*
 * Raises risk alerts when a new contribution to an assessment changes a monitored index or
 * indicator answer compared with the assessment's last permanent contribution. generateAlerts
 * pairs each active alert definition with the old and new values in a GenerationWrapper and loads
 * the permanent contributions covering the longest overtime window any definition needs. It then
 * hands each wrapper to the strategy registered for the definition's trigger type. The strategies
 * decide whether to raise an alert, build it with createAlert and store it with saveAlert; they
 * all share the outer DAO, matcher and notification collaborators, which must be injected before
 * use.
 */
package com.dradenor.suite.modules.ris.business;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.TimePeriodUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.ris.business.notification.RiskNotificationService;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.AlertDirection;
import com.dradenor.suite.modules.ris.domain.alert.AlertStatus;
import com.dradenor.suite.modules.ris.domain.alert.AlertTriggerType;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.AlertGenerationOperations;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.modules.ris.util.matcher.AnswerMatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every step of generation runs through generateAlerts; the other members are helpers for it or
 * inner strategy classes that use this instance's collaborators.
 */
public class AlertGenerationService implements IAlertGenerationService {

	/**
	 * Used only in saveAlert, to publish a RIS_ALERT_THROWN event for newly persisted ACTIVE
	 * alerts.
	 */
	private IEventPropagator jmsEventPropagator;
	private RiskNotificationService notificationService;
	/**
	 * Builds new Alert instances, persists or updates them, and runs the duplicate-alert query in
	 * wasAlertGeneratedLastTime.
	 */
	private DAO<Alert> alertDao;
	private AnswerMatcher answerMatcher;
	private final Logger logger = Log.getLogger(getClass());

	/**
	 * Supplies the last permanent contribution and the permanent contributions in a date range; it
	 * is set through the Operator annotation, since it has no setter.
	 */
	@Operator(Contribution.class)
	private IContributionLoader contributionLoader;

	/**
	 * Filled once in the constructor and only read afterwards. Each definition passed to
	 * generateAlerts must have one of these four triggers, because the strategy is looked up by
	 * trigger alone.
	 */
	private final Map<AlertTriggerType, BaseAlertGenerationStrategy> strategyMap = new HashMap<>();

	public AlertGenerationService() {
		strategyMap.put(AlertTriggerType.THRESHOLD_BREACH, new ThresholdBreachStrategy());
		strategyMap.put(AlertTriggerType.TARGET_BREACH, new TargetBreachStrategy());
		strategyMap.put(AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME, new AbsoluteChangeOvertimeStrategy());
		strategyMap.put(AlertTriggerType.RELATIVE_CHANGE_OVERTIME, new RelativeChangeOvertimeStrategy());
	}

	@Transactional
	@Override
	public void generateAlerts(Set<AlertDefinition> definitions, Contribution newContribution) {
		// The baseline is the last permanent contribution of the same assessment. Without one
		// there is nothing to compare, so the first contribution to an assessment never raises
		// alerts.
		Contribution oldContribution = contributionLoader.loadLastPermanent(newContribution.getAssessment());

		if (oldContribution == null) {
			return;
		}

		// Only definitions whose sensor value actually changed get a wrapper, so every later step
		// works on changed sensors alone.
		List<GenerationWrapper> wrappers = makeWrappers(definitions, oldContribution, newContribution);

		// The overtime window is loaded once, with the widest period, so each strategy can narrow
		// it to its own period. For example, with one definition watching 1 month and another 3
		// months, contributions from 3 months before the new contribution's creation date are
		// loaded.
		List<Contribution> contributions = getContributionsAccordingToMaxOvertimePeriod(wrappers,
				newContribution.getAssessment(), newContribution.getCreatedOn());
		// Wrappers are processed in the order makeWrappers produced them, so alerts persisted by
		// earlier wrappers already exist in the same transaction.
		for (GenerationWrapper wrapper : wrappers) {
			strategyMap.get(wrapper.getAlertDefinition().getTrigger()).generateAlert(wrapper, newContribution,
					contributions);
		}
	}

	/**
	 * Returns one wrapper per active definition whose sensor changed. Index sensors carry both
	 * contributions' RiskResults, and indicator sensors carry the matching old and new answers.
	 */
	private List<GenerationWrapper> makeWrappers(Set<AlertDefinition> definitions, Contribution oldContribution,
			Contribution newContribution) {
		List<GenerationWrapper> wrappers = new ArrayList<>(definitions.size());

		// Answers are keyed by the history pointer id rather than by the indicator itself, so
		// different versions of one historized indicator still match across contributions. If two
		// answers share a pointer id, the later one in iteration order replaces the earlier.
		Map<Long, AbstractAnswer> oldAnswersMap = new HashMap<>(oldContribution.getAnswers().size());

		for (AbstractAnswer answer : oldContribution.getAnswers()) {
			oldAnswersMap.put(answer.getIndicator().getHistoryDescription()
					.getHistorizableObjectPointer().getId(), answer);
		}

		Map<Long, AbstractAnswer> newAnswersMap = new HashMap<>(newContribution.getAnswers().size());

		for (AbstractAnswer answer : newContribution.getAnswers()) {
			newAnswersMap.put(answer.getIndicator().getHistoryDescription()
					.getHistorizableObjectPointer().getId(), answer);
		}

		// Inactive definitions are skipped here, so no strategy ever sees them.
		for (AlertDefinition definition : definitions) {
			if (!definition.isActive()) {
				continue;
			}

			// For index sensors the comparison uses the contributions' overall RiskResults, and
			// AlertGenerationOperations decides whether the chosen index differs.
			if (definition.getSensor().isIndexUsed()) {
				RiskResult newResult = newContribution.getResult();
				RiskResult oldResult = oldContribution.getResult();

				if (AlertGenerationOperations.isIndexChanged(newResult, oldResult, definition.getSensor().getIndex())) {

					wrappers.add(new GenerationWrapper(definition, oldContribution.getResult(),
							newContribution.getResult()));
				}
			} else {
				// The sensor's indicator pointer id is the same key used to build both answer
				// maps.
				Long indicatorId = definition.getSensor().getIndicatorPointer().getId();
				AbstractAnswer newAnswer = newAnswersMap.get(indicatorId);
				AbstractAnswer oldAnswer = oldAnswersMap.get(indicatorId);

				// An indicator answered in only one of the two contributions yields no wrapper.
				// This is why the strategies can call getOldAnswer and getNewAnswer without null
				// checks for indicator sensors.
				if (newAnswer != null && oldAnswer != null && isAnswerChanged(newAnswer, oldAnswer)) {
					wrappers.add(new GenerationWrapper(definition, oldAnswersMap.get(indicatorId), newAnswersMap
							.get(indicatorId)));
				}
			}

		}

		return wrappers;
	}

	/**
	 * Loads permanent contributions from the start of the longest ABSOLUTE_CHANGE_OVERTIME or
	 * RELATIVE_CHANGE_OVERTIME period, counted back from the given date, up to that date. It
	 * returns an empty list when no wrapper uses an overtime trigger.
	 */
	private List<Contribution> getContributionsAccordingToMaxOvertimePeriod(List<GenerationWrapper> wrappers,
			Assessment assessment, Date to) {
		TimePeriod maxPeriod = null;

		// Threshold and target triggers do not need history, so they take no part in choosing the
		// period.
		for (GenerationWrapper wrapper : wrappers) {
			if (wrapper.getAlertDefinition().getTrigger() == AlertTriggerType.ABSOLUTE_CHANGE_OVERTIME
					|| wrapper.getAlertDefinition().getTrigger() == AlertTriggerType.RELATIVE_CHANGE_OVERTIME) {
				if (maxPeriod == null) {
					maxPeriod = wrapper.getAlertDefinition().getDuring();
					continue;
				}

				// Periods are compared as lengths measured back from the date passed in, which
				// lets periods in different units be ranked. The longer one wins.
				if (TimePeriodUtil.compare(maxPeriod, wrapper.getAlertDefinition().getDuring(), to, false) < 0) {
					maxPeriod = wrapper.getAlertDefinition().getDuring();
				}
			}
		}

		// Skipping the load leaves an empty list, which wasAlertGeneratedLastTime treats as no
		// earlier alert.
		if (maxPeriod == null) {
			return new ArrayList<>();
		}

		return contributionLoader.loadPermanentForPeriodOfTime(assessment,
				TimePeriodUtil.convertToDate(maxPeriod, to, true), to);
	}

	/**
	 * Returns true if an alert for the same definition code and assessment was created at the
	 * timestamp of the contribution at the end of the list. This works because createAlert stamps
	 * each alert with its contribution's creation date.
	 */
	private boolean wasAlertGeneratedLastTime(Assessment assessment, AlertDefinition definition,
			List<Contribution> previousContributions) {

		// With no earlier contributions there is no earlier generation to match against.
		if (previousContributions == null || previousContributions.isEmpty()) {
			return false;
		}

		DetachedCriteria alertCriteria = DetachedCriteria.forClass(Alert.class, "risAlert");
		alertCriteria.add(Restrictions.eq("risAlert.createdDate",
				previousContributions.get(previousContributions.size() - 1).getCreatedOn()));
		alertCriteria.createAlias("risAlert.alertDefinition", "risAlertDef");
		alertCriteria.createAlias("risAlert.assessment", "risAlertAss");
		alertCriteria.add(Restrictions.eq("risAlertDef.code", definition.getCode()));
		alertCriteria.add(Restrictions.eq("risAlertAss.id", assessment.getId()));
		// Only the ids are projected, because the query only needs to know whether any match
		// exists.
		alertCriteria.setProjection(Projections.id());

		return !alertDao.findByCriteria(alertCriteria).isEmpty();
	}

	/**
	 * Builds an unsaved alert from the definition and the new contribution and leaves its status
	 * unchanged. Callers set the status when it matters, and saveAlert persists the alert.
	 */
	private Alert createAlert(AlertDefinition definition, Contribution newContribution,
			ChangeRecord changeRecord) {
		Alert alert = alertDao.instantiate();

		// Title and description are copied instead of shared, so editing the alert's texts cannot
		// change the definition's.
		alert.setTitle(definition.getTitle().copy());
		alert.setCode(UniqueCodeUtil.getInstance().generateCode(alert));
		alert.setDescription(definition.getDescription().copy());
		// The creation date is the contribution's timestamp, not the current time;
		// wasAlertGeneratedLastTime depends on this to find alerts from an earlier contribution.
		alert.setCreatedDate(newContribution.getCreatedOn());
		alert.setAlertDefinition(definition);
		alert.setImportance(definition.getImportance());
		alert.setTriggerDefinition(definition.getTrigger());
		alert.setUpdatedBy(newContribution.getAccount());
		alert.setUpdatedOn(newContribution.getCreatedOn());
		alert.setType(definition.getType());
		alert.setAssessment(newContribution.getAssessment());
		alert.setChangeRecord(changeRecord);
		// Each scope collection is copied into a new HashSet, so the alert keeps its own sets
		// instead of sharing the assessment's collection instances.
		alert.setSuppliers(Sets.newHashSet(newContribution.getAssessment().getScopeSuppliers()));
		alert.setMaterialGroups(Sets.newHashSet(newContribution.getAssessment().getScopeMaterialGroups()));
		alert.setOrganizations(Sets.newHashSet(newContribution.getAssessment().getScopeOrganizations()));
		alert.setRegions(Sets.newHashSet(newContribution.getAssessment().getScopeRegions()));
		alert.setContracts(Sets.newHashSet(newContribution.getAssessment().getScopeContracts()));
		alert.setCurrentResult(newContribution.getResult());

		return alert;
	}

	/**
	 * New alerts are persisted and may trigger notification, while existing ones are only updated
	 * and never re-notified.
	 */
	private void saveAlert(Alert alert) {
		if (alert.isNew()) {

			alertDao.persist(alert);

			// Only ACTIVE alerts are announced. Overtime alerts marked HIDDEN as repeats are
			// stored silently.
			if (alert.getStatus() == AlertStatus.ACTIVE) {
				/** Notification failures must not break alert generation. **/
				try {
					notificationService.notify(alert);
					// The event is sent after the notification service is called, and both run
					// after persist, inside the same try block.
					jmsEventPropagator.send(alert, "RIS_ALERT_THROWN");
				} catch (Exception e) {
					logger.error("Alert notification processing failed", e);
				}
			}

		} else {
			alertDao.update(alert);
		}

	}

	/**
	 * Whether an indicator answer changed is decided entirely by the injected AnswerMatcher.
	 */
	private boolean isAnswerChanged(AbstractAnswer newAnswer, AbstractAnswer oldAnswer) {
		return answerMatcher.answersDiffer(newAnswer, oldAnswer);
	}

	/**
	 * This setter and the three after it are marked Required, so the container must call them
	 * before the service is used.
	 */
	@Required
	public void setJmsEventPropagator(IEventPropagator jmsEventPropagator) {
		this.jmsEventPropagator = jmsEventPropagator;
	}

	@Required
	public void setNotificationService(RiskNotificationService notificationService) {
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

	/**
	 * Base class for the four trigger strategies. It is an inner class, so subclasses reach
	 * createAlert, saveAlert and wasAlertGeneratedLastTime of the enclosing service.
	 */
	private abstract class BaseAlertGenerationStrategy {

		/**
		 * Method for specific procedure of alert generation.
		 * 
		 * @param wrapper
		 * @param newContribution
		 * @param contributions
		 */
		public abstract void generateAlert(GenerationWrapper wrapper, Contribution newContribution,
				List<Contribution> contributions);

		/**
		 * Detects a strict crossing of the bound in the definition's direction. For RISING the old
		 * value must be at or below the bound and the new value above it: with bound 50, old 50
		 * and new 51 give true, while old 40 and new 45 give false. Any direction other than
		 * RISING or FALLING never crosses.
		 */
		protected boolean isCrossingBound(BigDecimal oldValue, BigDecimal newValue, BigDecimal bound,
				AlertDirection direction) {
			// BigDecimal.compareTo returns only -1, 0 or 1, so comparing with 1 means greater than
			// and not equal to 1 means less than or equal.
			if (direction == AlertDirection.RISING) {
				if (oldValue.compareTo(bound) != 1 && newValue.compareTo(bound) == 1 && oldValue.compareTo(newValue) != 0) {
					return true;
				} else {
					return false;
				}
			} else if (direction == AlertDirection.FALLING) {
				// FALLING mirrors RISING: old at or above the bound and new strictly below it. For
				// example, with bound 20, old 20 and new 19 give true.
				if (oldValue.compareTo(bound) != -1 && newValue.compareTo(bound) == -1 && oldValue.compareTo(newValue) != 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/********************************************************************************************************
	 **************************************** CONCRETE STRATEGIES *******************************************
	 ********************************************************************************************************/

	private class ThresholdBreachStrategy extends BaseAlertGenerationStrategy {

		/**
		 * Raises an alert when the sensor value crosses the threshold named in the definition,
		 * resolved against the definition's scorecard for indexes or against the indicator for
		 * answers. No status is set here, so saveAlert's notification depends on the status the
		 * alert already has.
		 */
		@Override
		public void generateAlert(GenerationWrapper wrapper, Contribution newContribution,
				List<Contribution> contributions) {
			AlertDefinition definition = wrapper.getAlertDefinition();

			if (definition.getSensor().isIndexUsed()) {
				IndexType indexType = definition.getSensor().getIndex();

				BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);
				BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
				BigDecimal bound = AlertGenerationOperations.getBoundFromIndex(definition.getScorecard(), indexType,
						definition.getThreshold());

				// A missing old value, new value or resolved bound means no comparison can be
				// made, so no alert is raised.
				if (oldValue != null && newValue != null && bound != null) {
					if (isCrossingBound(oldValue, newValue, bound, definition.getDirection())) {
						saveAlert(createAlert(definition, newContribution,
								new IndexChangeRecord(indexType,
										AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
										AlertGenerationOperations
												.getIconFromResult(wrapper.getNewResult(), indexType), oldValue,
												newValue)));
					}
				}

			} else {
				Indicator indicator = definition.getSensor().getIndicatorPointer().getIndicator();

				// Number and calculated indicators are compared by answer score, while choice
				// indicators are compared by the translated value of the chosen PossibleAnswer.
				if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
					BigDecimal oldValue = wrapper.getOldAnswer().getScore();
					BigDecimal newValue = wrapper.getNewAnswer().getScore();
					// For number indicators the bound comes back as an untyped object and is cast
					// to BigDecimal; choice indicators cast it to PossibleAnswer instead.
					BigDecimal bound = (BigDecimal) AlertGenerationOperations.getBoundFromIndicator(indicator,
							definition.getThreshold());

					if (oldValue != null && newValue != null && bound != null) {
						if (isCrossingBound(oldValue, newValue, bound, definition.getDirection())) {
							saveAlert(createAlert(definition, newContribution,
									new NumberChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper
											.getNewAnswer().getShieldIcon(), oldValue, newValue)));
						}
					}
				} else if (IndicatorUtil.isChoiceIndicator(indicator)) {
					PossibleAnswer oldValue = null;

					if (wrapper.getOldAnswer() != null) {
						oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();
					}

					PossibleAnswer newValue = null;

					if (wrapper.getNewAnswer() != null) {
						newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();
					}

					PossibleAnswer bound = (PossibleAnswer) AlertGenerationOperations.getBoundFromIndicator(indicator,
							definition.getThreshold());

					if (oldValue != null && newValue != null && bound != null) {
						// Choice answers have no order of their own, so their translated values
						// are what gets compared against the threshold.
						if (isCrossingBound(oldValue.getTranslatedValue(), newValue.getTranslatedValue(),
								bound.getTranslatedValue(), definition.getDirection())) {
							saveAlert(createAlert(definition, newContribution,
									new ChoiceChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper
											.getNewAnswer().getShieldIcon(), oldValue, newValue)));
						}
					}
				}
			}

		}
	}

	/**
	 * Same as the threshold strategy, except that the bound is the fixed target value stored on
	 * the definition, used as is for both index and indicator sensors.
	 */
	private class TargetBreachStrategy extends BaseAlertGenerationStrategy {

		@Override
		public void generateAlert(GenerationWrapper wrapper, Contribution newContribution,
				List<Contribution> contributions) {
			AlertDefinition definition = wrapper.getAlertDefinition();

			if (definition.getSensor().isIndexUsed()) {
				IndexType indexType = definition.getSensor().getIndex();

				BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);
				BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
				BigDecimal bound = definition.getTargetValue();

				if (oldValue != null && newValue != null && bound != null) {
					if (isCrossingBound(oldValue, newValue, bound, definition.getDirection())) {
						saveAlert(createAlert(definition, newContribution,
								new IndexChangeRecord(indexType,
										AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
										AlertGenerationOperations
												.getIconFromResult(wrapper.getNewResult(), indexType), oldValue,
												newValue)));
					}
				}

			} else {
				Indicator indicator = definition.getSensor().getIndicatorPointer().getIndicator();

				// The same numeric target is used for every indicator type, so for choice
				// indicators it is compared directly with the translated value of the chosen
				// answer.
				BigDecimal bound = definition.getTargetValue();

				if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
					BigDecimal oldValue = wrapper.getOldAnswer().getScore();
					BigDecimal newValue = wrapper.getNewAnswer().getScore();

					if (oldValue != null && newValue != null && bound != null) {
						if (isCrossingBound(oldValue, newValue, bound, definition.getDirection())) {
							saveAlert(createAlert(definition, newContribution,
									new NumberChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper
											.getNewAnswer().getShieldIcon(), oldValue, newValue)));
						}
					}
				} else if (IndicatorUtil.isChoiceIndicator(indicator)) {
					// These casts assume a choice indicator always has ChoiceAnswer instances, and
					// the wrapper guarantees both answers are non-null.
					PossibleAnswer oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();
					PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();

					if (oldValue != null && newValue != null && bound != null) {
						if (isCrossingBound(oldValue.getTranslatedValue(), newValue.getTranslatedValue(),
								bound, definition.getDirection())) {
							saveAlert(createAlert(definition, newContribution,
									new ChoiceChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper
											.getNewAnswer().getShieldIcon(), oldValue, newValue)));
						}
					}
				}
			}
		}
	}

	/**
	 * Raises an alert when the new value has moved by more than the definition's change value
	 * compared with the most extreme value over the definition's period. It uses the lowest
	 * earlier value for RISING and the highest for FALLING, so the largest change in that
	 * direction is measured.
	 */
	private class AbsoluteChangeOvertimeStrategy extends BaseAlertGenerationStrategy {

		@Override
		public void generateAlert(GenerationWrapper wrapper, Contribution newContribution,
				List<Contribution> contributions) {
			AlertDefinition definition = wrapper.getAlertDefinition();
			// This strategy's own window start, which is no earlier than the start of the shared
			// contributions list because that list was loaded for the longest period.
			Date dateForPreviousContributions = TimePeriodUtil.convertToDate(definition.getDuring(),
					newContribution.getCreatedOn(), true);

			if (definition.getSensor().isIndexUsed()) {
				IndexType indexType = definition.getSensor().getIndex();

				BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
				RiskResult extremumResult = null;
				BigDecimal extremumValue = null;

				if (definition.getDirection() == AlertDirection.RISING) {
					extremumResult = AlertGenerationOperations.getMinIndexValueInPeriod(indexType, newContribution,
							contributions, dateForPreviousContributions);
				} else if (definition.getDirection() == AlertDirection.FALLING) {
					extremumResult = AlertGenerationOperations.getMaxIndexValueInPeriod(indexType, newContribution,
							contributions, dateForPreviousContributions);
				}

				// The extreme result found in the period is read the same way as the new result,
				// so both values come from one index.
				extremumValue = AlertGenerationOperations.getValueFromResult(extremumResult, indexType);

				int generationFlag;

				// needGeneration runs only after both values are known to be non-null, because the
				// assignment sits after the short-circuit checks. Any non-zero flag produces an
				// alert.
				if (newValue != null && extremumValue != null
						&& (generationFlag = needGeneration(newValue, extremumValue, definition,
								newContribution.getAssessment(), contributions)) != 0) {
					Alert alert = createAlert(definition, newContribution,
							new IndexChangeRecord(indexType, AlertGenerationOperations.getIconFromResult(
									extremumResult, indexType), AlertGenerationOperations.getIconFromResult(
											wrapper.getNewResult(), indexType), extremumValue, newValue));
					// A flag of 1 gives an ACTIVE alert; -1, a repeat of a non-repeating
					// definition, is still stored but HIDDEN, so saveAlert does not notify.
					alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
					saveAlert(alert);
				}
			} else {
				Indicator indicator = definition.getSensor().getIndicatorPointer().getIndicator();

				AbstractAnswer extremumAnswer = null;
				BigDecimal extremumValue = null;

				// For indicators the extreme answer is searched by the history pointer id, the
				// same key used to match answers between contributions.
				if (definition.getDirection() == AlertDirection.RISING) {
					extremumAnswer = AlertGenerationOperations.getMinIndicatorValueInPeriod(
							indicator.getHistoryDescription().getHistorizableObjectPointer()
									.getId(), newContribution, contributions, dateForPreviousContributions);
				} else if (definition.getDirection() == AlertDirection.FALLING) {
					extremumAnswer = AlertGenerationOperations.getMaxIndicatorValueInPeriod(
							indicator.getHistoryDescription().getHistorizableObjectPointer()
									.getId(), newContribution, contributions, dateForPreviousContributions);
				}

				// If the direction is neither RISING nor FALLING, no extreme answer is searched,
				// extremumValue stays null and no alert follows.
				extremumValue = extremumAnswer != null ? extremumAnswer.getScore() : null;

				if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
					BigDecimal newValue = wrapper.getNewAnswer().getScore();

					int generationFlag;
					if (newValue != null
							&& extremumValue != null
							&& (generationFlag = needGeneration(newValue, extremumValue, definition,
									newContribution.getAssessment(), contributions)) != 0) {
						Alert alert = createAlert(definition, newContribution,
								new NumberChangeRecord(indicator, extremumAnswer.getShieldIcon(), wrapper
										.getNewAnswer().getShieldIcon(), extremumValue, newValue));
						alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
						saveAlert(alert);
					}
				} else if (IndicatorUtil.isChoiceIndicator(indicator)) {
					// For choice indicators the change is measured on answer scores, while the
					// stored change record keeps the chosen PossibleAnswers for display.
					PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();

					int generationFlag;
					if (newValue != null
							&& extremumValue != null
							&& (generationFlag = needGeneration(wrapper.getNewAnswer().getScore(), extremumValue,
									definition, newContribution.getAssessment(), contributions)) != 0) {
						Alert alert = createAlert(definition, newContribution,
								new ChoiceChangeRecord(indicator, extremumAnswer.getShieldIcon(), wrapper
										.getNewAnswer().getShieldIcon(),
										(PossibleAnswer) extremumAnswer.getAnswer(), newValue));
						alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
						saveAlert(alert);
					}
				}
			}
		}

		/**
		 * Returns 1 when the change exceeds the threshold, -1 when it does but the definition does
		 * not repeat and an alert was already created for the previous contribution, and 0
		 * otherwise.
		 */
		private int needGeneration(BigDecimal newValue, BigDecimal extremumValue, AlertDefinition definition,
				Assessment assessment, List<Contribution> contributions) {
			boolean satisfiesRequirements = false;

			if (definition.getDirection() == AlertDirection.RISING) {
				// The comparison is strict. With an extreme of 10 and a change value of 10, a new
				// value of 25 (difference 15) qualifies, but a new value of 20 (difference exactly
				// 10) does not.
				satisfiesRequirements = newValue.subtract(extremumValue).compareTo(definition.getChangeValue()) == 1;
			} else if (definition.getDirection() == AlertDirection.FALLING) {
				satisfiesRequirements = extremumValue.subtract(newValue).compareTo(definition.getChangeValue()) == 1;
			}

			if (satisfiesRequirements) {
				// Repeating definitions skip the duplicate lookup entirely and always yield ACTIVE
				// alerts.
				if (!definition.isRepeating()) {
					if (wasAlertGeneratedLastTime(assessment, definition, contributions)) {
						return -1;
					}
				}

				return 1;
			}

			return 0;
		}
	}

	/**
	 * Like the absolute overtime strategy, but the change value is a percentage of the extreme
	 * value.
	 */
	private class RelativeChangeOvertimeStrategy extends BaseAlertGenerationStrategy {

		/**
		 * Divisor that turns the definition's change value from a percentage into a fraction.
		 * Dividing by 100 always gives a terminating decimal, so BigDecimal.divide without a scale
		 * cannot fail here.
		 */
		private final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

		@Override
		public void generateAlert(GenerationWrapper wrapper, Contribution newContribution,
				List<Contribution> contributions) {
			AlertDefinition definition = wrapper.getAlertDefinition();
			Date dateForPreviousContributions = TimePeriodUtil.convertToDate(definition.getDuring(),
					newContribution.getCreatedOn(), true);

			if (definition.getSensor().isIndexUsed()) {
				IndexType indexType = definition.getSensor().getIndex();

				BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
				RiskResult extremumResult = null;
				BigDecimal extremumValue = null;

				if (definition.getDirection() == AlertDirection.RISING) {
					extremumResult = AlertGenerationOperations.getMinIndexValueInPeriod(indexType, newContribution,
							contributions, dateForPreviousContributions);
				} else if (definition.getDirection() == AlertDirection.FALLING) {
					extremumResult = AlertGenerationOperations.getMaxIndexValueInPeriod(indexType, newContribution,
							contributions, dateForPreviousContributions);
				}

				extremumValue = AlertGenerationOperations.getValueFromResult(extremumResult, indexType);

				int generationFlag;
				if (newValue != null && extremumValue != null
						&& (generationFlag = needGeneration(newValue, extremumValue, definition,
								newContribution.getAssessment(), contributions)) != 0) {
					Alert alert = createAlert(definition, newContribution,
							new IndexChangeRecord(indexType, AlertGenerationOperations.getIconFromResult(
									extremumResult, indexType), AlertGenerationOperations.getIconFromResult(
											wrapper.getNewResult(), indexType), extremumValue, newValue));
					alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
					saveAlert(alert);
				}
			} else {
				Indicator indicator = definition.getSensor().getIndicatorPointer().getIndicator();

				AbstractAnswer extremumAnswer = null;
				BigDecimal extremumValue = null;
				if (definition.getDirection() == AlertDirection.RISING) {
					extremumAnswer = AlertGenerationOperations.getMinIndicatorValueInPeriod(
							indicator.getHistoryDescription().getHistorizableObjectPointer()
									.getId(), newContribution, contributions, dateForPreviousContributions);
				} else if (definition.getDirection() == AlertDirection.FALLING) {
					extremumAnswer = AlertGenerationOperations.getMaxIndicatorValueInPeriod(
							indicator.getHistoryDescription().getHistorizableObjectPointer()
									.getId(), newContribution, contributions, dateForPreviousContributions);
				}

				extremumValue = extremumAnswer != null ? extremumAnswer.getScore() : null;

				if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
					BigDecimal newValue = wrapper.getNewAnswer().getScore();

					int generationFlag;
					if (newValue != null
							&& extremumValue != null
							&& (generationFlag = needGeneration(newValue, extremumValue, definition,
									newContribution.getAssessment(), contributions)) != 0) {
						Alert alert = createAlert(definition, newContribution,
								new NumberChangeRecord(indicator, extremumAnswer.getShieldIcon(), wrapper
										.getNewAnswer().getShieldIcon(), extremumValue, newValue));
						alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
						saveAlert(alert);
					}
				} else if (IndicatorUtil.isChoiceIndicator(indicator)) {
					PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();

					int generationFlag;
					if (newValue != null
							&& extremumValue != null
							&& (generationFlag = needGeneration(wrapper.getNewAnswer().getScore(), extremumValue,
									definition, newContribution.getAssessment(), contributions)) != 0) {
						Alert alert = createAlert(definition, newContribution,
								new ChoiceChangeRecord(indicator, extremumAnswer.getShieldIcon(), wrapper
										.getNewAnswer().getShieldIcon(),
										(PossibleAnswer) extremumAnswer.getAnswer(), newValue));
						alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
						saveAlert(alert);
					}
				}
			}
		}

		/**
		 * Returns the same 1, -1 or 0 flags as the absolute strategy, but the allowed change is
		 * scaled by the extreme value.
		 */
		private int needGeneration(BigDecimal newValue, BigDecimal extremumValue, AlertDefinition definition,
				Assessment assessment, List<Contribution> contributions) {
			boolean satisfiesRequirements = false;

			if (definition.getDirection() == AlertDirection.RISING) {
				// The allowed change is changeValue times extremum divided by 100. With an extreme
				// of 200 and a change value of 10, the limit is 20, so a new value of 230 (rise
				// 30) qualifies and a new value of 220 (rise exactly 20) does not.
				satisfiesRequirements = newValue.subtract(extremumValue).compareTo(
						definition.getChangeValue().multiply(extremumValue).divide(ONE_HUNDRED)) == 1;
			} else if (definition.getDirection() == AlertDirection.FALLING) {
				satisfiesRequirements = extremumValue.subtract(newValue).compareTo(
						definition.getChangeValue().multiply(extremumValue).divide(ONE_HUNDRED)) == 1;
			}

			// Non-repeating definitions are checked against the alerts of the previous
			// contribution, as in the absolute strategy.
			if (satisfiesRequirements) {
				if (!definition.isRepeating()) {
					if (wasAlertGeneratedLastTime(assessment, definition, contributions)) {
						return -1;
					}
				}

				return 1;
			}

			return 0;
		}
	}

	/********************************************************************************************************
	 **************************************** WRAPPER FOR ALERT GENERATION **********************************
	 ********************************************************************************************************/

	private static class GenerationWrapper {

		/**
		 * Exactly one pair is set per wrapper: answers for indicator sensors or results for index
		 * sensors. The other pair stays null, so strategies must branch on isIndexUsed as
		 * makeWrappers did.
		 */
		private AlertDefinition alertDefinition;

		private AbstractAnswer oldAnswer;
		private RiskResult oldResult;
		private AbstractAnswer newAnswer;
		private RiskResult newResult;

		/**
		 * Used for indicator sensors; makeWrappers passes this constructor only answers that are
		 * both non-null.
		 */
		private GenerationWrapper(AlertDefinition alertDefinition, AbstractAnswer oldAnswer, AbstractAnswer newAnswer) {
			this.alertDefinition = alertDefinition;
			this.oldAnswer = oldAnswer;
			this.newAnswer = newAnswer;
		}

		/**
		 * Used for index sensors, with the RiskResults of the old and new contributions.
		 */
		private GenerationWrapper(AlertDefinition alertDefinition, RiskResult oldResult, RiskResult newResult) {
			this.alertDefinition = alertDefinition;
			this.oldResult = oldResult;
			this.newResult = newResult;
		}

		public AlertDefinition getAlertDefinition() {
			return alertDefinition;
		}

		public AbstractAnswer getOldAnswer() {
			return oldAnswer;
		}

		public RiskResult getOldResult() {
			return oldResult;
		}

		public AbstractAnswer getNewAnswer() {
			return newAnswer;
		}

		public RiskResult getNewResult() {
			return newResult;
		}
	}

}
