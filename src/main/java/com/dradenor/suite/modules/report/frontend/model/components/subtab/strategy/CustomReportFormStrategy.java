package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.view.controls.base.CMControl;

import java.util.List;

/**
 * The Interface CustomReportFormStrategy.
 * 
 * @param <R> the generic type
 */
public interface CustomReportFormStrategy<R extends IReportDefinition>
{

    /**
     * Gets the for specific class.
     * 
     * @return the for specific class
     */
    Class forReportClass();

    /**
     * Gets the form.
     * 
     * @return the form
     */
    List<CMControl> getForm();

    /**
     * Gets the report.
     * 
     * @return the report
     */
    R getReport();

    /**
     * Sets the report.
     * 
     * @param report the new report
     */
    void setReport(R report);
    
    /**
     * It typically returns true.
     * If report is not valid, and some error messages are visible,
     * then <code>processHtmlGenerateOnOpen</code> should return false.
     * 
     * @return true if report HTML generation on open is allowed; false otherwise.
     */
    boolean processHtmlGenerateOnOpen();
}
