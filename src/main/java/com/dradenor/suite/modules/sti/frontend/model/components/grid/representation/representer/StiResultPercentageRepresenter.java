/*
 * Grid cell representer that adds a percent sign to values in the column identified exactly as
 * strategicImportance#score. Every other column gets no aspect from it.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import org.apache.wicket.util.string.Strings;

public class StiResultPercentageRepresenter extends CellRepresenter {
	
	private static final String COLUMN_IDENTIFIER = "strategicImportance#score";

	public StiResultPercentageRepresenter() {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				// Uses equals rather than endsWith, so only this one column identifier matches.
				if (analyzableObject.getColumn().getColumnIdentifier().equals(COLUMN_IDENTIFIER)){
					targetStore.add(new TransformativeAspect(new ITransformation() {
						
						public String transform(String initialData) {
							// Null or empty text is returned unchanged, so a blank cell does not
							// show a lone "%". Otherwise the text "42.5", for example, becomes
							// "42.5%".
							return Strings.isEmpty(initialData) ? initialData : initialData + "%";
						}
					}));
				}
			}
		});
	}

}
