/*
 * Creates, looks up and imports Region records, using the service register, property updater and
 * DAO inherited from its base class. Every region carries a RegionType: createNewDomainObject
 * always makes a COUNTRY, while the XML import derives the type of a new region from its parent.
 * The import follows the same order as for organizations: resolve the parent by code, fix the
 * type, copy the remaining properties, then persist or update. Further finders query by code and
 * type, or find a state by code under a country code; the organization import uses the country
 * finder.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.exception.business.ParentNotFountException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.MDMService;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.w3c.dom.Node;

public class RegionServiceUtil extends  AbstractVsmIdEntityServiceUtil<Region> implements MDMService {


    @Override
    public IDomainObject createNewDomainObject(IDomainObject localObject, String referenceCode) {
        Persister<Region> persister = nServiceRegister.getService(Region.class, Persister.class);
        Region region = (Region)localObject;
        region.setCode(referenceCode);
        // A region made from a bare reference code is always a country, whatever type the passed
        // object had.
        region.setRegionType(RegionType.COUNTRY);
        if (region.getName() == null) {
            UIMultilanguageString multilanguageString = new UIMultilanguageString();
            Language language = CurrentUser.get() != null ? CurrentUser.get().getPreferences().getLanguage() : LanguageUtil.getInstance().getSystemLanguage();
            multilanguageString.addTranslation(language, referenceCode);
            region.setName(multilanguageString);
        }
        persister.persist(region);

        return region;
    }

    @Override
    public IDomainObject find(Long id) {
        Loader<Region> loader = nServiceRegister.getService(Region.class, Loader.class);

        return loader.load(id);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="WMI - WMI_WRONG_MAP_ITERATOR", justification="key is used in business logic")
    @Override
    public IDomainObject createOrUpdateDomainObjectFromXML(Node node) {
        Map<String, String> properties = domainObjectUpdaterService.getPropertiesList(node);
        String code = null;
        String parent = null;
        // A new region is a COUNTRY, or a STATE under a country. No key in the XML sets it; an
        // existing region keeps its type.
        RegionType regionType = RegionType.COUNTRY;
        for (String key : properties.keySet()) {
            if (key.equals("code")) {
                code = properties.get(key);
            }

            if (key.equals("parent.code")) {
                parent = properties.get(key);
            }
        }

        if (code == null)  {
            return null;
        }

        // This inherited lookup takes no type argument, unlike the two-argument overload below.
        Region domainObject =  findByCode(code);

        if (domainObject == null) {
            domainObject = new Region();
        }

        if (parent != null) {
            Region parentOrganization = findByCode(parent);

            if (parentOrganization == null) {
                throw new ParentNotFountException();
            }

            domainObject.setParent(parentOrganization);
            // For example, a parent "DE" of type COUNTRY makes a new child a STATE; a parent of
            // any other type leaves the default COUNTRY.
            if (parentOrganization.getRegionType() == RegionType.COUNTRY) {
                regionType = RegionType.STATE;
            }
        }


        // Only a new region gets the derived type; re-importing an existing region can change its
        // parent but not its type here.
        if (domainObject.isNew()) {
            domainObject.setRegionType(regionType);
        }

        for (String key : properties.keySet()) {
            String value = properties.get(key);
            if (key.equals("parent.code")) {
                continue;
            }

            domainObjectUpdaterService.updateDomainObjectProperty(domainObject, key, value, null);

        }

        // As for organizations, a reference rejected on save is reported as a missing parent.
        try {

            if (domainObject.isNew()) {
                Persister<Region> persister = nServiceRegister.getService(Region.class, Persister.class);
                persister.persist(domainObject);
            }  else {
                Updator<Region> updator = nServiceRegister.getService(Region.class, Updator.class);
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
        return Region.class;
    }

    public IDomainObject findCountryByCode(String code) {
        // Assertions run only when the JVM is started with -ea; without it, a missing DAO fails at
        // its next use instead.
        assert (beDAO != null);
        return findByCode(code, RegionType.COUNTRY);
    }

    public IDomainObject findByCode(String code, RegionType regionType) {
        assert (beDAO != null);
        // Code and type together select the row. When several rows match, the first in the DAO's
        // result order wins, and a null or empty result gives null.
        DetachedCriteria criteria = beDAO.getDetachedCriteria();

        criteria.add(Restrictions.eq("code", code));
        criteria.add(Restrictions.eq("regionType", regionType));
        List<Region> ls = beDAO.findByCriteria(criteria);

        return ls != null && ls.size() > 0 ? ls.get(0) : null;
    }

    public IDomainObject findStateByCode(String code, String parentCode) {
        assert(beDAO != null);
        DetachedCriteria criteria = beDAO.getDetachedCriteria();

        criteria.add(Restrictions.eq("code", code));
        criteria.add(Restrictions.eq("regionType", RegionType.STATE));
        // The country is fetched by its own query first and used as the parent filter, so a state
        // is found only under the country with that code.
        criteria.add(Restrictions.eq("parent", findCountryByCode(parentCode)));
        List<Region> ls = beDAO.findByCriteria(criteria);

        return ls != null && ls.size() > 0 ? ls.get(0) : null;
    }
}
