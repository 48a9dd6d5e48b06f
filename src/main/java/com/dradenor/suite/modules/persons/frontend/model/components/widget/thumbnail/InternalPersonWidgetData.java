/*
 * Supplies display strings for an internal person's thumbnail. Unlike the external variant, each
 * scalar field is passed through getAssignedViewKeyPermittedValue with a view key that names its
 * property path, such as firstName or contact.email, so permissions are checked field by field.
 * Referenced objects (organization and country) are checked as whole objects with
 * isAssignedObjectPermitted and replaced by the hidden-label translation when denied. A missing
 * address or contact yields an empty string before any permission check runs.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import org.apache.commons.lang.StringUtils;

public class InternalPersonWidgetData extends BaseCustomHtmlWidgetData<InternalPerson> {

    public InternalPersonWidgetData(PermissionService permissionService, InternalPerson internalPerson) {
        super(permissionService, internalPerson);
    }

    /**
     * Variant that also hands the base class an IPermissionsMetadataService; the getters below
     * call the same base methods whichever constructor was used.
     */
    public InternalPersonWidgetData(PermissionService permissionService, IPermissionsMetadataService permissionsMetadataService, InternalPerson internalPerson) {
        super(permissionService, permissionsMetadataService, internalPerson);
    }

    /**
     * Each part of the name is checked under its own key, so first and last name can be permitted
     * independently before they are joined.
     */
    public String getName(){
        return StringsUtil.representTwoStringsWithBlank(getAssignedViewKeyPermittedValue(getDomainObject().getFirstName(), "firstName"),
                getAssignedViewKeyPermittedValue(getDomainObject().getLastName(), "lastName"));
    }

    public String getBusinessTitle(){
        return getAssignedViewKeyPermittedValue(getDomainObject().getBusinessTitle(),"businessTitle");
    }

    public String getOrganization(){
        if (getDomainObject().getOrganization()== null) {
            return "";
        }
        if (!isAssignedObjectPermitted(getDomainObject().getOrganization())){
            return getHiddenLabelTranslation();
        }
        return StringUtils.defaultString(getDomainObject().getOrganization().getName().getTranslation());
    }

    public String getStreet(){
        if (getDomainObject().getAddress() == null) {
            return "";
        }
        return getAssignedViewKeyPermittedValue(getDomainObject().getAddress().getStreet(), "address.street");
    }

    /**
     * Zip code and city are checked separately under address.zipCode and address.city, then joined
     * in that order.
     */
    public String getCity() {
        if (getDomainObject().getAddress() == null) {
            return "";
        }
        return StringsUtil.representTwoStringsWithBlank(
                getAssignedViewKeyPermittedValue(getDomainObject().getAddress().getZipCode(), "address.zipCode"), getAssignedViewKeyPermittedValue(getDomainObject().getAddress().getCity(), "address.city"));
    }

    /**
     * Country is gated as a whole object rather than by a view key, the same way as the
     * organization.
     */
    public String getCountry(){
        if (getDomainObject().getAddress() == null || getDomainObject().getAddress().getCountry() == null) {
            return "";
        }
        if (!isAssignedObjectPermitted(getDomainObject().getAddress().getCountry())) {
            return getHiddenLabelTranslation();
        }
        return StringUtils.defaultString(getDomainObject().getAddress().getCountry().getName().getTranslation());
    }

    /**
     * Contact fields follow one pattern: empty when there is no contact, otherwise the value
     * filtered under its contact key.
     */
    public String getEmail(){
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return getAssignedViewKeyPermittedValue(getDomainObject().getContact().getEmail(), "contact.email");
    }

    public String getPhone() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return getAssignedViewKeyPermittedValue(getDomainObject().getContact().getPhone(), "contact.phone");
    }

    public String getFax() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return getAssignedViewKeyPermittedValue(getDomainObject().getContact().getFax(), "contact.fax");
    }

    public String getMobile() {
        if (getDomainObject().getContact() == null) {
            return "";
        }
        return getAssignedViewKeyPermittedValue(getDomainObject().getContact().getMobile(), "contact.mobile");
    }
}
