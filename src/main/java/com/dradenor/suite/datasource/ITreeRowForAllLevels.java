package com.dradenor.suite.datasource;

/**
 * Row from an all-levels read that also carries its parent's object.
 */
public interface ITreeRowForAllLevels extends ITreeRowForOneLevel {

    /**
     * @return Возвращает основной объект который является предком для объекта в данной строке.
     *
     */
	Object getParentObject();

	// Добавить сюда в тех хранилищах где возможно получить иерархию сразуже и
	// все ограничения на иерархии
}
