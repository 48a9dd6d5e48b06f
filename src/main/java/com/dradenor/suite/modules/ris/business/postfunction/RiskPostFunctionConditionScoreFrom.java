/*
 * Lists the score sources a risk post-function condition can compare; getName exposes each
 * constant's name, for example "IMPACT".
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;

/**
 * Post function condition possible score sources
 */
public enum RiskPostFunctionConditionScoreFrom implements IPostFunctionConditionScoreFrom {
    SCORE,
    LIKELIHOOD,
    IMPACT,
    INDICATOR;

    @Override
    public String getName() {
        return name();
    }
}
