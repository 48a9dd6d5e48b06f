/*
 * Creates, looks up and imports Organization records, handing the actual writes to the Persister,
 * Loader and Updator that the service register returns for Organization. createNewDomainObject
 * stamps a given code onto an object and stores it. createOrUpdateDomainObjectFromXML turns a
 * node's property map into a new or existing organization: it resolves the parent and the
 * house-address country by code, then copies the remaining properties, then persists or updates.
 * All three collaborators arrive through setters and are used without null checks, so they must be
 * set before any method runs.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.exception.business.CountryNotFoundException;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.exception.business.ParentNotFountException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.MDMService;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.OrganizationAddress;
import com.dradenor.suite.modules.md.services.impl.DomainObjectXMLUpdaterService;

import java.util.Map;

import org.w3c.dom.Node;

public class OrganizationServiceUtil extends AbstractBasicEntityServiceUtil<Organization> implements MDMService {

    /**
     * Turns a node into a key-to-value map and applies single keys to a domain object; both the
     * XML import and updateProperty depend on it.
     */
    private DomainObjectXMLUpdaterService domainObjectUpdaterService;
    private NServiceRegister nServiceRegister;

    /**
     * Used only to resolve the house-address country code to a Region of type COUNTRY.
     */
    private RegionServiceUtil regionServiceUtil;


    public void setDomainObjectUpdaterService(DomainObjectXMLUpdaterService domainObjectUpdaterService) {
        this.domainObjectUpdaterService = domainObjectUpdaterService;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public void setRegionServiceUtil(RegionServiceUtil regionServiceUtil) {
        this.regionServiceUtil = regionServiceUtil;
    }

    @Override
    public IDomainObject createNewDomainObject(IDomainObject localObject, String referenceCode) {
        Persister<Organization> persister = nServiceRegister.getService(Organization.class, Persister.class);
        Organization organization = (Organization)localObject;
        organization.setCode(referenceCode);
        if (organization.getName() == null) {
            UIMultilanguageString multilanguageString = new UIMultilanguageString();
            // An existing name is kept; otherwise the code becomes a one-entry name in the current
            // user's language, or in the system language when no user is bound, e.g. code "ACME"
            // gives the name "ACME".
            Language language = CurrentUser.get() != null ? CurrentUser.get().getPreferences().getLanguage() : LanguageUtil.getInstance().getSystemLanguage();
            multilanguageString.addTranslation(language, referenceCode);
            organization.setName(multilanguageString);
        }
        persister.persist(organization);

        return organization;
    }

    @Override
    public IDomainObject find(Long id) {
        Loader<Organization> loader = nServiceRegister.getService(Organization.class, Loader.class);

        return loader.load(id);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="WMI - WMI_WRONG_MAP_ITERATOR", justification="key is used in business logic")
    @Override
    public IDomainObject createOrUpdateDomainObjectFromXML(Node node) {
        Map<String, String> properties = domainObjectUpdaterService.getPropertiesList(node);
        String code = null;
        String parent = null;
        String countryCode = null;
        // This first pass only picks out the keys that name the record itself and the records it
        // refers to; each stays null when its key is absent.
        for (String key : properties.keySet()) {
            if (key.equals("code")) {
                code = properties.get(key);
            }

            if (key.equals("parent.code")) {
                parent = properties.get(key);
            }

            if (key.equals("houseAddress.country.code")) {
                countryCode = properties.get(key);
            }
        }

        // Without a code there is nothing to match or create, so the node is ignored and null is
        // returned rather than an exception thrown.
        if (code == null)  {
            return null;
        }

        Organization domainObject =  findByCode(code);

        if (domainObject == null) {
            domainObject = new Organization();
        }

        // References are resolved before any plain property is applied, so an unknown code aborts
        // the import before anything is saved; e.g. parent.code "HQ" with no organization "HQ"
        // throws ParentNotFountException.
        if (parent != null) {
            Organization parentOrganization = findByCode(parent);

            if (parentOrganization == null) {
                throw new ParentNotFountException();
            }

            domainObject.setParent(parentOrganization);
        }

        if (countryCode != null) {
            Region country = (Region)regionServiceUtil.findCountryByCode(countryCode);

            if (country == null) {
                throw new CountryNotFoundException();
            }

            // The address component can be absent, so it is created before the country is set on
            // it.
            if (domainObject.getHouseAddress() == null) {
                domainObject.setHouseAddress(new OrganizationAddress());
            }

            domainObject.getHouseAddress().setCountry(country);

        }

        for (String key : properties.keySet()) {
            String value = properties.get(key);
            // The two reference keys were already turned into objects above and are skipped; every
            // other key, including code, goes to the updater.
            if (key.equals("parent.code") || key.equals("houseAddress.country.code") ) {
                continue;
            }

            domainObjectUpdaterService.updateDomainObjectProperty(domainObject, key, value, null);

        }

        try {

            // A code matched by findByCode leads to an update, an unknown one to an insert.
            if (domainObject.isNew()) {
                Persister<Organization> persister = nServiceRegister.getService(Organization.class, Persister.class);
                persister.persist(domainObject);
            }  else {
                Updator<Organization> updator = nServiceRegister.getService(Organization.class, Updator.class);
                updator.update(domainObject);
            }
        } catch (InappropriateReferenceException ex) {
            throw new ParentNotFountException();
        }
        return domainObject;
    }

    @Override
    public void updateProperty(IDomainObject domainObject, String property, Object value) {
        domainObjectUpdaterService.updateDomainObjectProperty(domainObject, property, value, null);
    }

    @Override
    public Class getReferenceClass() {
        return Organization.class;
    }

}
