/*
 * Converts supplier entities into KeyAttrSupplier REST DTOs and marks which ones are duplicates.
 * The DTO carries the resource id, the VSM ids, the code, the name, the country, zip and city, and
 * two formatted change dates. Duplicate state comes from two sources: convert compares a
 * supplier's id with its original supplier's id, while setDuplicateFlags reads the DTO's
 * duplicatesInfo string. getDuplicates finds the suppliers that point to a given source, and
 * convertDuplicatesSupplierList turns that result into DTOs flagged as duplicates.
 * setContactsInformation expects the fuller dto Supplier subtype, adding addresses, phones and
 * contacts through the three injected converters.
 */
package com.dradenor.suite.modules.restws.md.supplier.converters;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.person.converters.PersonKeyAttrsConverter;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Lets Spring inject the three autowired converters even into instances created outside the
 * container.
 */
@Configurable("supplierKeyAttrsConverter")
public class SupplierKeyAttrsConverter extends AbstractConverter<Supplier, KeyAttrSupplier> {

     @Autowired
     @Qualifier("supplierAddressConverter")
     private SupplierAddressConverter supplierAddressConverter;

     @Autowired
     @Qualifier("supplierPhonesConverter")
     private SupplierPhonesConverter supplierPhonesConverter;

     @Autowired
     @Qualifier("personKeyAttrsConverter")
     private PersonKeyAttrsConverter personKeyAttrsConverter;
     

    @Override
    public KeyAttrSupplier convert(Supplier domainObject) {
        KeyAttrSupplier keyAttrSupplier = convertSupplier(domainObject);
        // Only the id comparison is applied here; flags based on duplicatesInfo are left to
        // setDuplicateFlags.
        setIsDuplicateForSupplierWithoutDuplicateInformation(domainObject, keyAttrSupplier);
        return keyAttrSupplier;
    }
    
    /**
     * Marks the supplier as a duplicate if it is not its own original supplier.
     */
    public void setIsDuplicateForSupplierWithoutDuplicateInformation(Supplier domainObject, KeyAttrSupplier keyAttrSupplier) {
	// A supplier that is its own original counts as a source: id 5 with original 5 stays
	// unflagged, while id 7 with original 5 is flagged. The flag is only ever set to true, and
	// originalSupplier must not be null.
	if (!domainObject.getId().equals(domainObject.getOriginalSupplier().getId())) {
	    keyAttrSupplier.setDuplicate(Boolean.TRUE);
	}
    }
    
    private KeyAttrSupplier convertSupplier(Supplier domainObject) {
        KeyAttrSupplier keyAttrSupplier = new KeyAttrSupplier();
        keyAttrSupplier.setResourceId(domainObject.getId().toString());
        keyAttrSupplier.setVsmId(domainObject.getVsmId());
        // A missing callback id stays null rather than becoming the string "null".
        keyAttrSupplier.setLocalVsmId(domainObject.getVsmCallbackId() == null ? null : String
                .valueOf(domainObject.getVsmCallbackId()));
        keyAttrSupplier.setSlmCode(domainObject.getCode());
        keyAttrSupplier.setName(domainObject.getName());
        // Without a house address, country, zip and city stay unset; country is also skipped when
        // the address has none.
        if (domainObject.getHouseAddress() != null) {
            if (domainObject.getHouseAddress().getCountry() != null) {
                keyAttrSupplier.setCountry(new RegionConverter().convert(domainObject.getHouseAddress().getCountry()));
            }
            keyAttrSupplier.setZip(domainObject.getHouseAddress().getZipCode());
            keyAttrSupplier.setCity(domainObject.getHouseAddress().getCity());
        }
        // The shared formatters are cloned before each use because SimpleDateFormat keeps mutable
        // state and is not thread-safe.
        keyAttrSupplier.setLastModified(((SimpleDateFormat) dateFormat.clone()).format(domainObject.getChangeDate()));
        keyAttrSupplier.setLastModifiedTimestamp(((SimpleDateFormat) dateFormatWithTime.clone()).format(domainObject.getChangeDate()));
        return keyAttrSupplier;
    }

