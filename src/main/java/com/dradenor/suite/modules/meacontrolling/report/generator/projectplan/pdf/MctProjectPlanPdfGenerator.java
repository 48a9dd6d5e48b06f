/*
 * Builds the landscape A4 project plan PDF. Document setup fixes the margins, and a page event
 * adds the logo and caption header as each page ends. After the content has been written to the
 * in-memory buffer reportByteOutput, a second pass reads those bytes back. It stamps a three-cell
 * footer (date, confidential text, "page i/n") on every page and writes the result to pdfFile. The
 * footer needs the total page count, so this pass must run after the buffered document is
 * complete.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;

public class MctProjectPlanPdfGenerator extends MctProjectPlanPdfGeneratorBase {

    @Override
    protected void initDocument() {

        // Margins are left 20, right 20, top 60 and bottom 50 points; the header is drawn above
        // the 60-point top margin line.
        document = new Document(PageSize.A4.rotate(), 20, 20, 60, 50);
    }

    @Override
    protected void initHeader() {

        // Registering the event on the writer makes onEndPage draw the header on each page; the
        // simple Helvetica header font is tried before the named header font.
        pdfWriter.setPageEvent(new MctPdfHeaderPageEventHelper(
            fontSimpleHeader, headerFont, headerCaption, imageLogo, scaleLogo));
    }

    @Override
    protected void addDocumentFooter() {

        PdfStamper stamper;
        try {

            // The stamper re-reads the finished bytes, so the page count n is known and "i/n" can
            // be printed on each page.
            PdfReader reader = new PdfReader(this.reportByteOutput.toByteArray());
            stamper = new PdfStamper(reader, new FileOutputStream(pdfFile));

            int n = reader.getNumberOfPages();

            // PdfStamper pages are numbered from 1 to n inclusive.
            for (int i = 1; i <= n; i++) {

                // The y is the footer's top edge: with the 50-point bottom margin it sits 30
                // points above the bottom of the page, inside the margin.
                getFooterTable(document, i, n).writeSelectedRows(
                    0, -1, document.leftMargin(),
                    document.bottomMargin() - 20, stamper.getOverContent(i));
            }

            stamper.close();

        } catch (Exception e) {

            // Any failure while reading, opening the file, stamping or closing ends here and is
            // reported with this single fixed message.
            throw new MctPdfException(this.getClass(), "addDocumentFooter",
                "Stamper is not setted");
        }
    }

    /**
     * x is the current page and y the page total, e.g. footerPage "Page" with x = 3, y = 10 gives
     * "Page 3/10" in the right cell.
     */
    private PdfPTable getFooterTable(Document document, int x, int y)
        throws DocumentException {

        //Page size
        Rectangle page = document.getPageSize();

        //create footer table
        PdfPTable footerTable = new PdfPTable(3);

        footerTable.setWidthPercentage(100);
        // Three equal columns hold the left-aligned date, the centred confidential text and the
        // right-aligned page number.
        footerTable.setWidths(new int[]{33, 33, 33});

        FontSelector fs = new FontSelector();
        fs.addFont(fontSimpleFooter);
        fs.addFont(footerFont);

        //add the footer caption - Current date
        PdfPCell pdfPCell = new PdfPCell(fs.process(footerDate));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        footerTable.addCell(pdfPCell);

        //Add confidential caption
        pdfPCell = new PdfPCell(fs.process(footerConfidential));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        footerTable.addCell(pdfPCell);

        //Add sign pages
        pdfPCell = new PdfPCell(fs.process(this.footerPage + " " + x + "/" + y));
        pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        footerTable.addCell(pdfPCell);
        footerTable.setTotalWidth(page.getWidth()
            - document.leftMargin() - document.rightMargin());
        return footerTable;
    }
}
