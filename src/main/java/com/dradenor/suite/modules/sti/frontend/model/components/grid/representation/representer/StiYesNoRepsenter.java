/*
 * Grid cell representer for the boolean criterion columns mandatory and allowNA. A true cell is
 * shown as a checked icon image, and a false cell is shown as empty text. Any other cell object,
 * including null, gets no aspect from this evaluator. StiCriterionIcon supplies the icon for the
 * checked state.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.IconsUtil;

public class StiYesNoRepsenter extends CellRepresenter {
	
	/**
	 * Icon set with a single constant, and getName and getNameForGrid both return the string given
	 * to that constant.
	 */
	public enum StiCriterionIcon implements IIcon{
		CHECKED("slmdxToolbarIcon slmdxToolbarIconRelease");
		
		private final String name;
		
		private StiCriterionIcon(String name) {
			this.name = name;
		}

		public String getNameForGrid() {
			return name;
		}

		public String getName() {
			return name;
		}
	}

	public StiYesNoRepsenter() {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				
				String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
				
				if ("mandatory".equals(columnIdentifier) || "allowNA".equals(columnIdentifier)){
					// Boolean.TRUE.equals is null-safe, so a null cell object falls through both
					// branches.
					if (Boolean.TRUE.equals(analyzableObject.getCell().getObject())){
						targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
						targetStore.add(new TransformativeAspect(new ITransformation() {
							
							public String transform(String initialData) {
								// Ignores initialData, so every true cell gets the same icon name
								// whatever its text.
								return IconsUtil.getIconName(StiCriterionIcon.CHECKED);
							}
						}));
					} else if (Boolean.FALSE.equals(analyzableObject.getCell().getObject())){
						targetStore.add(new TransformativeAspect(new ITransformation() {
							
							public String transform(String initialData) {
								// Replaces the text of a false cell with an empty string, which
								// leaves the cell blank.
								return "";
							}
						}));
					}
				}
			}
		});
	}

}
