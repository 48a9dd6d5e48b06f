/*
 * Buckets the rows of a date column into TimeStatus facet entries and makes their counts
 * cumulative. The column projection wraps the property in a SQL CASE that labels each row with a
 * TimeStatus name and groups by that label. initResultTransformer maps each label back to its
 * entry id through statusToHashMapSupplier. reorganizeFacetEntries then folds the shorter periods'
 * counts into the longer ones before the base class sees the list. The map, the CASE labels and
 * the lookups in calculateEntriesForTimeStatus must agree on the same TimeStatus constants.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.TimeStatus;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.GroupedProjection;
import com.dradenor.suite.kernel.hibernate.hql.ParametricMaskProjection;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public class FacetEntryServiceForTimeStatusEntries extends FacetEntryServiceForEnumEntries<TimeStatus> {

    /**
     * WHEN branches are tested in order and the first match wins, so thresholds run from newest to
     * oldest and each row lands in exactly one bucket: a row from 10 days ago fails the 7-day
     * test, passes the 28-day one and becomes LAST_4_WEEKS. %1$s is the truncated column, even
     * slots are cut-off dates and odd slots are labels, with %10$s for anything older.
     */
    private static final String TIME_STATUS_PROJECTION_FUNCTION_MASK =
            "CASE WHEN %1$s>%2$s THEN %3$s " +
            "WHEN %1$s>%4$s THEN %5$s " +
            "WHEN %1$s>%6$s THEN %7$s " +
            "WHEN %1$s>%8$s THEN %9$s " +
            "ELSE %10$s END";
    public static final String DATE_FORMAT = "dd";

    /**
     * Maps each TimeStatus to the id its facet entry carries, as given by the provider's
     * objToHashFunction; it is read when decoding query rows and when summing counts.
     */
    private final Supplier<Map<TimeStatus, Long>> statusToHashMapSupplier;

    public FacetEntryServiceForTimeStatusEntries(final EnumFacetEntryValuesProvider<TimeStatus> entryValuesProvider) {
        super(entryValuesProvider);

        statusToHashMapSupplier = new NotThreadSafeLazyCacheableGetter<>(new Supplier<Map<TimeStatus, Long>>() {

            @Override
            public Map<TimeStatus, Long> get() {
                // uniqueIndex rejects two provided values with the same TimeStatus. newHashMap
                // copies the lazy transformValues view, so the hash function runs once per status
                // here rather than on every lookup.
                return Maps.newHashMap(
                        Maps.transformValues(
                                FluentIterable.from(getEntryValuesProvider().provideAvailableValues()).uniqueIndex(new Function<EnumProvidedValue<TimeStatus>, TimeStatus>() {
                                    @Override
                                    public TimeStatus apply(final EnumProvidedValue<TimeStatus> input) {
                                        return input.getValue();
                                    }
                                }), getEntryValuesProvider().objToHashFunction()));
            }

        });
    }

    @Override
    protected IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(final String property) {
        return new PropertyHibernateDataSourceColumn(property) {

            @Override
            protected Projection createProjection(final CriteriaSpecificationProxy criteria, final String alias, final String properyName) {
                // Both the column and each threshold pass through TRUNC with DATE_FORMAT, so the
                // comparisons work on values truncated the same way. Parameter numbers must match
                // the placeholders in TIME_STATUS_PROJECTION_FUNCTION_MASK.
                ParametricMaskProjection timeStatusProjection = AdvancedProjections.
                        maskProjection(TIME_STATUS_PROJECTION_FUNCTION_MASK, StandardBasicTypes.STRING).
                        parameter(1, AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE).
                            parameter(super.createProjection(criteria, alias, properyName)).
                            parameter(new ConstantStringProjection(DATE_FORMAT))).
                        parameter(2, getCurrentDateMinusSevenDaysProjection()).
                        parameter(3, new ConstantStringProjection(TimeStatus.LAST_7_DAYS.name())).
                        parameter(4, getCurrentDateMinusFourWeeksProjection()).
                        parameter(5, new ConstantStringProjection(TimeStatus.LAST_4_WEEKS.name())).
                        parameter(6, getCurrentDateMinusSixMonthProjection()).
                        parameter(7, new ConstantStringProjection(TimeStatus.LAST_6_MONTHS.name())).
                        parameter(8, getCurrentDateMinusYearProjection()).
                        parameter(9, new ConstantStringProjection(TimeStatus.LAST_12_MONTHS.name())).
                        parameter(10, new ConstantStringProjection(TimeStatus.BEFORE.name()));

                // Using the same CASE projection as both the selected value and the group key
                // yields one row per label rather than one per raw date.
                GroupedProjection groupedProjection = new GroupedProjection();
                groupedProjection.mainProjection(timeStatusProjection);
                groupedProjection.groupedProjection(timeStatusProjection);

                return groupedProjection;

            }
        };

    }

    @Override
    public ResultTransformer initResultTransformer() {
        return new SimpleEnumToFacetEntryTransformer(new Function<Object, Long>() {

            @Nullable
            @Override
            public Long apply(@Nullable final Object input) {
                // The database value is the enum name written by the CASE, so valueOf turns it
                // back into a TimeStatus. A status missing from the provider's values yields a
                // null id.
                return statusToHashMapSupplier.get().get(TimeStatus.valueOf((String) input));
            }
        });
    }

    @Override
    protected void reorganizeFacetEntries(final List<FacetFilterEntry> entriesForRecalculation) {
        // Counts must be made cumulative before the base class processes the entries.
        calculateEntriesForTimeStatus(entriesForRecalculation);
        super.reorganizeFacetEntries(entriesForRecalculation);
    }

    /**
     * The SQL counts disjoint buckets, while each facet should include everything newer. With 3,
     * 5, 2 and 4 rows for 7 days, 4 weeks, 6 months and 12 months, the results become 3, 8, 10 and
     * 14. BEFORE is left unchanged.
     */
    private void calculateEntriesForTimeStatus(final List<FacetFilterEntry> entriesForRecalculation) {
        final FacetFilterEntry lastSevenDaysEntry = getEntryById(entriesForRecalculation,
                statusToHashMapSupplier.get().get(TimeStatus.LAST_7_DAYS));

        final FacetFilterEntry lastFourWeeksEntry = getEntryById(entriesForRecalculation,
                statusToHashMapSupplier.get().get(TimeStatus.LAST_4_WEEKS));

        final FacetFilterEntry lastSixMonthsEntry = getEntryById(entriesForRecalculation,
                statusToHashMapSupplier.get().get(TimeStatus.LAST_6_MONTHS));

        final FacetFilterEntry lastTwelveMonthsEntry = getEntryById(entriesForRecalculation,
                statusToHashMapSupplier.get().get(TimeStatus.LAST_12_MONTHS));

        // The longest period is updated first because each line reads the still-unmodified counts
        // of the shorter periods. Reversing the order would add the 7-day count more than once.
        lastTwelveMonthsEntry.setCount(lastTwelveMonthsEntry.getCount() + lastSixMonthsEntry.getCount() + lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
        lastSixMonthsEntry.setCount(lastSixMonthsEntry.getCount() + lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
        lastFourWeeksEntry.setCount(lastFourWeeksEntry.getCount() + lastSevenDaysEntry.getCount());
    }

    /**
     * Iterables.find throws NoSuchElementException when no entry has the id, so every period
     * summed above needs an entry in the list.
     */
    protected FacetFilterEntry getEntryById(final List<FacetFilterEntry> entries, final Long id) {
        return Iterables.find(entries, new Predicate<FacetFilterEntry>() {

            @Override
            public boolean apply(final FacetFilterEntry input) {
                return input.getId().equals(id);
            }
        });
    }

    /**
     * Each threshold helper builds a cut-off relative to CURRENT_DATE, truncated like the column.
     * Day-based periods subtract 7 or 28 days.
     */
    private Projection getCurrentDateMinusSevenDaysProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE).parameter(
                AdvancedProjections.sqlProjection("CURRENT_DATE - 7", new String[0], new Type[]{StandardBasicTypes.DATE})).
                parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    private Projection getCurrentDateMinusFourWeeksProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE).parameter(
                AdvancedProjections.sqlProjection("CURRENT_DATE - 28", new String[0], new Type[]{StandardBasicTypes.DATE})).
                parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    /**
     * Month-based periods use add_months, so they follow calendar months instead of a fixed day
     * count.
     */
    private Projection getCurrentDateMinusSixMonthProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE).parameter(
                AdvancedProjections.sqlProjection("add_months(CURRENT_DATE, - 6)", new String[0], new Type[]{StandardBasicTypes.DATE})).
                parameter(new ConstantStringProjection(DATE_FORMAT));
    }

    private Projection getCurrentDateMinusYearProjection() {
        return AdvancedProjections.function("TRUNC", StandardBasicTypes.DATE).parameter(
                AdvancedProjections.sqlProjection("add_months(CURRENT_DATE, - 12)", new String[0], new Type[]{StandardBasicTypes.DATE})).
                parameter(new ConstantStringProjection(DATE_FORMAT) );
    }
}
