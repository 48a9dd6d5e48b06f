/*
 * Keeps grid columns and filter items whose identifier matches at least one of the given regular
 * expressions, each compiled case-insensitively. The constructor builds one OR predicate over all
 * patterns and composes it twice: once reading a column's identifier and once reading a filter
 * item's key. Both methods therefore apply the same match rule. They return Guava's live filtered
 * views, not copies.
 */
package com.dradenor.suite.frontend.model.components.subtab.ext;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

import java.util.Collection;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Filter for remove columns and filters by predicate.
 * Need to use patterns for filters including.
 *
 */
public final class ColumnFilterFromSearchEnginePredicateRemover implements ColumnFilterFromSearchEngineRemover {
    /**
     * Each constant wraps a word in ".*" so it can match anywhere in an identifier; for example
     * REGION_PATTERN matches "salesRegionCode" because case is ignored.
     */
    public static final String SUPPLIER_PATTERN = ".*supplier.*";
    public static final String ORGANIZATION_PATTERN = ".*organization.*";
    public static final String REGION_PATTERN = ".*region.*";
    public static final String MATERIAL_GROUP_PATTERN = ".*materialGroup.*";


    private Predicate<IMDSGridColumn> excludeColumnsPredicate;
    private Predicate<IMFilterItem> excludeFiltersPredicate;

    public ColumnFilterFromSearchEnginePredicateRemover(Set<String> selectedPatterns) {
        // An invalid expression throws PatternSyntaxException here, at construction time.
        Set<Pattern> patternsForExclude = Sets.newHashSet(Collections2.transform(selectedPatterns, (pattern) -> Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)));
        final Predicate excludeByIdentifierPredicate =
                initializeExcludeByIdentifierPredicate(patternsForExclude);

        excludeColumnsPredicate = Predicates.compose(excludeByIdentifierPredicate,
                (Function<IMDSGridColumn, CharSequence>) dsGridColumn -> dsGridColumn.getColumnIdentifier());

        excludeFiltersPredicate = Predicates.compose(excludeByIdentifierPredicate,
                (Function<IMFilterItem, CharSequence>) filterItem -> filterItem.getKey());
    }


    @Override
    public Collection<IMFilterItem> removeFilters(Collection<IMFilterItem> filters) {
        // Returns only the items whose key matches; with an empty pattern set the OR predicate is
        // always false, so the result is empty.
        return Collections2.filter(filters, excludeFiltersPredicate);

    }

    @Override
    public Collection<IMDSGridColumn> removeColumns(Collection<IMDSGridColumn> columns) {
        return Collections2.filter(columns, excludeColumnsPredicate);
    }

    private Predicate initializeExcludeByIdentifierPredicate(Set<Pattern> patternsForExclude) {
        // Predicates.contains uses find, so a match anywhere in the text counts.
        Iterable<Predicate<CharSequence>> predicates = Iterables.transform(patternsForExclude, pattern -> Predicates.contains(pattern));

        return Predicates.or(predicates);
    }
}
