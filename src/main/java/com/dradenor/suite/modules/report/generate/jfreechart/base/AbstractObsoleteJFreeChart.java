/*
 * Holds a chart that a subclass builds in generateChart and exports it at imageWidth by
 * imageHeight as in-memory JPEG bytes, a JPEG file or a buffered image. Width, height and chart
 * start at 0, 0 and null, so a subclass must set all three before any export.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import com.dradenor.suite.modules.report.exceptions.JFreeChartException;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public abstract class AbstractObsoleteJFreeChart {

    /**
     * Dynamic chart image width.
     */
    protected int imageWidth = 0;
    /**
     * Dynamic chart image height.
     */
    protected int imageHeight = 0;
    /**
     * The dynamic chart.
     */
    protected JFreeChart chart = null;

    /**
     * Must assign chart, imageWidth and imageHeight; the export methods only read these fields.
     */
    public abstract void generateChart();

    public InputStream getInputStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The whole JPEG is encoded into memory first, so the returned stream holds a finished
            // copy that later chart changes do not alter.
            ChartUtilities.writeChartAsJPEG(baos, this.chart, this.imageWidth, this.imageHeight);
        } catch (IOException ex) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new JFreeChartException(ex);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public void saveAsJpeg(String filename) {
        File file = new File(filename);
        try {
            ChartUtilities.saveChartAsJPEG(file, this.chart, this.imageWidth, this.imageHeight);
        } catch (IOException ex) {
            throw new JFreeChartException(ex);
        }
    }

    public Image getBufferedImage() {
        // Of the three exports, only this one checks for a missing chart, returning null before
        // generateChart has run.
        if (this.chart == null) {
            return null;
        }
        return chart.createBufferedImage(this.imageWidth, this.imageHeight);
    }

}
