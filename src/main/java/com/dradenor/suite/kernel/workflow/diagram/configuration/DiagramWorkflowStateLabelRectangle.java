package com.dradenor.suite.kernel.workflow.diagram.configuration;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Rectangle on image configuration
 *
 */
@XmlRootElement(name = "rectangle")
public class DiagramWorkflowStateLabelRectangle {

    /**
     * Raw "x:y" text, e.g. "120:45"; parsed on each call by the X and Y getters.
     */
    private String leftUpPoint;
    /**
     * Boxed so a missing attribute stays null instead of zero.
     */
    private Integer width;
    private Integer height;

    /**
     * Get rectangle width
     *
     * @return rectangle width
     */
    @XmlAttribute(name = "width")
    public Integer getWidth() {
        return width;
    }

    /**
     * Get rectangle height
     *
     * @return rectangle height
     */
    @XmlAttribute(name = "height")
    public Integer getHeight() {
        return height;
    }

    /**
     * Set rectangle width
     *
     * @param width rectangle width
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Set rectangle height
     *
     * @param height rectangle height
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Get rectangle left up corner position on image in format '{x position}:{y position}'
     *
     * @return rectangle left up corner position on image in format '{x position}:{y position}'
     */
    @XmlAttribute(name = "left-up-point")
    public String getLeftUpPoint() {
        return leftUpPoint;
    }

    /**
     * Set upper left coordinates in form {x position}:{y position}
     *
     * @param leftUpPoint rectangle left up corner position on image in format '{x position}:{y position}'
     */
    public void setLeftUpPoint(String leftUpPoint) {
        this.leftUpPoint = leftUpPoint;
    }

    /**
     * Get x coordinate of upper left point
     * @return x coordinate of upper left point
     */
    public Integer getLeftUpPointX() {
        // Splits at the last colon: "120:45" gives 120. Throws NumberFormatException without a
        // colon or with non-numeric text, and NullPointerException when unset.
        return Integer.valueOf(leftUpPoint.substring(0, leftUpPoint.lastIndexOf(":")));
    }

    /**
     * Get y coordinate of upper left point
     * @return y coordinate of upper left point
     */
    public Integer getLeftUpPointY() {
        // Takes the text after the last colon: "120:45" gives 45; an empty tail such as "120:"
        // throws NumberFormatException.
        return Integer.valueOf(leftUpPoint.substring(leftUpPoint.lastIndexOf(":") + 1, leftUpPoint.length()));
    }

}
