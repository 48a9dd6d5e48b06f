/*
 * Attaches a transformative aspect to grid cells whose column identifier ends with
 * "durationInSeconds". Those cells are then rendered through DurationInSecondsTransformation,
 * while all other cells are left unchanged.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

public class DurationInSecondsCellAspectsEvaluator implements ICellAspectsEvaluator {

	@Override
	public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
		// This is a suffix match, so an identifier such as "stats.durationInSeconds" qualifies,
		// while "durationInSecondsTotal" does not.
		if (analyzableObject.getColumn().getColumnIdentifier().endsWith("durationInSeconds")) {
			targetStore.add(new TransformativeAspect(new DurationInSecondsTransformation(analyzableObject)));
		}
	}
}
