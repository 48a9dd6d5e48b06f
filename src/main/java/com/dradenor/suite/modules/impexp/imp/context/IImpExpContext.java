/*
 * Contract for a context that holds one import or export object and gives access to its import
 * definition.
 */
package com.dradenor.suite.modules.impexp.imp.context;

import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

public interface IImpExpContext<ImpExp extends IImpExp> {

    ImpExp getImpExp();

    void setImpExp(ImpExp impExpObj);

    ImportDefinition getImportDefinition();
}
