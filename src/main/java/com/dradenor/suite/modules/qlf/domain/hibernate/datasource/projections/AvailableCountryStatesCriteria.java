/*
 * Narrows region choices to the states of one country: a Region must have type STATE and its
 * parent must be the given country. The country can be replaced through setCountry. Each call to
 * either callback entry point builds a fresh conjunction from the current value.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class AvailableCountryStatesCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    
    private Region country;

    public AvailableCountryStatesCriteria(Region country) {
        this.country = country;
    }
    
    public void setCountry(Region country) {
        this.country = country;
    }
    
    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        return createCriterion();
    }
    
    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
        
    }
    
    private Criterion createCriterion() {
        // Both conditions must hold. The parent comparison reads country.getId() when the
        // criterion is built, so a null country fails with a NullPointerException and the country
        // must already carry an id.
        Conjunction restrictions = new Conjunction();
        // Only countries-states can be choices
        restrictions.add(Restrictions.eq("regionType", RegionType.STATE));
        // Only states of the selected country can be choices
        restrictions.add(Restrictions.eq("parent.id", this.country.getId()));
        return restrictions;
    }


}
