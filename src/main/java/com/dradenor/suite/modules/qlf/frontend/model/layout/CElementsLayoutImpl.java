/*
 * Lays out questionnaire elements in two columns of a drag-and-drop layout and stores each
 * control's column and position on its question reference or GUI element. getOrderedControls
 * renders first-column controls, then a separator control, then second-column controls. After a
 * drag, reorderControls resets the separator index and getControl maps the separator's id back to
 * it. processControlMovement then uses the separator's reported index to turn each control's index
 * into a column and a position. Delete and setup processors remove references from their
 * questionnaire or open edit dialogs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.layout;

import com.dradenor.suite.common.exception.business.DeletionForbiddenException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.CAbstractReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveReferenceCommand;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFQuestionReferenceModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFStyleElementsModalPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.drag.CDraggingLayoutImpl;
import com.dradenor.suite.view.controls.layout.drag.processor.DeleteDraggableControlProcessor;
import com.dradenor.suite.view.controls.layout.drag.processor.SetupDraggableControlProcessor;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CElementsLayoutImpl
    extends CDraggingLayoutImpl<CMControl>
    implements CMElementsLayout<CMControl> {

    /**
     * Draggable marker between the columns; its rendering id, separator, is how getControl
     * recognizes it among the ids returned after dragging.
     */
    protected static class CColumnsSeparatorImpl
        extends CSeparatorImpl {

        public CColumnsSeparatorImpl() {
            super();
            this.getWrappedComponent().add(new ClassAttributeWriter("delimeter"));
        }

        public String getRenderingId() {
            return "separator";
        }
    }

    /**
     * A single separator instance is reused across orderings, so the equals check in
     * processControlMovement identifies it.
     */
    private final CColumnsSeparatorImpl columnsSeparatorControl;

    /**
     * Index at which the separator was reported during the current reorder, or -1 until it is
     * seen; as an int field it holds 0 before the first reorderControls call.
     */
    private int columnsSeparatorPosition;

    protected CElementsLayoutImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);

        this.columnsSeparatorControl = new CColumnsSeparatorImpl();

        // After the base deletion, the reference is removed from both the questionnaire-wide list
        // and its parent's list, so neither keeps it.
        this.setDeleteControlProcessor(new DeleteDraggableControlProcessor<CMControl>() {
            @Override
            public void process(CMControl draggableControl)
                throws DeletionForbiddenException {
                super.process(draggableControl);
                IAbstractReference reference
                    = CElementsLayoutImpl.this.getReference(draggableControl);
                if (reference instanceof IQuestionReference) {
                    IQuestionReference questionReference = (IQuestionReference) reference;
                    questionReference.getQuestionnaire().getQuestionReferences().remove(questionReference);
                    questionReference.getParent().getQuestionReferences().remove(questionReference);
                }
                if (reference instanceof BaseGUIElement) {
                    BaseGUIElement guiElement = (BaseGUIElement) reference;
                    guiElement.getQuestionnaire().getGuiElementReferences().remove(guiElement);
                    guiElement.getParent().getGuiElementReferences().remove(guiElement);
                }
            }
        });

        // Setup opens the edit dialog that fits the reference type. Question references get a
        // view-mode panel whose save command resizes entity question controls. GUI elements get
        // the style elements panel with new mode switched off.
        this.setSetupControlProcessor(new SetupDraggableControlProcessor<CMControl>() {
            @Override
            public void process(final CMControl draggableControl) {
                super.process(draggableControl);
                IAbstractReference reference
                    = CElementsLayoutImpl.this.getReference(draggableControl);
                if (reference instanceof IQuestionReference) {
                    final IQuestionReference questionReference = (IQuestionReference) reference;
                    QLFQuestionReferenceModalPanel modalPanel = new QLFQuestionReferenceModalPanel(
                            new TranslatableLabel("qlf.chapter.question.subBox.edit"),
                            questionReference);
                    modalPanel.setViewMode(true);
                    modalPanel.setOnSaveCommand(new SaveReferenceCommand(questionReference) {
                        @Override
                        public void execute() {
                            // On save, entity question controls take their width from the saved
                            // presentment type's length; other controls are left as they are.
                            if (draggableControl instanceof CEntityQuestionImpl) {
                                ((CEntityQuestionImpl) draggableControl)
                                                .setControlWidth(questionReference.getPresentmentType().getLength());
                            }
                        }
                    });
                    modalPanel.show(ControlUtility.findFormPanel(CElementsLayoutImpl.this));
                }
                if (reference instanceof BaseGUIElement) {
                    BaseGUIElement guiElement = (BaseGUIElement) reference;
                    QLFStyleElementsModalPanel modalPanel = new QLFStyleElementsModalPanel(guiElement);
                    modalPanel.setNewMode(false);
                    modalPanel.setTitle(new TranslatableLabel("qlf.styleElements.edit.subBox.title"));
                    modalPanel.show(ControlUtility.findFormPanel(CElementsLayoutImpl.this));
                }
            }
        });
    }

    public CElementsLayoutImpl(String wicketId) {
        this(wicketId, DojoType.QUALIFICATION_LAYOUT.getName());
    }

    public CElementsLayoutImpl() {
        this("control");
    }

    /**
     * Sorts a copy by column, first column first, then by position, and inserts the separator
     * before the first second-column control. Example: A (first, 2), B (second, 0), C (first, 1)
     * gives C, A, separator, B. With no second-column control, no separator is added. Controls
     * without a reference sort as first column at position 0.
     */
    protected List<CMControl> getOrderedControls(List<CMControl> initialControls) {
        List<CMControl> orderedControls = new ArrayList<CMControl>(initialControls);

        Collections.sort(orderedControls, new Comparator<CMControl>() {
            @Override
            public int compare(CMControl control1, CMControl control2) {
                Integer firstControlColumn = CElementsLayoutImpl.this.isControlInFirstColumn(control1) ? 1 : 2;
                Integer secondControlColumn = CElementsLayoutImpl.this.isControlInFirstColumn(control2) ? 1 : 2;

                if (firstControlColumn.equals(secondControlColumn)) {
                    return CElementsLayoutImpl.this.getControlPosition(control1).compareTo(
                            CElementsLayoutImpl.this.getControlPosition(control2));
                } else {
                    return firstControlColumn.compareTo(secondControlColumn);
                }
            }
        });

        for (int i = 0; i < orderedControls.size(); i++) {
            boolean isFirstColumnControl = this.isControlInFirstColumn(orderedControls.get(i));
            if (!isFirstColumnControl) {
                // Without the break, the shifted control would be found again at the next index
                // and another separator inserted before it.
                orderedControls.add(i, columnsSeparatorControl);
                break;
            }
        }

        return orderedControls;
    }

    @Override
    protected void reorderControls(String reorderedControlsIds) {
        // reset position of columns separator to find it later in the drag event data
        columnsSeparatorPosition = -1;

        super.reorderControls(reorderedControlsIds);
    }

    /**
     * The separator's id is matched case-insensitively to the separator instance; every other id
     * goes to the base lookup.
     */
    @Override
    protected CMControl getControl(String id) {
        return columnsSeparatorControl.getRenderingId().equalsIgnoreCase(id) ?
                columnsSeparatorControl :
                super.getControl(id);
    }

    /**
     * Converts a control's new index in the dragged order into a column and position, returning
     * true only if either changed. Indices before the separator map to the first column at that
     * index. After it, the position counts from the separator. Example: the order A, B, separator,
     * C stores 2 for the separator, then gives C the second column and position 3 - 2 - 1 = 0.
     */
    protected boolean processControlMovement(CMControl control, int newPositionIndex, CMControl parentControl) {
        if (columnsSeparatorControl.equals(control)) {
            // Separator was moved by user, store it's position
            this.columnsSeparatorPosition = newPositionIndex;
            return false;
        }

        boolean previouslyInFirstColumn = isControlInFirstColumn(control);
        Long oldPosition = getControlPosition(control);

        // A value of -1 means the separator has not been reported yet in this reorder, so the
        // control lies above it.
        boolean shouldBeInFirstColumn = this.columnsSeparatorPosition == -1;
        Long newPosition = (long) (shouldBeInFirstColumn ? newPositionIndex : newPositionIndex - columnsSeparatorPosition -
                1);

        if (previouslyInFirstColumn != shouldBeInFirstColumn || !oldPosition.equals(newPosition)) {
            setControlToFirstColumn(control, shouldBeInFirstColumn);
            setControlPosition(control, newPosition);

            return true;
        }

        return false;
    }

    /**
     * NONE and DESIGN make the controls read-only and EDIT activates them, which style elements
     * may turn into INVISIBLE; other modes only reach the base call.
     */
    @Override
    public CMElementsLayout<CMControl> setLayoutMode(LayoutMode layoutMode) {
        super.setLayoutMode(layoutMode);

        switch (layoutMode) {
            case NONE:
            case DESIGN:
                this.setControlsState(ControlState.READONLY);
                break;

            case EDIT:
                this.setControlsState(ControlState.ACTIVE);
                break;
        }

        return this;
    }

    /**
     * Controls without a reference count as position 0.
     */
    protected Long getControlPosition(CMControl control) {
        IAbstractReference reference = getReference(control);
        return reference == null ? 0L : reference.getPosition().longValue();
    }

    /**
     * Does nothing for controls without a reference.
     */
    protected void setControlPosition(CMControl control, Long position) {
        IAbstractReference reference = getReference(control);
        if (reference != null) {
            reference.setPosition(position);
        }
    }

    /**
     * Controls without a reference are treated as being in the first column.
     */
    protected boolean isControlInFirstColumn(CMControl control) {
        IAbstractReference reference = getReference(control);
        return reference == null || reference.isFirstColumn();
    }

    /**
     * Only question references and GUI elements can change column; other reference types keep
     * theirs.
     */
    protected void setControlToFirstColumn(CMControl control, boolean doSet) {
        IAbstractReference reference = getReference(control);

        if (reference instanceof IQuestionReference) {
            ((IQuestionReference) reference).setFirstColumn(doSet);
        } else if (reference instanceof BaseGUIElement) {
            ((BaseGUIElement) reference).setFirstColumn(doSet);
        }
    }

    /**
     * Only controls implementing CAbstractReference carry a reference; all others yield null,
     * which the helpers above treat as first column at position 0 and never update.
     */
    protected IAbstractReference getReference(CMControl control) {
        if (control instanceof CAbstractReference) {
            return ((CAbstractReference<?, ? extends IAbstractReference>) control).getReference();
        }

        return null;
    }
}
