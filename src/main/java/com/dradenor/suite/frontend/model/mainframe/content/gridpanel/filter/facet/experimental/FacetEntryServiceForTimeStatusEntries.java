/*
 * Counts TimeStatus facets by putting each row's date into a period bucket relative to the current
 * date, instead of grouping by the raw value. The grouping column becomes a CASE expression on the
 * truncated date that yields one of five bucket names, paired with its own result transformer.
 * After the base class copies the counts, reorganizeFacetEntries makes the period counts
 * cumulative, so each longer period also includes the shorter ones.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.GroupedProjection;
import com.dradenor.suite.kernel.hibernate.hql.ParametricMaskProjection;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.List;

import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public class FacetEntryServiceForTimeStatusEntries extends FacetEntryServiceForEnumEntries<TimeStatus> {

    /**
     * Thresholds are tested from most recent to oldest and the first true WHEN wins. A date three
     * days ago gives LAST_7_DAYS, not LAST_4_WEEKS. Comparisons are strict, so a date equal to a
     * threshold falls into the next bucket.
     */
    private static final String TIME_STATUS_PROJECTION_FUNCTION_MASK =
            "CASE WHEN %1$s>%2$s THEN %3$s WHEN %1$s>%4$s THEN %5$s WHEN %1$s>%6$s THEN %7$s WHEN %1$s>%8$s THEN %9$s ELSE %10$s END";
    /**
     * Format argument passed to every TRUNC call, so the row date and each threshold are truncated
     * the same way before they are compared.
     */
    public static final String DATE_FORMAT = "dd";

    public FacetEntryServiceForTimeStatusEntries(List<TimeStatus> availableValues, Function<TimeStatus, Long> enumToIdFunction, Function<Long, TimeStatus> idToEnumFunction) {
        super(availableValues, enumToIdFunction, idToEnumFunction);
    }

    @Override
    protected IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
                // Parameter 1 wraps the base column's own projection of the property in TRUNC;
                // parameters 2 to 9 pair each threshold with its bucket name, and 10 is the
                // fallback.
                ParametricMaskProjection timeStatusProjection = AdvancedProjections.maskProjection(TIME_STATUS_PROJECTION_FUNCTION_MASK, StandardBasicTypes.STRING)
                        .parameter(1, AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                                .parameter(super.createProjection(criteria, alias, properyName))
                                .parameter(new ConstantStringProjection(DATE_FORMAT)))
                        .parameter(2, getCurrentDateMinusSevenDaysProjection())
                        .parameter(3, new ConstantStringProjection(TimeStatus.LAST_7_DAYS.name()))
                        .parameter(4, getCurrentDateMinusFourWeeksProjection())
                        .parameter(5, new ConstantStringProjection(TimeStatus.LAST_4_WEEKS.name()))
                        .parameter(6, getCurrentDateMinusSixMonthProjection())
                        .parameter(7, new ConstantStringProjection(TimeStatus.LAST_6_MONTHS.name()))
                        .parameter(8, getCurrentDateMinusYearProjection())
                        .parameter(9, new ConstantStringProjection(TimeStatus.LAST_12_MONTHS.name()))
                        .parameter(10, new ConstantStringProjection(TimeStatus.BEFORE.name()));

                // The same CASE expression is both selected and grouped by, so the query returns
                // one row per bucket.
                GroupedProjection groupedProjection = new GroupedProjection();
                groupedProjection.mainProjection(timeStatusProjection);
                groupedProjection.groupedProjection(timeStatusProjection);
                return groupedProjection;
            }
        };
    }

    @Override
    public ResultTransformer initResultTransformer() {
        // The grouped value here is a bucket name string rather than the property value, so the
        // base transformer is replaced.
        return new TimeStatusEnumToFacetEntryTransformer(getEnumToIdFunction());
    }

    @Override
    protected void reorganizeFacetEntries(List<FacetFilterEntry> entriesForRecalculation) {
        // Accumulation runs before the superclass hook, so anything added there sees cumulative
        // counts.
        calculateEntriesForTimeStatus(entriesForRecalculation);
        super.reorganizeFacetEntries(entriesForRecalculation);
    }

    private void calculateEntriesForTimeStatus(List<FacetFilterEntry> entriesForRecalculation) {
        // All four period values must be among the entries, otherwise getEntryById throws; BEFORE
        // is neither looked up nor changed.
        FacetFilterEntry lastSevenDaysEntry = getEntryById(entriesForRecalculation, getEnumToIdFunction().apply(TimeStatus.LAST_7_DAYS));
        FacetFilterEntry lastFourWeeksEntry = getEntryById(entriesForRecalculation, getEnumToIdFunction().apply(TimeStatus.LAST_4_WEEKS));
        FacetFilterEntry lastSixMonthsEntry = getEntryById(entriesForRecalculation, getEnumToIdFunction().apply(TimeStatus.LAST_6_MONTHS));
        FacetFilterEntry lastTwelveMonthsEntry = getEntryById(entriesForRecalculation, getEnumToIdFunction().apply(TimeStatus.LAST_12_MONTHS));

        // The longest period is updated first, while the shorter counts are still raw. Raw 7d=2,
        // 4w=3, 6m=5, 12m=4 become 12m=14, 6m=10, 4w=5, with 7d staying 2.
        lastTwelveMonthsEntry.setCount(lastTwelveMonthsEntry.getCount() + lastSixMonthsEntry.getCount() + lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
        lastSixMonthsEntry.setCount(lastSixMonthsEntry.getCount() + lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
        lastFourWeeksEntry.setCount(lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
    }

    /**
     * Iterables.find throws NoSuchElementException when no entry has the id, rather than returning
     * null.
     */
    protected FacetFilterEntry getEntryById(List<FacetFilterEntry> entries, final Long id) {
        return Iterables.find(entries, new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(FacetFilterEntry input) {
                return input.getId().equals(id);
            }
        });
    }

    /**
     * Subtracting 7 from CURRENT_DATE moves back seven days, and TRUNC aligns the result with the
     * truncated row date.
     */
    private Projection getCurrentDateMinusSevenDaysProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                .parameter(AdvancedProjections.sqlProjection("CURRENT_DATE - 7", new String[0], new Type[]{StandardBasicTypes.DATE}))
                .parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    /**
     * Four weeks is expressed as a fixed 28 days.
     */
    private Projection getCurrentDateMinusFourWeeksProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                .parameter(AdvancedProjections.sqlProjection("CURRENT_DATE - 28", new String[0], new Type[]{StandardBasicTypes.DATE}))
                .parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    /**
     * Calendar months are used here via add_months, so the span follows month lengths rather than
     * a fixed day count.
     */
    private Projection getCurrentDateMinusSixMonthProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                .parameter(AdvancedProjections.sqlProjection("add_months(CURRENT_DATE, - 6)", new String[0], new Type[]{StandardBasicTypes.DATE}))
                .parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    private Projection getCurrentDateMinusYearProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE)
                .parameter(AdvancedProjections.sqlProjection("add_months(CURRENT_DATE, - 12)", new String[0], new Type[]{StandardBasicTypes.DATE}))
                .parameter(new ConstantStringProjection(DATE_FORMAT));
    }
}
