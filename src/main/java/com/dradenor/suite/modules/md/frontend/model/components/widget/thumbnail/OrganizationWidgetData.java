package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Provides content for organization widgets.
 */
public class OrganizationWidgetData extends BaseCustomHtmlWidgetData<Organization>
{
    /**
     * All address getters return an empty string when there is no house address.
     */
    public OrganizationWidgetData(PermissionService service, Organization domainObject)
    {
        super(service, domainObject);
    }

    /**
     * The id.
     *
     */
    public String getId()
    {
        return StringUtils.defaultString(getDomainObject().getCode());
    }

    /**
     * The name.
     *
     */
    public String getName()
    {
        // Only the translation is defaulted; a null name object would throw here.
        return StringUtils.defaultString(getDomainObject().getName().getTranslation());
    }

    /**
     * The street.
     *
     */
    public String getStreet()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getStreet());
    }

    /**
     * The number of the house.
     *
     */
    public String getHouseNumber()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getStreetNumber());
    }

    /**
     * Returns the street and number separated by a blank if there is a number set, if not only the street.
     *
     */
    public String getStreetAndNumber()
    {
        // Combines street and number with a blank, for example "Main St" and "5" give "Main St 5";
        // with no number only the street is shown.
        return StringsUtil.representTwoStringsWithBlank(getStreet(), getHouseNumber());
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
     * The zip code of the city.
     *
     */
    public String getZip()
    {
        return getDomainObject().getHouseAddress() == null
            ? ""
            : StringUtils.defaultString(getDomainObject().getHouseAddress().getZipCode());
    }

    /**
     * Return a combination of the zip code and the city.
     *
     */
    public String getZipAndCity()
    {
        // Same combining rule as street and number, for example "10115" and "Berlin" give "10115
        // Berlin".
        return StringsUtil.representTwoStringsWithBlank(getZip(), getCity());
    }

    /**
     * The country.
     *
     */
    public String getCountry()
    {
        // Empty when there is no address or country; when the country is not permitted for the
        // user, the hidden label translation is shown instead of its name.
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
        return StringUtils.defaultString(getDomainObject().getHomepage());
    }
}
