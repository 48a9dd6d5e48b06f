/*
 * Grid cell representer that shows a rating class icon as an image in any column whose identifier
 * ends with classIcon. For such a cell the evaluator adds the shared image presentment aspect and
 * a transformation. The transformation turns the cell text into a RatingClassIcon constant and
 * then into the grid icon name.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.IconsUtil;

/**
 * A cell representer for PE Class icon in the rating class grid
 */
public class RatingClassIconRepresenter extends CellRepresenter {

    /**
     * Static, so the same image aspect object is added to the store of every matching cell.
     */
    private static final PresentmentTypeAspect PRESENTMENT_TYPE_ASPECT = new PresentmentTypeAspect(
            PresentmentTypeAspect.PresentmentType.IMAGE);

    public RatingClassIconRepresenter() {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                // This is a suffix match, so a plain classIcon column qualifies, and so does a
                // prefixed id such as rating#classIcon.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith("classIcon")) {
                    targetStore.add(PRESENTMENT_TYPE_ASPECT);
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // Any exception, from the enum lookup or from the icon lookup,
                            // produces an empty icon name. For example, null or a misspelled
                            // constant name makes Enum.valueOf throw.
                            try {
                                return IconsUtil.getIconNameForGrid(Enum.valueOf(RatingClassIcon.class, initialData));
                            } catch (Exception e) {
                                return "";
                            }
                        }
                    }));
                }
            }
        });
    }
}
