/*
 * Builds Hibernate restrictions that limit which Region rows a query returns, according to a
 * RegionNodeType and an optional region to exclude. Both callback entry points, createCriterion
 * and applyRestriction, first ask setupMainRestriction for a criterion chosen by nodeType. They
 * then add a not-deleted filter and, when excludedID is set, remove that region and the rows whose
 * hregion parentid equals it. The WithPC variants also read excludedID, and the country variant
 * runs two queries through dao while building its criterion. nodeType and excludedID can be set by
 * constructor or setter and are read again on every call.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eq;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.idEq;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.sqlRestriction;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;

public class SingleSelectRegionRestrictions implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Used only by setupCriteriaRegionAssignedToCountryWithPC, which queries the country and its
     * states while the criterion is being built rather than when the caller's query runs.
     */
    public DAO<Region> dao = DAOImpl.createDAO(Region.class);
    /**
     * When null, no region is excluded and both WithPC variants fall back to their plain forms;
     * otherwise the value is written into the SQL text as a number.
     */
    private Long excludedID;
    /**
     * Null means setupMainRestriction returns null, so only the delete and exclusion filters
     * apply.
     */
    private RegionNodeType nodeType = null;

    public SingleSelectRegionRestrictions() {
    }

    public void setNodeType(RegionNodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria criteria) {
        // May be null when nodeType is unset, which is why it is added only when present.
        Criterion mainRestriction = setupMainRestriction();
        Junction result = AdvancedRestrictions.conjunction();
        if (mainRestriction != null) {
            result.add(mainRestriction);
        }
        
        // Compares the deleteFlag column to the string '0' in raw SQL, whereas applyRestriction
        // compares the mapped property to false.
        result.add(sqlRestriction("{alias}.deleteFlag='0'"));
        
        // Example: excludedID 7 with an hregion row (id 12, parentid 7) removes both region 7 and
        // region 12 from the result.
        if (excludedID != null) {
            result.add(AdvancedRestrictions.ne("id", excludedID));
            result.add(AdvancedRestrictions.sqlRestriction("{alias}.id not in (select distinct(hr.id) from hregion hr where hr.parentid=" + excludedID + ")"));   
        }

        return result;
    }

    /**
     * Keeps REGION rows that have no hregion link to a STATE or COUNTRY parent, so countries and
     * regions already placed under one are left out.
     */
    private Criterion setupCriteriaForCountry() {
        return AdvancedRestrictions.conjunction()
                .add(eq("regionType", RegionType.REGION))
                .add(sqlRestriction("{alias}.id not in (select distinct(hr2.id) from hregion hr2 where hr2.parentid in (select r3.id from region r3 where r3.region_type in ('STATE', 'COUNTRY')))"));
    }

    /**
     * Keeps COUNTRY rows, or rows linked under a COUNTRY but not under any STATE; the final clause
     * then drops every STATE-typed row even if it matched the second branch.
     */
    private Criterion setupCriteriaForState() {
        return AdvancedRestrictions.conjunction()
                .add(AdvancedRestrictions.or(eq("regionType", RegionType.COUNTRY),
                        AdvancedRestrictions.and(sqlRestriction("{alias}.id not in ( select hr.id from hregion hr where hr.parentid in ( select id from region r1 where r1.region_type = 'STATE' ))"),
                                sqlRestriction("{alias}.id in ( select hr.id from hregion hr where hr.parentid in ( select id from region r1 where r1.region_type = 'COUNTRY' ))"))
                ))
                .add(AdvancedRestrictions.not(AdvancedRestrictions.in("regionType", Arrays.asList(RegionType.STATE))));
    }

    /**
     * Like the country criteria, but also lets COUNTRY rows through as long as they are not linked
     * under a STATE or COUNTRY.
     */
    private Criterion setupCriteriaForRegionTopLevel() {
        return AdvancedRestrictions.conjunction()
                .add(AdvancedRestrictions.or(eq("regionType", RegionType.REGION), eq("regionType", RegionType.COUNTRY)))
                .add(sqlRestriction("{alias}.id not in (select distinct(hr2.id) from hregion hr2 where hr2.parentid in (select r3.id from region r3 where r3.region_type in ('STATE', 'COUNTRY')))"));
    }

    /**
     * Same condition as setupCriteriaForCountry: only REGION rows with no STATE or COUNTRY hregion
     * parent.
     */
    private Criterion setupCriteriaForRegionTopLevelWithPC() {
        return AdvancedRestrictions.conjunction()
                .add(eq("regionType", RegionType.REGION))
                .add(sqlRestriction("{alias}.id not in (select distinct(hr2.id) from hregion hr2 where hr2.parentid in (select r3.id from region r3 where r3.region_type in ('STATE', 'COUNTRY')))"));
    }

    /*
     Select   COUNTRY
     REGION that has children and is not assigned to a STATE
     */
    private Criterion setupCriteriaRegionAssignedToCountry() {
        // The first SQL clause requires the region to be some hregion parent, meaning it has
        // children; the second reads the parentid column of the region row itself, not hregion, to
        // rule out regions under a STATE.
        return AdvancedRestrictions.conjunction()
                .add(AdvancedRestrictions.or(
                        eq("regionType", RegionType.COUNTRY),
                        AdvancedRestrictions.and(
                                eq("regionType", RegionType.REGION),
                                AdvancedRestrictions.and(sqlRestriction("{alias}.id in (select distinct(hr.parentid) from hregion hr)"),
                                        sqlRestriction("{alias}.parentid not in (select id from region where region.region_type = 'STATE')"))
                        )
                ));

    }

    /*
     Select   the COUNTRY of the excluded region and the regions assigned to it
     EXCEPT its STATES and their children, and the children of the excluded region */
    private Criterion setupCriteriaRegionAssignedToCountryWithPC() {
        // Without an excluded region there is no country to resolve.
        if (excludedID == null)
            return setupCriteriaRegionAssignedToCountry();
        DetachedCriteria countryCriteria = DetachedCriteria.forClass(Region.class);
        countryCriteria.add(eq("regionType", RegionType.COUNTRY));
        countryCriteria.add(AdvancedRestrictions.sqlRestriction(
                "{alias}.id in (select hr.parentid from hregion hr where hr.id = " + excludedID + ") "));
        // Resolves the country as the hregion parent of the excluded region that has type COUNTRY.
        // Only the first match is used. When there is none, this falls back to every country and
        // the regions assigned to one.
        List<Region> countries = dao.findByCriteria(countryCriteria);
        if (countries.isEmpty())
            return setupCriteriaRegionAssignedToCountry();
        Region country = countries.get(0);

        // Finds the STATE regions whose hregion parent is the resolved country.
        DetachedCriteria statesCriteria = DetachedCriteria.forClass(Region.class);
        statesCriteria.add(eq("regionType", RegionType.STATE));
        statesCriteria.add(AdvancedRestrictions.sqlRestriction(
                " {alias}.id in ( select distinct(hr.id) from hregion hr where hr.parentid = " + country.getId() + ") "));

        List<Region> states = dao.findByCriteria(statesCriteria);
        // Builds a comma-separated id list and removes the trailing comma, e.g. states 4 and 9
        // give "4,9," and then "4,9".
        StringBuffer statesIdsIn = new StringBuffer();
        for (Region state : states) {
            statesIdsIn.append(state.getId()).append(",");
        }
        if (statesIdsIn.length() != 0) {
            statesIdsIn.deleteCharAt(statesIdsIn.length() - 1);
        }

        Conjunction conjunction = AdvancedRestrictions.conjunction();
        // Skipped when the country has no states, since an empty "not in ()" list would not be
        // valid SQL; the states and their hregion children are excluded otherwise.
        if (statesIdsIn.length() != 0) {
            conjunction.add(AdvancedRestrictions.and(
                            sqlRestriction("{alias}.id not in (" + statesIdsIn + ")"),
                            sqlRestriction("{alias}.id not in ( select distinct(hr.id) from hregion hr where hr.parentid in ("
                                    + statesIdsIn + "))")));
        }
        // Keeps the country itself and its hregion children, then removes the excluded region's
        // hregion children.
        conjunction.add(AdvancedRestrictions.or(
                sqlRestriction("{alias}.id in ( select distinct(hr.id) from hregion hr where hr.parentid = " + country.getId() + ")"),
                idEq(country.getId())))
                .add(sqlRestriction("{alias}.id not in ( select hr.id from hregion hr where hr.parentid = " + excludedID + " )"));

        return conjunction;

    }

    /*
     Select   STATE
     Regions assigned to a STATE
    
     */
    private Criterion setupCriteriaRegionAssignedToState() {
        return AdvancedRestrictions.conjunction()
                .add(AdvancedRestrictions.or(eq("regionType", RegionType.STATE),
                        sqlRestriction("{alias}.id in ( select hr.id from hregion hr where hr.parentid in ( select id from region r1 where r1.region_type = 'STATE' ) )")));
    }

    /*
     Select   the STATE of the excluded region and the regions assigned to it
     EXCEPT the children of the excluded region
     */
    private Criterion setupCriteriaRegionAssignedToStateWithPC() {
        // Without an excluded region there is no state to resolve.
        if(excludedID == null)
            return setupCriteriaRegionAssignedToState();
        // The state is the hregion parent of excludedID whose type is STATE; both subqueries
        // compare it with "=", so they expect at most one such parent. Kept rows are that state
        // and its hregion children, minus the excluded region's children; if it has no STATE
        // parent, neither branch matches.
        return AdvancedRestrictions.conjunction()
                .add(AdvancedRestrictions.or(sqlRestriction("{alias}.id in ("
                                + "   select hr2.id from hregion hr2 where hr2.parentid = " 
                                + " ("
                                + "    select hr.parentid from hregion hr, region r2 where hr.parentid = r2.id and r2.region_type = 'STATE' and hr.id = " + excludedID
                                + "   )"
                                + ")"),
                        sqlRestriction("{alias}.id = (select hr.parentid from hregion hr, region r2 where hr.parentid = r2.id and r2.region_type = 'STATE' and hr.id = " + excludedID + ")")))
                .add(sqlRestriction("{alias}.id not in ( select hr.id from hregion hr where hr.parentid = " + excludedID + " )"));

    }

    /**
     * An empty conjunction adds no condition, so REGION_NEW and unlisted node types get only the
     * delete and exclusion filters.
     */
    private Criterion setupCriteriaRegionNew() {
        return AdvancedRestrictions.conjunction();
    }

    public void setExcludedID(Long excludedID) {
        this.excludedID = excludedID;
    }

    public SingleSelectRegionRestrictions(RegionNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public SingleSelectRegionRestrictions(Long excludedID, RegionNodeType nodeType) {
        this.excludedID = excludedID;
        this.nodeType = nodeType;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        Criterion mainRestriction = setupMainRestriction();
        if (mainRestriction != null) {
            criteriaBuilder.add(mainRestriction);
        }
        
        // Qualifies deleteFlag with the builder's alias and compares it to false, unlike the raw
        // '0' comparison in createCriterion.
        criteriaBuilder.add(eq(criteriaBuilder.getAlias() + ".deleteFlag", false));
        
        // Same exclusion as createCriterion: the region itself and the rows whose hregion parentid
        // equals it.
        if (excludedID != null) {
            criteriaBuilder.add(AdvancedRestrictions.ne("id", excludedID))
                    .add(AdvancedRestrictions.sqlRestriction("{alias}.id not in (select distinct(hr.id) from hregion hr where hr.parentid=" + excludedID + ")"));
        }
    }

    private Criterion setupMainRestriction() {
        if (nodeType != null) {
            // The default branch catches any RegionNodeType constant not listed above and treats
            // it like REGION_NEW.
            switch (nodeType) {
                case COUNTRY:
                    return setupCriteriaForCountry();
                case STATE:
                    return setupCriteriaForState();
                case REGION_NEW:
                    return setupCriteriaRegionNew();
                case REGION_TOP_LEVEL:
                    return setupCriteriaForRegionTopLevel();
                case REGION_TOP_LEVEL_PC:
                    return setupCriteriaForRegionTopLevelWithPC();
                case REGION_ASSIGNED_TO_COUNTRY:
                    return setupCriteriaRegionAssignedToCountry();
                case REGION_ASSIGNED_TO_COUNTRY_WITH_PC:
                    return setupCriteriaRegionAssignedToCountryWithPC();
                case REGION_ASSIGNED_TO_STATE:
                    return setupCriteriaRegionAssignedToState();
                case REGION_ASSIGNED_TO_STATE_WITH_PC:
                    return setupCriteriaRegionAssignedToStateWithPC();
                default:
                    return setupCriteriaRegionNew();
            }
        } else {
            // Null tells both callers to skip the main restriction rather than add an empty one.
            return null;
        }
    }
}
