/*
 * Grid panel for STI types that replaces the text in the workflow column with a translation. The
 * translation is looked up by prefixing the cell's text with a fixed key prefix, and all other
 * columns are left unchanged.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

/** 
 * STI Types grid panel.
 *
 */
public class StiTypesGridPanel extends NewBasicEntityGridPanel<StiType> {

    public static final String WORKFLOW_COLUMN = "stiType#workflow";

    
    /**
     * The prefix is joined directly to the cell text with no separator, so a cell showing approval
     * maps to the key workflow.process.approval.
     */
    public static final String WORKFLOW_PREFIX = "workflow.process.";
    
	@Override
	protected void onAfterInit() {
		super.onAfterInit();
		this.getGrid().getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override 
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                // Only an exact match on the column identifier adds the aspect, and the check runs
                // for each cell during evaluation.
                if (WORKFLOW_COLUMN.equals(analyzableObject.getColumn().getColumnIdentifier())) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(final String  initialData) {
                            // The translation goes through the shared WicketUtility instance, and
                            // a null initialData would be concatenated as the text null.
                            return WicketUtility.getInstance().getTranslation(WORKFLOW_PREFIX + initialData);
                        }
                    }));
                }
            }
        }));
	}
}
