package com.dradenor.suite.modules.impexp.imp.config;

/**
 * Definition for CSV file.
 */
public class CsvImportDefinition extends ImportDefinition {
    /**
     * Column separator default value.
     */
    private char csvFieldSeparator = ',';
    /**
     * String to number format: decimal separator
     */
    private char csvNumberFormatDecimalSeparator = '.';
    /**
     * String to number format: number of digits after the decimal point
     */
    private int csvNumberFormatDecimalPlaces = 2;
    /**
     * Strategy to calculate the amount of records in the file.
     */
    private RecordAmountCalculationMode recordAmountCalculationMode = RecordAmountCalculationMode.READ_ALL_LINES;

    /**
     * Allow different types such as [Float, Integer, Long] in single entity field
     */
    private boolean allowDifferentTypes = false;

    public CsvImportDefinition() {
    }

    /**
     * Only the field separator and the record amount mode are copied. The decimal separator,
     * decimal places and allowDifferentTypes take their defaults again (for example '.', 2 and
     * false), not the values of the source.
     */
    public CsvImportDefinition(CsvImportDefinition that) {
        super(that);
        this.csvFieldSeparator = that.csvFieldSeparator;
        this.recordAmountCalculationMode = that.recordAmountCalculationMode;
    }

    public char getCsvFieldSeparator() {
        return csvFieldSeparator;
    }

    public void setCsvFieldSeparator(char csvFieldSeparator) {
        this.csvFieldSeparator = csvFieldSeparator;
    }


    public RecordAmountCalculationMode getRecordAmountCalculationMode() {
        return recordAmountCalculationMode;
    }

    public void setRecordAmountCalculationMode(RecordAmountCalculationMode recordAmountCalculationMode) {
        this.recordAmountCalculationMode = recordAmountCalculationMode;
    }

    public char getCsvNumberFormatDecimalSeparator() {
        return csvNumberFormatDecimalSeparator;
    }

    public void setCsvNumberFormatDecimalSeparator(char csvNumberFormatDecimalSeparator) {
        this.csvNumberFormatDecimalSeparator = csvNumberFormatDecimalSeparator;
    }

    public int getCsvNumberFormatDecimalPlaces() {
        return csvNumberFormatDecimalPlaces;
    }

    public void setCsvNumberFormatDecimalPlaces(int csvNumberFormatDecimalPlaces) {
        this.csvNumberFormatDecimalPlaces = csvNumberFormatDecimalPlaces;
    }

    public boolean isAllowDifferentTypes() {
        return allowDifferentTypes;
    }

    public void setAllowDifferentTypes(boolean allowDifferentTypes) {
        this.allowDifferentTypes = allowDifferentTypes;
    }
}
