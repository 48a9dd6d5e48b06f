/*
 * Grid cell representer that translates workflow column values. In the column whose identifier
 * equals WORKFLOW_COLUMN, the cell text is prefixed with WORKFLOW_PREFIX and looked up as a
 * translation key through WicketUtility.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * A cell representer for Rating Type Grid Workflow.
 * <p/>
 */
public class RatingTypeGridWorkkflowCellRepresenter extends CellRepresenter {

	public final static String WORKFLOW_COLUMN = "ratingType#workflow";
	/**
	 * Joined directly to the cell text, so the prefix carries its own trailing dot.
	 */
	public final static String WORKFLOW_PREFIX = "workflow.process.";

	/**
	 * Default constructor.
	 */
	public RatingTypeGridWorkkflowCellRepresenter() {
		super(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				if (WORKFLOW_COLUMN.equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {
							// This one uses initialData, not the cell object. For example, the
							// text approval becomes the key workflow.process.approval, and null
							// text gives workflow.process.null.
							return WicketUtility.getInstance().getTranslation(WORKFLOW_PREFIX + initialData);
						}
					}));
				}
			}

		});
	}

}
