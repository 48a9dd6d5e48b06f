/*
 * CSV import definition for hard facts that adds two things: a list of columns whose values feed
 * the per-record hash check, and a flag that lets records of several hard fact types share one
 * file. A new definition starts with an empty hash column list and with different types
 * disallowed.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.ArrayList;
import java.util.List;

public class HFCsvImportDefinition extends CsvImportDefinition implements IHardFactImportDefinition {

    /**
     * HFImportPersister.isHashColumn compares these with record columns by name; the setter stores
     * the given list itself.
     */
    private List<IImportColumn> hashColumns;

    /**
     * When false, HFImportPersister.process1 rejects a file whose records differ in the type
     * column.
     */
    private boolean allowDifferentTypes;

    public HFCsvImportDefinition() {
        hashColumns=new ArrayList<>();
        allowDifferentTypes=false;
    }

    /**
     * Copies the hash columns into a new list. allowDifferentTypes is copied from the original
     * definition.
     */
    public HFCsvImportDefinition(final HFCsvImportDefinition obj) {
        super(obj);
        hashColumns=ImportDefinitionUtil.copyDefinitionColumns(obj.getHashColumns());
        allowDifferentTypes=obj.isAllowDifferentTypes();
    }

    @Override
    public List<IImportColumn> getHashColumns() {
        return hashColumns;
    }

    public void setHashColumns(List<IImportColumn> hashColumns) {
        this.hashColumns=hashColumns;
    }

    @Override
    public boolean isAllowDifferentTypes() {
        return allowDifferentTypes;
    }

    public void setAllowDifferentTypes(boolean allowDifferentTypes) {
        this.allowDifferentTypes=allowDifferentTypes;
    }

}
