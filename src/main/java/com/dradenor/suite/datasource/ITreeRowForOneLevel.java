package com.dradenor.suite.datasource;

/**
 * Row of one tree level; hasChildren tells whether it can be expanded.
 */
public interface ITreeRowForOneLevel extends IRow {

    boolean hasChildren();

    // Добавить сюда в тех хранилищах, где это практически себя эффективно,
    // чтобы при раскрытии сразу получать с иерархией до
    // заданного уровня или даже и деревья целиком.
}
