package com.dradenor.suite.modules.report.definition;

/**
 * An <b>individual report</b> entry for ReportRegistry module.
 */
public interface IReportRegistryEntry {

    /**
     * Entity class name.
     * @return
     */
    String getEntityClassName();

    /**
     * Report support validator.
     *
     * @return
     */
    IReportValidator getReportSupportValidator();
    
    /**
     * Report form panel name.
     * @return
     */
    String getReportFormPanelName();
    
    /**
     * Report class.
     * @return
     */
    Class getReportClass();
    
    /**
     * Category and type of report.
     * 
     * @return
     */
    Enum getCategoryReportType();

    /**
     * Usage type of the report.
     *
     * @return
     */
    Enum getReportUsageType();

    /**
     * Whether the report can be created.
     * 
     * @return
     */
    boolean isCanBeCreated();

    /**
     * Report abbreviation key.
     *
     * @return
     */
    String getAbbreviationKey();
    
}
