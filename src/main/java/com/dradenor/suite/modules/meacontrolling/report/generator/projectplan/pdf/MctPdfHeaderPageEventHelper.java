/*
 * Page event that draws a report header on every page as it ends. The header has two one-column
 * tables, each as wide as the page minus the left and right margins. The caption table goes to the
 * layer under the page content. The logo table goes over it, and it stays empty when no logo is
 * set. Each table is placed so its bottom edge sits on the top-margin line. Fonts, caption, logo
 * and the scale flag are fixed at construction and reused for every page.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

public class MctPdfHeaderPageEventHelper extends PdfPageEventHelper {

    private Font headerFont;
    private Font fontSimple;
    private String headerStr;
    private Image imageLogo;
    private Boolean scaleLogo;

    public MctPdfHeaderPageEventHelper(Font fontSimple, Font headerFont, String headerStr, Image imageLogo, Boolean scaleLogo) {

        this.headerFont = headerFont;
        this.fontSimple = fontSimple;
        this.headerStr = headerStr;
        this.imageLogo = imageLogo;
        this.scaleLogo = scaleLogo;
    }

    //Header handler
    @Override
    public void onEndPage(PdfWriter writer, Document document) {

        // Page events cannot declare checked exceptions, so any failure while building the header
        // is rethrown wrapped in iText's unchecked ExceptionConverter.
        try {

            addHeader(writer, document);

        } catch (Exception e) {

            throw new ExceptionConverter(e);
        }
    }

    //Create header 
    private void addHeader(PdfWriter writer, Document document) throws DocumentException {

        //Page size
        Rectangle page = document.getPageSize();

        //Create header table
        PdfPTable headerTable = new PdfPTable(1);
        headerTable.setWidthPercentage(100);

        // With one column the relative width only fixes its proportion, so the single column takes
        // the full table width.
        float widthTable = document.right() - document.left();
        float[] widthsCols = new float[]{widthTable};

        headerTable.setWidths(widthsCols);

        // FontSelector uses, per character, the first added font that has the glyph: the simple
        // font first, with the header font as fallback for other characters.
        FontSelector fs = new FontSelector();
        fs.addFont(fontSimple);
        fs.addFont(headerFont);

        //Add first cell - header caption
        PdfPCell pdfPCell = new PdfPCell(fs.process(headerStr));
        pdfPCell.setPaddingLeft(0f);
        pdfPCell.setPaddingRight(0f);
        pdfPCell.setPaddingTop(10f);
        pdfPCell.setPaddingBottom(27f);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        headerTable.addCell(pdfPCell);

        // A total width must be set before getTotalHeight and writeSelectedRows can position the
        // table at absolute coordinates.
        headerTable.setTotalWidth(page.getWidth() - document.leftMargin()
            - document.rightMargin());

        //Image table
        PdfPTable headerTableImg = new PdfPTable(1);
        headerTableImg.setWidthPercentage(100);
        headerTableImg.setWidths(widthsCols);

        //Add Image Logo cell
        addImageLogo(headerTableImg);

        headerTableImg.setTotalWidth(page.getWidth()
            - document.leftMargin() - document.rightMargin());

        //Add Image on header
        PdfContentByte over = writer.getDirectContent();
        over.saveState();
        // The y passed is the table's top edge, so adding the table height puts its bottom edge on
        // the top-margin line; an empty logo table has zero height and draws nothing.
        headerTableImg.writeSelectedRows(0, -1, document.leftMargin(),
            (page.getHeight() - document.topMargin()) + headerTableImg.getTotalHeight(), over);
        over.restoreState();

        //Add caption's of header
        PdfContentByte under = writer.getDirectContentUnder();
        under.saveState();
        // The caption goes under the page content, while the logo above was drawn over it.
        headerTable.writeSelectedRows(0, -1, document.leftMargin(),
            (page.getHeight() - document.topMargin()) + headerTable.getTotalHeight(), under);
        under.restoreState();
    }

    private void addImageLogo(PdfPTable headerTableImg) {

        if (imageLogo != null) {

            // The logo is shared by every page, so these settings are applied to the same Image
            // each time a page ends.
            imageLogo.setAbsolutePosition(0, 0);
            imageLogo.setAlignment(Image.RIGHT);

            // scaleLogo is unboxed here, so a null flag passed to the constructor would fail with
            // a NullPointerException once a logo is present.
            if (scaleLogo) {

                imageLogo.scalePercent(getScaleRatio());
            }

            PdfPCell pdfPCellImg = new PdfPCell(imageLogo);
            pdfPCellImg.setBorder(Rectangle.NO_BORDER);
            pdfPCellImg.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPCellImg.setHorizontalAlignment(Element.ALIGN_RIGHT);

            headerTableImg.addCell(pdfPCellImg);
        }
    }

    private float getScaleRatio() {

        // Int divided by float gives a float, e.g. a logo height of 100 yields 5800 / 100 - 0.20 =
        // 57.8 percent.
        int widthDest = 5800;
        return (widthDest / imageLogo.getHeight()) - 0.20f;
    }
}
