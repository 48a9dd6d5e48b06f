package com.dradenor.suite.modules.impexp.imp.datasource;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfiguration;

import java.util.List;

/**
 * Holds the structural description read from or resolved for a file; setters let readers and
 * resolvers fill it step by step.
 */
public interface IImportMetaData {
    /**
     * @return - тип файла (например, FLAT, CSV)
     */
    DataFileType getFileType();

    /**
     * @return - type в сигнатуре ImportDefinition
     */
    String getType();

    /**
     * @return - version в сигнатуре ImportDefinition
     */
    String getVersion();

    /**
     * @return - ExtSystemId в сигнатуре ImportDefinition
     */
    String getExtSystemId();

    /**
     * @return - кодировка файла.
     */
    String getEncoding();

    /**
     * @return - заголовки колонок для данного файла.
     */
    List<String> getColumnLabels();

    /**
     * @return - смещение начала данных "сырых" данных, собственно импорта, в байтах.
     */
    long getDataOffset();

    /**
     * @return - DynamicConfigurationHolder для данного файла
     */
    IDynamicImportConfiguration getDynamicImportConfiguration();

    /**
     * Задает значение для fileType
     */
    void setFileType(DataFileType fileType);

    /**
     * Задает значение для type
     */
    void setType(String type);

    /**
     * Задает значение для version
     */
    void setVersion(String version);

    /**
     * Задает значение для extSystemId
     */
    void setExtSystemId(String extSystemId);

    /**
     * Задает значение для encoding
     */
    void setEncoding(String encoding);

    /**
     * Задает значение для columnLabels
     */
    void setColumnLabels(List<String> columnLabels);

    /**
     * Задает значение для dataOffset
     */
    void setDataOffset(long dataOffset);

    /**
     * Задает значение для dynamicImportConfiguration
     */
    void setDynamicImportConfiguration(IDynamicImportConfiguration dynamicImportConfiguration);
}
