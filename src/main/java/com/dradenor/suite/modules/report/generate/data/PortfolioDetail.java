/*
 * Holds one bubble of a portfolio chart: its title and supplier texts, its x/y position, its
 * bubble size and its fill color. It also derives two things from those fields: a one-line
 * description and a small circular legend icon drawn in the bubble's color.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

public class PortfolioDetail {

    private String title;
    private String supplierCode;
    private String supplierName;
    private Number xAxis;
    private Number yAxis;
    private Number bubbleSize;
    private Color color;

    public PortfolioDetail() {
    }

    /**
     * Stores the first seven arguments in the fields. The two axis-label strings are taken but not
     * kept.
     */
    public PortfolioDetail(String title, String supplierCode, String supplierName,
            Number xAxis, Number yAxis, Number bubbleSize, Color color,
            String xAxisLabel, String yAxisLabel) {

        this.title = title;
        this.supplierCode = supplierCode;
        this.supplierName = supplierName;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.bubbleSize = bubbleSize;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String suppliertCode) {
        this.supplierCode = suppliertCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Number getxAxis() {
        return xAxis;
    }

    public void setxAxis(Number xAxis) {
        this.xAxis = xAxis;
    }

    public Number getyAxis() {
        return yAxis;
    }

    public void setyAxis(Number yAxis) {
        this.yAxis = yAxis;
    }

    public Number getBubbleSize() {
        return bubbleSize;
    }

    public void setBubbleSize(Number bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Joins the non-empty parts in this order: title, code, name. " - " goes before the code and
     * ", " goes before the name, but only when some text already precedes it. Examples: "T", "C",
     * "N" gives "T - C, N"; null, "C", "N" gives "C, N"; all null or empty gives "".
     */
    public String getDescriptionFormatted() {
        String value = "";
        if (title != null && !title.isEmpty()) {
            value += title;
        }
        if (supplierCode != null && !supplierCode.isEmpty()) {
            if (!value.isEmpty()) {
                value += " - ";
            }
            value += supplierCode;
        }
        if (supplierName != null && !supplierName.isEmpty()) {
            if (!value.isEmpty()) {
                value += ", ";
            }
            value += supplierName;
        }
        return value;
    }

    /**
     * Draws on a 50x50 ARGB image, whose pixels start fully transparent. The circle sits at offset
     * 5 with diameter 40, leaving a 5-pixel margin. It is filled with the bubble color, then
     * outlined in gray with a 1.5 stroke.
     */
    public Image getLegendImage() {
        BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) bi.getGraphics();
        // If no graphics context is obtained, the blank transparent image is returned.
        if (g2 != null) {
            Ellipse2D circle = new Ellipse2D.Double(5, 5, 40, 40);
            g2.setPaint(color);
            g2.fill(circle);
            g2.setStroke(new BasicStroke(1.5f));
            g2.setPaint(Color.GRAY);
            g2.draw(circle);
        }
        return bi;
    }
}
