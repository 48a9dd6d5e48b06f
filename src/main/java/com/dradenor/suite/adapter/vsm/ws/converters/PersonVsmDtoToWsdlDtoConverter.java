/*
 * Builds a SOAP ApplicationUser from a vendor-sync UserDTO. The DTO's type string picks either an
 * ExternalUser or an ExternalContact, and the names, address, phones, e-mail, status and
 * per-product application settings are then copied onto it. Phones are looked up by type through
 * getPhoneDataByType, and each Product becomes a SuiteApplication through buildSuiteApplication.
 * The converter keeps no state between calls other than its string constants.
 */
package com.dradenor.suite.adapter.vsm.ws.converters;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Converts the DTO from Melnenix Vendor Synchronization Module to the DTO for SOAP
 *
 */
public class PersonVsmDtoToWsdlDtoConverter {
    
    /**
     * Phone types are matched against these labels ignoring case, so a DTO phone typed "main" also
     * counts as Main.
     */
    public static final String PERSON_PHONE_TYPE_MAIN = "Main";
    public static final String PERSON_PHONE_TYPE_ALTERNATE = "Alternate";
    public static final String PERSON_PHONE_TYPE_PAGER = "Pager";
    public static final String PERSON_PHONE_TYPE_FAX = "Fax";
    /**
     * These are the status strings written to the SOAP user; only an explicit true activity flag
     * gives Active.
     */
    public static final String USER_STATUS_ACTIVE = "Active";
    public static final String USER_STATUS_SUSPENDED = "Suspended";
   
    /**
     * These type values decide which SOAP subclass is built, and the comparison with them is
     * case-sensitive.
     */
    public static final String VSM_CONTACT_TYPE_USER = "User";
    public static final String VSM_CONTACT_TYPE_CONTACT = "Contact";

    public ApplicationUser convert(UserDTO vsmUserDto) {

        // A null DTO gives null.
        if (vsmUserDto == null) {
            return null;
        }

        ApplicationUser wsdlUser;
        if(VSM_CONTACT_TYPE_USER.equals(vsmUserDto.getType())) {
            wsdlUser = new ExternalUser();
        } else if(VSM_CONTACT_TYPE_CONTACT.equals(vsmUserDto.getType())){
            wsdlUser = new ExternalContact();
        } else {
            // Any other type, including null, also gives null, so callers must handle a null
            // result for unrecognised DTO types.
            return null;
        }
        
        wsdlUser.setRemoteId(vsmUserDto.getRemoteId());
        wsdlUser.setSalutation(vsmUserDto.getSalutation());
        wsdlUser.setFirstName(vsmUserDto.getFirstName());
        wsdlUser.setMiddleName(vsmUserDto.getMiddleName());
        wsdlUser.setLastName(vsmUserDto.getLastName());
        wsdlUser.setTitle(vsmUserDto.getBusinessTitle());

        if (vsmUserDto.getAddresses() != null) {
            // All addresses are folded into the user's single set of address fields. Each non-null
            // field of a later address overwrites the earlier value, while a null field keeps it.
            // For example, street1 "A" followed by null stays "A", and "A" followed by "B" becomes
            // "B".
            for (Address vsmAddress : vsmUserDto.getAddresses()) {
                wsdlUser.setAddressLine1((vsmAddress.getStreet1() != null ? vsmAddress.getStreet1() : wsdlUser.getAddressLine1()));
                wsdlUser.setAddressLine2((vsmAddress.getStreet2() != null ? vsmAddress.getStreet2() : wsdlUser.getAddressLine2()));
                wsdlUser.setPostalCode((vsmAddress.getZip() != null ? vsmAddress.getZip() : wsdlUser.getPostalCode()));
                wsdlUser.setCity((vsmAddress.getCity() != null ? vsmAddress.getCity() : wsdlUser.getCity()));
                wsdlUser.setStateName((vsmAddress.getStateShortName() != null ? vsmAddress.getStateShortName() : wsdlUser.getStateName()));
                wsdlUser.setCountryCode((vsmAddress.getCountryCode() != null ? vsmAddress.getCountryCode() : wsdlUser.getCountryCode()));
                wsdlUser.setPoBoxNumber((vsmAddress.getPoBox() != null ? vsmAddress.getPoBox() : wsdlUser.getPoBoxNumber()));
                wsdlUser.setPoCity((vsmAddress.getPoCity() != null ? vsmAddress.getPoCity() : wsdlUser.getPoCity()));
                wsdlUser.setPoZip((vsmAddress.getPoZip() != null ? vsmAddress.getPoZip() : wsdlUser.getPoZip()));
            }
        }

        // Only the first phone of each type is used and later phones of the same type are ignored;
        // a null phone list leaves every phone field unset.
        Phone vsmPhone = getPhoneDataByType(PERSON_PHONE_TYPE_MAIN, vsmUserDto.getPhones());

        if (vsmPhone != null) {
            wsdlUser.setPhone(vsmPhone.getPhoneNumber());
            wsdlUser.setPhoneExt(vsmPhone.getPhoneExtension());
        }

        vsmPhone = getPhoneDataByType(PERSON_PHONE_TYPE_ALTERNATE, vsmUserDto.getPhones());
        
        if (vsmPhone != null) {
            wsdlUser.setAlternatePhone(vsmPhone.getPhoneNumber());
            wsdlUser.setAlternatePhoneExt(vsmPhone.getPhoneExtension());
        }

        // Pager and fax keep only the number, and any extension is dropped.
        vsmPhone = getPhoneDataByType(PERSON_PHONE_TYPE_PAGER, vsmUserDto.getPhones());
        if (vsmPhone != null) {
            wsdlUser.setPager(vsmPhone.getPhoneNumber());
        }

        vsmPhone = getPhoneDataByType(PERSON_PHONE_TYPE_FAX, vsmUserDto.getPhones());
        if (vsmPhone != null) {
            wsdlUser.setFax(vsmPhone.getPhoneNumber());
        }

        wsdlUser.setEmail(vsmUserDto.getEmailAddress());
        wsdlUser.setAlternateEmail(vsmUserDto.getAlternateEmail());
        
        // Only ExternalUser has a username field, so a contact's username is not sent.
        if(wsdlUser instanceof ExternalUser){
            ((ExternalUser)wsdlUser).setUsername(vsmUserDto.getUserName());
        }

        // A null activity flag counts as inactive, so such a user is sent as Suspended.
        if (vsmUserDto.getUserActive() != null && vsmUserDto.getUserActive()) {
            wsdlUser.setUserStatus(USER_STATUS_ACTIVE);
        } else {
            wsdlUser.setUserStatus(USER_STATUS_SUSPENDED);
        }

        // A null product list leaves applications unset, while an empty list sends an empty
        // Applications element.
        if (vsmUserDto.getProducts() != null) {
            wsdlUser.setApplications(new ApplicationUser.Applications());

            for (Product product : vsmUserDto.getProducts()) {
                wsdlUser.getApplications().getApplication().add(buildSuiteApplication(product));
            }
        }

        return wsdlUser;
    }
    
