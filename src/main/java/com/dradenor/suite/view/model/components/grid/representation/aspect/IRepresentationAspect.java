package com.dradenor.suite.view.model.components.grid.representation.aspect;

import java.io.Serializable;

/**
 * Аспект представления для набора {@link ICellData данных ячейки},
 * {@link IRowData данных строки} и т.п..
 * Вся совокупность аспектов представления задает итоговое представление
 * таблицы для заданного набора данных.
 *
 * @param
 *  <V> класс значения аспекта
 */
public interface IRepresentationAspect<V>
extends Serializable {

    /**
     * Compatibility checks call equals on this value, so implementations are expected to return a
     * non-null value.
     */
    V getValue();

    /**
     * Метод вызывается у "эталонного" аспекта по отношению к проверяемому.
     *
     * @param suchAspect
     *  проверяемый аспект представления
     * @return
     *  {@code true} если {@code suchAspect} соответствует текущему "эталонному"
     *  аспекту, иначе {@code false}
     */
    boolean isCompatibleWith(IRepresentationAspect suchAspect);

}
