/*
 * Supplies a grid cell representer that shows only the year for cells whose column identifier ends
 * with "foundationYear". Its evaluator runs for each cell and, on a match, adds a transformative
 * aspect. That aspect rebuilds the displayed text from the cell's raw object whenever the grid
 * renders the cell.
 */
package com.dradenor.suite.frontend.model.mainframe.content.cellrepresenter;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.text.SimpleDateFormat;

public class OnlyYearCellRepresenter extends CellRepresenter {

    public OnlyYearCellRepresenter() {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                // Matching is by suffix of the column identifier, so a prefixed identifier ending
                // in foundationYear also matches, whatever the column's data type is.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith("foundationYear")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // A new formatter is created on every call, so no SimpleDateFormat
                            // instance is shared between cells.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                            // String values are shown unchanged
                            Object date = analyzableObject.getCell().getObject();
                            // A null object keeps the text the grid already produced, and a String
                            // is shown as it is. Anything else is formatted with the yyyy pattern,
                            // so a Date in the year 1998 becomes "1998".
                            return date == null ? initialData
                                    : date instanceof String ? (String) date : dateFormat.format(date);
                        }
                    }));
                }
            }
        });
    }
}
