package com.dradenor.suite.modules.ris.frontend.gridpanel.column;

import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

/**
 * Interface that defines method for indicator column creation.
 */
public interface IndicatorColumnFactory {

    /**
     * Gets class that defines indicator type
     * 
     * @return indicator type class
     */
    Class<? extends IndicatorType> getIndicatorTypeClass();

    /**
     * Creates new indicator column based on given indicator.
     * 
     * @param indicator
     *            indicator based on which the column is being created
     * @return column based on indicator
     */
    IDSGridColumn createColumn(Indicator indicator);

}
