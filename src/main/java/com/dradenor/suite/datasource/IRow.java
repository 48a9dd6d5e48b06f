package com.dradenor.suite.datasource;

import java.io.Serializable;
import java.util.List;

public interface IRow extends Serializable {
    /**
     * Хранит в себе основной объект
     *
     * @return основной объект
     */
    Object getObject();

    /**
     * One cell per configured column.
     */
    List<ICell> getCells();

    boolean isSatisfyFilter();

    /**
     * Get information about visibility for current row.
     *
     * @return {@code true} if current row is visible, {@code false} - otherwise
     */
    boolean isVisible();

    boolean isSatisfyBusinessRule();
}
