/*
 * Shows the active status of grid rows as an icon. For columns whose identifier ends with
 * activeStatus, it marks the cell as an IMAGE and maps the cell's ActiveInactiveStatus to an icon
 * name: ACTIVE yields the green icon and INACTIVE the yellow one. The mapping happens lazily in
 * the transformation, which reads the cell object rather than the incoming text.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.representer;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.ActiveInactiveStatus;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class UseSessionStatusCellRepresenter extends CellRepresenter {

	/**
	 * Icon names returned as the transformed cell text under the IMAGE presentment type.
	 */
	private final static String	YELLOW_STATUS_ICON		= "active_status_yellow";
	private final static String	GREEN_STATUS_ICON		= "active_status_green";
	private final static String	STATUS_COLUMN_IDENTIFIER	= "activeStatus";

	public UseSessionStatusCellRepresenter() {
		super(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
				final String colIdentifier = analyzableObject.getColumn().getColumnIdentifier();

				// Case-sensitive suffix match: an identifier such as session.activeStatus matches,
				// but one ending in ActiveStatus with a capital A does not.
				if (colIdentifier.endsWith(STATUS_COLUMN_IDENTIFIER)) {
					targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(String initialData) {
							Object cellObject = analyzableObject.getCell().getObject();
							if (cellObject instanceof ActiveInactiveStatus) {
								switch ((ActiveInactiveStatus) cellObject) {
								case ACTIVE:
									return GREEN_STATUS_ICON;
								case INACTIVE:
									return YELLOW_STATUS_ICON;
								default:
									// other statuses keep the initial data
									break;
								}
							}
							// Non-status objects, null and any unmapped status value fall through
							// to the initial text, while the IMAGE presentment added above still
							// applies to the cell.
							return initialData;
						}
					}));
				}
			}
		});
	}
}
