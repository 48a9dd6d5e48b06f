package com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator;

import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

/**
 * Вычислитель аспектов представления для набора данных ячеек таблицы.
 * Подробнее см. {@link IRepresentationAspect}.
 */
public interface ICellAspectsEvaluator
extends IAspectsEvaluator<ICellData> {

}
