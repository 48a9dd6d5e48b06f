/*
 * Grid cell representer that renders the rating series boolean flags as localized yes/no text. For
 * a cell in one of the listed columns, the evaluator adds a transformation that ignores the
 * incoming string and reads the cell's underlying object instead. When that object is a Boolean,
 * it is mapped to YES or NO and converted to text by the enum converter for the current user.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.IConverter;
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
 * A cell representer for rating series grid
 * <p/>
 */
public class RatingSeriesGridCellRepresenter extends CellRepresenter {

	/**
	 * Flag columns by exact identifier; a column not listed here gets no aspect and keeps its
	 * default text.
	 */
	private static final String[] BOOLEAN_COLUMNS = new String[] { 
		"ratingTemplate#seriaActive", 
		"ratingTemplate#automaticStart",
		"ratingTemplate#confidential", 
		"ratingTemplate#passiveSeries" };

	/**
	 * Default constructor.
	 */
	public RatingSeriesGridCellRepresenter() {
		super(new ICellAspectsEvaluator() {

			// A single converter per evaluator, shared by every transformation that evaluator
			// creates.
			private IConverter<YesNoStatus> enumConverter = new EnumConverter();

			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
				// The match is exact and case-sensitive, so ratingTemplate#confidential matches,
				// while ratingTemplate#Confidential does not.
				if (Arrays.asList(BOOLEAN_COLUMNS).contains(columnIdentifier)) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							Object object = analyzableObject.getCell().getObject();
							if (object instanceof Boolean) {
								return enumConverter.convertToString(((Boolean) object).booleanValue() ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get());
							}
							// A null or non-Boolean object gives null rather than text.
							return null;
						}
					}));
				}
			}

		});
	}
}
