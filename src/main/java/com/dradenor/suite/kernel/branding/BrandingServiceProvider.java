/*
 * Callers ask for text values, URIs and the report logo bytes. Logos are chosen by LogoImage and
 * style values by Style, so a new logo or style is a new enum constant that reaches every
 * implementation through these methods.
 */
package com.dradenor.suite.kernel.branding;

/**
 * Source of the product branding: names, logos and style values (the "brandingProvider" bean).
 */
public interface BrandingServiceProvider {

    /**
     * The logos the product shows.
     */
    enum LogoImage {
        CORPORATE_LOGO
    }

    /**
     * The style values of the branding; the name is the key of the value and its placeholder
     * ("@name@") in the branding CSS.
     */
    enum Style {
        BRANDING_STYLE("brandingStyle");

        /**
         * Kept apart from the constant's name(), so the key can differ from the Java identifier,
         * as BRANDING_STYLE and brandingStyle do.
         */
        private final String name;

        Style(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    String getBrowserTitle();

    String getProductName();

    String getFavIconURI();

    /**
     * @return the URI of the logo, or null if there is none
     */
    String getLogoImageURI(LogoImage logo);

    /**
     * Adds a parameter to the URL that changes when the logos are deployed anew, so browsers
     * reload them then.
     */
    String appendAntiCacheParameter(String url);

    /**
     * @return the style value, or null if none is set
     */
    String getStyle(Style style);

    /**
     * Returns the image itself as bytes, unlike the URI getters above.
     */
    byte[] getReportLogo();
}
