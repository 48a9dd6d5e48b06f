/*
 * Supplies a grid cell representer that rewrites the text of cells in date columns. Its evaluator
 * runs for each cell and, when the column has a date data presentation, adds a transformative
 * aspect. That aspect later rebuilds the shown text from the cell's raw object using DateUtil's
 * preference-based date formatting. Cells in other columns get no aspect from it.
 */
package com.dradenor.suite.frontend.model.mainframe.content.cellrepresenter;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.DateColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Date;

public class DateFormatCellRepresenter extends CellRepresenter {

    public DateFormatCellRepresenter() {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                // The test is on the column's presentation type, not on the cell value, so every
                // cell of a date column gets the aspect whatever object it holds.
                if (analyzableObject.getColumn().getDataPresentation() instanceof DateColumnDataPresentation) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // String values are shown unchanged
                            Object date = analyzableObject.getCell().getObject();
                            // The incoming text is ignored and the result is rebuilt from the raw
                            // object each time. Any object that is not a String is cast to Date,
                            // so a date column's cells are expected to hold Date or String values.
                            return date instanceof String ? (String) date : DateUtil.getFormattedDateByPreference((Date) date);
                        }
                    }));
                }
            }
        });
    }
}
