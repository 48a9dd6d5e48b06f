/*
 * Contract for validating historizable objects, with separate checks on save and on release.
 */
package com.dradenor.suite.kernel.validation.validator;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

public interface HistorizableObjectValidator<H extends IHistorizable<?>> {
    
    void validateOnSave(H historizable);

    void validateOnRelease(H historizable);
    
}
