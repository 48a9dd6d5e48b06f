/*
 * Pairs a display label with an approval step so the precondition dropdown can list steps by their
 * translated title and hand the chosen step back through its model.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.approve;

import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;

import java.io.Serializable;

public class EvaApproveStepWrapper implements Serializable {
    private String translation;
    /**
     * Null for the "release" entry, meaning the step has no preceding step.
     */
    private EvaApproveStep evaApproveStep;

    public EvaApproveStepWrapper(String translation, EvaApproveStep evaApproveStep) {
        this.translation = translation;
        this.evaApproveStep = evaApproveStep;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public EvaApproveStep getEvaApproveStep() {
        return evaApproveStep;
    }

    public void setEvaApproveStep(EvaApproveStep evaApproveStep) {
        this.evaApproveStep = evaApproveStep;
    }
}
