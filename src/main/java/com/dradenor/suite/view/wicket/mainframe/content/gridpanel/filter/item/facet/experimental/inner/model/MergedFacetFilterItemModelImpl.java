/*
 * Merges several per-entity facet models, keyed by name, into one facet whose entries combine
 * inner entries that share an id. Selection, clearing, user input and new entries are passed on to
 * every inner model, while getEntries lazily rebuilds the merged list according to a state field.
 * apply runs every inner model and then derives that state from theirs. useOrderingService must be
 * called before the first getEntries, because every rebuild branch sorts through it.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.State;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;

public class MergedFacetFilterItemModelImpl implements IFacetFilterItemModel{

    /**
     * Inner models keyed by name; the same keys are reused for the combined data source filter.
     */
    private Map<String, FacetFilterItemModelImpl> mergeModelsMap;

    /**
     * Tells getEntries what work is pending: NEED_INIT rebuilds, NEED_RECALC refreshes counts,
     * NEED_ADD merges manually added entries, and INITED returns the cached list.
     */
    private State state = State.NEED_INIT;

    /**
     * Cached merged list; it is replaced by the sorted result after each rebuild, so callers
     * holding an older reference may see a stale list.
     */
    private List<FacetFilterEntry> mergedFacetFilterEntries = new ArrayList<>();

    /**
     * When true, a full rebuild trims unselected, non-manual entries after the first five.
     */
    private boolean cutByTopResult = true;

    private IFacetEntryOrderService orderingService;

    private IRestrictionCallbackPreparer restrictionCallbackPreparer;

    public MergedFacetFilterItemModelImpl(Map<String, FacetFilterItemModelImpl> mergeModelsMap) {
        this.mergeModelsMap = mergeModelsMap;
    }

    public void setCutByTopResult(boolean isCutByTopResult) {
        this.cutByTopResult = isCutByTopResult;
    }

    @Override
    public void useOrderingService(IFacetEntryOrderService orderingService) {
        this.orderingService = orderingService;
    }

    @Override
    public void addNewEntry(Long ID) {
        for(IFacetFilterItemModel facetFilterItemModel : mergeModelsMap.values())
            facetFilterItemModel.addNewEntry(ID);
        this.state = State.NEED_ADD;
    }

    @Override
    public Collection<FacetFilterEntry> getSelectedEntries () {
        // Filters the result of getEntries, so reading it may trigger a pending rebuild; the
        // filtered collection is a live view of the cached list, wrapped read-only.
        return Collections.unmodifiableCollection(Collections2.filter(getEntries(), new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(FacetFilterEntry input) {
                return input.isSelected();
            }
        }));
    }

    @Override
    public List<FacetFilterEntry> getEntries() {
        // The multimap is rebuilt on every non-INITED call, then only the branch matching the
        // current state runs.
        if (!state.equals(State.INITED)) {
            // Groups all inner entries by id; entries from different models with the same id end
            // up in one list, which is merged into a single entry below.
            ListMultimap<Long, FacetFilterEntry> multiMap = Multimaps.index(FluentIterable.from(mergeModelsMap.values()).
                    transformAndConcat(new Function<IFacetFilterItemModel, Iterable<FacetFilterEntry>>() {
                        @Override
                        public Iterable<FacetFilterEntry> apply(IFacetFilterItemModel input) {
                            return input.getEntries();
                        }
                    }), new Function<FacetFilterEntry, Long>() {
                        @Override
                        public Long apply(FacetFilterEntry input) {
                            return input.getId();
                        }
                    });
            // A full rebuild discards the cached list, sorts the fresh merge, trims it and pushes
            // any missing entries back into the inner models.
            if (state == State.NEED_INIT) {
                mergedFacetFilterEntries.clear();
                mergedFacetFilterEntries.addAll(formMergedFacetEntries(multiMap, false));

                mergedFacetFilterEntries = orderingService.sort(mergedFacetFilterEntries);

                skipLastsIfNeededAndSynchronizeModelsWithSelectedEntries (mergedFacetFilterEntries);
            }

            if (state == State.NEED_RECALC) {
                // Keeps the existing merged entries and their selection, only refreshing counts
                // from a fresh merge through the closure.
                CollectionUtils.forAllDo(mergedFacetFilterEntries, new RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure(formMergedFacetEntries(multiMap, false)));
                mergedFacetFilterEntries = orderingService.sort(mergedFacetFilterEntries);
            }

            if (state == State.NEED_ADD) {
                // Only groups whose first entry is manually added are returned; an existing entry
                // with the same id gets the new count, otherwise the entry is appended.
                List<FacetFilterEntry> selectedFacetFilterEntries = formMergedFacetEntries(multiMap, true);
                for (final FacetFilterEntry selectedEntry : selectedFacetFilterEntries) {
                    Optional<FacetFilterEntry> sameElementOptional = getSameElementOptional(selectedEntry);
                    if (sameElementOptional.isPresent())
                        sameElementOptional.get().setCount(selectedEntry.getCount());
                    else
                        mergedFacetFilterEntries.add(selectedEntry);
                }
                mergedFacetFilterEntries = orderingService.sort(mergedFacetFilterEntries);
            }

            // Reached after any branch, so repeated calls return the cached list until addNewEntry
            // or apply changes the state.
            this.state = State.INITED;
        }

        return mergedFacetFilterEntries;
    }

    private void skipLastsIfNeededAndSynchronizeModelsWithSelectedEntries(List<FacetFilterEntry> mergedFacetFilterEntries) {
        skipLastsIfNeeded(mergedFacetFilterEntries);

        synchronizeEntriesInAllModels (mergedFacetFilterEntries);
    }

    /**
     * Gives each inner model a zero-count copy of any merged entry it lacks, matched with
     * contains, so every model holds the same ids. It adds to the list returned by the inner
     * getEntries, so that list must be the model's own.
     */
    private void synchronizeEntriesInAllModels(List<FacetFilterEntry> mergedFacetFilterEntries) {
        for (FacetFilterItemModelImpl facetFilterItemModel : mergeModelsMap.values()) {
            List<FacetFilterEntry> entries = facetFilterItemModel.getEntries();
            for (FacetFilterEntry entry : mergedFacetFilterEntries)
                if (!entries.contains(entry)) {
                    FacetFilterEntry newEntry = entry.copy();
                    newEntry.setCount(0L);
                    entries.add(newEntry);
                }
        }
    }

    /**
     * Walks backwards so that removing an item does not shift indices still to be visited.
     * Example: with eight entries, indices 7, 6 and 5 are checked and removed unless selected or
     * manually added; indices 0 to 4 always stay.
     */
    private void skipLastsIfNeeded(List<FacetFilterEntry> mergedFacetFilterEntries) {
        if (cutByTopResult && mergedFacetFilterEntries.size() > 5) {
            for(int i = mergedFacetFilterEntries.size() - 1; i >= 5 ; i--)
                if ((!mergedFacetFilterEntries.get(i).isSelected()) && (!mergedFacetFilterEntries.get(i).isManuallyAdded()))
                    mergedFacetFilterEntries.remove(i);
        }
    }

    /**
     * Produces at most one merged entry per id, in the multimap's key order; absent results are
     * skipped.
     */
    private List<FacetFilterEntry> formMergedFacetEntries(ListMultimap<Long, FacetFilterEntry> multiMap, boolean onlyManuallyAdded) {
        List<FacetFilterEntry> innerFacetFilterEntries = new ArrayList<>();
        for (Long id : multiMap.keySet()) {
            List<FacetFilterEntry> entries = multiMap.get(id);
            Optional<FacetFilterEntry> facetFilterEntryOptional = buildMergedFacetFilterEntry(entries, onlyManuallyAdded);
            if (facetFilterEntryOptional.isPresent())
                innerFacetFilterEntries.add(facetFilterEntryOptional.get());
        }
        return innerFacetFilterEntries;
    }

    /**
     * Copies the first entry so that inner entries are not changed, adopts the first non-blank
     * presentation found and sums counts. Example: counts 3 and 4 for the same id give a merged
     * count of 7. With onlyManuallyAdded, only the first entry's flag decides.
     */
    private Optional<FacetFilterEntry> buildMergedFacetFilterEntry(List<FacetFilterEntry> entries, boolean onlyManuallyAdded) {
        if (entries.isEmpty())
            return Optional.absent();

        FacetFilterEntry mergedFacetFilterEntry = entries.get(0).copy();

        if (onlyManuallyAdded && (!mergedFacetFilterEntry.isManuallyAdded()))
            return Optional.absent();

        for (final FacetFilterEntry entry : entries.subList(1, entries.size())) {
            if (StringUtil.isNullOrBlank(mergedFacetFilterEntry.getPresentation()) && StringUtil.notNullOrBlank(entry.getPresentation()))
                mergedFacetFilterEntry.setPresentation(entry.getPresentation());
            mergedFacetFilterEntry.setCount(mergedFacetFilterEntry.getCount() + entry.getCount());
        }
        return Optional.of(mergedFacetFilterEntry);
    }

    /**
     * Looks up the cached merged entry by id, using Long equality, not entry equality.
     */
    private Optional<FacetFilterEntry> getSameElementOptional(final FacetFilterEntry entry) {
        return Iterables.<FacetFilterEntry>tryFind(mergedFacetFilterEntries, new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(@Nullable FacetFilterEntry input) {
                return input.getId().equals(entry.getId());
            }
        });
    }

    @Override
    public void applyUserInput(String searchData) {
        for(FacetFilterItemModelImpl facetFilterItemModel : mergeModelsMap.values())
            facetFilterItemModel.applyUserInput(searchData);
    }

    @Override
    public String getUserInput() {
        return Joiner.on(SEPARATOR).join(FluentIterable.from(mergeModelsMap.values()).transformAndConcat(new Function<FacetFilterItemModelImpl, Iterable<String>>() {
            @Override
            public Iterable<String> apply(FacetFilterItemModelImpl input) {
                return Splitter.on(SEPARATOR).split(input.getUserInput());
            }
        }).toSet());
    }

    @Override
    public void clear() {
        for (FacetFilterEntry entry : mergedFacetFilterEntries)
            entry.setSelected(false);
        for(FacetFilterItemModelImpl facetFilterItemModel : mergeModelsMap.values())
            facetFilterItemModel.clear();
    }

    @Override
    public void setSelectedEntries(List<FacetFilterEntry> selectedEntries) {
        for (FacetFilterEntry entry : mergedFacetFilterEntries)
            entry.setSelected(selectedEntries.contains(entry));
        for(FacetFilterItemModelImpl facetFilterItemModel : mergeModelsMap.values())
            facetFilterItemModel.setSelectedEntries(selectedEntries);
    }

    @Override
    public Class getEntryClass() {
        return getFirstModelForMergeOrFail().getEntryClass();
    }

    /**
     * Throws IllegalStateException when no inner model was given, since the entry class can only
     * come from an inner model.
     */
    private FacetFilterItemModelImpl getFirstModelForMergeOrFail() {
        FacetFilterItemModelImpl firstModel = Iterables.getFirst(mergeModelsMap.values(), null);
        if (firstModel == null)
            throw new IllegalStateException();
        return firstModel;
    }

    @Override
    public PropertyHibernateDataSourceFilter getDataSourceFilter() {
        // transformEntries returns a view, so each lookup in the map asks the inner model for its
        // filter at that moment.
        Map<String, IHibernateDataSourceFilter> dataSourceFilterMap = Maps.transformEntries(mergeModelsMap, new Maps.EntryTransformer<String, IFacetFilterItemModel, IHibernateDataSourceFilter>() {
            @Override
            public IHibernateDataSourceFilter transformEntry(String key, IFacetFilterItemModel value) {
                return value.getDataSourceFilter();
            }
        });

        return new PropertyHibernateMultiEntityDataSourceFilter(dataSourceFilterMap);
    }

    @Override
    public void apply(Collection<IFilterItem> filterItems, IMetaDataSource dataSource, String currentUserRole) {
        List<State> innerModelsStates = new ArrayList <>();

        for(FacetFilterItemModelImpl facetFilterItemModel : mergeModelsMap.values()) {
            facetFilterItemModel.apply(filterItems, dataSource, currentUserRole);
            innerModelsStates.add(facetFilterItemModel.dataHolder.getState());
        }

        setCurrentModelState(innerModelsStates);
    }

    /**
     * The first inner NEED_INIT or NEED_RECALC in iteration order wins; otherwise the state
     * becomes INITED, replacing a pending NEED_ADD. Example: [INITED, NEED_RECALC, NEED_INIT]
     * gives NEED_RECALC.
     */
    private void setCurrentModelState(List<State> innerModelsStates) {
        for (State innerState : innerModelsStates) {
            if (innerState.equals(State.NEED_INIT) || innerState.equals(State.NEED_RECALC)) {
                state = innerState;
                return;
            }
        }
        state = State.INITED;
    }
}
