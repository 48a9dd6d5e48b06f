/*
 * Abstract base for drawing the project plan. It holds fonts, captions, the logo and the page
 * bounds, and offers primitives that draw text, lines, outlined or hatched bars and arrows into a
 * page-sized PdfTemplate. setFontAndEncoding should run before open, because open builds the font
 * selectors from the base fonts it sets. open calls initDocument and then initHeader, and creates
 * the writer on an in-memory buffer between them. It then records the content bounds and starts
 * the first template. Drawing goes into template, which reaches a page only through addContent;
 * newPage does that and starts a fresh template. getPDFException closes the output and deletes
 * pdfFile before handing back an error.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.FileUtil;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public abstract class MctProjectPlanPdfReport {

    //All
    protected File pdfFile = null;
    protected PdfWriter pdfWriter = null;
    protected PdfContentByte content = null;
    protected PdfTemplate template = null;
    protected Document document = null;
    protected Image imageLogo = null;
    /**
     * Stays false unless setScaleLogo is called, so logos are used at their read size by default.
     */
    protected Boolean scaleLogo = false;

    //Contain some font name, format and etc.
    protected FontSelector fontSelectorText = null;
    protected FontSelector fontSelectorHeader = null;
    protected BaseFont baseFontHeader = null;
    protected BaseFont baseFontText = null;
    protected BaseFont baseFontSimpleHeader = null;
    protected BaseFont baseFontSimpleText = null;
    protected Font fontText = null;
    protected Font headerFont = null;
    protected Font footerFont = null;
    protected Font fontSimpleText = null;
    protected Font fontSimpleHeader = null;
    protected Font fontSimpleFooter = null;
    protected String headerCaption = "";
    protected String footerConfidential = "";
    protected String footerDate = "";
    protected String footerPage = "";
    protected float sizeFontHeader = 14f;
    protected float sizeFontText = 10f;
    /**
     * Created by open; the writer writes the whole PDF into this buffer.
     */
    protected ByteArrayOutputStream reportByteOutput;

    //Matrix current position, Node level
    protected float top = 0f;
    protected float left = 0f;
    protected float right = 0f;
    protected float bottom = 0f;
    protected float currentX = 0f;
    protected float currentY = 0f;
    protected float startNodesY = 0f;
    protected boolean newPageNodes = true;

    /**
     * typeFill codes accepted by drawRectangleFill; any other value raises an
     * InfrastructureException.
     */
    static final int RECTANGLE = 1;
    static final int RECTANGLE_FILL = 2;
    static final int ARROW = 3;
    static final int ARROW_FILL = 4;

    public void setPdfFile(File pdfFile) {

        this.pdfFile = pdfFile;
    }

    public void setHeaderCaption(String header) {

        this.headerCaption = header;
    }

    public void setImageLogo(InputStream imageStream) {

        // A null stream leaves the current logo unchanged; a read or conversion failure is only
        // logged at info level and also leaves it unchanged.
        if (imageStream != null) {

            try {

                java.awt.Image image = ImageIO.read(imageStream);
                imageLogo = Image.getInstance(image, null);

            } catch (Exception e) {

                Logger.getLogger(this.getClass()).info(
                    "Cannot read logo image file");
            }
        }
    }

    public void setScaleLogo(Boolean scaleLogo) {

        this.scaleLogo = scaleLogo;
    }

    public void setFooterConfidential(String footerConfidential) {

        this.footerConfidential = footerConfidential;
    }

    public void setFooterPage(String footerPage) {

        this.footerPage = footerPage;
    }

    public final void setFooterDate(String footerDate) {

        this.footerDate = footerDate;
    }

    /**
     * Load all font
     *
     * @param color color
     * @param sizet font text
     * @param sizeh font header
     * @param style1 font text style
     * @param style2 font header style
     *
     */
    public void loadFontSelector(Color color, int sizet, int sizeh, int style1, int style2) {

        // Each selector gets the Helvetica-based font first and the named font second, so
        // characters Helvetica lacks fall back to the named font. A style of 0 or less keeps
        // Font.NORMAL. On failure only the stack trace is printed, and fontSelectorText may
        // already be replaced while fontSelectorHeader is not.
        try {

            //Load main font text for report
            fontSelectorText = new FontSelector();
            Font f = new Font(this.baseFontText, sizet, Font.NORMAL);
            f.setColor(color);
            f.setSize(sizet);

            if (style1 > 0) {

                f.setStyle(style1);
            }

            Font fSimple = new Font(this.baseFontSimpleText, sizet, Font.NORMAL);
            fSimple.setColor(color);
            fSimple.setSize(sizet);

            if (style1 > 0) {

                fSimple.setStyle(style1);
            }
            //Add Font to report
            fontSelectorText.addFont(fSimple);
            fontSelectorText.addFont(f);

            //Load Header Font for report
            fontSelectorHeader = new FontSelector();
            f = new Font(this.baseFontHeader, sizeh, Font.NORMAL);
            f.setColor(color);
            f.setSize(sizeh);

            if (style2 > 0) {

                f.setStyle(style2);
            }

            fSimple = new Font(this.baseFontSimpleHeader, sizeh, Font.NORMAL);
            fSimple.setColor(color);
            fSimple.setSize(sizeh);

            if (style2 > 0) {

                fSimple.setStyle(style2);
            }
            //add all Font to report header
            fontSelectorHeader.addFont(fSimple);
            fontSelectorHeader.addFont(f);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Applies one style to both the text and the header selectors.
     */
    public void loadFontSelector(Color color, int sizet, int sizeh, int style) {

        loadFontSelector(color, sizet, sizeh, style, style);
    }

    /**
     * Header, footer and text each get their own BaseFont instance, created without embedding. The
     * font sizes are read from sizeFontHeader and sizeFontText at call time, so later changes to
     * those fields do not affect these fonts.
     */
    public final void setFontAndEncoding(String nameFont, String encoding) throws
        DocumentException, IOException {

        // font for header
        this.baseFontHeader = BaseFont.createFont(nameFont, encoding, false);
        this.headerFont = new Font(this.baseFontHeader, sizeFontHeader, Font.BOLD);

        //font for footer
        this.footerFont = new Font(BaseFont.createFont(nameFont, encoding, false), sizeFontText, Font.NORMAL);
        this.footerFont.setColor(Color.BLACK);

        //font for text                                        
        this.baseFontText = BaseFont.createFont(nameFont, encoding, false);
        this.fontText = new Font(this.baseFontText, this.sizeFontText);

        // The simple fonts use Helvetica with Cp1252; the selectors try them before the named
        // font.
        this.baseFontSimpleHeader = BaseFont.createFont("Helvetica", "Cp1252", false);
        this.baseFontSimpleText = BaseFont.createFont("Helvetica", "Cp1252", false);
        this.fontSimpleHeader = new Font(this.baseFontSimpleHeader, sizeFontHeader, Font.BOLD);
        this.fontSimpleFooter = new Font(BaseFont.createFont("Helvetica", "Cp1252", false), sizeFontText, Font.NORMAL, Color.BLACK);
        this.fontSimpleText = new Font(this.baseFontSimpleText, sizeFontText);
    }

    /**
     * Rebuilds fontSelectorText on every call, with the size truncated to int (8.5 becomes 8).
     * Text is drawn left-aligned and unrotated into template, not onto the page.
     */
    protected final void showText(float x, float y, String text,
            int style, float sizeFont) {

        loadFontSelector(Color.BLACK, (int) sizeFont, (int) sizeFont, style);
        ColumnText.showTextAligned(template, Element.ALIGN_LEFT,
            fontSelectorText.process(text),
            x, y, 0);
    }

    /**
     * Same as showText but with a caller-chosen alignment and a rotation in degrees; this also
     * replaces fontSelectorText as a side effect.
     */
    protected final void showTextAligned(String text, int style, float sizeFont,
            float x, float y, int alignement, float rotation) {

        loadFontSelector(Color.BLACK, (int) sizeFont, (int) sizeFont, style);
        ColumnText.showTextAligned(template, alignement,
            fontSelectorText.process(text),
            x, y, rotation);
    }

    /**
     * Strokes one segment; closing a two-point path retraces the same segment and adds no other
     * edge.
     */
    protected void drawLine(PdfTemplate template, float x1, float y1,
            float x2, float y2) {

        template.moveTo(x1, y1);
        template.lineTo(x2, y2);
        template.closePathStroke();
    }

    protected void drawRectangle(PdfTemplate template, float x,
            float y, float width, float height) {

        template.rectangle(x, y, width, height);
        template.stroke();
    }

    protected void drawRectangleFill(float x, float y, float width, float height,
            int typeFill, Color colorFill) {

        // Records the bar's right edge for the hatched cases before x is advanced.
        float border = 0;

        // Bars narrower than their height are widened to a square, e.g. width 5 and height 8
        // become 8 by 8.
        if (width < height) {

            width = height;
        }

        // A bar past the right bound is shifted left to end on it, e.g. x 800, width 30, right 821
        // gives x 791; the left side is not clamped.
        if ((x + width) > right) {

            x = right - width;
        }

        switch (typeFill) {

            // Fills only when a colour is given; the outline is always drawn.
            case RECTANGLE:
                if (colorFill != null) {
                    template.setColorFill(colorFill);
                    template.rectangle(x, y, width, height);
                    template.fill();
                }
                template.rectangle(x, y, width, height);
                template.closePathStroke();
                break;
            case RECTANGLE_FILL:
                border = x + width;
                if (colorFill != null) {
                    template.setColorFill(colorFill);
                    template.rectangle(x, y, width, height);
                    template.fill();
                }

                //rectangle
                template.rectangle(x, y, width, height);
                template.closePathStroke();

                //first hatch line
                drawLine(template, x, y + (height / 2), x + (height / 2), y + height);

                // Draws 45-degree lines one half-height apart. With width 40 and height 10, i runs
                // from 2 to 7, giving six lines from x+0 to x+25 that end no further right than
                // x+35.
                for (int i = 2; (i * height / 2) < width; i++) {

                    drawLine(template, x, y, x + height, y + height);
                    x += (height / 2);
                }
                // The last two slope-1 lines are cut at the right edge: in the example they start
                // at x+30 and x+35 and end at heights y+10 and y+5.
                for (int j = 0; j < 2; j++) {

                    drawLine(template, x, y, border, (y + border - x));
                    x += (height / 2);
                }
                break;
            case ARROW:

                drawRectangleArrow(template, x, y, width, height, colorFill);
                break;
            case ARROW_FILL:

                border = x + width;
                drawRectangleArrow(template, x, y, width, height, colorFill);

                //first hatch line
                drawLine(template, x, y + (height / 2), x + (height / 2), y + height);

                //hatch lines inside the arrow body
                for (int i = 2; (i * height / 2) < (width - height); i++) {

                    drawLine(template, x, y, x + height, y + height);
                    x += (height / 2);
                }

                //border line
                for(; x < border - height; x += (height / 2)) {                                        
                
                    // Ends each diagonal where it meets the line through the arrowhead's upper
                    // edge, which has slope -1 and passes through the tip (border, y + height/2).
                    float[] xy = getResultPoint(x, y, x + (height * 2), y + (height * 2), border + (height / 2), y, 
                        border - height, y + (height * 1.5f));
                    
                    drawLine(template, x, y, xy[0], xy[1]);
                }                

                //cross point for up and down lines
                if(x < border - height / 2) {
                                        
                    float downLine[][] = new float[][]{{border - height, y + height}, {border - height, y - (height * 2)}};
                    float ourLine[][] = new float[][]{{x - height, y - height}, {x + (height * 2), y + (height * 2)}};
                    
                    float downCross[] = getResultPoint(downLine[0][0], downLine[0][1], downLine[1][0], downLine[1][1],
                        ourLine[0][0], ourLine[0][1], ourLine[1][0], ourLine[1][1] );
                    
                    float upLine[][] = new float[][]{{border + (height / 2), y}, {border - height, y + height * 1.5f}};
                    float upCross[] = getResultPoint(upLine[0][0], upLine[0][1], upLine[1][0], upLine[1][1],
                        ourLine[0][0], ourLine[0][1], ourLine[1][0], ourLine[1][1] );
                    
                    //intersection line inside arrow
                    drawLine(template, downCross[0], downCross[1], upCross[0], upCross[1]);                     
                }                
                
                break;
            default:

                throw new InfrastructureException(new TranslatableLabel(
                    "unsupported rectangle type fill: " + typeFill));
        }
    }
    
    //Intersection of line (x1, y1)-(x2, y2) with line (x3, y3)-(x4, y4)
    private float[] getResultPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        
        // Writes each line as A·x + B·y + C = 0 and solves both equations by Cramer's rule.
        float A1 = y2 - y1;
        float B1 = x1 - x2;
        float C1 = x1 * (y1 - y2) + y1 * (x2 - x1);
        float A2 = y4 - y3;
        float B2 = x3 - x4;
        float C2 = x3 * (y3 - y4) + y3 * (x4 - x3);

        // Calculating intersection point
        float[] result = new float[2]; //first element x coordinate, second y
        // Example: (0,0)-(2,2) and (0,2)-(2,0) give a denominator of -8 and the point (1,1);
        // parallel lines make the denominator 0, so float division yields Infinity or NaN rather
        // than an exception.
        result[0] = (B1 * C2 - B2 * C1) / (A1 * B2 - A2 * B1);    
        result[1] = (C1 * A2 - C2 * A1) / (A1 * B2 - A2 * B1); 
        
        return result;
    }

    protected void drawRectangleArrow(PdfTemplate template, float x,
            float y, float width, float height, Color colorFill) {

        //arrow fill        
        if (colorFill != null) {
            // The body runs from x to x + width - height; the extra 1 point lets its fill reach
            // under the head's base.
            template.setColorFill(colorFill);

            template.rectangle(x, y, width - height + 1, height);
            template.fill();

            // The head is a triangle height long that reaches height/2 above and below the body,
            // with its tip at mid-height; fill closes the open path.
            template.moveTo(x + width - height, y - (height / 2));
            template.lineTo(x + width, y + (height / 2));
            template.lineTo(x + width - height, y + (height * 1.5f));

            template.fill();
        }

        // Border
        if (width == height) {

            drawLine(template, x, y, x, y + height);
        } else {

            drawLine(template, x, y, x + width - height, y);
            drawLine(template, x, y, x, y + height);
            drawLine(template, x, y + height, x + width - height, y + height);
        }
        // Arrow
        drawLine(template, x + width - height, y, x + width - height, y - height / 2);
        drawLine(template, x + width - height, y - (height / 2), x + width, y + (height / 2));

        drawLine(template, x + width - height, y + (height), x + width - height, y + (height * 3) / 2);
        drawLine(template, x + width - height, y + (height * 3) / 2, x + width, y + (height / 2));
    }

    protected abstract void initDocument();

    protected abstract void initHeader();

    /**
     * Order matters: initDocument must create document before the writer is bound to it,
     * initHeader needs the writer to register its page event, and the bounds and font selectors
     * are set before the document opens.
     */
    public void open() throws IOException, DocumentException, MctPdfException {

        //init document
        initDocument();

        reportByteOutput = new ByteArrayOutputStream();
        pdfWriter = PdfWriter.getInstance(document, reportByteOutput);
        //viewer preference flags
        pdfWriter.setViewerPreferences(65536 + 32768);

        //init header
        initHeader();

        //getting size of document
        this.bottom = document.bottom();
        this.left = document.left();
        this.right = document.right();
        this.top = document.top();

        // A style of -1 keeps normal fonts; sizes 10 and 14 are truncated to int.
        loadFontSelector(Color.BLACK, (int) sizeFontText, (int) sizeFontHeader, -1);

        document.open();
        getContent();
    }

    /**
     * Stamps the current template onto the page being closed, then starts a fresh template for the
     * next page. Content for the last page reaches the PDF only through a separate addContent
     * call.
     */
    public void newPage() throws DocumentException {

        addContent();
        document.newPage();
        getContent();
    }

    protected final void getContent() {

        content = pdfWriter.getDirectContent();
        template = getTemplate();
    }

    protected void addContent() throws DocumentException {

        // Does nothing before open has fetched the direct content.
        if (content != null) {

            content.addTemplate(template, 0, 0);
        }
    }

    protected final void setTemplate(PdfTemplate template) {

        this.template = template;
    }

    protected final PdfTemplate getTemplate() {

        // The template covers the whole page and is added at (0,0), so template coordinates equal
        // page coordinates.
        return content.createTemplate(document.getPageSize().getWidth(),
            document.getPageSize().getHeight());
    }

    protected final MctPdfException getPDFException(Class cl, String methodName,
            String message) {

        // When a document exists, it and the writer are closed and pdfFile is deleted. Any failure
        // is only printed, including the exception raised for a file that was not deleted, because
        // the surrounding catch takes it. The caller's exception is returned, not thrown.
        if (document != null) {

            try {

                document.close();
                pdfWriter.close();

                if (!FileUtil.delete(this.pdfFile)) {

                    throw new MctPdfException(cl, methodName,
                        this.pdfFile.getName() + " is not deleted");
                }
            } catch (Exception exc) {

                exc.printStackTrace();
            }
        }

        return new MctPdfException(cl, methodName, message);
    }
}
