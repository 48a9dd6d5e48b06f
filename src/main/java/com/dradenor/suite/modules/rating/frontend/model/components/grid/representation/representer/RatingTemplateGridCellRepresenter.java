/*
 * Grid cell representer that shows the rating template boolean columns as yes/no text in the
 * current user's language. Matching columns get a transformation that takes the value from the
 * cell object, not from the string passed in. It maps true to YES and false to NO, and the enum
 * converter then turns that constant into text.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Arrays;

/**
 * A cell representer for rating template grid
 * <p/>
 */
public class RatingTemplateGridCellRepresenter extends CellRepresenter {

	/**
	 * Exact identifiers of the flag columns; any other column gets no aspect.
	 */
	private static final String[] BOOLEAN_COLUMNS = new String[] { 
		"evaTemplate#confidential", 
		"evaTemplate#active", 
		"evaTemplate#automaticStart",
		"evaTemplate#autoRelease" };

	/**
	 * Default constructor.
	 */
	public RatingTemplateGridCellRepresenter() {
		super(new ICellAspectsEvaluator() {

			// Created once with the evaluator and reused for every cell it handles.
			private EnumConverter<YesNoStatus> enumConverter = new EnumConverter();

			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
				// For example, evaTemplate#autoRelease matches, while evaTemplate#autorelease does
				// not, since the comparison is case-sensitive.
				if (Arrays.asList(BOOLEAN_COLUMNS).contains(columnIdentifier)) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							Object object = analyzableObject.getCell().getObject();
							if (object instanceof Boolean) {
								return enumConverter.convertToString(((Boolean) object).booleanValue() ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get());
							}
							// When the cell object is null or not a Boolean, the transformation
							// returns null.
							return null;
						}
					}));
				}
			}

		});
	}
}
