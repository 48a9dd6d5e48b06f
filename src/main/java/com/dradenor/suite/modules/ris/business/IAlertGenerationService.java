/*
 * Declares a single operation that generates alerts for one contribution from a given set of alert
 * definitions.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.util.Set;

public interface IAlertGenerationService {
    void generateAlerts(Set<AlertDefinition> alertDefinitions, Contribution actualContribution);
}
