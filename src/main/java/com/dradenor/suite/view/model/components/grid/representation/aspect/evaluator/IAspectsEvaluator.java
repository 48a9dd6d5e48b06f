package com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IGridData;

import java.io.Serializable;

/**
 * Вычислитель аспектов представления.
 * Подробнее см. {@link IRepresentationAspect}.
 *
 * @param
 *  <Od> класс данных<br/>
 *         <i>[the] data type</i>
 */
public interface IAspectsEvaluator<Od extends IGridData>
extends Serializable {

    /**
     * Выполняет вычисление аспектов и выносит результат в {@link IMAspectsStore хранилище}.
     *
     * @param data
     *  [in] данные<br/>
     *         <i>[the] data</i>
     * @param aspectsStore
     *  [out] хранилище аспектов представления<br/>
     *         <i>[the] representation aspects store</i>
     */
    void evaluate(Od data, IMAspectsStore aspectsStore);

}
