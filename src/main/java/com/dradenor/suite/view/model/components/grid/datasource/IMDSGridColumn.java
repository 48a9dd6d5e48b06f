/*
 * Grid data source column whose title can be changed.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.translation.TranslatableLabel;

public interface IMDSGridColumn extends IDSGridColumn {

    void setColumnTitle(TranslatableLabel columnTitle);

}
