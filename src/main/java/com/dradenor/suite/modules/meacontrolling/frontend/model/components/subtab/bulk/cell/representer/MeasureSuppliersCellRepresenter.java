/*
 * Renders the suppliers column of a bulk grid as text. For each cell whose column identifier ends
 * with "suppliers", it registers a text presentment aspect and a transformation. The
 * transformation reads the cell's own object rather than the incoming string and converts it with
 * DomainObjectConversionUtil.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk.cell.representer;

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

public class MeasureSuppliersCellRepresenter extends CellRepresenter {

	protected static final String	COLUMN_SUPPLIERS	= "suppliers";

	public MeasureSuppliersCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
				boolean columnBound = analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_SUPPLIERS);
				if (columnBound) {
					targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							IGridCell cell = analyzableObject.getCell();
							Object cellObject = cell.getObject();
							DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
							// A null cell object yields null rather than an empty string, so
							// whatever applies the transformation receives null for empty cells.
							if (cellObject != null) {
								// A Set is converted as a collection, and its elements are treated
								// as Supplier without being checked.
								if (cellObject instanceof Set) {
									return domainObjectConversionUtil
											.convertCollectionOfDomainObjectsToString((Set<Supplier>) cellObject);
								} else {
									// Any other non-null object must be a Supplier, otherwise the
									// cast throws ClassCastException.
									return domainObjectConversionUtil
											.convertDomainObjectToString((Supplier) cell.getObject());
								}
							} else {
								return null;
							}
						}
					}));
				}
			}
		});
	}
}
