/*
 * Grid cell representer that shows the internal evaluators mode as a translated label. For the
 * column identified by INTERNAL_EVALUATOR_MODE_COLUMN, the evaluator adds a transformation that
 * builds a translation key from the cell object and resolves it through WicketUtility. Other
 * columns are left untouched.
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
 * A cell representer for Rating Type Grid Evaluator Mode.
 * <p/>
 */
public class RatingTypeGridEvaluatorModeCellRepresenter extends CellRepresenter {

	public final static String INTERNAL_EVALUATOR_MODE_COLUMN = "ratingType#internalEvaluatorsMode";

	/**
	 * Default constructor.
	 */
	public RatingTypeGridEvaluatorModeCellRepresenter() {
		super(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				// Calling equals on the constant keeps a null column identifier from throwing.
				if (INTERNAL_EVALUATOR_MODE_COLUMN.equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {
							// The key comes from the cell object, so a value X becomes
							// formPanel.ratingType.internalEvaluators.X. A null object yields the
							// suffix null.
							return WicketUtility.getInstance().getTranslation(String.format("formPanel.ratingType.internalEvaluators.%s", analyzableObject.getCell().getObject()));
						}
					}));
				}
			}

		});
	}

}
