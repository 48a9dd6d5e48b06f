/*
 * Renders cells of columns whose identifier contains "substitute", ignoring case, as a localised
 * yes or no, depending on whether the cell holds a positive number. The constructor hands one
 * evaluator to CellRepresenter. For a matching column, that evaluator adds a TransformativeAspect
 * whose transform reads the cell object instead of the incoming text.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

/**
 * Cell representer that handles all cells which identifier contains 'substitute' keyword.
 */
public class AccountSubstituteCellRepresenter extends CellRepresenter {

	public AccountSubstituteCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				final String colIdentifier = analyzableObject.getColumn().getColumnIdentifier();

				// Other columns get no aspect from this representer.
				if (colIdentifier.toLowerCase().contains("substitute")) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						private EnumConverter	enumConverter	= new EnumConverter();

						@Override
						public String transform(String initialData) {
							Object object = analyzableObject.getCell().getObject();
							// Only a Number whose intValue is above zero counts as yes. For
							// example, 3 gives YES, while null, a non-number, 0, a negative value
							// or 0.5 (intValue 0) give NO. The text comes from EnumConverter, with
							// the current user passed in.
							if (object != null && object instanceof Number && ((Number) object).intValue() > 0) {
								return enumConverter.convertToString(YesNoStatus.YES, CurrentUser.get());
							} else {
								return enumConverter.convertToString(YesNoStatus.NO, CurrentUser.get());
							}
						}
					}));
				}
			}
		});
	}

}
