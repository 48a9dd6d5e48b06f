/*
 * Contract of the report generators: generateReport produces the file and getFileName supplies its
 * base name. ExportType gives the extension that belongs to each format.
 */
package com.dradenor.suite.modules.report.generate.generator;

import java.io.File;

/**
 * Turns the data of an analysed report into a file of the requested type.
 */
public interface ReportGenerator {

    /**
     * The file types a report can be exported to, with their file name extensions.
     */
    enum ExportType {
        /**
         * PPT maps to the .pptx extension, not .ppt.
         */
        PDF(".pdf"), XLSX(".xlsx"), RTF(".rtf"), DOC(".doc"), HTML(".html"), PPT(".pptx"), CSV(".csv"), ZIP(".zip");

        private final String extension;

        ExportType(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    /**
     * The data argument is typed Object, so each implementation casts it to its own data class.
     * The preview flag is passed through to the implementation.
     */
    File generateReport(Object generatorReportData, ExportType exportType, boolean showPreviewMode);

    /**
     * Base name of the generated file.
     */
    String getFileName();
}
