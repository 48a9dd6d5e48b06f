package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

/**
 * Интерфейс для добавления дополнительных колонок в запись.
 */
public interface IColumnsExpander {
    /**
     * @param impExpContext
     * @param record
     */
    public void addExtraColumns(final IImportContext impExpContext, final IRecord<?> record);
}
