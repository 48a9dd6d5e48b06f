package com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator;

import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;

/**
 * Вычислитель аспектов представления для набора данных строк таблицы.
 * Подробнее см. {@link IRepresentationAspect}.
 */
public interface IRowAspectsEvaluator
extends IAspectsEvaluator<IRowData> {

}
