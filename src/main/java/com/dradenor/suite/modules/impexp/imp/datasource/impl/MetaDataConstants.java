package com.dradenor.suite.modules.impexp.imp.datasource.impl;

/**
 * Keys for the parameters a meta data resolver stores in the meta data holder.
 */
public class MetaDataConstants {
    /**
     * Import file type (see DataFileType)
     */
    public static final String META_PARAMETER_FILE_TYPE = "META_PARAMETER_FILE_TYPE";
    /**
     * Type token in the import file.
     */
    public static final String META_PARAMETER_TYPE = "META_PARAMETER_TYPE";
    /**
     * Import file version
     */
    public static final String META_PARAMETER_VERSION = "META_PARAMETER_VERSION";
    /**
     * External system token in the import file.
     */
    public static final String META_PARAMETER_SYSTEM = "META_PARAMETER_SYSTEM";

    /**
     * Import file encoding
     */
    public static final String META_PARAMETER_ENCODING = "META_PARAMETER_ENCODING";
    /**
     * Import file column labels.
     */
    public static final String META_PARAMETER_COLUMN_LABELS = "META_PARAMETER_COLUMN_LABELS";
    /**
     * Import file data offset.
     */
    public static final String META_PARAMETER_DATA_OFFSET = "META_PARAMETER_DATA_OFFSET";
    /**
     * Dynamic import configuration.
     */
    public static final String META_PARAMETER_DYNAMIC_CONFIGURATION = "META_PARAMETER_DYNAMIC_CONFIGURATION";
}
