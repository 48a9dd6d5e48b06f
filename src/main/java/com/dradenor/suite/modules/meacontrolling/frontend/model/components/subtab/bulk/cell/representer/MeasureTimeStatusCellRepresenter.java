/*
 * Shows the time-status column of a bulk grid as an image. For cells whose column identifier ends
 * with "timeStatus", it registers an image presentment aspect and a transformation that turns the
 * cell's MctTimeStatus into the name of the matching MctTimeStatusIcon.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk.cell.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class MeasureTimeStatusCellRepresenter extends CellRepresenter {

	protected static final String	COLUMN_TIME_STATUS	= "timeStatus";

	public MeasureTimeStatusCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
				boolean columnBound = analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_TIME_STATUS);
				if (columnBound) {
					targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							Object cellObject = analyzableObject.getCell().getObject();
							// The icon is looked up by passing the status value to
							// MctTimeStatusIcon.valueOf, and the result of the icon's getName
							// replaces the cell text.
							if (cellObject instanceof MctTimeStatus) {
								return MctTimeStatusIcon.valueOf(((MctTimeStatus) cellObject).getTimeStatusValue()).getName();
							}
							// Anything that is not an MctTimeStatus, null included, leaves the
							// incoming text unchanged.
							return initialData;
						}
					}));
				}
			}
		});
	}
}
