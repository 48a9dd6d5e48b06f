/*
 * Builds a grid cell representer that changes how three scope columns are shown. For each cell,
 * the evaluator compares the column identifier with the three constants. On a match it adds a
 * transformative aspect. When that aspect runs, it replaces the shown text with the cell's
 * collection converted to a string, with permissions applied. Cells in other columns, and matched
 * cells that don't hold a collection, keep their text.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.bullk;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Collection;

public class StiWizardBulkUpdateRepresenter extends CellRepresenter {

    /**
     * One static converter serves every instance and every transformation.
     */
    private static final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    /**
     * The three identifiers are compared exactly and are case-sensitive.
     */
    private static final String COLUMN_SUPPLIER = "scopeSuppliers";
    private static final String COLUMN_CATEGORIES = "scopeMaterialGroups";
    private static final String COLUMN_ORGANIZATIONS = "scopeOrganizations";

    public StiWizardBulkUpdateRepresenter() {
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                final String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                // The constant is the receiver of equals, so a null column identifier gives no
                // match instead of an exception.
                if (COLUMN_CATEGORIES.equals(columnIdentifier) ||
                    COLUMN_ORGANIZATIONS.equals(columnIdentifier) ||
                    COLUMN_SUPPLIER.equals(columnIdentifier)) {

                    // The transformation keeps a reference to the cell data, so the cell object is
                    // read when the text is transformed, not when the aspect is added.
                    targetStore.add(new TransformativeAspect(new CollectionTransformation(analyzableObject)));
                }
            }
        });
    }



    private static class CollectionTransformation implements ITransformation {

        private ICellData analyzableObject;

        private CollectionTransformation(ICellData analyzableObject) {
            this.analyzableObject = analyzableObject;
        }

        @Override
        public String transform(String initialData) {
            // A null object fails the instanceof test below, so the original text is kept.
            Object object = analyzableObject.getCell().getObject();
            if (object instanceof Collection) {
                return domainObjectConversionUtil
                        .convertSetOfDOToStringApplyingPermissions((Collection) object);
            }
            // Returned for any non-collection object, such as a single value.
            return initialData;
        }
    }
}
