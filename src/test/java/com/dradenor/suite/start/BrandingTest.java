/*
 * Signs in as admin, fetches /branding.css and checks it is CSS with the colour in place of the
 * placeholder, then reads the header logo URL from the main frame and checks that it serves a PNG.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Branding: /branding.css is the template filled with the branding provider's colour
 * (BrandingCssServlet), and the corporate logo the main page names is served.
 */
public class BrandingTest {

    @Test
    public void brandingCssCarriesTheColourAndTheLogoIsServed() {
        Browser admin = new Browser().login("admin", "admin");
        Browser.Response css = admin.get("/branding.css");
        assertEquals(200, css.status);
        assertTrue(css.contentType, css.contentType.startsWith("text/css"));
        assertTrue("the branding colour in place of @brandingStyle@: " + css.body, css.body.contains("#005a9c") && !css.body.contains("@brandingStyle@"));

        String logo = admin.doc().select("[data-dojo-type=dradenor/page/MainFrame]").attr("headerLogo");
        assertTrue("the main page names the corporate logo: " + logo, logo.contains("/branding_logos/corporateLogo"));
        // Strips the scheme and host so that the path, starting with "/", is requested on the
        // suite's own base.
        Browser.Response image = admin.get(logo.replaceFirst("^https?://[^/]*", ""));
        assertEquals(200, image.status);
        // The body is decoded as UTF-8, so the PNG signature's first byte (0x89) may come back as
        // a replacement character; checking only "PNG" at offsets 1 to 3 covers that case.
        assertTrue("a PNG image", image.body.startsWith("\u0089PNG") || image.body.substring(1, 4).equals("PNG"));
    }
}
