package com.dradenor.suite.view.controls.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.grid.IGrid;

/**
 * Grid control over an IGrid model with caption, entity icon, required flag and visible row count.
 */
public interface CGrid extends CMControl<IGrid>
{

    public TranslatableLabel getCaption();

    public CGrid setCaption(TranslatableLabel caption);

    public String getEntityIconName();

    public CGrid setEntityIconName(String entityIconName);

    /**
     * Required flag
     * If control is required, dojo validation engine checks if is not empty
     * @param inputIsRequired
     * @return
     */
    public CGrid setRequired(boolean inputIsRequired);

    /**
     * Returns required flag
     * See {@link #setRequired(boolean)} to obtain more detailed description
     * @return
     */
    public boolean isRequired();

    /**
     * Number of Rows shown.
     * @param shownRows
     */
    public CGrid setShownRows(Integer shownRows);

    /**
     * May be null when no row count was set; the value is written unchanged into the table's
     * "shownRows" attribute.
     */
    public Integer getShownRows();
}
