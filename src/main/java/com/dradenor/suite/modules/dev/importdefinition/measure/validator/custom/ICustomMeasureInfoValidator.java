/*
 * Contract for checking an imported measure against its action template, with the same signature
 * as IBasedOnMeaTemplateImportValidator.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

public interface ICustomMeasureInfoValidator<T extends MeasureInfo> {

    void validate(T entity, MctActionTemplate template);

}
