package com.dradenor.suite.view.model.components.grid.representation.aspect.store;

import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;

import java.io.Serializable;
import java.util.List;

/**
 * Хранилище аспектов представления.
 * Подробнее см. {@link IRepresentationAspect}.
 */
public interface IAspectsStore
extends Serializable {

    /**
     * Определяет порядок добавления в {@linkplain IMAspectsStore хранилище} очередного аспекта,
     * при возникновении коллизий по совместимости: при добавлении одного аспекта и наличии
     * другого с таким же значением в конечном итоге выбор за тем, какое значение в
     * хранилище будет в таком случае:
     * <ul>
     * <li>{@code ANY} - добавляемое значение всегда будет в конечном хранилище;</li>
     * <li>{@code ONLY_COMPATIBLE} - добавляемое значение будет в конечном хранилище, только
     * если оно {@linkplain IRepresentationAspect#isCompatibleWith совместимо с} уже находящимися;</li>
     * <li>{@code SUPPRESS_INCOMPATIBLE} - все <i>несовместимые</i>, уже находящиеся,
     * значения могут быть <i>удалены</i> если они <i>несовместимы</i> с добавляемым.</li>
     * </ul>
     */
    public static enum AddingMode {
        /**
         * ANY appends without any checks, so duplicates and conflicting values can coexist.
         */
        ANY, ONLY_COMPATIBLE, SUPPRESS_INCOMPATIBLE
    }

    /**
     * Возвращает все аспекты заданного класса из хранилища.
     *
     * @param type
     *  [in] класс аспектов (см. генерик {@code <A>})<br/>
     *         <i>[the] aspects type</i>
     * @return
     *  все аспекты представления заданного класса
     *  из хранилища в неизменяемом списке
     */
    <A extends IRepresentationAspect> List<A> get(Class<A> type);

    /**
     * Возвращает все аспекты хранилища.
     *
     * @return
     *  все аспекты представления хранилища
     */
    List<IRepresentationAspect> getAll();

    /**
     * Возвращает режим добавления аспектов по умолчанию.
     *
     * @return
     *  текущий режим добавления
     *
     * @see #AddingMode
     */
    IAspectsStore.AddingMode getAddingMode();

}
