/*
 * Double-column chapter layout for one post-function condition. A condition-type checkable control
 * writes a dynamic reference to the chosen domain object into the condition's xgo, and a
 * score-from drop-down offers the configurer's entries for the template. Both controls are kept in
 * fields so the building code can read them back after adding them.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.postfunction.configuration.PostFunctionSharedData;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

public class PostFunctionEditConditionDoubleColumnsChapter extends CDoubleColumnsChapterImpl
{
    private CCheckable                                  conditionTypeControl;
    private CDropDown<IPostFunctionConditionScoreFrom>  scoreFromDropDown;

    public void addConditionTypeControl(final PostFunctionCondition condition, final CCheckable conditionTypeControl)
    {
        // A null control is not wired or added. The field is still set to null below.
        if (conditionTypeControl != null) {
            conditionTypeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            conditionTypeControl.setOnValueChangedAction(new Action(new ICommand()
            {
                @Override
                public void execute()
                {
                    // The value must be an IDomainObject or null. Null clears xgo.
                    Object value = (IDomainObject) conditionTypeControl.getValue();
                    if (value == null) {
                        condition.setXgo(null);
                    } else {
                        if (value instanceof IHistorizable) {
                            // A historizable value is replaced by its history description's
                            // historizable object pointer, and the reference is built from that
                            // object instead.
                            value = ((IHistorizable) value).getHistoryDescription().getHistorizableObjectPointer();
                        }
                        IdClassPair idClassPair = ((IDomainObject) value).toIdClassPair();
                        // Stores the reference as class name plus id; for example, an object with
                        // id 42 becomes a DynamicReference to its class name and 42.
                        condition.setXgo(new DynamicReference(idClassPair.getClazz().getName(), idClassPair.getId()));
                    }
                }
            }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(this) }));
        }
        this.conditionTypeControl = conditionTypeControl;
        if (conditionTypeControl != null) {
            addControl(conditionTypeControl);
            // Marked required only after it has been added to the layout.
            conditionTypeControl.setRequired(true);
        }
    }

    public CCheckable getConditionTypeControl()
    {
        return conditionTypeControl;
    }

    /**
     * No model or change action is set here, so the caller must bind the selection itself, for
     * example through getScoreFromDropDown.
     */
    public CDropDown<IPostFunctionConditionScoreFrom> createScoreFromControl(PostFunctionSharedData sharedData)
    {
        scoreFromDropDown = new CDropDownImpl();
        scoreFromDropDown.setLabelKey("postFunctions.scoreFrom.dropDown");
        scoreFromDropDown.setAvailableValues(sharedData.getConfigurer().getConditionScoreFrom(sharedData.getTemplate()));
        scoreFromDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        scoreFromDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        scoreFromDropDown.setRequired(true);
        addControl(scoreFromDropDown);
        return scoreFromDropDown;
    }

    public CDropDown<IPostFunctionConditionScoreFrom> getScoreFromDropDown()
    {
        return scoreFromDropDown;
    }
}
