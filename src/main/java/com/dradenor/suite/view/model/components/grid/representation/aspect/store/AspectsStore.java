package com.dradenor.suite.view.model.components.grid.representation.aspect.store;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AspectsStore
implements IMAspectsStore {

    /**
     * Aspects are grouped by their exact runtime class, so a subclass instance falls into a
     * separate bucket. Compatibility is checked only within one bucket.
     */
    private final Map<Class<? extends IRepresentationAspect>, List<IRepresentationAspect>> store =
        new ConcurrentHashMap<>();

    private IAspectsStore.AddingMode addingMode = IAspectsStore.AddingMode.ANY;

    public AspectsStore() {
        super();
    }

    /**
     * Конструктор создает хранилище аспектов как копию хранилища {@code originalAspectsStore}.
     *
     * @param originalAspectsStore
     *  исходное хранилище аспектов<br/>
     *         <i>(the) original aspects store</i>
     */
    public AspectsStore(IAspectsStore originalAspectsStore) {
        // The mode is copied before the aspects, so the copy re-adds them under the original
        // default mode. With a non-ANY mode this can reject or drop entries.
        this();
        setAddingMode(originalAspectsStore.getAddingMode());
        addAll(originalAspectsStore.getAll());
    }

    @Override
    public IMAspectsStore add(IRepresentationAspect aspect, IAspectsStore.AddingMode addingMode) {
        // всегда возвращаем ссылку на себя для возможности
        // вызова метода цепочкой - построения "выражения"
        Class<? extends IRepresentationAspect> type =
            (Class<? extends IRepresentationAspect>)aspect.getClass();
        List<IRepresentationAspect> aspects = store.get(type);
        // The first aspect of a type is always stored, whatever the adding mode, because there is
        // nothing yet to conflict with.
        if (null == aspects) {
            aspects = new ArrayList<>();
            aspects.add(aspect);
            // The ArrayList is not synchronised. The ConcurrentHashMap protects only the map
            // structure, not the lists it holds.
            store.put(type, aspects);
        } else {
            switch (addingMode) {
                case ANY:
                    aspects.add(aspect);
                    break;
                case ONLY_COMPATIBLE:
                    if (isCompatible(aspects, aspect)) {
                        aspects.add(aspect);
                    }
                    break;
                // In this mode the new aspect always wins. For example, adding NORMAL when BOLD
                // and ITALIC are present leaves only NORMAL.
                case SUPPRESS_INCOMPATIBLE:
                    removeIncompatible(aspects, aspect);
                    aspects.add(aspect);
                    break;
                default:
                    // This branch is reached only if a new AddingMode constant is added without
                    // being handled here.
                    throw new UnsupportedException(
                        new TranslatableLabel(
                            "This store doesn't support such adding mode: " + addingMode,
                            false));
            }
        }
        return this;
    }

    @Override
    public IMAspectsStore add(IRepresentationAspect aspect) {
        return add(aspect, getAddingMode());
    }

    @Override
    public IMAspectsStore addAll(List<IRepresentationAspect> aspects, IAspectsStore.AddingMode addingMode) {
        for (IRepresentationAspect aspect : aspects) {
            add(aspect, addingMode);
        }
        return this;
    }

    @Override
    public IMAspectsStore addAll(List<IRepresentationAspect> aspects) {
        return addAll(aspects, getAddingMode());
    }

    @Override
    public <A extends IRepresentationAspect> List<A> get(Class<A> type) {
        List<? extends IRepresentationAspect> searchResult = store.get(type);
        if (null == searchResult) {
            // An unknown type yields an empty list rather than null.
            searchResult = new ArrayList<>(0);
        }
        // The returned list is read-only, but it is a view over the live bucket, so later adds are
        // visible through it.
        return Collections.unmodifiableList(
            (List<A>)searchResult);
    }

    @Override
    public List<IRepresentationAspect> getAll() {
        // The result is a fresh, modifiable list. Its order follows the map's iteration order
        // between types and insertion order within each type.
        List<IRepresentationAspect> allAspects = new ArrayList<>();
        for (List<IRepresentationAspect> aspects : store.values()) {
            allAspects.addAll(aspects);
        }
        return allAspects;
    }

    @Override
    public IMAspectsStore setAddingMode(IAspectsStore.AddingMode addingMode) {
        this.addingMode = addingMode;
        return this;
    }

    @Override
    public IAspectsStore.AddingMode getAddingMode() {
        return addingMode;
    }

    /**
     * Проверяет заданный аспект относительно списка существующих аспектов.
     *
     * @param existedAspects
     *  [in] список существующих аспектов, используемых для проверки<br/>
     *         <i>[the] existing aspects whith which they execute check</i>
     * @param verifiableAspect
     *  [in] проверяемый аспект<br/>
     *         <i>[the] verifiable aspect</i>
     * @return
     *  {@code true} если {@code verifiableAspect совместим со все аспектами} из списка
     *  {@code existedAspects}, иначе {@code false}
     */
    protected boolean isCompatible(List<IRepresentationAspect> existedAspects, IRepresentationAspect verifiableAspect) {
        for (IRepresentationAspect someAspect : existedAspects) {
            // The new aspect acts as the reference side in this check. For non-combinable types,
            // any existing aspect causes a rejection.
            if (!verifiableAspect.isCompatibleWith(someAspect)) {
                // как только было найдено несовместимое значение,
                // так и завершаем проверку - больше не имеет смысла
                return false;
            }
        }
        return true;
    }

    /**
     * Удаляет несовместимые аспекты из списка существующих аспектов, полученных
     * относительно заданного аспекта.
     *
     * @param existedAspects
     *  [in] список существующих аспектов, используемых для проверки<br/>
     *         <i>[the] existing aspects whith which they execute check</i>
     * @param verifiableAspect
     *  [in] проверяемый аспект<br/>
     *         <i>[the] verifiable aspect</i>
     */
    protected void removeIncompatible(List<IRepresentationAspect> existedAspects, IRepresentationAspect verifiableAspect) {
        // создаем "независимый" список для того чтобы не иметь проблем с
        // одновременным обходом и удалением элементов:
        List<IRepresentationAspect> existedAspectsList = new ArrayList<>(existedAspects);
        // Iterating over a copy lets removal from the live list proceed without
        // ConcurrentModificationException.
        for (IRepresentationAspect someAspect : existedAspectsList) {
            if (!verifiableAspect.isCompatibleWith(someAspect)) {
                // remove(Object) relies on equals. Aspects do not override it here, so this
                // removes by identity.
                existedAspects.remove(someAspect);
            }
        }
    }

}
