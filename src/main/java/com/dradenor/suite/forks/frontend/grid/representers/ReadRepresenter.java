package com.dradenor.suite.forks.frontend.grid.representers;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.forks.obj.InboxEventLogItem;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class ReadRepresenter extends CellRepresenter {

	public ReadRepresenter() {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				// Only the first cell of the row gets the markers, so each row shows them once.
				// The match is by equals on cell values, so another cell holding an equal value
				// would be marked as well.
				if(analyzableObject.getRow().getCells().get(0).getObject().equals(analyzableObject.getCell().getObject())) {
					InboxEventLogItem entity = (InboxEventLogItem) analyzableObject.getRow().getObject();
					// Unread rows get a leading "* "; for example "Export" becomes "* Export".
					if(! entity.isRead()) {
						targetStore.add(new TransformativeAspect(new ITransformation() {
							
							@Override
							public String transform(String initialData) {
								return String.format("* %s", initialData);
							}
						}));
					}
					// Added after the unread aspect. An important unread row may then read "! *
					// Export", depending on the order the store applies transformations.
					if(entity.isImportant()) {
						targetStore.add(new TransformativeAspect(new ITransformation() {
							
							@Override
							public String transform(String initialData) {
								return String.format("! %s", initialData);
							}
						}));
					}
				}
			}
		});
	}

}
