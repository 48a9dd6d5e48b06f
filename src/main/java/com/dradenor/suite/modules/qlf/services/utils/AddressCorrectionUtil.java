/*
 * Checks an address's country and state regions and clears those that do not fit together. Both
 * public methods run the same ordered checks: a state without a country is dropped; when both are
 * set, a country that is not COUNTRY-typed or is delete-flagged clears both, and a state that is
 * not STATE-typed, is delete-flagged, or is not a STATE child of the country (loaded through the
 * Region DAO) is dropped. correct logs each change; validate makes the same changes without
 * logging.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class AddressCorrectionUtil<T extends BasicEntity> {

	/**
	 * Per-instance Region DAO, used only for the child-state lookup in the last branch.
	 */
	DAO<Region> dao = DAOImpl.createDAO(Region.class);

	/**
	 * Changes the address in place and ignores null. The first matching check wins, so a deleted
	 * country with a wrong-type state clears both via the country rule. The country is only
	 * checked when a state is set, so a non-COUNTRY country with no state stays.
	 */
	@Transactional
	public void correct(Address addressProperty) {
		if (addressProperty != null) {
			if (addressProperty.getCountry() == null
					&& addressProperty.getState() != null) {
				addressProperty.setState(null);
				log.info("State set to null due to empty country");
			} else if (addressProperty.getCountry() != null
					&& addressProperty.getState() != null) {				
				// A bad country clears the state too, since the state can no longer be checked
				// against it.
				if (addressProperty.getCountry().getRegionType() != RegionType.COUNTRY) {
					addressProperty.setCountry(null);
					addressProperty.setState(null);
					log.info("State and country set to null due to not country region type");
				} else if (addressProperty.getCountry().isDeleteFlag()) {
					addressProperty.setCountry(null);
					addressProperty.setState(null);
					log.info("State and country set to null due to country marked as deleted");
				} else if (addressProperty.getState().getRegionType() != RegionType.STATE) {
					addressProperty.setState(null);
					log.info("State set to null due to state region type");
				} else if (addressProperty.getState().isDeleteFlag()) {
					addressProperty.setState(null);
					log.info("State set to null due to state is marked as deleted");					
				} else {
					// ids of the regions below the selected country
					IEntity regionEntity = MetadataUtil
							.getStaticEntityByClassName(Region.class.getName());
					// Subquery selecting the ids of regions whose parentId is the country's id,
					// using the entity name the metadata maps Region to.
					DetachedCriteria selectCountryChildIdsCriteria = DetachedCriteria
							.forEntityName(MetadataHelper
									.getHEntityName(regionEntity));
					selectCountryChildIdsCriteria.add(Property
							.forName("parentId")
							.eq(addressProperty.getCountry().getId()));
					selectCountryChildIdsCriteria
							.setProjection(Property.forName("id"));

					// Keeps only STATE-typed regions among those ids; with child ids 10, 11 and 12
					// where 12 is not a state, only regions 10 and 11 remain.
					DetachedCriteria selectCountryStatesCriteria = DetachedCriteria
							.forClass(Region.class);
					selectCountryStatesCriteria.add(Property.forName("id").in(
							selectCountryChildIdsCriteria));
					selectCountryStatesCriteria.add(Restrictions.eq(
							"regionType", RegionType.STATE));

					List<Region> countryStates = dao
							.findByCriteria(selectCountryStatesCriteria);

					// A country with no child states yields an empty list, so any state is
					// cleared.
					if (!countryStates.contains(addressProperty.getState())) {
						addressProperty.setState(null);
						log.info("State set to null due to it is not state of selected country");
					}
				}
			}
		}
	}

	/**
	 * Same checks in the same order as correct, without logging; it still changes the address, so
	 * edits to one method's rules need the same edit in the other.
	 */
	@Transactional(readOnly = true)
	public void validate(Address addressProperty) {
		if (addressProperty != null) {
			if (addressProperty.getCountry() == null
					&& addressProperty.getState() != null) {
				addressProperty.setState(null);
			} else if (addressProperty.getCountry() != null
					&& addressProperty.getState() != null) {				
				if (addressProperty.getCountry().getRegionType() != RegionType.COUNTRY) {
					addressProperty.setCountry(null);
					addressProperty.setState(null);
				} else if (addressProperty.getCountry().isDeleteFlag()) {
					addressProperty.setCountry(null);
					addressProperty.setState(null);
				} else if (addressProperty.getState().getRegionType() != RegionType.STATE) {
					addressProperty.setState(null);
				} else if (addressProperty.getState().isDeleteFlag()) {
					addressProperty.setState(null);					
				} else {
					// ids of the regions below the selected country
					IEntity regionEntity = MetadataUtil
							.getStaticEntityByClassName(Region.class.getName());
					DetachedCriteria selectCountryChildIdsCriteria = DetachedCriteria
							.forEntityName(MetadataHelper
									.getHEntityName(regionEntity));
					selectCountryChildIdsCriteria.add(Property
							.forName("parentId")
							.eq(addressProperty.getCountry().getId()));
					selectCountryChildIdsCriteria
							.setProjection(Property.forName("id"));

					DetachedCriteria selectCountryStatesCriteria = DetachedCriteria
							.forClass(Region.class);
					selectCountryStatesCriteria.add(Property.forName("id").in(
							selectCountryChildIdsCriteria));
					selectCountryStatesCriteria.add(Restrictions.eq(
							"regionType", RegionType.STATE));

					List<Region> countryStates = dao
							.findByCriteria(selectCountryStatesCriteria);

					if (!countryStates.contains(addressProperty.getState())) {
						addressProperty.setState(null);
					}
				}
			}
		}
	}

	/**
	 * Static, so it exists before any instance even though declared last; only correct logs
	 * through it.
	 */
	private static Logger log = Log.getLogger(AddressCorrectionUtil.class);

}
