/*
 * Builds the criteria that limit a region lookup to countries, to states, or to countries plus
 * regions. The constructor or setter used fixes the mode. notSearchByStates takes priority over
 * nodeType; nodeType STATE selects states, and any other value, including the default -1, selects
 * countries. createCriterion and applyRestriction both route through the same private builders, so
 * the two paths yield the same condition, and the DetachedCriteria argument is ignored.
 * setStateParentCountry narrows the state query to one country and returns this, so it can be
 * chained after a constructor.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;

public class FormPanelRegionRestrictions implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    public static final int COUNTRY = 0;
    public static final  int STATE = 1;

    /**
     * -1 matches neither COUNTRY nor STATE, so an instance made with the no-arg constructor falls
     * through to the country query.
     */
    private int nodeType = -1;

    private boolean notSearchByStates = false;

    private Region stateParentCountry;

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public FormPanelRegionRestrictions() {
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        if (notSearchByStates) {
            return setupCriteriaNotSearchByStates();
        }
        return setupCriteria();
    }

    private Criterion setupCriteriaAllCountries() {
        // Both conditions must hold; the deleteFlag test is raw SQL on the root alias's column,
        // compared with the string '0'.
        return AdvancedRestrictions.and(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY),
                AdvancedRestrictions.sqlRestriction("{alias}.deleteFlag='0'"));
    }

    private Criterion setupCriteriaAllStates() {
        Junction result = AdvancedRestrictions.conjunction();
        result
                .add(AdvancedRestrictions.eq("regionType", RegionType.STATE))
                .add(AdvancedRestrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        // Without a parent country, every non-deleted state matches. With one, for example id 7,
        // the SQL subquery unions the hregion rows whose parentid is 7 with the hregionex
        // parentids recorded for id 7.
        if (stateParentCountry != null) {
            // Filter by the direct children of the country or the parents listed in hregionex
            result.add(AdvancedRestrictions.sqlRestriction("{alias}.id in ( select hr.id from hregion hr where hr.parentid ="
                    + stateParentCountry.getId() +
                    " union select hr.parentid from hregionex hr where hr.id =" + stateParentCountry.getId() +
                    ") "));
        }
        return result;
    }

    /**
     * Can be called after construction but must come before the callback runs, because the country
     * id is read only when the criteria are built.
     */
    public FormPanelRegionRestrictions setStateParentCountry(Region stateParentCountry) {
        this.stateParentCountry = stateParentCountry;
        return this;
    }

    public FormPanelRegionRestrictions(int nodeType) {
        this.nodeType = nodeType;
    }

    public FormPanelRegionRestrictions(boolean notSearchByStates){
        this.notSearchByStates = notSearchByStates;
    }

    /**
     * Matches either region type with OR; this mode adds no deleteFlag condition.
     */
    private Criterion setupCriteriaNotSearchByStates() {

        return AdvancedRestrictions.or(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY),
                AdvancedRestrictions.eq("regionType", RegionType.REGION));

    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        if (notSearchByStates) {
            criteriaBuilder.add(setupCriteriaNotSearchByStates());
        } else {
            criteriaBuilder.add(setupCriteria());
        }
    }

    private Criterion setupCriteria() {
        // Only the value STATE picks the state query; COUNTRY and any unexpected int both give the
        // country query.
        if (nodeType == STATE) {
            return setupCriteriaAllStates();
        } else {
            return setupCriteriaAllCountries();
        }
    }
}
