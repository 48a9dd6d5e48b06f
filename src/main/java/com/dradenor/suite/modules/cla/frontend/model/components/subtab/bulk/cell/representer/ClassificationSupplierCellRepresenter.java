/*
 * Renders bulk-grid cells in supplier columns as text. The evaluator passed to the base class adds
 * a text presentment aspect and a transformation that ignores its input string and reads the cell
 * object instead. A Set is converted as a collection of domain objects, any other non-null value
 * is cast to Supplier and converted, and null yields null.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.bulk.cell.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Set;

public class ClassificationSupplierCellRepresenter extends CellRepresenter {

    /**
     * Suffix match, so column identifiers ending in "supplier" after any prefix also get these
     * aspects.
     */
    protected static final String COLUMN_SUPPLIER = "supplier";

    public ClassificationSupplierCellRepresenter() {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                //apply aspects only to columns whose identifier ends with 'supplier'.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_SUPPLIER)) {

                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // The transformation reads the cell from the analyzableObject captured
                            // in evaluate rather than using initialData.
                            IGridCell cell = analyzableObject.getCell();
                            final Object cellObject = cell.getObject();
                            final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
                            if (cellObject != null) {
                                // Any Set, whatever its element type, goes to the collection
                                // converter unchecked.
                                if (cellObject instanceof Set) {
                                    return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString((Set) cellObject);
                                } else {
                                    // Any non-Set value is cast to Supplier, so another type
                                    // throws ClassCastException here.
                                    return domainObjectConversionUtil.convertDomainObjectToString((Supplier) cell.getObject());
                                }
                            }
                            // A null cell object yields null rather than an empty string, unlike
                            // the manager representer's result for a row with no participant.
                            return null;
                        }
                    }));
                }
            }
        });
    }
}
