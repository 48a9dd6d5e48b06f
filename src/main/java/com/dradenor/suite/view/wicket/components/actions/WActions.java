/*
 * Renders a list of actions as an Ajax-submitting Dojo component. The outer panel keeps the list
 * in its default model, and a list view reads it through getActions on every render. Each row gets
 * a component from createActionComponent, which by default is a WAction. A WAction writes the
 * action's id, translated name and selected state as tag attributes. Its Ajax behavior submits the
 * action, and handleSubmit then runs the action's executable.
 */
package com.dradenor.suite.view.wicket.components.actions;

import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.submitable.WOptionalMarkupSubmitter;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WActions extends WComponent<List<IAction>> {

    /**
     * Passing true makes the panel render its own associated markup; the list view below reads the
     * list from the given model.
     */
    public WActions(final String wicketId, final IModel<List<IAction>> params) {
        super(wicketId, true);
        setDefaultModel(params);
        add(new DojoTypeAttributeWriter(DojoType.ACTIONS.getName()));
        add(new ActionsContainer("actionsContainer"));
    }

    /**
     * Override point for each row; populateItem always passes the id "action", so a replacement
     * component must use that id.
     */
    protected Component createActionComponent(final String id, final IAction action) {
        return new WAction(id, action);
    }

    @SuppressWarnings("unchecked")
    protected final List<IAction> getActions() {
        return (List<IAction>) getDefaultModelObject();
    }

    public class WAction extends WOptionalMarkupSubmitter<IAction> {

        public WAction(final String wicketId, final IModel<IAction> model) {
            super(wicketId, model);
            add(new DojoTypeAttributeWriter(DojoType.ACTION.getName()));
            // The id attribute's modifier is told not to replace escape markup characters; the
            // name and state modifiers keep their default setting.
            add(new BaseAttributeModifier("actionId", new IValueHolder<String>() {

                @Override
                public String getValue() {
                    return getAction().getId();
                }
            }).setShouldReplaceEscapeMarkupCharacters(false));
            add(new BaseAttributeModifier("actionName", new IValueHolder<String>() {

                @Override
                public String getValue() {
                    // an action without a name (the grid's sort toggle) writes no name
                    return getAction().getName() == null ? null : getAction().getName().getTranslation();
                }
            }));
            add(new BaseAttributeModifier("actionState", new IValueHolder<String>() {

                @Override
                public String getValue() {
                    // A selected action yields "checked"; any other yields the literal
                    // "VA_REMOVE", not null as the name modifier can return.
                    return getAction().isSelected() ? "checked" : "VA_REMOVE";
                }
            }));
            add(new SubmittingAjaxBehavior("actionEvent") {

                @Override
                public boolean isEnabled(final Component component) {
                    // The event is enabled only for an action that has an executable and is not
                    // already selected, so a selected action gets no enabled event.
                    return getAction().getExecutable() != null && !getAction().isSelected();
                }

                @Override
                protected IActionDescriptor getActionDescriptor() {
                    return getAction();
                }

            });
        }

        public WAction(final String wicketId, final IAction action) {
            this(wicketId, new Model<IAction>(action));
        }

        @Override
        protected void handleSubmit() {
            // An action without an executable is submitted as a no-op.
            if (getAction().getExecutable() != null) {
                getAction().getExecutable().execute();
            }
        }

        @Override
        public boolean getDefaultFormProcessing() {
            // False turns off default form processing, so the form's components are not validated
            // or updated before handleSubmit runs.
            return false;
        }

        protected final IAction getAction() {
            return (IAction) getDefaultModelObject();
        }
    }

    protected class ActionsContainer extends ListView<IAction> {

        public ActionsContainer(final String id) {
            // The model delegates to getActions on each call, so the list view reflects the outer
            // component's current model object.
            super(id, new ListModel<IAction>() {

                @Override
                public List<IAction> getObject() {
                    return getActions();
                }
            });
        }

        @Override
        protected void populateItem(final ListItem<IAction> actionItem) {
            // Rows render only their body, so each action's markup sits directly inside the
            // container.
            actionItem.setRenderBodyOnly(true);
            actionItem.add(createActionComponent("action", actionItem.getModelObject()));
        }
    }

}
