/*
 * Holds only static methods; the private constructor stops instances. copySheets walks the source
 * sheet once, handing each defined cell to copyCell with a style cache that lives for that one
 * call. Merged regions are set before the walk and column widths after it, since the widest used
 * column is known only then.
 */
package com.dradenor.suite.modules.export;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Copies a sheet into a sheet of another workbook: column widths, merged regions, row heights, and cell values,
 * formulas and styles.
 */
public final class SheetCopyUtil {

    private SheetCopyUtil() {
    }

    /**
     * Target comes first, source second; a new call starts a new cache, so copying several sheets
     * into one workbook clones shared styles again.
     */
    public static void copySheets(XSSFSheet newSheet, XSSFSheet sheet) {
        Map<Short, XSSFCellStyle> styles = new HashMap<Short, XSSFCellStyle>();
        int maxColumn = 0;
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            newSheet.addMergedRegion(sheet.getMergedRegion(i));
        }
        // Only rows and cells that exist in the source are visited, so gaps stay gaps while row
        // numbers and column indexes are kept.
        for (Row row : sheet) {
            Row newRow = newSheet.createRow(row.getRowNum());
            newRow.setHeight(row.getHeight());
            for (Cell cell : row) {
                copyCell(cell, newRow.createCell(cell.getColumnIndex()), styles);
                maxColumn = Math.max(maxColumn, cell.getColumnIndex());
            }
        }
        // With cells in columns 0 and 3, maxColumn is 3 and columns 0 to 3 get widths; later
        // columns keep the target's default.
        for (int i = 0; i <= maxColumn; i++) {
            newSheet.setColumnWidth(i, sheet.getColumnWidth(i));
        }
    }

    /**
     * Styles are cloned into the target workbook once per source style.
     */
    private static void copyCell(Cell oldCell, Cell newCell, Map<Short, XSSFCellStyle> styles) {
        // The casts require XSSF workbooks on both sides.
        XSSFCellStyle oldStyle = (XSSFCellStyle) oldCell.getCellStyle();
        XSSFCellStyle newStyle = styles.get(oldStyle.getIndex());
        if (newStyle == null) {
            newStyle = (XSSFCellStyle) newCell.getSheet().getWorkbook().createCellStyle();
            newStyle.cloneStyleFrom(oldStyle);
            styles.put(oldStyle.getIndex(), newStyle);
        }
        newCell.setCellStyle(newStyle);
        switch (oldCell.getCellType()) {
            case Cell.CELL_TYPE_STRING:
                newCell.setCellValue(oldCell.getStringCellValue());
                break;
            case Cell.CELL_TYPE_NUMERIC:
                newCell.setCellValue(oldCell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                newCell.setCellValue(oldCell.getBooleanCellValue());
                break;
            // Only the formula text is copied, so references to other sheets resolve by name in
            // the target workbook.
            case Cell.CELL_TYPE_FORMULA:
                newCell.setCellFormula(oldCell.getCellFormula());
                break;
            case Cell.CELL_TYPE_ERROR:
                newCell.setCellErrorValue(oldCell.getErrorCellValue());
                break;
            default:
                newCell.setCellType(Cell.CELL_TYPE_BLANK);
        }
    }
}
