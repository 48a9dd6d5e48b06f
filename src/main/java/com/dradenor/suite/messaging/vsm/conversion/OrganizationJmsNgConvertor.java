/*
 * Turns an externally updated organization event into an Organization entity, updating a given
 * instance or creating one. It resolves the parent by UUID, copies the code and contact fields,
 * and writes the single event name under every loaded language. It fills the existing house
 * address or creates one, copies the post office box fields, and resolves country and state
 * through the region lookup; the state lookup also takes the country code. Lookups that fail are
 * logged as warnings and do not stop the conversion. Reverse conversion throws.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationExternallyUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.OrganizationAddress;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class OrganizationJmsNgConvertor extends
        AbstractConvertor<VsmOrganizationExternallyUpdatedEventData, Organization> {

    private static Logger log = Log.getLogger(OrganizationJmsNgConvertor.class);

    /**
     * The qualifier picks the bean named organizationServiceUtil when several candidates of this
     * type exist.
     */
    @Autowired
    @Qualifier("organizationServiceUtil")
    private OrganizationServiceUtil organizationServiceUtil;
    @Autowired
    private RegionServiceUtil regionServiceUtil;

    @Operator(Language.class)
    private Loader<Language> languageLoader;

    @Override
    public Organization internalConvert(VsmOrganizationExternallyUpdatedEventData eventData, Organization doOrganization) {

        // A null target means a new entity; otherwise fields not set below keep their earlier
        // values.
        if (doOrganization == null) {
            doOrganization = new Organization();
        }

        doOrganization.setUuid(eventData.getUuid());

        // A null parent UUID clears the parent; a UUID with no match keeps the previous parent and
        // only logs a warning.
        if (eventData.getParentUuid() != null) {
            Organization organization = organizationServiceUtil.findByUUID(eventData.getParentUuid());
            if (organization != null) {
                doOrganization.setParent(organization);
            } else {
                log.warn("Parent org can't be found, uuid = {}. ", eventData.getParentUuid());
            }
        } else {
            doOrganization.setParent(null);
        }
        doOrganization.setCode(eventData.getCode());
        doOrganization.setAdditionalCode(eventData.getAdditionalCode());

        // multi-language name

        UIMultilanguageString multilanguageString = new UIMultilanguageString();
        // Languages are loaded on every call; an empty list leaves the name with no translations.
        List<Language> allLanguages = languageLoader.loadAll();

        // The same untranslated name is stored under each language, e.g. languages en and de with
        // name "Acme" give two entries, both "Acme".
        for (Language lang : allLanguages) {
            ConvertorUtil.addOrUpdateTranslation(multilanguageString, lang, eventData.getName());
        }

        doOrganization.setName(multilanguageString);
        // Only the event's deleted flag drives deletion here.
        doOrganization.setDeleteFlag(eventData.isDeleted());
        doOrganization.setEmail(eventData.getEmail());

        doOrganization.setDescription(eventData.getDescription());
        doOrganization.setPhone(eventData.getPhone());
        doOrganization.setFax(eventData.getFax());
        doOrganization.setHomepage(eventData.getWebsite());

        // House address
        OrganizationAddress houseAddress = doOrganization.getHouseAddress();
        // An existing address is reused, so its fields not set below survive; a missing one is
        // created and attached before being filled.
        if (houseAddress == null) {
            houseAddress = new OrganizationAddress();
            doOrganization.setHouseAddress(houseAddress);
        }

        houseAddress.setCity(eventData.getCity());
        houseAddress.setZipCode(eventData.getZip());
        houseAddress.setStreet(eventData.getStreet());
        houseAddress.setStreet2(eventData.getStreet2());

        // Post office box
        doOrganization.setPoBox(eventData.getPoBox());
        doOrganization.setPoCity(eventData.getPoBoxCity());
        doOrganization.setPoZip(eventData.getPoBoxZip());

        // Country
        String countryCode = eventData.getCountryCode();
        // A null or empty code clears the country; a code with no match also leaves the country
        // null, because the lookup result is set before the check, and a warning is logged.
        if (StringUtils.isNotEmpty(countryCode)) {
            Region country = (Region) regionServiceUtil.findCountryByCode(countryCode);
            houseAddress.setCountry(country);

            if (country == null) {
                log.warn("Country not found for code (vsm org): '" + countryCode + "'");
            }
        } else {
            houseAddress.setCountry(null);
        }

        // State
        String stateCode = eventData.getStateUuid();
        // The state code is read from the state UUID field and looked up together with the country
        // code, which may be empty. The state is set only when it is found and its type is STATE;
        // in all other cases the previous state is kept.
        if (StringUtils.isNotEmpty(stateCode)) {
            Region state = (Region) regionServiceUtil.findStateByCode(stateCode, countryCode);

            if (state != null) {
                if (state.getRegionType() == RegionType.STATE) {
                    houseAddress.setState(state);
                } else {
                    log.warn("Expected 'RegionType.STATE' but found '" + state.getRegionType()
                            + "' for code (vsm org): '" + stateCode + "'");
                }
            }

            // This check only logs a missing state; a found region of the wrong type was already
            // logged above.
            if (state == null) {
                log.warn("State not found for code (vsm org): '" + stateCode + "'");
            }
        } else {
            // An empty or null state code clears the state.
            houseAddress.setState(null);
        }

        return doOrganization;
    }

    @Override
    public VsmOrganizationExternallyUpdatedEventData internalReverseConvert(Organization object,
            VsmOrganizationExternallyUpdatedEventData dObject) {
        // Only the event-to-entity direction is supported; reverse calls always throw.
        throw new UnsupportedOperationException();
    }

}
