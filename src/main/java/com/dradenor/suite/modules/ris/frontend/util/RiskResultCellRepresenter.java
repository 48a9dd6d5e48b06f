/*
 * For cells in columns whose data presentation is an IconTextColumnDataPresentation, requests
 * icon-and-text display and attaches a RiskResultTransformation that builds that content from the
 * cell object.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IconTextColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class RiskResultCellRepresenter extends CellRepresenter {

    public RiskResultCellRepresenter() {
        super(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                // The instanceof check also matches subclasses, and it is false when the
                // presentation is null.
                if (analyzableObject.getColumn().getDataPresentation() instanceof IconTextColumnDataPresentation) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE_TEXT));
                    // Both aspects are added together: the image-text presentment expects the
                    // joined icon and text that the transformation produces.
                    targetStore.add(new TransformativeAspect(new RiskResultTransformation(analyzableObject)));
                }
            }
        });
    }
}
