package com.dradenor.suite.modules.ris.business.alert;

import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.util.Set;

/**
 * The service which is used to generate Alerts.
 *
 *
 */
public interface IAlertGenerationService {

	/**
	 * Generates alert for the assessment if after the given contribution within the Assessment
	 * scope any of AlertDefinition criteria is satisfied.
	 *
	 *
	 * @param definitions collection of alert definitions to be used to generate alerts; inactive ones are skipped
	 * @param newContribution
	 */
	void generateAlerts(Set<AlertDefinition> definitions, Contribution newContribution);
}
