/*
 * Base for strategies that fill the answer-related containers of a criterion sub tab, reading the
 * edited criterion through the held sub tab. Subclasses must implement initAnswerDefinition; the
 * step and translation hooks do nothing by default, and initAutomaticEvaluation throws unless
 * overridden.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public abstract class ClaCriterionInitStrategy {
    protected AbstractDomainObjectSubTab<ClaCriterion> contextSubTab;

    protected ClaCriterionInitStrategy(AbstractDomainObjectSubTab contextSubTab) {
        this.contextSubTab = contextSubTab;
    }

    public abstract void initAnswerDefinition(CMAutoControlsContainer<CMControl> answerDefinitionsContainer);

    public void initAnswerSteps(CMAutoControlsContainer<CMControl> answerStepsContainer) {
    }

    public void initTranslatedValues(CMAutoControlsContainer<CMControl> translatedValuesContainer) {
    }

    public void initAutomaticEvaluation(CMAutoControlsContainer<CMControl> automaticEvaluationContainer,
            ClaAnswerChoiceType answerChoiceType) {
        throw new UnsupportedOperationException("owerride method to implement");
    }

    /**
     * Reads the type from the sub tab's current object at each call, so that object must be set.
     */
    protected ClaCriterionType getType() {
        return contextSubTab.getObject().getCriterionType();
    }
}
