/*
 * Mutable bean of four independent branding strings with getters and setters. Nothing is
 * validated, and each string stays null until it is set.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;


/**
 * Branding of the application: logo, browser title, product name and branding color.
 */
public class BrandingDto {
    /**
     * Stored exactly as given; no URL syntax is checked here.
     */
    private String logoUrl;

    private String browserTitle;

    private String productName;

    /**
     * Any string is accepted; this class imposes no color format.
     */
    private String brandingColor;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBrowserTitle() {
        return browserTitle;
    }

    public void setBrowserTitle(String browserTitle) {
        this.browserTitle = browserTitle;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandingColor() {
        return brandingColor;
    }

    public void setBrandingColor(String brandingColor) {
        this.brandingColor = brandingColor;
    }
}
