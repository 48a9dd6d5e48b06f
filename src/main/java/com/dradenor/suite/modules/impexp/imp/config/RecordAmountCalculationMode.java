package com.dradenor.suite.modules.impexp.imp.config;

/**
 * Модель расчета количества записей в источнике данных
 */
public enum RecordAmountCalculationMode {
    /**
     * Количество записей оценивается по первой строке.
     */
    ESTIMATED_ON_FIRST_LINE,
    /**
     * Количество записей определяется чтением всех строк.
     */
    READ_ALL_LINES
}
