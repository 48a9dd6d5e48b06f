/*
 * Wraps an Apache POI XSSFWorkbook together with a current sheet. A workbook is first created or
 * read from a file, then a sheet is created or selected, then cells of that sheet are fetched or
 * created by index, and finally the workbook is written out. Calls must follow that order, since
 * each step uses the workbook or sheet field set by the earlier one and both fields start null.
 */
package com.dradenor.suite.modules.report.generate.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds an XLSX workbook with one current sheet and writes it to a file.
 */
public class POIManipulateXlsx {

    private XSSFWorkbook workbook;
    /**
     * The sheet that getCell works on; each createSheet or setSheet call replaces it.
     */
    private XSSFSheet    sheet;

    public void createWorkbook() {
        // Replaces any workbook read or created before, and leaves the current sheet pointing at a
        // sheet of that earlier workbook until a new one is selected.
        workbook = new XSSFWorkbook();
    }

    /**
     * Adds a sheet to the workbook and makes it the current one.
     */
    public void createSheet(String name) {
        sheet = workbook.createSheet(name);
    }

    /**
     * Opens the workbook of an existing XLSX file.
     */
    public void readWorkbook(File file) throws IOException {
        // The stream is closed in finally even when parsing the file fails.
        InputStream in = new FileInputStream(file);
        try {
            workbook = new XSSFWorkbook(in);
        } finally {
            in.close();
        }
    }

    /**
     * Makes the sheet at the given index the current one.
     */
    public void setSheet(int index) {
        // The index is zero-based, as in POI's getSheetAt.
        sheet = workbook.getSheetAt(index);
    }

    public XSSFWorkbook getWorkbook() {
        return workbook;
    }

    public XSSFSheet getSheet() {
        return sheet;
    }

    /**
     * A new font of the workbook with the given name, height in points and boldweight.
     */
    public XSSFFont getFont(String name, short heightInPoints, short boldweight) {
        // Each call adds a new font object to the workbook, even when one with the same settings
        // already exists.
        XSSFFont font = workbook.createFont();
        font.setFontName(name);
        font.setFontHeightInPoints(heightInPoints);
        font.setBoldweight(boldweight);
        return font;
    }

    /**
     * The cell of the current sheet at the given row and column, created with its row when missing.
     */
    public XSSFCell getCell(int rowIndex, int columnIndex) {
        // Rows and cells are created lazily. For example, getCell(3, 2) on an empty sheet creates
        // row 3 and then its cell in column 2, and a second call returns that same cell.
        XSSFRow row = sheet.getRow(rowIndex);
        if (row == null) {
            row = sheet.createRow(rowIndex);
        }
        XSSFCell cell = row.getCell(columnIndex);
        return cell != null ? cell : row.createCell(columnIndex);
    }

    public void writeWorkbook(File file) throws IOException {
        // Overwrites an existing file; the stream is closed in finally even if writing fails.
        OutputStream out = new FileOutputStream(file);
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }
}
