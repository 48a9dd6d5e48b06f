/*
 * Supplies display strings for an external person's thumbnail, read from the wrapped domain
 * object. A getter returns an empty string when the nested part it reads (supplier, address,
 * country or contact) is absent, and plain text fields fall back to empty through defaultString.
 * Supplier and country are referenced objects, so they are checked with isAssignedObjectPermitted
 * and replaced by the hidden-label translation when the current permissions deny them. Name,
 * title, street, city and contact fields are shown with no permission check.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import org.apache.commons.lang.StringUtils;

public class ExternalPersonWidgetData extends BaseCustomHtmlWidgetData<ExternalPerson> {

    public ExternalPersonWidgetData(PermissionService permissionService, ExternalPerson externalPerson) {
        super(permissionService, externalPerson);
    }

    public String getName(){
        return StringsUtil.representTwoStringsWithBlank(getDomainObject().getFirstName(), getDomainObject().getLastName());
    }

    public String getBusinessTitle(){
        return StringUtils.defaultString(getDomainObject().getBusinessTitle());
    }

    /**
     * The null check runs first, so the permission check is never asked about a missing supplier.
     */
    public String getSupplier(){
        if (getDomainObject().getSupplier() == null) {
            return "";
        }
        if (!isAssignedObjectPermitted(getDomainObject().getSupplier())) {
            return getHiddenLabelTranslation();
        }
        return StringsUtil.representString(getDomainObject().getSupplier().getName());
    }

    public String getStreet(){
        if (getDomainObject().getAddress() == null) {
            return "";
        }
        return StringUtils.defaultString(getDomainObject().getAddress().getStreet());
    }

        /**
         * Passes the zip code as the first string and the city as the second, so zip 10115 and
         * city Berlin are combined in that order.
         */
        public String getCity() {
            if (getDomainObject().getAddress() == null) {
                return "";
            }
            return StringsUtil.representTwoStringsWithBlank(getDomainObject().getAddress().getZipCode(), getDomainObject().getAddress().getCity());
        }

    public String getCountry(){
        // Both the address and its country must exist before the permission check runs; a
        // permitted country is then shown by the translation of its name.
        if (getDomainObject().getAddress() == null || getDomainObject().getAddress().getCountry() == null) {
            return "";
        }
        if (!isAssignedObjectPermitted(getDomainObject().getAddress().getCountry())) {
            return getHiddenLabelTranslation();
        }
        return StringUtils.defaultString(getDomainObject().getAddress().getCountry().getName().getTranslation());
    }

    /**
     * Email, phone, fax and mobile share one pattern: no contact gives an empty string, and
     * otherwise the field is returned, or an empty string if it is null.
     */
    public String getEmail(){
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return StringUtils.defaultString(getDomainObject().getContact().getEmail());
    }

    public String getPhone() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return StringUtils.defaultString(getDomainObject().getContact().getPhone());
    }

    public String getFax() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return StringUtils.defaultString(getDomainObject().getContact().getFax());
    }

    public String getMobile() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return StringUtils.defaultString(getDomainObject().getContact().getMobile());
    }
}
