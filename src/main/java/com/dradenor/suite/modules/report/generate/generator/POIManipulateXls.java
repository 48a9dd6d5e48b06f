package com.dradenor.suite.modules.report.generate.generator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * POI Manipulate XLS is common class for constructing Excel documents.
 */
public final class POIManipulateXls {

    /** Plain font weight. */
    public static final short TYPE_FONT_PLAIN = HSSFFont.BOLDWEIGHT_NORMAL;

    /** Bold font weight. */
    public static final short TYPE_FONT_BOLD = HSSFFont.BOLDWEIGHT_BOLD;

    // MS Excel document
    private HSSFWorkbook workbook = null;

    // Current work sheet
    private HSSFSheet sheet       = null;

    /**
     * Cached by the getFont* methods; each is created in the current workbook on first use and is
     * not reset when another workbook is read or created.
     */
    private HSSFFont fontHeader = null, fontCaption = null, fontText = null;

    /**
     * Updated only by setSheet(int); setSheet(String) and createSheet leave it at the previous
     * index.
     */
    private int sheetNum = 0;

    /**
     * Read workbook from file
     *
     * @param fileInWorkbook   xls-file
     * @throws IOException (including: file not found)
     */
    public void readWorkbook(File fileInWorkbook) throws IOException {
        // The stream is closed once the workbook is parsed, even if parsing throws.
        BufferedInputStream inputStream =
            new BufferedInputStream(new FileInputStream(fileInWorkbook));
        try {
            this.workbook = new HSSFWorkbook(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Closes the caller's stream too, since closing the buffered wrapper closes the stream it
     * wraps.
     */
    public void readWorkbook(InputStream fileInWorkbook) throws IOException {
        BufferedInputStream inputStream =
            new BufferedInputStream(fileInWorkbook);
        try {
            this.workbook = new HSSFWorkbook(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Return current work book
     *
     * @return current workbook
     */
    public HSSFWorkbook getWorkbook() {
        return this.workbook;
    }

    /**
     * Write workbook into file
     *
     * @param fileOutWorkbook    xls-file
     * @throws IOException (including: file not found)
     */
    public void writeWorkbook(File fileOutWorkbook) throws IOException {
        BufferedOutputStream outputStream =
            new BufferedOutputStream(new FileOutputStream(fileOutWorkbook));
        try {
            // Flush before close so buffered bytes reach the file; close runs even if the write
            // fails.
            this.workbook.write(outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * Set sheet by his name
     *
     * @param nameSheet   name of sheet
     */
    public void setSheet(String nameSheet) {
        // getSheet returns null for an unknown name, which leaves no current sheet and makes later
        // row and cell calls fail.
        this.sheet = this.workbook.getSheet(nameSheet);
    }

    /**
     * Set sheet by his index
     *
     * @param numSheet   number sheet
     */
    public void setSheet(int numSheet) {
        this.sheet = this.workbook.getSheetAt(numSheet);
        this.sheetNum = numSheet;
    }

    /**
     * Does nothing when no workbook has been read or created yet.
     */
    public void setSheetName( int numSheet, String name ) {
        if( this.workbook == null )
            return;
        this.workbook.setSheetName( numSheet, name );
    }

    /**
     * Return active sheet
     *
     * @return workSheet current sheet
     */
    public HSSFSheet getSheet() {
        return this.sheet;
    }

    /**
     * Create row from number
     *
     * @param numRow   number row
     * @return the row
     */
    private HSSFRow createRow(int numRow) {
        return this.sheet.createRow(numRow);
    }

    /**
     * Get row from number
     *
     * @param numRow   number row
     * @return the row
     */
    private HSSFRow getRow(int numRow) {
        // Rows are created lazily, so reading a missing row adds an empty row to the sheet.
        HSSFRow row = this.sheet.getRow(numRow);
        if (row == null) {
            row = this.createRow(numRow);
        }

        return row;
    }

    /**
     * Get cell from row and column number
     *
     * @param numRow   number row
     * @param column  number column
     * @return the cell
     */
    public HSSFCell getCell(int numRow, short column) {
        // Like getRow, this never returns null: a missing cell is created, so even read-only calls
        // add cells.
        HSSFCell cell = this.getRow(numRow).getCell(column);
        if (cell == null)
            cell = this.createCell(numRow, column);

        return cell;
    }

    /**
     * Create cell from row and column number
     *
     * @param numRow   number row
     * @param column  number column
     * @return the cell
     */
    private HSSFCell createCell(int numRow, short column) {
        // Replaces any existing cell at this position, so its value, type and style are lost.
        return this.getRow(numRow).createCell(column);
    }

    /**
     * Set numeric value of cell
     *
     * @param dbl  value
     * @param numRow  number row
     * @param column  number column
     */
    public void setCellNumericValue(Double dbl, int numRow,
            short column) {
        HSSFCell cell = this.getCell(numRow, column);
        // Rule of isValidCell: a blank cell takes the new type; a cell of the same type takes a
        // non-null value; anything else is left blank and nothing is written.
        if (!isValidCell(cell, dbl, HSSFCell.CELL_TYPE_NUMERIC))
            return;
        cell.setCellValue(dbl.doubleValue());
    }

    /**
     * Set boolean value of cell
     *
     * @param bln  value
     * @param numRow  number row
     * @param column  number column
     */
    public void setCellBooleanValue(Boolean bln, int numRow,
            short column) {
        HSSFCell cell = this.getCell(numRow, column);
        if (!isValidCell(cell, bln, HSSFCell.CELL_TYPE_BOOLEAN))
            return;
        cell.setCellValue(bln.booleanValue());
    }

    /**
     * Writes without any type check; a null string goes straight to setCellValue.
     */
    public void setCellStringValue(String str, int numRow, short column) {
        HSSFCell cell = this.getCell(numRow, column);
        if (str != null) {
            // remove '\r' - carriage returns
            str = str.replaceAll("\r", "");
        }
        cell.setCellValue(str);
    }

    public void setCellDateValue(Date date, int numRow, short column) {
        HSSFCell cell = this.getCell(numRow, column);
        if (!isValidCell(cell, date, HSSFCell.CELL_TYPE_NUMERIC))
            return;
        cell.setCellValue(date);
    }

    public void setCellDateValue(Calendar date, int numRow, short column) {
        HSSFCell cell = this.getCell(numRow, column);
        if (!isValidCell(cell, date, HSSFCell.CELL_TYPE_NUMERIC))
            return;
        cell.setCellValue(date);
    }

    public void setCellBlank(int numRow, short column) {
        HSSFCell cell = this.getCell(numRow, column);
        // Source and target are the same cell, so the style is reassigned to itself; only the type
        // change below has an effect.
        this.copyCellStyle(numRow, cell.getCellNum(), numRow, cell.getCellNum());
        cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
    }

    /**
     * Copy styles and types between two rows. Attention! values are not
     * copied.
     *
     * @param rowNumberFrom  number source row
     * @param rowNumberTo  number destination row
     */
    public void copyRowStylesAndTypes(int rowNumberFrom, int rowNumberTo) {
        // Iterates only cells that exist in the source row; gaps in the source are not copied to
        // the target.
        for (Iterator i = this.getRow(rowNumberFrom).cellIterator(); i.hasNext();) {
            HSSFCell cell = (HSSFCell)i.next();
            this.copyCellType(rowNumberFrom, cell.getCellNum(), rowNumberTo, cell.getCellNum());
            this.copyCellStyle(rowNumberFrom, cell.getCellNum(), rowNumberTo, cell.getCellNum());
        }
    }

    /**
     * Copy style for one column between two rows. Attention! method makes only
     * for style cells, except values.
     *
     * @param rowNumberFrom  number source row
     * @param columnNumberFrom  number source Column
     * @param rowNumberTo  number destination row
     * @param columnNumberTo  number destination Column
     */
    public void copyCellStyle(int rowNumberFrom,
            short columnNumberFrom,
            int rowNumberTo,
            short columnNumberTo) {
        HSSFCell cellFrom = this.getCell(rowNumberFrom, columnNumberFrom);
        HSSFCell cellTo = this.getCell(rowNumberTo, columnNumberTo);
        cellTo.setCellStyle(cellFrom.getCellStyle());
    }

    /**
     * overtake type of cell of source cell
     *
     * @param rowNumberFrom
     * @param columnNumberFrom
     * @param rowNumberTo
     * @param columnNumberTo
     */
    public void copyCellType(int rowNumberFrom,
            short columnNumberFrom,
            int rowNumberTo,
            short columnNumberTo) {
        HSSFCell cellFrom = this.getCell(rowNumberFrom, columnNumberFrom);
        HSSFCell cellTo = this.getCell(rowNumberTo, columnNumberTo);
        cellTo.setCellType(cellFrom.getCellType());
    }

    /**
     * Copy style between two rows. Attention! method makes only for style
     * cells, except values.
     *
     * @param rowNumberFrom  number source row
     * @param rowNumberTo  number destination row
     */
    public void copyRowStyles(int rowNumberFrom, int rowNumberTo) {
        for (Iterator i = this.getRow(rowNumberFrom).cellIterator(); i.hasNext();) {
            HSSFCell cell = (HSSFCell)i.next();
            this.copyCellStyle(rowNumberFrom, cell.getCellNum(),
                    rowNumberTo, cell.getCellNum());
        }
    }

    /**
     * Overtake types of source row by destination row
     *
     * @param rowNumberFrom
     * @param rowNumberTo
     */
    public void copyRowTypes(int rowNumberFrom, int rowNumberTo) {
        for (Iterator i = this.getRow(rowNumberFrom).cellIterator(); i.hasNext();) {
            HSSFCell cell = (HSSFCell)i.next();
            this.copyCellType(rowNumberFrom, cell.getCellNum(),
                    rowNumberTo, cell.getCellNum());
        }
    }

    /**
     * Empty row
     *
     * @param numRow   number row
     */
    public void removeRow(int numRow) {
        // Recreating each cell drops its value, type and style but keeps the row itself; replacing
        // cells while the row's cell iterator is open depends on how the row stores its cells.
        for (Iterator i = this.getRow(numRow).cellIterator(); i.hasNext();) {
            HSSFCell cell = (HSSFCell)i.next();
            this.createCell(numRow, cell.getCellNum());
        }
    }

    /**
     * Checking a possibility of cell paste into workbook
     *
     * @param cell   pasted cell
     * @param value  value cell
     * @param type   type cell
     * @return is valid cell
     */
    private static boolean isValidCell(HSSFCell cell, Object value, int type) {
        // If type of cell is blank then setup type
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
            // A blank cell accepts any non-null value; a null value leaves it blank.
            if (value == null)
                return false;
            cell.setCellType(type);
            return true;
        }

        // If type is valid  && value is valid then return true
        if (cell.getCellType() == type && value != null)
            return true;

        // If value is not valid then make cell blank
        cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
        // Side effect: a rejected cell is also cleared, so a type mismatch wipes the previous
        // content.
        return false;
    } // end of isValidCell

    /**
     * Change type of cell in safe mode
     *
     * @param cell   pasted cell
     * @param newTypeCell   new type of cell
     */
    private static void changeTypeCell(HSSFCell cell, int newTypeCell) {
        // Going through BLANK first avoids converting the old value to the new type; if the new
        // type is rejected, the cell stays blank.
        cell.setCellType( HSSFCell.CELL_TYPE_BLANK );
        try {
            cell.setCellType( newTypeCell );
        } catch (Exception exc) {
            // if type not acceptable or change
            // impossible then cell stays blank
            cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
        }
    } // end of changeTypeCell

    /**
     * Add one row dataset
     *
     * @param rowDataSet row data set
     * @param numRow row number
     * @param columnFirst first column
     */
    public void addRowDataSet(RowDataSet rowDataSet, int numRow,
            short columnFirst) {
        // The index and the column are shorts; columnFirst 250 with 10 values gives columns
        // 250..259, and a sum past 32767 wraps negative.
        for (short i = 0; i < rowDataSet.getSize(); i++) {
            short column = (short)(i + columnFirst);

            // Work with valid type value
            try {
                // check: is it necessary to change type cell
                if (rowDataSet.isChangeType()) {
                    // Once the type is forced, the following isValidCell check passes for a
                    // non-null value of the right kind.
                    changeTypeCell( getCell(numRow, column), rowDataSet.getTypeCell(i) );
                }

                switch (rowDataSet.getTypeCell(i)) {
                    case HSSFCell.CELL_TYPE_NUMERIC:
                        this.setCellNumericValue(
                                (Double)rowDataSet.getValueCell(i),
                                numRow, column);
                        break;
                    case HSSFCell.CELL_TYPE_BOOLEAN:
                        this.setCellBooleanValue(
                                (Boolean)rowDataSet.getValueCell(i),
                                numRow, column);
                        break;
                    case HSSFCell.CELL_TYPE_STRING:
                        this.setCellStringValue(
                                (String)rowDataSet.getValueCell(i),
                                numRow, column);
                        break;
                    // date cell type
                    case 6:
                        this.setCellDateValue(
                                (java.util.Date)rowDataSet.getValueCell(i),
                                numRow, column);
                        break;
                    default:
                        this.setCellBlank(numRow, column);
                        break;
                }
            } catch (Exception exc) {
                // Any failure, such as a ClassCastException from a value of the wrong class or a
                // null value, leaves this one cell blank and the loop moves on.
                this.setCellBlank(numRow, column);
            }
        }
    } // end of addRowDataSet

    /**
     * add empty row
     *
     * @param numRow
     * @param countCells
     * @param columnFirst
     */
    public void addRowEmpty(int numRow, short countCells, short columnFirst) {
        for (short i = 0; i < countCells; i++) {
            short column = (short)(i + columnFirst);
            this.setCellBlank(numRow, column);
        }
    } // end of addRowEmpty

    /**
     * remove cell
     * @param column
     */
    public void removeCell(int numRow, short column) {
        this.createCell(numRow, column);
    }

    /**
     * move the rows from <tt>startRow</tt> to <tt>endRow</tt> by
     * <tt>numRows</tt> number of rows.
     * If you want to move rows up, <tt>numRows</tt> should be negative.
     *
     * @param   startRow the row to start shifting
     * @param   endRow   the row to end shifting
     * @param   numRows  the number of rows to shift
     */
    public void shiftRows(int startRow, int endRow, int numRows) {
        this.sheet.shiftRows(startRow, endRow, numRows);
    }

    /**
     * constructon new workbook
     */
    public void createWorkbook() {
        this.workbook = new HSSFWorkbook();
    }

    /**
     * construction new sheet
     * @param nameSheet
     */
    public void createSheet(String nameSheet) {
        this.sheet = this.workbook.createSheet(nameSheet);
    }

    /**
     * create style cell
     */
    public HSSFCellStyle createStyle() {
        return this.workbook.createCellStyle();
    }

    /**
     * creation new font for cell
     * @param nameFont
     * @param sizeFont
     * @param typeFont
     */
    public HSSFFont createFont(String nameFont, short sizeFont, short typeFont) {
        HSSFFont font = this.workbook.createFont();

        // A null or whitespace-only name falls back to Arial.
        if ((nameFont == null) || (nameFont.trim().equals("")))
            font.setFontName(HSSFFont.FONT_ARIAL);
        else
            font.setFontName(nameFont);

        font.setFontHeightInPoints(sizeFont);
        font.setBoldweight(typeFont);
        return font;
    }

    /**
     * creation new font for cell
     * @param nameFont
     * @param sizeFont
     * @param typeFont
     * @param colorFont color of text
     */
    public HSSFFont createFont(String nameFont, short sizeFont, short typeFont,
            short colorFont) {
        HSSFFont font = this.createFont(nameFont, sizeFont, typeFont);
        font.setColor(colorFont);
        return font;
    }

    /**
     * Getting font with parameters: fontName, sizeFont, typeFont
     * @param nameFont
     * @param sizeFont
     * @param typeFont
     */
    public HSSFFont getFont(String nameFont, short sizeFont, short typeFont) {
        // Always creates a new font in the workbook and never looks up an existing one, so
        // repeated calls add more fonts.
        return this.createFont(nameFont, sizeFont, typeFont);
    }

    /**
     * merged cells
     * @param rowFirst      first row
     * @param columnFirst   first column
     * @param rowLast       last row
     * @param columnLast    last column
     */
    public void addMergedRegion(int rowFirst, short columnFirst, int rowLast,
            short columnLast) {
        this.addMergedRegion(new Region(rowFirst, columnFirst, rowLast,
                columnLast));
    }

    /**
     * merged cells
     * @param region region for merged cells
     */
    public void addMergedRegion(Region region) {
        this.sheet.addMergedRegion(region);
    }

    /**
     * set font for cell by num row && column
     * @param font
     * @param rowNum
     * @param column
     */
    public void setFontCell(HSSFFont font, int rowNum, short column) {
        // Changes the shared style object itself, so every cell using that style gets the font.
        this.getCell(rowNum, column).getCellStyle().setFont(font);
    }

    /**
     * Set Font Header
     * @param fontHeader
     */
    public void setFontHeader(HSSFFont fontHeader) {
        this.fontHeader = fontHeader;
    }

    /**
     * Get font header. If font header isn't set then a default font is created
     */
    public HSSFFont getFontHeader() {
        if (this.fontHeader == null) {
            // Created once per instance and then reused; the same default is used for header,
            // caption and text.
            this.fontHeader =
                this.createFont("Arial", (short)10, HSSFFont.BOLDWEIGHT_NORMAL);
        }
        return this.fontHeader;
    }

    /**
     * Set font caption
     * @param fontCaption
     */
    public void setFontCaption(HSSFFont fontCaption) {
        this.fontCaption = fontCaption;
    }

    /**
     * Get font caption. If font caption isn't set then a default font is
     * created
     */
    public HSSFFont getFontCaption() {
        if (this.fontCaption == null) {
            this.fontCaption =
                this.createFont("Arial", (short)10, HSSFFont.BOLDWEIGHT_NORMAL);
        }
        return this.fontCaption;
    }

    /**
     * Set Font Text
     * @param fontText
     */
    public void setFontText(HSSFFont fontText) {
        this.fontText = fontText;
    }

    /**
     * Get font text. If font text isn't set then a default font is created
     */
    public HSSFFont getFontText() {
        if (this.fontText == null) {
            this.fontText =
                this.createFont("Arial", (short)10, HSSFFont.BOLDWEIGHT_NORMAL);
        }
        return this.fontText;
    }

    public void removeSheetAt(int sheetIndex) {
        this.workbook.removeSheetAt(sheetIndex);
    }

    public void removeSheet(String sheetname) {
        int index = this.workbook.getSheetIndex(sheetname);
        // getSheetIndex returns -1 for an unknown name, so a missing sheet is silently ignored.
        if (index > -1)
            this.workbook.removeSheetAt(index);
    }

    public int getSheetNum() {
        return sheetNum;
    }
} // end of POIManipulateXls
