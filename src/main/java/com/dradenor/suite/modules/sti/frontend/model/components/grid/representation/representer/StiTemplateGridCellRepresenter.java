/*
 * Grid cell representer that shows the template columns stiTemplate#active and
 * stiTemplate#autoStart as yes/no text instead of raw booleans. The transformation ignores the
 * incoming text and reads the cell's underlying object. It maps true to YesNoStatus.YES and false
 * to NO, then converts that value to a display string for the current user.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer;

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
import java.util.List;

public class StiTemplateGridCellRepresenter extends CellRepresenter {
	
	private static final List<String> BOOLEAN_COLUMNS = Arrays.asList("stiTemplate#active" ,"stiTemplate#autoStart");

	public StiTemplateGridCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			
			// One converter per evaluator, reused by every cell transformation it creates.
			private EnumConverter<YesNoStatus> enumConverter = new EnumConverter<>();
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
				if (BOOLEAN_COLUMNS.contains(columnIdentifier)){
					targetStore.add(new TransformativeAspect(new ITransformation() {
						
						public String transform(String initialData) {
							// Reads the cell object captured from the evaluated cell data rather
							// than initialData, so the output follows the stored Boolean. A
							// non-Boolean or null object yields null.
							Object object = analyzableObject.getCell().getObject();
							if (object instanceof Boolean){
								return enumConverter.convertToString(((Boolean) object) ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get());
							}
							return null;
						}
					}));
				}
			}
		});
	}

}
