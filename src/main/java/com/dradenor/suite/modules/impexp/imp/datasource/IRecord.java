package com.dradenor.suite.modules.impexp.imp.datasource;

import java.util.List;

/**
 * One record of a data source with typed access to its columns.
 */
public interface IRecord<ImportColumn extends IImportColumn> {

    /**
     * @return - список всех полей данной записи.
     */
    List<ImportColumn> getColumns();

    /**
     * Получить значение заданного поля для данной записи.
     * @param column - заданное поле, значение которого мы хотим получить
     * @param columnValueResolver - CVR, с помощью которого будет получено значени.
     * @return - полученное с помощью CVR значени.
     */
    Object getColumnValue(ImportColumn column, IColumnValueResolver columnValueResolver);

    /**
     * Получить "сырой" вариант данных, считанных из DataSource'а.
     */
    String getRawData();
}
