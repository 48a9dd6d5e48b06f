/*
 * Grid panel for hard fact type entities that changes how the "valid dates" column shows its
 * values. After the base panel initializes, it registers one cell representer on the grid. For
 * each cell, the representer's evaluator checks the column identifier. Only for the valid-dates
 * column does it attach a transformative aspect. That aspect replaces the displayed text with a
 * translated label chosen by the cell's boolean value.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class HardFactTypesGridPanel extends NewBasicEntityGridPanel<HardFactType> {

    private static final String ICON_NAME = "hftConf";

    @Override
    protected void onAfterInit() {
        // The base initialization runs first, and the representer is added to the grid afterwards.
        super.onAfterInit();
        getGrid().getRepresentersRegistry().add(new CellRepresenter(
                new ICellAspectsEvaluator() {

                    @Override
                    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                        // The match is on the column identifier string, so cells in every other
                        // column get no aspect from this evaluator.
                        final String cellIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                        if ("hfHardFactType#validDates".equals(cellIdentifier)) {
                            targetStore.add(new TransformativeAspect(new ITransformation() {

                                @Override
                                public String transform(String initialData) {
                                    // The incoming text is ignored. Here `true` is autoboxed to
                                    // Boolean.TRUE, so Boolean.TRUE gives the true label, while
                                    // Boolean.FALSE or any other object gives the false label.
                                    if (analyzableObject.getCell().getObject().equals(true)) {
                                        return WicketUtility.getInstance().getTranslation("formPanel.srm.hardfact.type.validDates.true");
                                    } else {
                                        return WicketUtility.getInstance().getTranslation("formPanel.srm.hardfact.type.validDates.false");
                                    }
                                }
                            }));
                        }
                    }
                }));
    }

}
