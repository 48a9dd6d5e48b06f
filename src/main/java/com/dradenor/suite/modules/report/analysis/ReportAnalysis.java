package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

import java.util.Map;

/**
 * Lifecycle: init must be called with the report before analyze, since implementations read it
 * through getReport.
 */
public interface ReportAnalysis <R extends IReportDefinition >{

    /**
     * Shared separators; for example, the portfolio time range joins duration and dimension with
     * SPACE.
     */
    final static String SPACE = " ";
    final static String COMMA = ",";
    
    public void init(R report);
    
   /**
     * Analyze report values. Different report analysers will return different objects
     * @return Object with analyzed values which be used to create concrete form of report 
     * (excel,pdf,text,etc...)
     */
    Object analyze();
    
    /**
     * @return Map of translations where key is translation key and value is translated text. 
     * For example pVatNumberLabel as key and VAT number as value
     */
    Map<String,String> getReportTranslations();

    
}
