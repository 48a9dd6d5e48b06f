package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

/**
 * Controller servicing user's grid configuration for {@link SupplierComparisonSearchEngine}.
 */

public interface ISupplierComparisonGridController {

    /**
     * Returns the current user's grid configuration, creating an unsaved one when none is stored.
     */
    ISupplierComparisonGridConfiguration loadConfiguation();

    /**
     * Persists or updates the configuration last returned by loadConfiguation.
     */
    void saveGridConfiguraion();

}
