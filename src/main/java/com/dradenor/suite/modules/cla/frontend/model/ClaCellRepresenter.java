/*
 * Grid cell representer for classification grids whose evaluator checks each cell's column
 * identifier. Columns ending in classIcon render as images named after the ClaClassIcon in the
 * cell, and columns ending in attachment render Boolean values as translated yes/no text. Every
 * cell is then passed to processAdditionalColumn, an empty hook that subclasses can override to
 * add aspects for further columns.
 */
package com.dradenor.suite.modules.cla.frontend.model;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * Customised cell evaluator.
 */
public class ClaCellRepresenter extends CellRepresenter {
	
	ICellAspectsEvaluator cellAspectsEvaluator = new ICellAspectsEvaluator() {
		
		@Override
		public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
			if(analyzableObject.getColumn().getColumnIdentifier().endsWith("classIcon")) {
				targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
				targetStore.add(new TransformativeAspect(new ITransformation() {
					
					@Override
					public String transform(String initialData) {
						Object cellObject = analyzableObject.getCell().getObject();
						// A cell holding anything other than a ClaClassIcon keeps its original
						// text.
						if(cellObject instanceof ClaClassIcon) {
							return IconsUtil.getIconName(((ClaClassIcon)cellObject)); 
						}
						return initialData;
					}
				}));
			}
			
			if(analyzableObject.getColumn().getColumnIdentifier().endsWith("attachment")) {
				targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
				targetStore.add(new TransformativeAspect(new ITransformation() {
					
					@Override
					public String transform(String initialData) {
						Object cellObject = analyzableObject.getCell().getObject();
						// Non-Boolean values, including null, keep their original text; true maps
						// to the YES label and false to the NO label.
						if(cellObject instanceof Boolean) {
							if((Boolean)cellObject) {
								return WicketUtility.getInstance().getTranslation("com.dradenor.suite.kernel.domain.YesNoStatus.YES");
							} else if(!(Boolean)cellObject) {
								return WicketUtility.getInstance().getTranslation("com.dradenor.suite.kernel.domain.YesNoStatus.NO");
							}
						}
						return initialData;
					}
				}));
			}
			
			// This runs for every column, whether or not one of the checks above matched.
			processAdditionalColumn(analyzableObject.getColumn(), targetStore);
		};
		
		public void processAdditionalColumn(IGridColumn column, IMAspectsStore targetStore) {
			// Forwards to the outer representer so that a subclass override of
			// processAdditionalColumn takes effect.
			ClaCellRepresenter.this.processAdditionalColumn(column, targetStore);
		};
	};
	
	public ClaCellRepresenter() {
		// Field initializers run only after the superclass constructor returns, so
		// cellAspectsEvaluator is still null here; null is passed to super and the evaluator is
		// installed by setEvaluator.
		super((ICellAspectsEvaluator) null);
		setEvaluator(cellAspectsEvaluator);
	}
	
	/**
	 * Processes additional columns. Override if needed.
	 */
	public void processAdditionalColumn(IGridColumn column, IMAspectsStore targetStore) {}
	
}
