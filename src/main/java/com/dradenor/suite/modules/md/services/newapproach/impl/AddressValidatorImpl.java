/*
 * Validates the house address of an addressable domain object: validate reloads the address's
 * country and state under an upgrade lock, then checkAddress decides whether the region
 * combination is consistent, and a nonzero result code becomes a business exception carrying the
 * result message. checkAddress returns a code and message key instead of throwing, so it can also
 * be called on its own; only its final parent check queries the database, through the DAO built in
 * the constructor.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.CheckAddressResult;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.IAddressable;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class AddressValidatorImpl<T extends IAddressable> implements Validator<T> {

    private DAO<T> dao;

    /**
     * The DAO is built for the given class and serves both the refreshes and the region query.
     */
    public AddressValidatorImpl(Class domainObjectClass) {
        dao = DAOImpl.createDAO(domainObjectClass);
    }

    @Override
    public void validate(T domainObject) throws ValidationBusinessException {
        Address address = domainObject.getHouseAddress();
        if (address != null) {
            if (address.getCountry() != null) {
                // LockMode.UPGRADE rereads country and state from the database with a pessimistic
                // lock, so the check below works on their stored region types.
                dao.refresh(address.getCountry(), LockMode.UPGRADE);
            }
            if (address.getState() != null) {
                dao.refresh(address.getState(), LockMode.UPGRADE);
            }
            CheckAddressResult checkAddressResult = checkAddress(address);
            if (checkAddressResult.getResultCode() != 0) {
                // The result message becomes the translatable label, e.g. code 3 throws with
                // exception.business.country.necessary.
                throw new BusinessException(new TranslatableLabel(checkAddressResult.getMessage()));
            }
        }
    }

    public CheckAddressResult checkAddress(Address address) {
        // No address, or neither country nor state, counts as valid.
        if (address == null || (address.getState() == null && address.getCountry() == null)) {
            return new CheckAddressResult("address.ok", 0);
        }
        if (address.getCountry() == null && address.getState() != null) {
            // if state then country is necessary
            return new CheckAddressResult("exception.business.country.necessary", 3);
        }
        // The country is set here, since a missing country without a state returned above and a
        // missing country with a state returned code 3.
        if (address.getCountry().getRegionType() != RegionType.COUNTRY) {
            // if country is choosen then country's regionType has to be country
            return new CheckAddressResult("exception.business.type.mismatch", 4);
        }
        if (address.getState() == null) {
            return new CheckAddressResult("address.ok", 0);
        }
        if (address.getState().getRegionType() != RegionType.STATE) {
            // if state is choosen then state's regionType has to be state
            return new CheckAddressResult("exception.business.state.type.mismath", 5);
        }
        // A zip code skips the parent check and the address is accepted.
        if (address.getZipCode() == null) {
            // if zipCode not found than is necessary to check if country state is child of country
            IEntity entity = MetadataUtil.getStaticEntityByClassName(Region.class.getName());
            // The subquery selects ids of regions whose parentId is the country's id, using the
            // entity name from metadata; the outer query keeps those ids whose regionType is
            // STATE.
            DetachedCriteria selectCountryChildIdsCriteria = DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(entity));
            selectCountryChildIdsCriteria.add(Property.forName("parentId").eq(address.getCountry().getId()));
            selectCountryChildIdsCriteria.setProjection(Property.forName("id"));

            DetachedCriteria selectCountryStatesCriteria = DetachedCriteria.forClass(Region.class);
            selectCountryStatesCriteria.add(Property.forName("id").in(selectCountryChildIdsCriteria));
            selectCountryStatesCriteria.add(Restrictions.eq("regionType", RegionType.STATE));
            List<Region> countryStates = dao.findByCriteria(selectCountryStatesCriteria);
            // Membership uses Region's equals; e.g. a STATE region whose parent is another country
            // is absent from the list and yields code 1.
            if (countryStates.contains(address.getState())) {
                return new CheckAddressResult("Address is ok", 0);
            } else {
                return new CheckAddressResult("exception.business.state.another.parent", 1);
            }
        } else {
            return new CheckAddressResult("Address is ok", 0);
        }
    }
}