    /**
     * This operations set values for duplicateFlag according to duplicateInfo value.
     * If duplicateInfo = 0 - its means, that it's duplication (not source supplier) and duplicateFlag = true
     * if duplicateInfo >= 2 - its means, that it's source key which have at least 1 duplicate.
     */
    public void setDuplicateFlags(KeyAttrSupplier attrSupplier) {
            if (isDuplicate(attrSupplier)) {
                    attrSupplier.setDuplicate(Boolean.TRUE);
            }
            // Only the dto Supplier subtype has a hasDuplicate field, so plain key-attribute DTOs
            // can get only the duplicate flag.
            if (attrSupplier instanceof com.dradenor.suite.modules.restws.md.supplier.dto.Supplier) {
                    if (hasDuplicates(attrSupplier)) {
                            ((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier) attrSupplier).setHasDuplicate(Boolean.TRUE);
                    }
            }
    }

    /**
     * checking if Suppplier is a duplicate or not
     */
    private boolean isDuplicate(KeyAttrSupplier attrSupplier) {
            // duplicatesInfo must parse as a long, otherwise NumberFormatException is thrown. "0"
            // marks a duplicate, "1" matches neither check, and "3" means a source with
            // duplicates.
            if (Long.parseLong(attrSupplier.getDuplicatesInfo()) == 0) {
                    return true;
            }
            return false;
    }

    /**
     * method is checking if source supplier has duplications or not.
     */
    private boolean hasDuplicates(KeyAttrSupplier attrSupplier) {
            if (Long.parseLong(attrSupplier.getDuplicatesInfo()) >= 2) {
                    return true;
            }
            return false;
    }

    /**
     * Method for finding count of duplicates for Supplier
     */
    public int getDuplicatesCount(Supplier supplier) {
            // Runs the full query and loads every matching entity just to count them.
            return getDuplicates(supplier).size();
    }
    
    /**
     * method which finding all duplicates for provided supplier and returns list of found suppliers. If no such suppliers
     * empty list returned
     */
    public List<Supplier> getDuplicates(Supplier supplier){
            DAO dao = DAOImpl.createDAO(Supplier.class);
            DetachedCriteria criteria = DetachedCriteria.forClass(Supplier.class);
            // Matches suppliers whose original is the given supplier, excluding any row that is
            // its own original, so the source itself is never counted.
            criteria.add(Property.forName("originalSupplier").eq(supplier)).add(
			Property.forName("id").neProperty("originalSupplier.id"));
            List<Supplier> supplierList = dao.findByCriteria(criteria);
            return supplierList;
    }


    /**
     * based on provided supplierList, this method creates KeyAttr suppliers list with duplications
     */
    public List<KeyAttrSupplier> convertDuplicatesSupplierList(List<Supplier> supplierList){
            List<KeyAttrSupplier> keyAttrSuppliers = new ArrayList<KeyAttrSupplier>();
            for (Supplier supplier : supplierList) {
                    // Calls convertSupplier directly, skipping the id check in convert, because
                    // every entry is flagged as a duplicate anyway.
                    KeyAttrSupplier keyAttrSupplier = this.convertSupplier(supplier);
                    keyAttrSupplier.setDuplicate(Boolean.TRUE);
                    keyAttrSuppliers.add(keyAttrSupplier);
            }
            return keyAttrSuppliers;
    }

    /**
     * Set duplication flags for all suppliers from the list.
     */
    public void setDuplicateFlagsForSupplerList(List<KeyAttrSupplier> supplierEntityList) {
            for (KeyAttrSupplier keyAttrSupplier : supplierEntityList) {
                    setDuplicateFlags(keyAttrSupplier);
            }
    }

    /**
     * Casts to the dto Supplier subtype, so a plain KeyAttrSupplier causes a ClassCastException.
     */
    public void setContactsInformation(Supplier supplier, KeyAttrSupplier keyAttrSupplier){
        ((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier)keyAttrSupplier).setAddresses(supplierAddressConverter.convert(supplier));
        ((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier)keyAttrSupplier).setPhones(supplierPhonesConverter.convert(supplier));
        ((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier)keyAttrSupplier).setContacts(convertContacts(supplier.getExternalPersons()));
    }


    private List<KeyAttrPerson> convertContacts(Set<ExternalPerson> contacts) {
            List<KeyAttrPerson> contactsList = new ArrayList<>();
            // List order follows the iteration order of the external persons set.
            for (ExternalPerson contact : contacts) {
                    contactsList.add(personKeyAttrsConverter.convert(contact));
            }
            return contactsList;
    }
}
