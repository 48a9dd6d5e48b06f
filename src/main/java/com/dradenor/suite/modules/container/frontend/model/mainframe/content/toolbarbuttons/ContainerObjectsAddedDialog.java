/*
 * Modal dialog that reports the outcome of adding objects to a container, with a close button and
 * read-only multi-selects listing the objects. The constructor builds a single-column layout
 * holding an added-objects chapter. A second chapter for not-added objects appears only when the
 * AddContainerInfo reports some. Both lists of multi-selects come from ContainerUtil, which is
 * given the same container and info.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.AddContainerInfo;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;

import java.util.List;

public class ContainerObjectsAddedDialog extends BaseModalDialog {

    /**
     * Result of the add operation; its not-added set decides whether the second chapter appears.
     */
    private final AddContainerInfo containerInfo;

    private final Container container;

    private ContainerUtil containerUtil;

    private IMControlContainer controlContainer;

    public ContainerObjectsAddedDialog(AddContainerInfo containerInfo, Container container, ContainerUtil containerUtil) {
        super(new TranslatableLabel("container.modalDialog.added.container"));
        this.containerInfo = containerInfo;
        this.container = container;
        this.containerUtil = containerUtil;
        // Close is the only button this class adds.
        addButton(new Button("button.close", false).setId(IButton.Id.CLOSE));
        // Runs after the superclass constructor, so containerUtil, container and containerInfo are
        // already set when initControlsContainer uses them; the field then holds the single-column
        // layout returned below.
        this.controlContainer = initControlsContainer();
    }

    /**
     * Returns a two-column layout and stores it in the same field; nothing in this class calls it,
     * since the constructor builds its layout through initControlsContainer.
     */
    protected IMControlContainer createControlsContainer() {
        this.controlContainer = new CDoubleColumnsLayoutImpl();
        return controlContainer;
    }

    private IMControlContainer initControlsContainer() {
        // The raw casts produce the generic layout and chapter types; the layout is registered
        // through setControlsContainer before any chapter is added to it.
        CMSingleColumnLayout<CMControl> controlContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlsContainer(controlContainer);
        CMAutoControlsContainer<CMControl> chapterAddObject = (CMAutoControlsContainer) new CExtensibleControlsChapterImpl();
        chapterAddObject.setLabel(new TranslatableLabel("formPanel.container.dialog.addedObject"));
        // The added-objects chapter is always attached, even when the util returns an empty list.
        controlContainer.addControl(chapterAddObject);
        List<CEntityMultiSelect> muliSelectList = containerUtil.getAddedObjectMultiSelect(container, containerInfo);
        for (CEntityMultiSelect objectMultiSelect : muliSelectList) {
            // Each select is made read-only in two ways: its state now, and an evaluator that
            // returns READONLY for every BoxMode, so evaluation in any mode yields READONLY as
            // well.
            objectMultiSelect.setState(CControl.ControlState.READONLY);
            objectMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    return CControl.ControlState.READONLY;
                }
            });
            chapterAddObject.addControl(objectMultiSelect);
        }
        // Returns early when nothing was left out, leaving a single chapter; the test reads the
        // info directly rather than the list that getNotAddedObjectMultiSelect would build.
        if (containerInfo.getNotAddedObjects().isEmpty()) {
            return controlContainer;
        }
        CMAutoControlsContainer<CMControl> chapterNotAddObject = (CMAutoControlsContainer) new CExtensibleControlsChapterImpl();
        chapterNotAddObject.setLabel(new TranslatableLabel("formPanel.container.dialog.notAdded.object"));
        List<CEntityMultiSelect> notAddedList = containerUtil.getNotAddedObjectMultiSelect(container, containerInfo);
        for (CEntityMultiSelect objectMultiSelect : notAddedList) {
            objectMultiSelect.setState(CControl.ControlState.READONLY);
            objectMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    return CControl.ControlState.READONLY;
                }
            });
            chapterNotAddObject.addControl(objectMultiSelect);
        }
        // The not-added chapter is attached after its controls are filled, below the added-objects
        // chapter.
        controlContainer.addControl(chapterNotAddObject);
        return controlContainer;
    }

}
