/*
 * Cell representer that handles only columns whose identifier ends in classIcon, showing them as
 * images named after the ClaClassIcon in the cell. It repeats that branch of ClaCellRepresenter,
 * without the attachment column or the additional-column hook.
 */
package com.dradenor.suite.modules.cla.frontend.model;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.IconsUtil;

/**
 * Cell evaluator.
 */
public class ClassificationClassRepresenter extends CellRepresenter {
	
	public ClassificationClassRepresenter() {		
		// Unlike ClaCellRepresenter, this evaluator reads no instance fields, so it can be handed
		// straight to the superclass constructor.
		super(new ICellAspectsEvaluator() {
			
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
				if(analyzableObject.getColumn().getColumnIdentifier().endsWith("classIcon")) {
					targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
					targetStore.add(new TransformativeAspect(new ITransformation() {
						
						@Override
						public String transform(String initialData) {
							// The transformation reads the cell object each time it is invoked; a
							// cell holding any other object, such as null, keeps its original
							// text.
							Object cellObject = analyzableObject.getCell().getObject();
							if(cellObject instanceof ClaClassIcon) {
								return IconsUtil.getIconName(((ClaClassIcon)cellObject)); 
							}
							return initialData;
						}
					}));
				}
			};
		});
	}
}
