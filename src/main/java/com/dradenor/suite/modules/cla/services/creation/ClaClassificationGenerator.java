/*
 * Contract for building a new classification from prefill data, either returning it directly or
 * wrapping the outcome in a success/fail result.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.modules.cla.domain.ClaClassification;

public interface ClaClassificationGenerator {

    public ClaClassification generate(ClaClassificationPrefillDataProvider prefillDataProvider);

    /**
     * The flag chooses whether the initiate step is finished or the task is only closed.
     */
    public ClaClassification generate(ClaClassificationPrefillDataProvider prefillDataProvider, boolean isFinishInitiate);

    ClaGenerationResult<ClaClassification> generateWithResult(ClaClassificationPrefillDataProvider prefillDataProvider,
                                                              boolean isFinishInitiate);
}
