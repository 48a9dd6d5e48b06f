/*
 * Supplier master-data service that creates, loads and creates-or-updates suppliers by code,
 * delegating storage to the Persister, Loader and Updator looked up for Supplier in the service
 * register. The XML path first pulls the code, parent code, change date and country code from the
 * node's properties and resolves the parent and country into objects. It then applies the
 * remaining properties generically and persists or updates depending on whether the object is new.
 * The region service must be set before use, because country lookups depend on it.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.CountryNotFoundException;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.exception.business.ParentNotFountException;
import com.dradenor.suite.kernel.services.MDMService;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.w3c.dom.Node;

public class SupplierServiceUtil extends AbstractVsmIdEntityServiceUtil<Supplier> implements MDMService {

    private RegionServiceUtil regionServiceUtil;

    @Required
    public void setRegionServiceUtil(RegionServiceUtil regionServiceUtil) {
        this.regionServiceUtil = regionServiceUtil;
    }


    @Override
    public IDomainObject createNewDomainObject(IDomainObject localObject, String referenceCode) {
        Persister<Supplier> persister = (Persister<Supplier>) nServiceRegister.getService(Supplier.class, Persister.class);
        Supplier supplier = (Supplier)localObject;

        supplier.setCode(referenceCode);

        if (supplier.getName() == null){
            supplier.setName(referenceCode);
        }

        if (supplier.getChangeDate() == null){
            supplier.setChangeDate(Calendar.getInstance().getTime());
        }

        persister.persist(supplier);
        return supplier;
    }

    @Override
    public IDomainObject find(Long id) {
        Loader<Supplier> loader = (Loader<Supplier>) nServiceRegister.getService(Supplier.class, Loader.class);
        return loader.load(id);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "WMI - WMI_WRONG_MAP_ITERATOR", justification = "key is used in business logic")
    @Override
    public IDomainObject createOrUpdateDomainObjectFromXML(Node node) {
        Map<String, String> properties = domainObjectUpdaterService.getPropertiesList(node);

        String code = null;
        String parent = null;
        Date changeDate = null;
        String countryCode = null;

        // The first pass only collects the four special keys, whose values drive lookups before
        // any generic property is applied.
        for (String key: properties.keySet()){
            if (key.equals("code")){
                code = properties.get(key);
            }
            if (key.equals("parent.code")){
                parent = properties.get(key);
            }
            if (key.equals("changeDate")){
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                try {
                    changeDate = dateFormat.parse(properties.get(key));
                } catch (ParseException ex){
                    // an unparseable date falls back to the current time below
                }
            }
            if (key.equals("houseAddress.country.code")){
                countryCode = properties.get(key);
            }
        }

        // Without a code the node can be neither matched nor created, so null is returned and
        // nothing is saved.
        if (code == null){
            return null;
        }

        // An unknown code yields a fresh Supplier; its code is filled in by the second pass, which
        // does not skip "code".
        Supplier domainObject = findByCode(code);

        if (domainObject == null){
            domainObject = new Supplier();
        }

        if (parent != null) {
            Supplier parentSupplier = findByCode(parent);

            // An unknown parent code is an error rather than being ignored.
            if (parentSupplier == null) {
                throw new ParentNotFountException();
            }
            domainObject.setParent(parentSupplier);
        }

        if (countryCode != null){
            Region country = (Region)this.regionServiceUtil.findCountryByCode(countryCode);

            if (country == null){
                throw new CountryNotFoundException();
            }

            // The country lives on the house address, which is created first if the supplier has
            // none.
            if (domainObject.getHouseAddress() == null){
                domainObject.setHouseAddress(new SupplierPrimaryAddress());
            }

            domainObject.getHouseAddress().setCountry(country);
        }

        if (changeDate != null){
            domainObject.setChangeDate(changeDate);
        }else {
            domainObject.setChangeDate(Calendar.getInstance().getTime());
        }

        // The second pass applies every other key, including code; the three keys already resolved
        // are skipped so their raw strings do not overwrite the resolved objects or parsed date.
        for (String key: properties.keySet()){
            String value = properties.get(key);
            if (!key.equals("parent.code") && !key.equals("changeDate") && !key.equals("houseAddress.country.code") ){
                domainObjectUpdaterService.updateDomainObjectProperty(domainObject, key, (Object)value, null);
            }
        }

        try {
            // A supplier found by code is updated, while a freshly created one is persisted.
            if (domainObject.isNew()) {
                Persister<Supplier> persister = nServiceRegister.getService(Supplier.class, Persister.class);
                persister.persist(domainObject);
            } else {
                Updator<Supplier> updator = nServiceRegister.getService(Supplier.class, Updator.class);
                updator.update(domainObject);
            }
            return domainObject;
        } catch (InappropriateReferenceException ex) {
            throw new ParentNotFountException();
        }
    }

    @Override
    public void updateProperty(IDomainObject domainObject, String property, Object value) {
        // Delegates straight to the updater service with no supplier-specific handling.
        domainObjectUpdaterService.updateDomainObjectProperty(domainObject, property, value, null);
    }

    @Override
    public Class getReferenceClass() {
      return(Supplier.class);
    }
}
