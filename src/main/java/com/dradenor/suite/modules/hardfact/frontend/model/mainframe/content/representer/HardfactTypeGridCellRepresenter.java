/*
 * Maps the hard fact type grid's valid dates column to translated text. The anonymous evaluator
 * adds a transformative aspect only for that column, and its transformation looks up one of two
 * translation keys depending on the cell's object. Other columns get no aspect and keep their
 * default representation.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class HardfactTypeGridCellRepresenter extends CellRepresenter {
    public HardfactTypeGridCellRepresenter() {
        super(new ICellAspectsEvaluator() {
            
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                if ("hfHardFactType#validDates".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        @Override
                        public String transform(String initialData) {
                            // Only an object equal to Boolean.TRUE selects the true label;
                            // Boolean.FALSE or any other value falls through to the false label.
                            // The incoming string is not used, and the label text comes from the
                            // translation lookup each time the cell is transformed.
                            if (analyzableObject.getCell().getObject().equals(Boolean.TRUE)) {
                                return WicketUtility.getInstance().getTranslation("formPanel.srm.hardfact.type.validDates.true");
                            } else {
                                return WicketUtility.getInstance().getTranslation("formPanel.srm.hardfact.type.validDates.false");
                            }
                        }
                    }));
                    
                }
            }
            
        });
    }
}
