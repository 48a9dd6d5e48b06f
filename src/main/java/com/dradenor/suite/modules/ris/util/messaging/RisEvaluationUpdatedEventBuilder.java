/*
 * Builds the payload for an evaluation-updated event from a Contribution by merging two sources
 * into one RisEvaluationUpdatedEventData. Scope and identity fields come from the contribution's
 * assessment, and score fields come from its risk result. Each helper writes only the fields whose
 * source is non-null, so a contribution missing its assessment or result still produces an event,
 * with those fields unset.
 */
package com.dradenor.suite.modules.ris.util.messaging;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.ris.bean.RisEvaluationUpdatedEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RisEvaluationUpdatedEventBuilder extends BaseAppEventBuilderImpl<Contribution> {

	private static Logger log = Log.getLogger(RisEvaluationUpdatedEventBuilder.class);

	/**
	 * Yields null for a null contribution, with a warning, or for any event type other than
	 * RIS_EVALUATION_UPDATED, silently.
	 */
	protected IEventData buildEventData(Contribution contribution, String eventType) {

		RisEvaluationUpdatedEventData eventData = null;

		if (contribution != null) {
			if ("RIS_EVALUATION_UPDATED".equals(eventType)) {
				eventData = new RisEvaluationUpdatedEventData();
				addDataFromAssessment(contribution.getAssessment(), eventData);
				addDataFromResult(contribution.getResult(), eventData);

			}
		} else {
			log.warn("RIS_EVALUATION_UPDATED event null Contribution");
		}
		return eventData;
	}

	/**
	 * Converts the risk index, impact and likelihood values to strings with toString; the risk
	 * index becomes the payload's score.
	 */
	private void addDataFromResult(RiskResult result, RisEvaluationUpdatedEventData eventData) {
		if (result == null)
			return;
		if (result.getRiskIndex() != null)
			eventData.setScore(result.getRiskIndex().getValue().toString());
		if (result.getImpact() != null)
			eventData.setImpact(result.getImpact().getValue().toString());
		if (result.getLikelihood() != null)
			eventData.setLikelihood(result.getLikelihood().getValue().toString());

	}

	/**
	 * Fills the supplier, category, organization, type, scorecard and code fields. Scope lists are
	 * built only for non-empty collections, so an empty scope leaves the field unset rather than
	 * holding an empty list. For example, two material groups give a two-element list of their VSM
	 * ids in the collection's iteration order.
	 */
	private void addDataFromAssessment(Assessment assessment, RisEvaluationUpdatedEventData eventData) {
		if (assessment == null)
			return;
		if (assessment.getSupplier() != null)
			eventData.setSupplierId(assessment.getSupplier().getVsmId());

		if (CollectionUtils.isNotEmpty(assessment.getScopeMaterialGroups())) {
			List<String> categories = new ArrayList<String>();
			for (MaterialGroup materialGroup : assessment.getScopeMaterialGroups()) {
				categories.add(materialGroup.getVsmId());
			}
			eventData.setCategories(categories);
		}
		if (CollectionUtils.isNotEmpty(assessment.getScopeOrganizations())) {
			List<String> organisations = new ArrayList<String>();
			for (Organization organization : assessment.getScopeOrganizations()) {
				organisations.add(organization.getCode());
			}
			eventData.setOrganizations(organisations);
		}

		if (assessment.getType() != null)
			eventData.setTypeCode(assessment.getType().getCode());
		if (assessment.getScorecard() != null)
			eventData.setScorecardCode(assessment.getScorecard().getId().toString());
		if (assessment.getCode() != null)
			eventData.setCode(assessment.getCode());
	}

	@Override
	protected Class<Contribution> getSupportedEntityClass() {
		return Contribution.class;
	}
}
