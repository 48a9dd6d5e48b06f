/*
 * Validates and saves Region records that form a parent tree of three kinds (REGION, COUNTRY,
 * STATE), and answers questions about that tree with Hibernate criteria run through one DAO.
 * saveRegion first locks the chain of parents, then checks the mandatory fields, then checks that
 * the parent's kind suits the region's kind, and only then persists or updates. Most tree
 * questions read the hregion table through SQL restrictions built from the region's id, and the
 * parent rules are composed from those yes/no queries. checkAddress validates the country and
 * state of an address on its own and reports a coded result instead of throwing.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.CheckAddressResult;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.services.RegionService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class RegionServiceImpl implements RegionService {
    @Operator(Region.class)
    private Updator<Region> regionUpdator;

    /**
     * Set the same way; saveRegion uses it only for new regions.
     */
    @Operator(Region.class)
    private Persister<Region> regionPersister;

    /**
     * Created once per service instance, and every query in this class runs through it.
     */
    private DAO<Region> regionDao = DAOImpl.createDAO(Region.class);

    @Transactional
    public void saveRegion(Region region) {
        // The parents are locked before validation so that the later reads see ancestor rows
        // already held with UPGRADE locks in this transaction; a failed check throws before
        // anything is written.
        lockParents(region);
        checkMandatoryFields(region);
        // The parent from the in-memory object is checked, so a region with no parent skips the
        // compatibility rules entirely.
        checkParentCompatibility(region, region.getParent());

        if (region.isNew()) {
            regionPersister.persist(region);
        } else {
            regionUpdator.update(region);
        }
    }

    public List<Region> findAllChildren(Region region) {
        // Applies the same checks as saveRegion, but without locking, so an invalid region throws
        // instead of returning its children.
        checkMandatoryFields(region);
        checkParentCompatibility(region, region.getParent());

        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        // Matches on the parent property, so only direct children are returned, not deeper
        // descendants.
        criteria.add(Property.forName("parent.id").eq(region.getId()));

        return regionDao.findByCriteria(criteria);
    }

    @Transactional(readOnly = true)
    public boolean isRegionOfType(Long regionId, RegionType regionType) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Region.class);

        // Only the id is projected, because the caller needs to know whether a row exists, not the
        // Region itself.
        detachedCriteria.setProjection(Projections.id());

        detachedCriteria.add(Restrictions.eq("id", regionId));

        // With a null type this only tests that the id exists; with STATE, id 7 gives true only if
        // row 7 is a STATE.
        if (regionType != null) {
            detachedCriteria.add(Restrictions.eq("regionType", regionType));
        }

        return !regionDao.findByCriteria(detachedCriteria).isEmpty();
    }

    /**
     * A blank code, a null name or a name with no language entries fails at once, whatever the
     * type.
     */
    private void checkMandatoryFields(Region region) {
        boolean isFilled = true;

        if (StringUtil.isNullOrBlank(region.getCode()) || region.getName() == null || region.getName().getMultilanguageSet().size() == 0) {
            throw new MandatoryFieldException();
        }

        // A switch on an enum throws NullPointerException when getRegionType() is null, so a type
        // is a precondition here.
        switch (region.getRegionType()) {
        case REGION:
            // A top-level REGION passes without further checks, and that includes a REGION with no
            // hregion parents at all.
            boolean isTopLevel = isRegionTopLevel(region);
            if (isTopLevel) {
                isFilled = true;
                break;
            }
            // Reached only when hregion lists a COUNTRY or STATE above this region; it then fails
            // if the region has such kinds beneath it but no parent is set on the object.
            boolean isRegionParentOfPhysicalObjects = isRegionParentOfPhysicalObjects(region);
            if (isRegionParentOfPhysicalObjects && region.getParent() == null) {
                isFilled = false;
                break;
            }
            isFilled = true;
            break;
        case COUNTRY:
            isFilled = true;
            break;
        case STATE:
            // A STATE always needs a parent; a COUNTRY never does.
            isFilled = (region.getParent() != null);
            break;
        }

        if (!isFilled) {
            throw new MandatoryFieldException();
        }
    }

    public void checkParentCompatibility(Region region, Region parentRegion) {

        // A missing parent or a missing region means there is nothing to check, so no exception is
        // thrown.
        if (parentRegion == null) {
            return;
        }

        if (region != null) {
            switch (region.getRegionType()) {
            case REGION:
                checkRegionParent(region, parentRegion);
                break;
            case COUNTRY:
                checkCountryParent(parentRegion);
                break;
            case STATE:
                checkStateParent(parentRegion);
                break;
            }
        }
    }

    public CheckAddressResult checkAddress(Address address, boolean setStateByCoutntryZipCode) {
        // Result codes: 0 means accepted, 3 means a state without a country, 4 means the country
        // has the wrong type, 5 means the state has the wrong type, and 1 means the state belongs
        // to another country.
        if (address == null || address.getState() == null && address.getCountry() == null) {
            return new CheckAddressResult("address.ok", 0);
        }
        // This check runs only once a state is known to be present, so a country alone passes the
        // earlier null test.
        if (address.getCountry() == null) {
            return new CheckAddressResult("exception.business.country.necessary", 3);
        }
        if (address.getCountry().getRegionType() != RegionType.COUNTRY) {
            return new CheckAddressResult("exception.business.type.mismatch", 4);
        }

        if (address.getState() == null) {
            return new CheckAddressResult("address.ok", 0);
        }

        if (address.getState().getRegionType() != RegionType.STATE) {
            return new CheckAddressResult("exception.business.state.type.mismath", 5);
        }

        // State membership is checked only when there is no zip code; with any zip code, a
        // correctly typed pair is accepted as it is.
        if (address.getZipCode() == null) {
            // The Hibernate entity name is looked up from the metadata so that the subquery can
            // filter on the mapped parentId property.
            IEntity entity = MetadataUtil.getStaticEntityByClassName(Region.class.getName());

            DetachedCriteria selectCountryChildIdsCriteria = DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(entity));
            selectCountryChildIdsCriteria.add(Property.forName("parentId").eq(address.getCountry().getId()));

            selectCountryChildIdsCriteria.setProjection(Property.forName("id"));

            DetachedCriteria selectCountryStatesCriteria = DetachedCriteria.forClass(Region.class);
            selectCountryStatesCriteria.add(Property.forName("id").in(selectCountryChildIdsCriteria));
            selectCountryStatesCriteria.add(Restrictions.eq("regionType", RegionType.STATE));

            // Outer query: STATE regions whose id is among the direct children of the country.
            List countryStates = regionDao.findByCriteria(selectCountryStatesCriteria);

            //if state belongs to this country return no_violation
            if (countryStates.contains(address.getState())) {
                return new CheckAddressResult("Address is ok", 0);
            } else {
                return new CheckAddressResult("exception.business.state.another.parent", 1);
            }
        } else {
            return new CheckAddressResult("Address is ok", 0);
        }
    }

    public boolean isRegionParentOfPhysicalObjects(Region region) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        // UPGRADE makes the matched rows be read with a row lock for the rest of the transaction.
        criteria.setLockMode(LockMode.UPGRADE);

        // Keeps the rows that hregion lists under this region; if getId() is null the text reads
        // "= null", which SQL matches to no row, so the result is false.
        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in (select hr.id from hregion hr where hr.parentid = ").append(region.getId()).append(")").toString()));
        // True when any of those rows is a COUNTRY or STATE, not another REGION.
        criteria.add(Restrictions.ne("regionType", RegionType.REGION));

        return !regionDao.findByCriteria(criteria).isEmpty();
    }

    private boolean hasRegionOnlyRegionsAsParents(Region region) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        criteria.setLockMode(LockMode.UPGRADE);

        // Looks the other way from isRegionParentOfPhysicalObjects: it keeps the rows that hregion
        // lists above this region.
        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in (select hr.parentid from hregion hr where hr.id = ").append(region.getId()).append(")").toString()));
        criteria.add(Restrictions.ne("regionType", RegionType.REGION));

        List list = regionDao.findByCriteria(criteria);
        // An empty list gives true, so a region with no recorded parents also counts as having
        // only REGION parents.
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasRegionNoCountryStateAsChildren(Region region) {

        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in (select hr.id from hregion hr where hr.parentid = ").append(region.getId()).append(")").toString()));

        // The raw Collection cast fits the list to the AdvancedRestrictions.in signature; any
        // COUNTRY or STATE child makes the method return false.
        criteria.add(AdvancedRestrictions.in("regionType", (Collection) Arrays.asList(new RegionType[] { RegionType.COUNTRY, RegionType.STATE })));

        List list = regionDao.findByCriteria(criteria);
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRegionTopLevel(Region region) {
        // The region's own type is checked first; a COUNTRY or STATE is never top-level, even with
        // no parents.
        if ((region.getRegionType() == RegionType.REGION) && hasRegionOnlyRegionsAsParents(region)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRegionTopLevelWithChildren(Region region) {
        // Unlike isRegionTopLevel, the region's own type is not checked here.
        boolean hasNoCountryStateAsParent = hasRegionOnlyRegionsAsParents(region);
        boolean hasNoCountryStateAsChildren = hasRegionNoCountryStateAsChildren(region);

        // True only with no COUNTRY/STATE above and at least one COUNTRY or STATE below.
        if (hasNoCountryStateAsParent && !hasNoCountryStateAsChildren) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRegionAssignedToCountry(Region region) {
        // A region under both country C and state S gives false here, because the state takes
        // precedence.
        if (isRegionAssignedTo(region, RegionType.COUNTRY) && !isRegionAssignedToState(region)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRegionAssignedToState(Region region) {
        return isRegionAssignedTo(region, RegionType.STATE);
    }

    public boolean isRegionAssignedTo(Region region, RegionType parentRegionType) {
        // Locks the in-memory parent chain before reading hregion, so every caller of this method
        // also takes those locks.
        lockParents(region);

        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        criteria.add(Restrictions.eq("regionType", parentRegionType));

        // True when any hregion parent row of the region has the requested type.
        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in (select hr.parentid from hregion hr where hr.id = ").append(region.getId()).append(")").toString()));

        List list = regionDao.findByCriteria(criteria);

        if (list.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRegionAssaignedToRegion(Region region, Region parentRegion) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

        criteria.add(Restrictions.eq("id", region.getId()));

        // True when hregion lists the region among the rows under parentRegion; a null
        // parentRegion throws NullPointerException before the query runs.
        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in (select distinct(hr.id) from hregion hr where hr.parentid=").append(parentRegion.getId()).append(")").toString()));

        return !regionDao.findByCriteria(criteria).isEmpty();
    }

    private void checkCountryParent(Region parentRegion) {
        // A country may sit only under a REGION, and only under one with no COUNTRY or STATE above
        // it.
        if (parentRegion.getRegionType() != RegionType.REGION) {
            throw new InappropriateReferenceException(new TranslatableLabel("exception.business.inappropriate.parent.reference.for.country"));
        }
        if (!hasRegionOnlyRegionsAsParents(parentRegion)) {
            throw new InappropriateReferenceException(new TranslatableLabel("exception.business.inappropriate.topLevel.parent.reference.for.country"));
        }
    }

    private void checkRegionParent(Region region, Region parentRegion) {
        // Only a REGION that has a COUNTRY or STATE beneath it is constrained; any other REGION
        // accepts any parent.
        boolean isParentOfPhysicalObjects = isRegionParentOfPhysicalObjects(region);

        if (isParentOfPhysicalObjects) {
            if (isRegionTopLevelWithChildren(region)) {
                // A top-level region with country or state children may move only under another
                // top-level REGION.
                if (!isRegionTopLevel(parentRegion)) {
                    throw new InappropriateReferenceException();
                }
            } else {
                if (isRegionAssignedToState(region)) {
                    DetachedCriteria stateIDCriteria = DetachedCriteria.forClass(Region.class);
                    // Finds the STATE that hregion lists above the region; the earlier
                    // isRegionAssignedToState check is what makes a result expected, since get(0)
                    // throws on an empty list.
                    stateIDCriteria.add(Restrictions.sqlRestriction(new StringBuilder(" {alias}.id = ").append("(select r2.id from hregion hr, region r2 where ").append("r2.id = hr.parentid and r2.region_type = 'STATE' and ").append("hr.id = ").append(region.getId()).append(") ").toString()));

                    Region state = (Region) regionDao.findByCriteria(stateIDCriteria).get(0);

                    DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);

                    // The new parent must be that state itself or a row that hregion lists under
                    // that state.
                    criteria.add(Restrictions.and(Restrictions.idEq(parentRegion.getId()), Restrictions.or(Restrictions.sqlRestriction(new StringBuilder("{alias}.id = ").append(state.getId()).toString()),
                            Restrictions.sqlRestriction(new StringBuilder("{alias}.id in ( select distinct(hr.id) from hregion hr where hr.parentid = ").append(state.getId()).append(")").toString()))));

                    if (regionDao.findByCriteria(criteria).isEmpty()) {
                        throw new InappropriateReferenceException();
                    }
                } else if (isRegionAssignedToCountry(region)) {

                    DetachedCriteria countryIDCriteria = DetachedCriteria.forClass(Region.class);
                    // Finds the COUNTRY above the region in the same way as the state lookup.
                    countryIDCriteria.add(Restrictions.sqlRestriction(new StringBuilder(" {alias}.id = ").append("(select r2.id from hregion hr, region r2 where ").append("r2.id = hr.parentid and r2.region_type = 'COUNTRY' and ").append("hr.id = ").append(region.getId()).append(") ").toString()));

                    Region country = (Region) regionDao.findByCriteria(countryIDCriteria).get(0);

                    DetachedCriteria statesCriteria = DetachedCriteria.forClass(Region.class);
                    statesCriteria.add(Restrictions.eq("regionType", RegionType.STATE));
                    statesCriteria.add(Restrictions.sqlRestriction(new StringBuilder(" {alias}.id in ( select distinct(hr.id) from hregion hr where hr.parentid = ").append(country.getId()).append(") ").toString()));

                    List states = regionDao.findByCriteria(statesCriteria);

                    StringBuffer statesIdsIn = new StringBuffer();
                    // Builds a comma list of the country's state ids, for example 12 and 15 give
                    // "12,15,".
                    for (Iterator iterator = states.iterator(); iterator.hasNext();) {
                        Region state = (Region) iterator.next();
                        statesIdsIn.append(state.getId()).append(",");
                    }

                    if (statesIdsIn.length() != 0) {
                        // Removes the trailing comma, so "12,15," becomes "12,15".
                        statesIdsIn.deleteCharAt(statesIdsIn.length() - 1);
                    }

                    DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
                    // The NOT IN filters are added only when the country has states, since an
                    // empty list would give "not in ()".
                    if (statesIdsIn.length() != 0) {
                        criteria.add(Restrictions.and(Restrictions.sqlRestriction(new StringBuilder("{alias}.id not in (").append(statesIdsIn).append(")").toString()),
                                Restrictions.sqlRestriction(new StringBuilder("{alias}.id not in ( select distinct(hr.id) from hregion hr where hr.parentid in (").append(statesIdsIn).append("))").toString())));
                    }
                    // The new parent must be the country or a row under it, while the filters
                    // above exclude its states and anything under them.
                    criteria.add(Restrictions.and(Restrictions.idEq(parentRegion.getId()), Restrictions.or(Restrictions.sqlRestriction(new StringBuilder("{alias}.id in ( select distinct(hr.id) from hregion hr where hr.parentid = ").append(country.getId()).append(")").toString()),
                            Restrictions.idEq(country.getId()))));

                    // Excludes the region itself as its own parent.
                    criteria.add(Restrictions.ne("id", region.getId()));

                    if (regionDao.findByCriteria(criteria).isEmpty()) {
                        throw new InappropriateReferenceException();
                    }
                }
            }
        }
    }

    public Region getParent(Region region) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        // Reads parentid from the region table itself, not from hregion, so this returns the
        // stored direct parent or null when no row matches.
        criteria.add(Restrictions.sqlRestriction(new StringBuilder("{alias}.id = (select r.parentid from region r where r.id = ").append(region.getId()).append(")").toString()));

        List parent = regionDao.findByCriteria(criteria);

        if (parent.isEmpty()) {
            return null;
        } else {
            return (Region) parent.get(0);
        }
    }

    private void checkStateParent(Region parentRegion) {
        // A state's parent must be a COUNTRY, or a REGION that is under a country and under no
        // state.
        if (parentRegion.getRegionType() != RegionType.REGION && parentRegion.getRegionType() != RegionType.COUNTRY) {
            throw new InappropriateReferenceException(new TranslatableLabel("exception.business.state.parent.validation"));
        }
        if (parentRegion.getRegionType() == RegionType.REGION && !isRegionAssignedToCountry(parentRegion)) {
            throw new InappropriateReferenceException(new TranslatableLabel("exception.business.state.parent.validation"));
        }
    }

    private void lockRegion(Region region) {
        if (!region.isNew()) {
            regionDao.lock(region, LockMode.UPGRADE);
        }
    }

    /**
     * Walks up the in-memory parent references; refresh reloads each persisted parent from the
     * database under an UPGRADE lock, which replaces any unsaved changes on that parent object.
     */
    private void lockParents(Region region) {
        if (region.getParent() != null) {
            if (!region.getParent().isNew()) {
                regionDao.refresh(region.getParent(), LockMode.UPGRADE);
            }
            // The walk continues past new parents, so persisted ancestors above a new parent are
            // still locked.
            lockParents(region.getParent());
        }
    }
}
