/*
 * Grid cell representer that replaces the evaluation subject value with a translated label. Only
 * the column named by EVALUATION_SUBJECT_COLUMN gets a transformation. That transformation formats
 * the cell's raw object into a translation key and looks the key up through WicketUtility.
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
 * A cell representer for Rating Type Grid Evaluation Subject.
 * <p/>
 */
public class RatingTypeGridEvaluationSubjectCellRepresenter extends CellRepresenter {

	/**
	 * Compared with equals against the column identifier; calling equals on the constant means a
	 * null identifier does not throw.
	 */
	public final static String EVALUATION_SUBJECT_COLUMN = "ratingType#supplierRating";

	/**
	 * Default constructor.
	 */
	public RatingTypeGridEvaluationSubjectCellRepresenter() {
		super(new ICellAspectsEvaluator() {

			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				if (EVALUATION_SUBJECT_COLUMN.equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {

						@Override
						public String transform(final String initialData) {
							// The key is built from the cell object, not from initialData. For
							// example, a value of true gives
							// formPanel.ratingType.supplierRating.true, and a null object gives
							// formPanel.ratingType.supplierRating.null.
							return WicketUtility.getInstance().getTranslation(String.format("formPanel.ratingType.supplierRating.%s", analyzableObject.getCell().getObject()));
						}
					}));
				}
			}

		});
	}

}
