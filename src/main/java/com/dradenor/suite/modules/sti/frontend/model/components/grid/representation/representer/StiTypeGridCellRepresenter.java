/*
 * Grid cell representer that translates the workflow column of STI types. It adds the prefix
 * workflow.process. to the raw value and looks the result up as a translation key.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class StiTypeGridCellRepresenter extends CellRepresenter {
	
	public static final String WORKFLOW_PREFIX = "workflow.process.";
	
	public static final String WORKFLOW_COLUMN = "stiType#workflow";

	public StiTypeGridCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				// The constant comes first in the equals call, so a null column identifier simply
				// does not match.
				if (WORKFLOW_COLUMN.equals(analyzableObject.getColumn().getColumnIdentifier())){
					targetStore.add(new TransformativeAspect(new ITransformation() {
						
						public String transform(String initialData) {
							// Example: a raw value X becomes the key workflow.process.X, and a
							// null value is concatenated as the text null.
							return WicketUtility.getInstance().getTranslation(WORKFLOW_PREFIX + initialData);
						}
					}));
				}
			}
		});
	}

}
