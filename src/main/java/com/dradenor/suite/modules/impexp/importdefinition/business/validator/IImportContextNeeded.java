/*
 * Marks validators that the validator chain gives the import context before validating.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

public interface IImportContextNeeded {
    public void setImportContext(IImportContext importContext);
}
