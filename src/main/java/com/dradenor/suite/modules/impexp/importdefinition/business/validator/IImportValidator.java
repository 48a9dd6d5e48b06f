/*
 * Validation step for one imported object of type T; the implementations here reject by throwing
 * ImportBusinessException.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

public interface IImportValidator<T extends BasicImportInfo> {

    void validate(T object);

}
