/*
 * Composites a slider marker, and optionally step markers, onto a template image, then encodes the
 * result as a PNG stream. `readTemplateImage` must run first, because both other public methods
 * throw `DiagramProducerException` while no template is loaded. Drawing changes the loaded
 * template image in place, so repeated calls stack their drawings on the same image.
 */
package com.dradenor.suite.modules.report.generate.utils;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.diagram.exception.DiagramProducerException;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class SliderImageWriter {

    private static final String EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING = "Exception occurs during image processing";
    BufferedImage bufferedImage;

    public SliderImageWriter() {
    }

    public void readTemplateImage(String imageFileName) {
        bufferedImage = ReportUtils.readImage(imageFileName);
    }

    public void putImageWithStepsIntoSpecifyImageArea(String imageFileName, String stepImageFileName, int numberOfElements, int activeElementIndex) {
        if (bufferedImage == null) {
            throw makeImageException();
        }

        BufferedImage sliderImage = ReportUtils.readImage(imageFileName);
        Graphics2D bufferedImageGraphics2D = bufferedImage.createGraphics();

        int sourceWidth = bufferedImage.getWidth();
        int sourceHeight = bufferedImage.getHeight();

        int targetWidth = sliderImage.getWidth();
        int targetHeight = sliderImage.getHeight();

        // Steps are spaced across the full template width, so `numberOfElements` must be at least
        // 2, or the division throws `ArithmeticException`. For example, width 400 with 5 elements
        // gives 100.
        int elementWidth = sourceWidth / (numberOfElements - 1);

        // The last element is placed flush with the right edge: with width 400 and a slider 20
        // wide, x is 379.
        int sliderPositionX = sourceWidth - targetWidth - 1;
        if (activeElementIndex != numberOfElements - 1) {
            // Inner elements are centered on their step, so index 2 gives 200 - 10 = 190; index 0
            // starts at x = 1 instead.
            sliderPositionX = activeElementIndex * elementWidth;
            if (sliderPositionX > 0) {
                sliderPositionX -= (targetWidth / 2);
            } else {
                sliderPositionX += 1;
            }
        }

        // The slider is centered vertically on the template.
        int sliderPositionY = (sourceHeight / 2) - (targetHeight / 2);
        bufferedImageGraphics2D.drawImage(sliderImage, sliderPositionX, sliderPositionY, null);

        if (stepImageFileName == null) {
            return;
        }

        BufferedImage stepImage = ReportUtils.readImage(stepImageFileName);
        // Step images are drawn at each step's x position along the top edge, except at the active
        // index, where the slider already is.
        for (int i = 0; i <= numberOfElements; i++) {
            if (i != activeElementIndex) {
                bufferedImageGraphics2D.drawImage(stepImage, i * elementWidth, 0, null);
            }
        }
    }

    /**
     * The whole image is encoded in memory, and an encoding `IOException` is rethrown as the same
     * `DiagramProducerException` used for a missing template.
     */
    public InputStream getImageStream() throws DiagramProducerException {
        if (bufferedImage == null) {
            throw makeImageException();
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, "png", outputStream);
            return new ByteArrayInputStream(outputStream.toByteArray());
        } catch (IOException e) {
            throw makeImageException();
        }
    }

    private DiagramProducerException makeImageException() {
        return new DiagramProducerException(new TranslatableLabel(EXCEPTION_OCCURS_DURING_IMAGE_PROCESSING, false));
    }

}
