/*
 * Builds a Hibernate OR-criterion on a date property from the chosen TimeStatus buckets. Each
 * selected bucket adds one comparison against a cutoff computed from the current time, and the
 * disjunction matches a row if any comparison holds. The property path is parsed by MetadataUtil
 * twice: first to add the relations it needs to the criteria, then to get the aliased attribute
 * name the comparisons use.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectConcreteCriterion;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;

/**
 * Generates a criterion by the values from {@link TimeStatus}
 */
public class TimeStatusCriterion implements FacetObjectCriterion {

    private Collection<TimeStatus> selectedValues;


    public TimeStatusCriterion(Collection<TimeStatus> selectedValues) {
        this.selectedValues = selectedValues;
    }

    @Override
    public Criterion createCriterion(String property, CriteriaSpecificationProxy criteria) {
        FacetObjectConcreteCriterion.includeFilterMissedRelations(criteria, MetadataUtil.stringToEntity(property));
        // If selectedValues is empty, no terms are added and the empty junction is returned as is.
        Junction disjunction = AdvancedRestrictions.disjunction();
        String attributeWithAlias = CriteriaUtil.getAttributeWithAlias(criteria, MetadataUtil.stringToEntity(property));
        // The LAST_* buckets are nested, not disjoint: a date 3 days old passes LAST_7_DAYS and
        // every wider range, so LAST_7_DAYS plus LAST_6_MONTHS matches the same rows as
        // LAST_6_MONTHS alone.
        if (selectedValues.contains(TimeStatus.LAST_7_DAYS))
            disjunction.add(AdvancedRestrictions.gtDate(attributeWithAlias, getCurrentMinusSevenDaysDate()));
        if (selectedValues.contains(TimeStatus.LAST_4_WEEKS))
            disjunction.add(AdvancedRestrictions.gtDate(attributeWithAlias, getCurrentMinusFourWeeksDate()));
        if (selectedValues.contains(TimeStatus.LAST_6_MONTHS))
            disjunction.add(AdvancedRestrictions.gtDate(attributeWithAlias, getCurrentMinusSixMonthsDate()));
        if (selectedValues.contains(TimeStatus.LAST_12_MONTHS))
            disjunction.add(AdvancedRestrictions.gtDate(attributeWithAlias, getCurrentMinusTwelveMonthsDate()));
        // BEFORE is the other side of LAST_12_MONTHS, using le instead of gt against a
        // twelve-months-ago cutoff.
        if (selectedValues.contains(TimeStatus.BEFORE))
            disjunction.add(AdvancedRestrictions.leDate(attributeWithAlias, getCurrentMinusTwelveMonthsDate()));
        return disjunction;
    }

    /**
     * Calendar.add on WEEK_OF_YEAR carries across the year boundary into the previous year.
     * Time of day is kept, so the cutoff is exactly 7 days ago at the current time.
     */
    private Date getCurrentMinusSevenDaysDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.getTime();
    }

    private Date getCurrentMinusFourWeeksDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, -4);
        return c.getTime();
    }

    private Date getCurrentMinusSixMonthsDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance is lenient by default, so a negative MONTH rolls into the previous
        // year: March (2) minus 6 gives -4, which resolves to September a year earlier. Day and
        // time are kept, and a day missing in that month rolls forward, so 31 March becomes 1
        // October.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 6);
        return c.getTime();
    }

    private Date getCurrentMinusTwelveMonthsDate() {
        Calendar c = Calendar.getInstance();
        // Subtracting 12 gives the same month a year earlier, e.g. March (2) becomes -10, which
        // resolves to March of the previous year.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 12);
        return c.getTime();
    }
}
