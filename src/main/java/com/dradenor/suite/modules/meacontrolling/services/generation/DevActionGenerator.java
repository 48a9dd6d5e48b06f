package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;

/**
 * Interface for generation new {@link MctMeasure} from {@link FpsCase} action
 */
public interface DevActionGenerator {

    /**
     * Generates new {@link MctMeasure} without saving to DB with all needed
     * params
     *
     * @return new generated {@link MctMeasure}
     * @param prefillDataProvider
     * {@link AutomaticActionCreationPrefillDataProvider}
     */
    MctMeasure generate(AutomaticActionCreationPrefillDataProvider prefillDataProvider);

    /**
     * Generate new {@link MctMeasure} with filling of all necessary mandatory
     * fields, but set a new action to Save the action to DB without audit and
     * confirmation
     *
     * @param prefillDataProvider
     * {@link AutomaticActionCreationPrefillDataProvider}
     * @return new generated {@link MctMeasure} in DRAFT state.
     */
    MctMeasure generateDraftSaved(AutomaticActionCreationPrefillDataProvider prefillDataProvider);

}