    /**
     * Copies one product's settings into a SuiteApplication. Optional references are wrapped in
     * key objects only when their source value is present.
     */
    private SuiteApplication buildSuiteApplication(Product product) {

        SuiteApplication suiteApplication = new SuiteApplication();
        suiteApplication.setName(product.getSuiteApp());
        suiteApplication.setEnabled(product.getEnabled());

        // Lists.transform returns a lazy view, and the addAll below walks it, creating one
        // GroupKey per uuid. Language is set only inside this branch, so a product with no group
        // uuids sends no language.
        if (product.getGroupUuids() != null && !product.getGroupUuids().isEmpty()) {
            List<GroupKey> groupKeys = Lists.transform(product.getGroupUuids(), new Function<String, GroupKey>() {

                @Override
                @Nullable
                public GroupKey apply(@Nullable String input) {
                    GroupKey groupKey = new GroupKey();
                    groupKey.setUuid(input);
                    return groupKey;
                }
            });

            suiteApplication.setGroups(new SuiteApplication.Groups());
            suiteApplication.getGroups().getGroup().addAll(groupKeys);
            suiteApplication.setLanguage(product.getLanguage());
        }

        if (product.getSupplierId() != null) {
            SupplierKey supplierKey = new SupplierKey();
            supplierKey.setInternalId(product.getSupplierId());
            suiteApplication.setSupplier(supplierKey);
        }

        if (product.getFirstDayOfTheWeek() != null) {
            // The number is used as an index into the enum's declared constants, so it must lie
            // between zero and the constant count minus one. For example, 0 selects the first
            // declared constant.
            suiteApplication.setFirstDayOfTheWeekPref(FirstDayOfTheWeek.values()[product.getFirstDayOfTheWeek().intValue()]);
        }

        suiteApplication.setLandingPage(product.getLandingPage());

        if (product.getOrganizationUuid() != null) {
            OrganizationKey organizationKey = new OrganizationKey();
            organizationKey.setUuid(product.getOrganizationUuid());
            suiteApplication.setOrganization(organizationKey);
        }

        suiteApplication.setHomepage(product.getHomepage());
        suiteApplication.setDefaultWizardMode(product.getDefaultWizardMode());
        suiteApplication.setDateFormat(product.getDateFormat());
        suiteApplication.setNumberFormat(product.getNumberFormat());
     
        // The same lazy transform as for groups produces one OrganizationKey per linked org uuid.
        if (product.getlinkedOrgs() != null && !product.getlinkedOrgs().isEmpty()) {
            List<OrganizationKey> organizationKeys = Lists.transform(product.getlinkedOrgs(), new Function<String, OrganizationKey>() {

                @Override
                @Nullable
                public OrganizationKey apply(@Nullable String input) {
                    OrganizationKey orgKey = new OrganizationKey();
                    orgKey.setUuid(input);
                    return orgKey;
                }
            });

            suiteApplication.setAssociatedOrgs(new SuiteApplication.AssociatedOrgs());
            suiteApplication.getAssociatedOrgs().getAssociatedOrg().addAll(organizationKeys);
        }

        return suiteApplication;
    }

    /**
     * Returns the first phone whose type equals phoneType ignoring case. It returns null when the
     * list is null or nothing matches, and a phone with a null type never matches.
     */
    private Phone getPhoneDataByType(String phoneType, List<Phone> vsmPhones) {

        if (vsmPhones != null) {
            for (Phone vsmPhone : vsmPhones) {
                if (phoneType.equalsIgnoreCase(vsmPhone.getType())) {
                    return vsmPhone;
                }
            }
        }

        return null;
    }

}
