/*
 * Contract for checks that need both the imported measure and the action template it refers to.
 * The shown implementations reject a measure by throwing ImportBusinessException.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator;

import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

public interface IBasedOnMeaTemplateImportValidator<T extends MeasureInfo> {

    void validate(T importObject, MctActionTemplate template);

}
