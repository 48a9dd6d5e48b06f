/*
 * Grid cell representer that shows result-class columns as icons. For any column whose identifier
 * ends with "classIcon", it marks the cell as an image and reads the cell text as a
 * StiResultClassIcon constant name. It then turns that constant into a grid icon name through
 * IconsUtil.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.IconsUtil;

public class StiResultClassIconRepresenter extends CellRepresenter {
	
	/**
	 * Created once and added to the store of every matching cell.
	 */
	private static final PresentmentTypeAspect PRESENTMENT_TYPE_ASPECT = new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE);

	public StiResultClassIconRepresenter() {
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				if (analyzableObject.getColumn().getColumnIdentifier().endsWith("classIcon")){
					targetStore.add(PRESENTMENT_TYPE_ASPECT);
					targetStore.add(new TransformativeAspect(new ITransformation() {
						
						public String transform(String initialData) {
							// Enum.valueOf throws on null or on a name that is not a constant, and
							// any such exception, or one from IconsUtil, renders an empty string.
							try{
								return IconsUtil.getIconNameForGrid(Enum.valueOf(StiResultClassIcon.class, initialData));
							} catch (Exception e){
								return "";
							}
						}
					}));
				}
			}
		});
	}	

}
