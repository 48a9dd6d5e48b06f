/*
 * Adds a display rule to the account grid that shows a localized yes or no label in every column
 * whose identifier contains "substitute". After the base initialization, a cell representer is
 * registered whose evaluator adds a transformative aspect to the matching cells. When a cell is
 * rendered, the aspect reads the raw cell value and ignores the text it is given: a positive
 * number becomes YES and anything else becomes NO.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

/**
 * Grid panel implementation for {@link Account} entity.
 */
public class AccountGridPanel extends NewBasicEntityGridPanel<Account> {

	/**
	 * One converter instance is shared by every transformation this panel creates and turns the
	 * yes/no enum into display text.
	 */
	private EnumConverter enumConverter = new EnumConverter();

	@Override
	protected void onAfterInit() {
		// Base initialization runs before the representer is added, so the base setup precedes
		// this panel's rule.
		super.onAfterInit();
		getGrid().getRepresentersRegistry().add(
				new CellRepresenter(new ICellAspectsEvaluator() {
					@Override
					public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
						// The match is a case-insensitive substring test, so identifiers such as
						// "isSubstitute" and "SUBSTITUTE_ID" both get the yes/no rendering.
						if (analyzableObject.getColumn().getColumnIdentifier().toLowerCase().contains(
								"substitute")) {
							targetStore.add(new TransformativeAspect(new ITransformation() {
								@Override
								public String transform(String initialData) {
									Object object = analyzableObject.getCell().getObject();
									// For example, an Integer 3 gives YES, while 0, -1, null or
									// the String "5" give NO; intValue truncates, so 0.7 becomes 0
									// and gives NO.
									if (object != null && object instanceof Number && ((Number) object).intValue() > 0) {
										return enumConverter.convertToString(YesNoStatus.YES, CurrentUser.get());
									} else {
										return enumConverter.convertToString(YesNoStatus.NO, CurrentUser.get());
									}
								}
							}));
						}
					}
				}));
	}

}
