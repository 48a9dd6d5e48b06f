/*
 * Exposes a supplier's name and address parts as strings for the widget's template, turning null
 * values into empty strings.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;

import org.apache.commons.lang.StringUtils;

/**
 * Provides content for supplier google widgets.
 */
public class SupplierGoogleWidgetData extends BaseCustomHtmlWidgetData<Supplier>
{
    public SupplierGoogleWidgetData(PermissionService service, Supplier domainObject)
    {
        super(service, domainObject);
    }

    /**
     * The name.
     *
     */
    public String getName()
    {
        // The supplier name is used as a plain string here, not through a translation as for the
        // country.
        return StringUtils.defaultString(getDomainObject().getName());
    }

    /**
     * The street.
     *
     */
    public String getStreet()
    {
        // Each address getter first checks for a missing house address and returns "" in that
        // case; otherwise a null field becomes "" through defaultString.
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getStreet());
    }

    /**
     * The house number.
     *
     */
    public String getHouseNumber()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getStreetNumber());
    }

    /**
     * The postcode.
     *
     */
    public String getPostcode()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getZipCode());
    }

    /**
     * The city.
     *
     */
    public String getCity()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getCity());
    }

    /**
     * The country.
     *
     */
    public String getCountry()
    {
        // The country has three outcomes. It is "" when there is no address or no country. It is
        // the translated country name when the user may see the assigned country. Otherwise it is
        // the hidden-label text from getHiddenLabelTranslation().
        return getDomainObject().getHouseAddress() != null && getDomainObject().getHouseAddress().getCountry() != null
            ? isAssignedObjectPermitted(getDomainObject().getHouseAddress().getCountry())
            ? StringUtils.defaultString(getDomainObject().getHouseAddress().getCountry().getName().getTranslation())
            : getHiddenLabelTranslation()
            : "";
    }
}
