/*
 * Caches the facet entries of one property and loads them lazily through
 * FacetEntryServiceForFilterDataAware. A volatile State decides what the next getEntries does.
 * reset drops the list and sets NEED_INIT, so the next getEntries fetches all entries and marks
 * the selected ids. needRecalculation sets NEED_RECALC only once data is loaded, and the next
 * getEntries then just recounts the existing entries. Unlocked state reads are quick checks,
 * repeated inside synchronized(this) before anything changes. The optional order service re-sorts
 * the list after each load, recount or addNew.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class SynchronizedDataHolder implements DataHolder {

    private final FacetEntryServiceForFilterDataAware serviceForFilterDataAware;
    private final PropertyData propertyData;
    /**
     * Volatile so that the unlocked quick checks see the latest value written inside the
     * synchronized blocks.
     */
    volatile State state;
    List<FacetFilterEntry> availableValues;
    /**
     * Stays null until useOrderService is called; while null, lists are returned in the order the
     * service produced.
     */
    private IFacetEntryOrderService entryOrderService;

    public SynchronizedDataHolder(final FacetEntryServiceForFilterDataAware serviceForFilterDataAware, final PropertyData propertyData) {
        this.propertyData = propertyData;
        state = State.NEED_INIT;
        this.serviceForFilterDataAware = serviceForFilterDataAware;
        availableValues = Collections.emptyList();
    }

    @Override
    public void reset() {
        synchronized (this) {
            state = State.NEED_INIT;
            availableValues = Collections.emptyList();
        }
    }

    @Override
    public void needRecalculation() {
        // Skipping NEED_INIT keeps a pending full load from being downgraded to a recount of the
        // empty list, which would leave the facet without entries.
        if (state != State.NEED_INIT) { // Check current state for no need update state in case when data not initialized
            synchronized (this) {
                if (state != State.NEED_INIT) { // Double check
                    state = State.NEED_RECALC;
                }
            }
        }
    }

    @Override
    public List<FacetFilterEntry> getEntries(final Collection<Long> selected, FilterDataFromSearchEngine filterDataFromSearchEngine) {
        // In the INITED state the cached list is returned without taking the lock.
        if (state != State.INITED) { // quick check
            synchronized (this) { // check inside
                if (state == State.NEED_INIT) {
                    availableValues = serviceForFilterDataAware.getAllEntries(selected, filterDataFromSearchEngine, propertyData);
                    // Must run after the fetch because it flags entries of the new list whose id
                    // is in selected. A recount does not reapply the selection, so it keeps the
                    // existing flags.
                    applySelected(selected);
                    state = State.INITED;
                } else if (state == State.NEED_RECALC) {
                    serviceForFilterDataAware.recalculateEntriesCount(availableValues, filterDataFromSearchEngine, propertyData);
                    state = State.INITED;
                }
                // Runs after either branch, and also when another thread finished the work first,
                // so the returned list is always passed through the order service.
                availableValues = sortedValues();
            }
        }

        return availableValues;
    }

    @Override
    public List<FacetFilterEntry> addNew(Long value, FilterDataFromSearchEngine filterDataFromSearchEngine) {
        // Inited state need
        if (state == State.NEED_INIT) {
            // Checked once without the lock and again inside it. It throws when no load has
            // happened since construction or the last reset.
            throw new IllegalStateException("Initialize before");
        } else {
            synchronized (this) {
                if (state == State.NEED_INIT) {
                    throw new IllegalStateException("Initialize before");
                } else {
                    // Example: for value 7, an entry with id 7 already in the list is only flagged
                    // selected and manually added. Otherwise the service is asked for entry 7. If
                    // it returns nothing, the list is unchanged.
                    Optional<FacetFilterEntry> available = isInAvailables(value);
                    if (!available.isPresent()) {
                        // Fetch the missing entry and add it to the available values
                        Optional<FacetFilterEntry> newEntry = serviceForFilterDataAware.getEntryByIdIfNotInList(value, filterDataFromSearchEngine, propertyData);
                        addToAvailables(newEntry);
                    } else {
                        available.get().setSelected(true);
                        available.get().setManuallyAdded(true);
                    }
                    availableValues = sortedValues();
                    return availableValues;
                }
            }
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void useOrderService(IFacetEntryOrderService entryOrderService) {
        this.entryOrderService = entryOrderService;
    }

    /**
     * Appends each present Optional to availableValues after flagging it selected and manually
     * added, and skips absent ones. The varargs array is wrapped as an Iterable, and
     * Iterables.addAll adds to the current list in place.
     */
    private void addToAvailables(Optional<FacetFilterEntry>... newEntries) {
        Iterable<Optional<FacetFilterEntry>> entries = new Iterable<Optional<FacetFilterEntry>>() {
            @Override
            public Iterator<Optional<FacetFilterEntry>> iterator() {
                return Iterators.forArray(newEntries);
            }
        };
        Iterables.addAll(availableValues, FluentIterable.from(entries).filter(new Predicate<Optional<FacetFilterEntry>>() {
            @Override
            public boolean apply(@Nullable Optional<FacetFilterEntry> input) {
                return input.isPresent();
            }
        }).transform(new Function<Optional<FacetFilterEntry>, FacetFilterEntry>() {
            @Nullable
            @Override
            public FacetFilterEntry apply(@Nullable Optional<FacetFilterEntry> input) {
                final FacetFilterEntry facetFilterEntry = input.get();
                facetFilterEntry.setSelected(true);
                facetFilterEntry.setManuallyAdded(true);
                return facetFilterEntry;
            }
        }));
    }

    private Optional<FacetFilterEntry> isInAvailables(final Long value) {
        return Iterables.tryFind(availableValues, new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(FacetFilterEntry input) {
                // Compares the boxed Long ids with equals, so entries match by numeric value
                // rather than by identity.
                return input.getId().equals(value);
            }
        });
    }

    /**
     * Sets selected on every entry whose id appears in selected. Entries not in selected keep
     * whatever flag the service gave them.
     */
    private void applySelected(final Collection<Long> selected) {
        CollectionUtils.forAllDo(availableValues, new Closure() {
            @Override
            public void execute(Object input) {
                if (Iterables.contains(selected, ((FacetFilterEntry) input).getId())) {
                    ((FacetFilterEntry) input).setSelected(true);
                }
            }
        });
    }

    /**
     * Returns the order service's result, which callers store back into availableValues. Without a
     * service it returns the list unchanged.
     */
    private List<FacetFilterEntry> sortedValues() {
        if (entryOrderService != null) {
            return entryOrderService.sort(availableValues);
        } else {
            return availableValues;
        }
    }
}
