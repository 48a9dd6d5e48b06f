/*
 * Turns a SimpleOperationResult into a two-column layout labelled as general info, holding a
 * summary text area and a single-select that points at the affected object. The step argument of
 * buildResultControlContainer is not read; all content comes from the result given to the
 * constructor, so one builder instance always shows the same result.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;
import com.dradenor.suite.forks.obj.domain.SimpleOperationResult;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.impl.EntitySingleSelectLocatorImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SimpleResultControlContainerBuilder implements IResultControlContainerBuilder<CMControl> {

    /**
     * Fixed at construction; every build reads from this result.
     */
    private final SimpleOperationResult result;

    public SimpleResultControlContainerBuilder(SimpleOperationResult result) {
        this.result = result;
    }

    @Override
    public CMAutoControlsContainer buildResultControlContainer(DomainForkOperationStep step) {
        CMAutoControlsContainer resultContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        resultContainer.setLabelKey("formpanel.operation.res.generalInfo");

        resultContainer.addControl(createSummaryControl());
        resultContainer.addControl(createAffectedObjectControl());

        return resultContainer;
    }

    private CMControl createSummaryControl() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        textArea.setObjectToModel(result.getOperationResultSummary());
        textArea.setLabelKey("formpanel.operation.res.summary");
        // A failed result is flagged only by the red background; the summary text itself is shown
        // the same way in both cases.
        if (result.isFailed()) {
            textArea.setBackgroundColor(BasicColor.RED);
        }
        return textArea;
    }

    private CMControl createAffectedObjectControl() {
        EntitySingleSelectLocatorImpl affectedObject = new EntitySingleSelectLocatorImpl();

        // The affected object must be non-null, because its class and id are read directly to
        // locate the entity select.
        IdClassPair pairAffected = result.getAffectedObject();
        CEntitySingleSelect singleSelect = affectedObject.getSingleSelect(pairAffected.getClazz(), pairAffected.getId());
        singleSelect.setLabelKey("formpanel.operation.res.affectedObject");
        return singleSelect;
    }

}
