package com.dradenor.suite.modules.impexp.imp.datasource;

public interface IMetaDataReader {
    /**
     * Вернуть, прочитав из файла внутренние данные метаданных файла.
     */
    IImportMetaData resolveMetaData(IImportDataSource dataSource);

    /**
     * @return - значение поля importMetaData (если оно есть).
     */
    IImportMetaData getImportMetaData();
}
