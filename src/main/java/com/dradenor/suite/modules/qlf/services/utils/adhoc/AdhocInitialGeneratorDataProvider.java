/*
 * Assembles the InitialGeneratorData for ad hoc generation from an inquiry's series. It sets the
 * series as template, the inquiry's supplier, the ad hoc flag and prefilling rules that take scope
 * and title from the template. It also adds the series' participants, read from a stateful
 * participant store.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.services.providers.InitialGeneratorDataProvider;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class AdhocInitialGeneratorDataProvider implements InitialGeneratorDataProvider {
	
	private BaseInquiry sourceObject;
	private PeriodicAssessmentTemplate series;
	private boolean internalAnswersOnly;
	
	@Qualifier(value = "qlfPeriodicAssessmentTemplateParticipantStoreService")
	@Autowired
	private IParticipantStoreStatefulService storeStatefulService;

	/**
	 * The inquiry must belong to a series, since Guava's Optional.get() throws
	 * IllegalStateException when absent.
	 */
	public AdhocInitialGeneratorDataProvider(BaseInquiry sourceObject, boolean internalAnswersOnly) {
		super();
		this.internalAnswersOnly = false;
		this.sourceObject = sourceObject;
		series = sourceObject.getSeries().get();
		this.internalAnswersOnly = internalAnswersOnly;
	}
	
	@Override
	public InitialGeneratorData prepareGeneratorData() {
		InitialGeneratorData generatorData = new InitialGeneratorData();
		generatorData.setTemplate(series);
		generatorData.setSupplier(sourceObject.getSupplier());
		// The constructor's internalAnswersOnly value is what becomes the ad hoc generation flag.
		generatorData.setAdHocGeneration(internalAnswersOnly);

		PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
		prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);

		generatorData.setPrefillingRulesData(prefillingRulesData);

		// The store is stateful, so it is re-initialized on this series before reading. Otherwise
		// getAllParticipants could return what an earlier caller loaded. The result is copied into
		// a new HashSet, so duplicates by equals collapse.
		storeStatefulService.reInitialize(series);
		Set participantDTOs = Sets.newHashSet(storeStatefulService.getAllParticipants());
		generatorData.setParticipants(participantDTOs);

		return generatorData;
	}
}
