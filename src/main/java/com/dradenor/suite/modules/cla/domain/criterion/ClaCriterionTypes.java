/*
 * Lists the three kinds of criterion type and maps each to the entity class that
 * getCriterionTypeClass returns.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

public enum ClaCriterionTypes {
    NUMBER(ClaNumberType.class),
    ANSWER_CHOICE(ClaAnswerChoiceType.class),
    CALCULATED(ClaCalculatedType.class);

    Class criterionTypeClass;

    private ClaCriterionTypes(Class criterionTypeClass) {
        this.criterionTypeClass = criterionTypeClass;
    }

    public Class getCriterionTypeClass() {
        return criterionTypeClass;
    }
}
