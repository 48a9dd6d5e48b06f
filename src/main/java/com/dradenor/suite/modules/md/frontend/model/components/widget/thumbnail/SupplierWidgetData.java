/*
 * Supplies supplier fields to a widget template. Most values go through
 * getAssignedViewKeyPermittedValue together with a property path such as "houseAddress.street".
 * The country uses the assigned-object permission check instead. A website confirmation script is
 * kept as settable state, and its getter depends on getWebsite().
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Provides content for supplier widgets.
 */
public class SupplierWidgetData extends BaseCustomHtmlWidgetData<Supplier>
{
    /** The associated WebSite confirmation script */
    private String webSiteConfirmationScript = "";

    public SupplierWidgetData(PermissionService service, Supplier domainObject)
    {
        super(service, domainObject);
    }

    /**
     * This constructor also hands a permissions metadata service to the base class; the
     * two-argument one does not.
     */
    public SupplierWidgetData(
        final PermissionService permissionService,
        final IPermissionsMetadataService permissionsMetadataService,
        final Supplier domainObject)
    {
        super(permissionService, permissionsMetadataService, domainObject);
    }

    /**
     * The supplier id.
     *
     */
    public String getId()
    {
        // The second argument is the property path given to the permission check along with the
        // value.
        return getAssignedViewKeyPermittedValue(getDomainObject().getCode(), "code");
    }

    /**
     * The name.
     *
     */
    public String getName()
    {
        return getAssignedViewKeyPermittedValue(getDomainObject().getName(), "name");
    }

    /**
     * The street.
     *
     */
    public String getStreet()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : getAssignedViewKeyPermittedValue(getDomainObject().getHouseAddress().getStreet(), "houseAddress.street");
    }

    /**
     * The city.
     *
     */
    public String getCity()
    {
        // Zip code and city are each checked under their own path, then joined by
        // StringsUtil.representTwoStringsWithBlank. A missing house address gives "".
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringsUtil.representTwoStringsWithBlank(getAssignedViewKeyPermittedValue(getDomainObject().getHouseAddress().getZipCode(), "houseAddress.zipCode"),
            getAssignedViewKeyPermittedValue(getDomainObject().getHouseAddress().getCity(), "houseAddress.city"));
    }

    /**
     * The country.
     *
     */
    public String getCountry()
    {
        // Same three-way country logic as in the other widget data classes: "" without an address
        // or a country, the translated name when permitted, and otherwise the hidden-label text.
        return getDomainObject().getHouseAddress() != null && getDomainObject().getHouseAddress().getCountry() != null
            ? isAssignedObjectPermitted(getDomainObject().getHouseAddress().getCountry())
            ? StringUtils.defaultString(getDomainObject().getHouseAddress().getCountry().getName().getTranslation())
            : getHiddenLabelTranslation()
            : "";
    }

    /**
     * The website.
     *
     */
    public String getWebsite()
    {
        return getAssignedViewKeyPermittedValue(getDomainObject().getHomepage(), "homepage");
    }

    /**
     * Sets the website confirmation script.
     *
     */
    public void setWebsiteConfirmationScript(final String webSiteConfirmationScript)
    {
        // Stores the script as given, with no null check; getWebSiteConfirmationScript decides
        // whether it is exposed.
        this.webSiteConfirmationScript = webSiteConfirmationScript;
    }

    /**
     * The website confirmation script, empty if there is no website.
     *
     */
    public String getWebSiteConfirmationScript()
    {
        // The stored script is returned only while getWebsite() yields a non-empty string. When
        // the website is empty, "" comes back even if a script was set. With no setter call, the
        // field's initial "" is returned.
        return getWebsite().isEmpty() ? "" : webSiteConfirmationScript;
    }

    /**
     * The email.
     *
     */
    public String getEmail()
    {
        return getAssignedViewKeyPermittedValue(getDomainObject().getEmail(), "email");
    }
}
