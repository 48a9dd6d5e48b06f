package com.dradenor.suite.modules.ris.business.alert;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.AlertDirection;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

abstract class BaseAlertGenerationStrategy {

	abstract Optional<Alert> generateAlert(GenerationWrapper wrapper,
			Contribution newContribution, List<Contribution> contributions);

	/**
	 * @param prevValue the value to be compared with boundary
	 * @param newValue the value to be compared with boundary
	 * @param boundValue the boundary to define whether it was crossed or not.
	 * @param configuredAlertDirection the direction in which the boundary should be checked to be crossed.
	 * @return true, if the boundary was crossed by new value in defined direction.
	 */
	boolean isCrossingBound (final BigDecimal prevValue, final BigDecimal newValue,
			final BigDecimal boundValue, AlertDirection configuredAlertDirection) {

		if (configuredAlertDirection == AlertDirection.RISING) {
			// Rising means the previous value was at or below the bound and the new value is
			// strictly above it; equal values never count. Example with bound 10: 10 to 11
			// crosses, 11 to 12 does not.
			boolean isCrossed = prevValue.compareTo(boundValue) != 1 && newValue.compareTo(boundValue) == 1 && prevValue.compareTo(newValue) != 0;
			return isCrossed;
		}
		else if (configuredAlertDirection == AlertDirection.FALLING){
			// Falling mirrors rising: previous at or above the bound, new value strictly below.
			// Example with bound 10: 10 to 9 crosses, 9 to 8 does not.
			boolean isCrossed = prevValue.compareTo(boundValue) != -1 && newValue.compareTo(boundValue) == -1 && prevValue.compareTo(newValue) != 0;
			return isCrossed;
		}
		else
			return false;
	}

	/**
	 * Creates an alert based on general properties and the given ChangeRecord which is attached.
	 *
	 *
	 * @param alertDefinition
	 * @param newContribution
	 * @param changeRecord
	 * @return
	 */
	Alert createAlert(AlertDefinition alertDefinition,
			Contribution newContribution, ChangeRecord changeRecord) {
		Assessment assessment = newContribution.getAssessment();
		// The alert's dates come from the new contribution's creation time, not the current time,
		// so an alert can later be matched to the contribution that produced it.
		Alert alert = alertDao.instantiate();
		// Title and description are copied so later edits to the definition do not change alerts
		// already raised.
		alert.setTitle(alertDefinition.getTitle().copy());
		alert.setCode(UniqueCodeUtil.getInstance().generateCode(alert));
		alert.setDescription(alertDefinition.getDescription().copy());
		alert.setCreatedDate(newContribution.getCreatedOn());
		alert.setAlertDefinition(alertDefinition);
		alert.setImportance(alertDefinition.getImportance());
		alert.setTriggerDefinition(alertDefinition.getTrigger());
		alert.setUpdatedBy(newContribution.getAccount());
		alert.setUpdatedOn(newContribution.getCreatedOn());
		alert.setType(alertDefinition.getType());

		alert.setAssessment(assessment);
		alert.setChangeRecord(changeRecord);

		// Scope sets are put into new sets so the alert does not share the assessment's
		// collections.
		alert.setSuppliers(Sets.newHashSet(assessment.getScopeSuppliers()));
		alert.setMaterialGroups(Sets.newHashSet(assessment.getScopeMaterialGroups()));
		alert.setOrganizations(Sets.newHashSet(assessment.getScopeOrganizations()));
		alert.setRegions(Sets.newHashSet(assessment.getScopeRegions()));
		alert.setContracts(Sets.newHashSet(assessment.getScopeContracts()));
		alert.setCurrentResult(newContribution.getResult());
		return alert;
	}

	/**
	 * Checks whether an alert was generated for the assessment on alert definition
	 * for the last contribution was created.
	 * In order to define an alert should be triggered or not such info is useful
	 * if the answer remained the same but the time became overtime for alert to be generated
	 *
	 *
	 * @param assessment
	 * @param alertDefinition
	 * @param previousContributions previously generated
	 * @return true if for the given last contribution the alert was already generated or false otherwise
	 */
	boolean wasAlertGeneratedLastTime (final Assessment assessment,
			final AlertDefinition alertDefinition, List<Contribution> previousContributions) {

		// Without previous contributions there is no last one to check, so no earlier alert is
		// assumed.
		if (previousContributions == null || previousContributions.isEmpty()) {
			return false;
		}

		DetachedCriteria criteria = DetachedCriteria.forClass(Alert.class, "risAlert");
		// The last element of the list is taken as the latest contribution; an alert whose
		// creation date equals that contribution's creation date, for the same definition code and
		// assessment, counts as generated last time.
		criteria.add(Restrictions.eq("risAlert.createdDate", previousContributions.get(previousContributions.size() - 1).getCreatedOn()));
		criteria.createAlias("risAlert.alertDefinition", "risAlertDef");
		criteria.createAlias("risAlert.assessment", "risAlertAss");
		criteria.add(Restrictions.eq("risAlertDef.code", alertDefinition.getCode()));
		criteria.add(Restrictions.eq("risAlertAss.id", assessment.getId()));
		// Only ids are fetched, since just the existence of a match matters.
		criteria.setProjection(Projections.id());
		List<?> entityIds = alertDao.findByCriteria(criteria);
		return !entityIds.isEmpty();
	}

	private DAO<Alert> alertDao;

	@Required
	public void setAlertDao(DAO<Alert> alertDao) {
		this.alertDao = alertDao;
	}

}
