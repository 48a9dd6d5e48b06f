/*
 * CSV column type for QLF imports, with a copy constructor that clones a column's settings.
 */
package com.dradenor.suite.modules.qlf.importdefinition.datasource;

import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;

import java.util.LinkedHashMap;
import java.util.Map;

public class QLFCsvColumn extends CsvFileColumn
{
    public QLFCsvColumn()
    {
        super();
    }

    /**
     * Copies every setting from that column. Only a CLOB column's value gets its own map; the
     * other fields and values are shared with the source.
     */
    public QLFCsvColumn(QLFCsvColumn that)
    {
        // A CLOB column's source value is treated as a Map of strings, so it is copied instead of
        // shared, and changing the copy's map leaves the source column unchanged.
        if (that.getColumnType().equals(ImportColumnType.CLOB))
        {
            @SuppressWarnings("unchecked")
            Map<String, String> value = (Map<String, String>)that.getSourceValue();
            // LinkedHashMap keeps the source map's iteration order, and the initial capacity is
            // sized from the source.
            Map<String, String> copy = new LinkedHashMap<String, String>(value.size());
            copy.putAll(value);
            setSourceValue(copy);
        }
        else
        {
            // Non-CLOB values are shared by reference, not copied.
            setSourceValue(that.getSourceValue());
        }
        
        setName(that.getName());
        setKeyColumn(that.isKeyColumn());
        setColumnType(that.getColumnType());
        setColumnValueResolver(that.getColumnValueResolver());
        setFieldValueConverter(that.getFieldValueConverter());
        setFormat(that.getFormat());
        setOptional(that.isOptional());
        setFromFile(that.isFromFile());
        setLabel(that.getLabel());
        setVirtual(that.isVirtual());
        setImportDefinition(that.getImportDefinition());
    }

}
