package com.dradenor.suite.modules.rest.v1.resource.service;

import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.modules.rest.v1.resource.dto.BrandingDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * REST service to retrieving branding data.
 */
public class BrandingRestService
{
    /** Branding service provider. */
    private BrandingServiceProvider brandingServiceProvider;

    /**
     * Set branding service provider instance.
     * @param brandingServiceProvider - branding service provider instance.
     */
    @Required
    public void setBrandingServiceProvider(BrandingServiceProvider brandingServiceProvider)
    {
        this.brandingServiceProvider = brandingServiceProvider;
    }

    /**
     * Gets branding for view.
     * @return branding for view.
     */
    public BrandingDto getBranding()
    {
        // A new DTO is built on every call, and nothing is cached in this service.
        BrandingDto result = new BrandingDto();
        // Only the corporate logo variant is exposed, and the branding colour is read from the
        // branding style.
        result.setLogoUrl(brandingServiceProvider.getLogoImageURI(BrandingServiceProvider.LogoImage.CORPORATE_LOGO));
        result.setBrowserTitle(brandingServiceProvider.getBrowserTitle());
        result.setProductName(brandingServiceProvider.getProductName());
        result.setBrandingColor(brandingServiceProvider.getStyle(BrandingServiceProvider.Style.BRANDING_STYLE));
        return result;
    }
}
