package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataReader;

/**
 * Fills the configured import meta data for a flat file data source: the data
 * file type and the type taken from the first three characters of the file
 * name.
 */
public class FlatFileMetaDataReader implements IMetaDataReader {

    private Logger log = Log.getLogger(FlatFileMetaDataReader.class);
    /**
     * Description line prefix for import service parameters. Each service
     * parameter format: {@link #SERVICE_LINE_PREFIX} [service name]
     * [parameterValue]
     */
    public static final String SERVICE_LINE_PREFIX = "com.dradenor.suite.interface";
    /**
     * Version imported file format
     */
    public static final String SERVICE_LINE_VERSION = "com.dradenor.suite.interface.Version";
    /**
     * Encoding attribute value. Has the following format: <EncodingAttributeName>
     * <EncodingName>
     */
    public static final String SERVICE_LINE_ENCODING = "com.dradenor.suite.interface.Encoding";
    /**
     * Import file meta data control mask. See example:
     * 
     * <pre>
     * !Statement_date;Account_num
     * </pre>
     */
    public static final String SERVICE_LINE_CONTROL_MASK = "!";
    /**
     * Import file meta data control mask Statement_date or header tokens
     * delimiter
     */
    public static final String SERVICE_LINE_CONTROL_MASK_DELIM = ";|,";

    private IImportMetaData importMetaData;

    @Override
    public IImportMetaData resolveMetaData(IImportDataSource importDataSource) {
        FlatFileDataSource ffDataSource;
        // Only flat file data sources are accepted; any other source type is rejected.
        if (importDataSource instanceof FlatFileDataSource) {
            ffDataSource = ((FlatFileDataSource) importDataSource);
        } else {
            throw new ImpExpException(new TranslatableLabel(
                    "exception.imp.unsupported.datasource"));
        }

        // The file name must have at least three characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        if (importMetaData != null
                && importMetaData instanceof StandartImportFileMetaData) {
            ((StandartImportFileMetaData) importMetaData)
                    .setDataFileType(DataFileType.FLAT);
            ((StandartImportFileMetaData) importMetaData)
                    .setType(ffDataSource
                            .getFileSource()
                            .getFileName()
                            .substring(
                                    0,
                                    3));
        } else {
            throw new ImpExpException(new TranslatableLabel(
                    "exception.imp.unsupported.metadata", false));
        }

        return importMetaData;
    }

    @Override
    public IImportMetaData getImportMetaData() {
        return importMetaData;
    }

    public void setImportMetaData(IImportMetaData importMetaData) {
        this.importMetaData = importMetaData;
    }
}
