/*
 * Cell representer that translates a cell's text through WicketUtility for one chosen column.
 * Cells in other columns, and cells that are null or empty, get no aspect and are shown as they
 * are.
 */
package com.dradenor.suite.forks.frontend.grid.representers;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class TranslatableLabelCellRepresenter extends CellRepresenter {

	public TranslatableLabelCellRepresenter(final String columnName) {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				// Using endsWith rather than equals also matches identifiers that carry a prefix
				// before columnName, for example a path-like identifier ending in that name.
				if(analyzableObject.getColumn().getColumnIdentifier().endsWith(columnName)) {
					// Null and empty values are left alone, so no translation is ever looked up
					// with an empty key.
					if(analyzableObject.getCell().getObject() != null && !"".equals(analyzableObject.getCell().getObject())) {
						targetStore.add(new TransformativeAspect(new ITransformation() {

							@Override
							public String transform(String nameKey) {
								// The cell's text is used as a translation key, and the translated
								// text replaces it in the display.
								return WicketUtility.getInstance().getTranslation(nameKey);
							}
						}));
					} 
				}
			}
		});
	}
}
