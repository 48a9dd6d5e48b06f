/*
 * Draws translated text labels onto a template image and returns the result as a PNG stream. One
 * image is kept in a field: readTemplateImage loads it, each putLabelIntoSpecifyImageArea call
 * draws into it in place, and getImageStream encodes its current state. Reading must therefore
 * come first, and a new read discards earlier drawings. Labels are centred in their rectangle and
 * shortened with three dots when too wide, while text taller than the rectangle is rejected.
 */
package com.dradenor.suite.kernel.workflow.diagram.producer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.FontUtil;
import com.dradenor.suite.kernel.workflow.diagram.exception.DiagramProducerException;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageHandler {

    BufferedImage bufferedImage;

    private static final String EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING = "Exception occurs during image processing";

    public void readTemplateImage(InputStream inputStream) throws DiagramProducerException {
        try {
            // ImageIO.read returns null when no installed reader recognises the data. The field is
            // then left null, so the later calls fail with the same exception rather than this
            // one.
            bufferedImage = ImageIO.read(inputStream);
        } catch (IOException e) {
            throw new DiagramProducerException(new TranslatableLabel(EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING, false));
        }
    }

    public InputStream getImageStream() throws DiagramProducerException {
        if (bufferedImage == null) {
            throw new DiagramProducerException(new TranslatableLabel(EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING, false));
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, "png", outputStream);
            return new ByteArrayInputStream(outputStream.toByteArray());
        } catch (IOException e) {
            throw new DiagramProducerException(new TranslatableLabel(EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING, false));
        }
    }

    public void putLabelIntoSpecifyImageArea(String translatedLabel, int leftUpPointX, int leftUpPointY, int widthAreaLabel, int heightAreaLabel) throws DiagramProducerException {
        if (bufferedImage == null) {
            throw new DiagramProducerException(new TranslatableLabel(EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING, false));
        }

        // The derived graphics has its origin at the rectangle's top-left corner and is clipped to
        // it, so x and y below are relative to the rectangle.
        Graphics2D areaLabel = createAreaLabel(leftUpPointX, leftUpPointY, widthAreaLabel, heightAreaLabel);

        Font font = FontUtil.detectDefaultLabelFontByLabel(translatedLabel);
        areaLabel.setFont(font);

        areaLabel.setColor(Color.BLACK);

        FontMetrics metrics = areaLabel.getFontMetrics(font);

        int textHeight = metrics.getHeight() - metrics.getLeading();

        // Places the baseline so that the ascent-plus-descent block is vertically centred. With
        // area height 30, ascent 12, descent 3 and leading 1, textHeight is 15 and y is 7.5 - 3 +
        // 15 = 19.5, leaving 7.5 pixels above and below the glyphs.
        float y = ((heightAreaLabel - textHeight) / 2.0f) - metrics.getDescent() + textHeight;

        String trimmedString = createTrimmedString(translatedLabel, metrics, widthAreaLabel, heightAreaLabel);
        float x = (widthAreaLabel - metrics.stringWidth(trimmedString)) / 2.0f;

        areaLabel.drawString(trimmedString, x, y);
    }

    private String createTrimmedString(String label, FontMetrics fontMetrics, int widthAreaLabel, int heightAreaLabel) throws DiagramProducerException {
        checkHeightEnought(fontMetrics, heightAreaLabel);

        int currentWidth = 0;
        char[] chars = label.toCharArray();

        // Sums character widths until they reach the area width, counting an exact match too; that
        // index decides the cut. With 10-pixel characters and a 45-pixel area the sum reaches 50
        // at index 4, so two characters are kept before the dots.
        for (int i = 0; i < chars.length; i++) {
            currentWidth += fontMetrics.charWidth(chars[i]);
            if (currentWidth >= widthAreaLabel) {
                return concatWithThreeDots(label, i);
            }
        }

        return label;
    }

    private void checkHeightEnought(FontMetrics fontMetrics, int heightAreaLabel) throws DiagramProducerException {
        int textHeight = fontMetrics.getHeight() - fontMetrics.getLeading();
        if (textHeight >= heightAreaLabel) {
            throw new DiagramProducerException(new TranslatableLabel("Height of label's text is more than label area height", false));
        }
    }

    private String concatWithThreeDots(String label, int i) throws DiagramProducerException {
        // Cutting at index i keeps i - 2 characters, so an overflow at index 2 or earlier would
        // leave nothing before the dots.
        if (i <= 2) {
            throw new DiagramProducerException(new TranslatableLabel("Text contains less than 3 characters which don't hold in label area (probably too big font or small area)", false));
        }
        return label.substring(0, i - 2).concat("...");
    }

    private Graphics2D createAreaLabel(int leftUpPointX, int leftUpPointY, int widthAreaLabel, int heightAreaLabel) {
        Graphics2D graphics = bufferedImage.createGraphics();
        return (Graphics2D) graphics.create(leftUpPointX, leftUpPointY, widthAreaLabel, heightAreaLabel);
    }
}
