/*
 * Lists the CLA condition score sources, each named by its constant's name.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;

public enum ClaPostFunctionConditionScoreFrom implements IPostFunctionConditionScoreFrom {
    RESULT, CRITERION, CLASS;

    public String getName() {
        return name();
    }
}
