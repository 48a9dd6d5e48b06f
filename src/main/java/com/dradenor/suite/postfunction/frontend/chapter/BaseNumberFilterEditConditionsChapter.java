/*
 * Builds the edit form for one post-function condition as a two-column container holding a
 * score-from drop-down, a condition-type control supplied by the subclass, a separator, a required
 * filter drop-down and a required number field. The filter and the number field are bound through
 * property models to the condition. The score-from drop-down holds an object, while the condition
 * stores only its name. Changing the score-from removes every other control and rebuilds them in
 * the order of the first build.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Condition editor with a score-from choice, a condition-type control, a filter drop-down and a
 * number value.
 */
public abstract class BaseNumberFilterEditConditionsChapter extends EditConditionsChapter{

    protected DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    /**
     * Creates the container, wires the score-from change action, then does the first build of the
     * dependent controls. The action and the first build add the same controls in the same order,
     * so a change to one sequence should be made in the other.
     */
    @Override
    protected CMAutoControlsContainer createContainerForEditCondition(final PostFunctionCondition condition){
        final PostFunctionEditConditionDoubleColumnsChapter conditionContainer =
            new PostFunctionEditConditionDoubleColumnsChapter();

        // The drop-down comes from the container, and later code reads it back through
        // conditionContainer.getScoreFromDropDown(). The first build uses that getter, while the
        // change action uses this local variable.
        final CDropDown<IPostFunctionConditionScoreFrom> scoreFromDropDown =
            conditionContainer.createScoreFromControl(sharedData);
        // The model holds the looked-up score-from object, not the stored name; the change action
        // writes the name back into the condition by hand.
        scoreFromDropDown.setModel(new Model<IPostFunctionConditionScoreFrom>(
                getPostFunctionConditionScopeFrom(condition.getScoreFrom())));
        // On success the action refreshes the whole sub box from sharedData rather than one
        // control, because the set of controls in the container changes.
        scoreFromDropDown.setOnValueChangedAction(new Action(new ICommand(){

            @Override
            public void execute(){
                // With no selection the condition stores null as its score-from name. Otherwise it
                // stores the selected object's name.
                condition.setScoreFrom(scoreFromDropDown.getObjectFromModel() != null ? scoreFromDropDown.getObjectFromModel()
                    .getName() : null);

                // Iterates over a copy because controls are removed from the container inside the
                // loop.
                List<CMControl> newList = new ArrayList<>(conditionContainer.getControls());
                for(CMControl control : newList){
                    // Every control except the score-from drop-down is cleared and removed,
                    // including controls with no label key. Clearing the model also resets the
                    // condition values bound to them.
                    if((control.getLabel().getKey() == null)
                        || !control.getLabel().getKey().equals("postFunctions.scoreFrom.dropDown")){
                        // Clearing comes before removal, so the bound condition values are reset
                        // even though the control leaves the form.
                        control.setObjectToModel(null);
                        conditionContainer.removeControl(control);
                    }
                }

                // Rebuilds the dependent controls in the same order as the first build: the type
                // control, then a separator, then the filter and the value field.
                conditionContainer.addConditionTypeControl(condition,
                                                           getConditionTypeControl(condition,
                                                                                   scoreFromDropDown.getObjectFromModel(),
                                                                                   sharedData.getTemplate()));
                // The separator sits between the type control and the filter, matching the first
                // build.
                conditionContainer.addControl(new CSeparatorImpl());
                createCompleteResult(condition, conditionContainer);
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(sharedData.getSubBox())));

        conditionContainer.addConditionTypeControl(condition,
                                                   getConditionTypeControl(condition,
                                                                           conditionContainer.getScoreFromDropDown()
                                                                               .getObjectFromModel(),
                                                                           sharedData.getTemplate()));

        conditionContainer.addControl(new CSeparatorImpl());
        createCompleteResult(condition, conditionContainer);
        return conditionContainer;
    }

    /**
     * Appends the filter drop-down and then the number field to the container. Both are created
     * anew on each call, once for the first build and again after every score-from change.
     */
    private void createCompleteResult(final PostFunctionCondition condition,
                                      final PostFunctionEditConditionDoubleColumnsChapter conditionContainer){
        CDropDown<PostFunctionConditionFilter> filterDropDown = new CDropDownImpl<PostFunctionConditionFilter>(){

            // The label is computed whenever it is rendered, so it follows the current score-from
            // choice.
            protected String getTranslatedLabel(){
                // Passes the current score-from to the subclass, which may receive null when
                // nothing is selected.
                return getTitleString(conditionContainer.getScoreFromDropDown()
                    .getObjectFromModel(), conditionContainer);
            }
        };
        // Reads and writes the condition's "condition" property, so choosing a filter sets it on
        // the condition directly.
        filterDropDown.setModel(new PropertyModel(condition, "condition"));
        filterDropDown.setAvailableValues(sharedData.getConfigurer().getPostFunctionConditionFilters());
        // The change is processed immediately, and only this drop-down is refreshed. Its value is
        // therefore sent at once without re-rendering the sub box.
        filterDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        filterDropDown.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(new ControlReference((CControl)filterDropDown)));
        // Filter values are shown as their plain representation, without localization.
        filterDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        conditionContainer.addControl(filterDropDown);

        filterDropDown.setRequired(true);

        // Bound to the condition's "conditionValueNumber" as a BigDecimal.
        final CNumberFieldImpl<BigDecimal> numberField = new CNumberFieldImpl<BigDecimal>();
        numberField.setModel(new PropertyModel<BigDecimal>(condition,
                                                           "conditionValueNumber"));
        // Allows up to 12 decimal places for the condition value.
        numberField.setMaximumFractionDigits(12);
        numberField.setLabelKey("postFunctions.filter.value");

        conditionContainer.addControl(numberField);
        numberField.setRequired(true);
    }

    /**
     * Supplies the condition-type control for the current score-from, which may be null, and for
     * the template taken from sharedData. The result is handed to addConditionTypeControl on the
     * first build and after each score-from change.
     */
    protected abstract CEntityDropDownImpl getConditionTypeControl(PostFunctionCondition condition,
                                                                   IPostFunctionConditionScoreFrom postFunctionConditionScopeFrom,
                                                                   IDomainObject _template);

    /**
     * Gives the filter drop-down its label text. It is called on every render of that label, so it
     * should depend only on the score-from and the container passed in.
     */
    protected abstract String getTitleString(IPostFunctionConditionScoreFrom postFunctionConditionScopeFrom,
                                             PostFunctionEditConditionDoubleColumnsChapter conditionContainer);
}
