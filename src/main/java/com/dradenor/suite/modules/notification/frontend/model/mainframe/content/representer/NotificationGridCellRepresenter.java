/*
 * Cell representer for notification grids whose only customisation is to hand the base representer
 * a new NotificationGridCellAspectEvaluator, one per instance.
 */
package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.representer;

import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

/**
 * Grid cell representer for Notification objects
 */
public class NotificationGridCellRepresenter extends CellRepresenter {

    public NotificationGridCellRepresenter() {
        super(new NotificationGridCellAspectEvaluator());
    }

}
