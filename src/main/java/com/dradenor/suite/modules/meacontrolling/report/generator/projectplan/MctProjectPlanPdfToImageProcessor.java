/*
 * Converts a PDF into an HTML gallery. Every page is rendered with PDFBox to a PNG in imagesDir,
 * and an img tag is collected for each. The HTML file is written only after all pages succeed and
 * the document is closed.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders the pages of a project plan PDF as PNG images into a folder and writes an HTML page that
 * shows them one below the other.
 */
public final class MctProjectPlanPdfToImageProcessor {

    /**
     * At 96 DPI an A4 page, 8.27 inches wide, renders about 794 pixels wide.
     */
    private static final float DPI = 96f;

    private MctProjectPlanPdfToImageProcessor() {
    }

    public static void process(File pdfFile, File htmlFile, File imagesDir) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head><body>\n");
        // imagesDir must already exist, since nothing here creates it.
        PDDocument document = PDDocument.load(pdfFile);
        try {
            PDFRenderer renderer = new PDFRenderer(document);
            // Pages are zero-based for the renderer but one-based in names, so page 0 becomes
            // page1.png with alt "1".
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                BufferedImage image = renderer.renderImageWithDPI(page, DPI);
                String imageName = "page" + (page + 1) + ".png";
                ImageIO.write(image, "png", new File(imagesDir, imageName));
                // The src is relative, imagesDir's name plus the file name, for example
                // "plan_images/page1.png". The links resolve only if the HTML file sits in
                // imagesDir's parent directory.
                html.append("<div><img src=\"").append(imagesDir.getName()).append('/').append(imageName)
                        .append("\" alt=\"").append(page + 1).append("\"/></div>\n");
            }
        } finally {
            // The document is closed even when rendering fails. In that case no HTML is written,
            // and images already saved remain.
            document.close();
        }
        html.append("</body></html>\n");
        // Written as UTF-8 to match the meta charset declared in the header.
        Writer writer = new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8");
        try {
            writer.write(html.toString());
        } finally {
            writer.close();
        }
    }
}
