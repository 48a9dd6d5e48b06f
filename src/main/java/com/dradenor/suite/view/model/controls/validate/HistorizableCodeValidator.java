package com.dradenor.suite.view.model.controls.validate;

import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

/**
 * Validator for historizable codes. The validated object is taken from the entity's history description.
 */
public class HistorizableCodeValidator extends BeanValidator {
    private static final String CODE_FIELD_NAME = "code";

    public HistorizableCodeValidator(IHistorizable entity) {
        // The bean class comes from the history pointer, not the entity itself, so "code" is
        // validated against that object's class.
        super(extractCodeField(entity), CODE_FIELD_NAME);
    }

    private static IUniqueCode extractCodeField(IHistorizable entity) {
        // Throws if the entity has no history description; the returned pointer must not be null
        // either, since its class is taken.
        final IUniqueCode result = entity.getHistoryDescription().getHistorizableObjectPointer();
        return result;
    }
}
