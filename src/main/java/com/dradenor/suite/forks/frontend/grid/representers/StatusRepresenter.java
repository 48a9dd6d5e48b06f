/*
 * Row representer that shows failed events in red. It reads each row's object as an EventLogItem
 * and adds a red font color aspect only when the status is FAILED.
 */
package com.dradenor.suite.forks.frontend.grid.representers;

import com.dradenor.suite.forks.obj.EventLogItem;
import com.dradenor.suite.forks.obj.EventStatus;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;

public class StatusRepresenter extends RowRepresenter {

	public StatusRepresenter() {
		super(new IRowAspectsEvaluator() {

			@Override
			public void evaluate(IRowData rowData, IMAspectsStore targetStore) {
				// Every row object must be an EventLogItem, or this cast throws.
				EventLogItem entity = (EventLogItem) rowData.getRow().getObject();
				// Any other status adds no aspect, so the row keeps its default styling.
				if(entity.getStatus() == EventStatus.FAILED) {
					targetStore.add(new FontColorAspect(BasicColor.RED));
				}
			}
		});
	}
}
