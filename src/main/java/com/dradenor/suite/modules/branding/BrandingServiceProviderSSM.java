/*
 * Supplies branding values (browser title, product name, styles, report logo) from the ZooFacade
 * property store and builds favicon and corporate logo URLs under the gateway URL.
 * afterPropertiesSet must run after injection so that the two cached URIs exist. Image URIs get an
 * anti-cache parameter taken from the logosDeployTime property, or from the current time when that
 * property is unknown.
 */
package com.dradenor.suite.modules.branding;

import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.config.profiles.ZooFacade;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 *  SSM-based branding service provider implementation.
 *
 */
public class BrandingServiceProviderSSM implements BrandingServiceProvider, InitializingBean {

    @Autowired
    private ZooFacade zooFacade;

    /**
     * The gateway base URL; both image URIs are this value with a path appended.
     */
    @Value("${gateway.url}")
    private String ssmUrl;

    /**
     * Computed once in afterPropertiesSet and null until then, so getFavIconURI and
     * getLogoImageURI depend on bean initialization having run.
     */
    private String favIconURI;
    private String corporateLogoImageURI;

    private final Logger logger = Log.getLogger(BrandingServiceProviderSSM.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        favIconURI = getFullUrl("/favicon.ico");
        corporateLogoImageURI = getFullUrl("/branding_logos/corporateLogo");
    }    

    /**
     * Plain concatenation with no separator handling: a base of host/app and the path /favicon.ico
     * give host/app/favicon.ico. String.valueOf turns a null ssmUrl into the text "null" instead
     * of throwing.
     */
    protected String getFullUrl(String initialUrl) {
        return new StringBuilder(String.valueOf(ssmUrl)).append(initialUrl).toString();
    }

    /**
     * Reads a String property; an unknown property is logged and replaced by defValue, so callers
     * never see that exception. Other runtime failures from the facade still propagate.
     */
    protected String getValue(String propertyName, String defValue) {
        try {
            return zooFacade.getProperty(propertyName, String.class);
        } catch (ZooFacade.ZooUnknownPropertyException e) {
            logger.error(String.format("Unknown branding property: '%s'", propertyName));
            return defValue;
        }
    }

    @Override
    public String getBrowserTitle() {
        // The default equals the key, so a missing title shows the key text itself.
        return getValue("browserTitleSLM", "browserTitleSLM");
    }

    @Override
    public String getProductName() {
        return getValue("productNameSLM", "productNameSLM");
    }

    @Override
    public String getFavIconURI() {
        return appendAntiCacheParameter(favIconURI);
    }

    @Override
    public String getLogoImageURI(LogoImage logo) {
        // Only CORPORATE_LOGO has a URI; a null logo and any other constant yield null.
        if (logo == null) return null;
        switch (logo) {
            case CORPORATE_LOGO:
                return appendAntiCacheParameter(corporateLogoImageURI);
        }
        return null;
    }

    @Override
    public String appendAntiCacheParameter(String url) {
        // When logosDeployTime is unknown, the fallback is the current millisecond time, which
        // changes on every call, so the URL differs each time and the error is logged again on
        // each call.
        return UrlUtils.appendParameter(url, "_", getValue("logosDeployTime", String.valueOf(System.currentTimeMillis())));
    }

    @Override
    public String getStyle(Style style) {
        // The style name is the property key; an unknown style gives null.
        return getValue(style.getName(), null);
    }

    @Override
    public byte[] getReportLogo() {
        String property = "reportLogo";
        try {
            // An unknown property yields an empty array and logs the exception along with the
            // message.
            return zooFacade.getProperty(property, byte[].class);
        } catch (ZooFacade.ZooUnknownPropertyException e) {
            logger.error(String.format("Unknown branding property: '%s'", property), e);
            return new byte[0];
        }
    }

}
