package com.dradenor.suite.view.model.components.grid.representation.aspect;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Базовый класс аспекта представления.
 * Более подробно об аспекте см. {@link IRepresentationAspect}.
 *
 * @param
 *  <V> {@linkplain #getValue() значение} аспекта
 */
public abstract class RepresentationAspect<V>
implements IRepresentationAspect<V> {

    /**
     * Значение аспекта.
     */
    private V value;

    /**
     * This map is filled once by the constructor and is keyed by aspect value, not by aspect
     * instance.
     */
    private final Map<Object, Collection<?>> incompatibleValuesMap = new ConcurrentHashMap<>();

    protected RepresentationAspect(V value) {
        super();
        this.value = value;
        // This call runs before any subclass fields are initialised, so an override must use only
        // targetMap and constants.
        initIncompatibleValuesMap(incompatibleValuesMap);
    }

    /**
     * Определяет, можно ли совмещать одни и те же аспекты в множественном числе.
     * Например, шрифты: можно совмещать аспекты "BOLD" и "ITALIC", но нельзя —
     * "NORMAL" и "BOLD", поэтому {@link FontEffectAspect#isCompatibleAmongThemselves} = {@code true},
     * например; а цвета (фона, текста) — наоборот, соответствующие аспекты совмещать нельзя.
     *
     * @return
     *  {@code true} если {@linkplain IRepresentationAspect аспекты} можно совмещать, иначе {@code false}
     */
    protected abstract boolean isCompatibleAmongThemselves();

    /**
     * Определяет совместимость текущего аспекта с прочими.
     * По умолчанию предполагается совместимость со всеми аспектами,
     * рекомендуется переопределять данный метод, если это не так.
     *
     * @return
     *  {@code true} если аспект совместим с другими, иначе {@code false}
     */
    protected boolean isCompatibleWithOthers() {
        return true;
    }

    /**
     * Инициализирует {@linkplain #incompatibleValuesMap таблицу несовместимых значений}
     * одного аспекта по отношению к другому.
     */
    protected void initIncompatibleValuesMap(Map<Object, Collection<?>> targetMap) {

    }

    /**
     * Возвращает результат проверки одного аспекта на совместимость с другим
     * посредством {@linkplain #incompatibleValuesMap таблицы несовместимых значений},
     * которую можно задать, переопределив метод {@link #initIncompatibleValuesMap}.
     *
     * <p>Аспекты считаются совместимыми, если:
     * <ol>
     * <li>значения текущего аспекта и {@code suchAspect} различаются между собой;</li>
     * <li>значение {@code suchAspect} не содержится в {@code incompatibleValuesMap}
     * для значения текущего аспекта.</li>
     * </ol>
     * </p>
     *
     * @param suchAspect
     *  аспект, значение которого проверяется на совместимость со значением текущего
     * @return
     *  {@code true} если аспекты совместимы, иначе {@code false}
     */
    protected boolean checkCompatibility(IRepresentationAspect suchAspect) {
        boolean isCompatible;
        // Equal values always clash, so adding BOLD twice is treated as a conflict. A null value
        // from either side would throw here.
        if (getValue().equals(suchAspect.getValue())) {
            isCompatible = false;
        } else {
            Collection<?> incompatibleValues = incompatibleValuesMap.get(getValue());
            // If the current value has no entry in the table, it is compatible with every value
            // that differs from it.
            isCompatible = (incompatibleValues == null || !incompatibleValues.contains(suchAspect.getValue()));
        }
        return isCompatible;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public boolean isCompatibleWith(IRepresentationAspect suchAspect) {
        // When isCompatibleAmongThemselves returns false, the table is never consulted and every
        // pair counts as incompatible.
        return (isCompatibleAmongThemselves() && checkCompatibility(suchAspect));
    }

}
