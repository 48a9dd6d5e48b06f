/*
 * Builds the messaging payload for an alert event from an Alert and its Assessment. It flattens
 * linked entities into strings: the supplier's VSM id, material group VSM ids, organization codes,
 * the type code, the scorecard id, the title translation and enum names. Data is produced only
 * when the alert has an assessment and the event type is RIS_ALERT_THROWN; every other case yields
 * null.
 */
package com.dradenor.suite.modules.ris.util.messaging;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.ris.bean.RisAlertThrownEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.ris.domain.alert.Alert;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RisAlertThrownEventBuilder extends BaseAppEventBuilderImpl<Alert> {

	/**
	 * Sensor value written when the alert has no alert definition at all.
	 */
	public static final String INDICATOR = "Indicator";
	private static Logger log = Log.getLogger(RisAlertThrownEventBuilder.class);

	/**
	 * Returns null with a warning when the assessment is missing, and null with no log for any
	 * other event type. Each optional part of the alert is copied only when non-null, so an absent
	 * part leaves its payload field unset.
	 */
	protected IEventData buildEventData(Alert alert, String eventType) {

		RisAlertThrownEventData eventData = null;
		if(alert.getAssessment()!=null){
			if ("RIS_ALERT_THROWN".equals(eventType)) {
		eventData = new RisAlertThrownEventData();
		if (alert.getAssessment().getSupplier() != null)
			eventData.setSupplierId(alert.getAssessment().getSupplier().getVsmId());

		// Categories and organizations are set only for non-empty scopes, so an empty or null
		// scope leaves the field unset rather than holding an empty list.
		if (CollectionUtils.isNotEmpty(alert.getAssessment().getScopeMaterialGroups())) {
			List<String> categories = new ArrayList<String>();
			for (MaterialGroup materialGroup : alert.getAssessment().getScopeMaterialGroups()) {
				categories.add(materialGroup.getVsmId());
			}
			eventData.setCategories(categories);
		}
		if (CollectionUtils.isNotEmpty(alert.getAssessment().getScopeOrganizations())) {
			List<String> organisations = new ArrayList<String>();
			for (Organization organization : alert.getAssessment().getScopeOrganizations()) {
				organisations.add(organization.getCode());
			}
			eventData.setOrganizations(organisations);
		}

		if (alert.getAssessment().getType() != null)
			eventData.setTypeCode(alert.getAssessment().getType().getCode());
		if (alert.getAssessment().getScorecard() != null)
			eventData.setScorecardCode(alert.getAssessment().getScorecard().getId().toString());
		if (alert.getTitle() != null)
			eventData.setTitle(alert.getTitle().getTranslation());
		if (alert.getImportance() != null)
			eventData.setImportance(alert.getImportance().name());

		if (alert.getType() != null)
			eventData.setType(alert.getType().name());

		// A definition without a sensor leaves the sensor unset, whereas a missing definition
		// marks the alert as coming from an indicator.
		if (alert.getAlertDefinition() != null) {
			if (alert.getAlertDefinition().getSensor() != null)
				eventData.setSensor(alert.getAlertDefinition().getSensor().getIndex().name());
		} else {
			eventData.setSensor(INDICATOR);
		}
		}
		}else{
			log.warn("RIS_ALERT_THROWN event null Assessment");
			return null;		
		}
		return eventData;
	}

	@Override
	protected Class<Alert> getSupportedEntityClass() {
		return Alert.class;
	}
}
