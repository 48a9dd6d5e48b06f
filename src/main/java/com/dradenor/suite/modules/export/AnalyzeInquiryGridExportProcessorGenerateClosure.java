/*
 * Closure whose run casts its first argument to AnalyzeInquiryGridExportProcessor and calls
 * generateWithComplexSheets with the grid, title and export type held in slots 1 to 3 of its state
 * array.
 */
package com.dradenor.suite.modules.export;

import com.dradenor.suite.view.model.components.grid.IMGrid;

import org.aspectj.runtime.internal.AroundClosure;

public class AnalyzeInquiryGridExportProcessorGenerateClosure extends AroundClosure {
    private Object state[];
    public AnalyzeInquiryGridExportProcessorGenerateClosure(Object state[]) {
        super(state);
        this.state = state;
    }
    public Object run(Object args[]) {
        return((AnalyzeInquiryGridExportProcessor)args[0]).generateWithComplexSheets((IMGrid)state[1],(java.lang.String)state[2],(GridExportType)state[3]);
    }

}
