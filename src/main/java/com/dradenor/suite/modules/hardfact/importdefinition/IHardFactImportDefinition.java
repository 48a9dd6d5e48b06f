/*
 * Exposes the columns whose source values HFImportPersister hashes for each record.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.List;

public interface IHardFactImportDefinition {
    List<IImportColumn> getHashColumns();
}
