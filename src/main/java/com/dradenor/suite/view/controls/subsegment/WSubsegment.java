/*
 * Renders a subsegment as a form holding an expanded-state field, an edit link button, the single
 * content control and a toolbar of action buttons, each read from the ISubsegment default model
 * whenever its model is queried. The outer component renders only its body, and behaviors added to
 * it are redirected to the form. As a result, attributes attached by the owning control land on
 * the form element, whose markup id is the subsegment id. Subclasses supply the control that
 * becomes the parent of the content control.
 */
package com.dradenor.suite.view.controls.subsegment;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.base.CBaseButtonImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.components.box.subsegment.ISubsegment;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarSeparator;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.converters.BooleanConverter;

public abstract class WSubsegment extends WComponent<ISubsegment> {

    private final WGeneralForm form;

    public WSubsegment( final String wicketId ) {
        super(wicketId, true);

        // Only the children are rendered, so the form element stands in for this component in the
        // markup.
        setRenderBodyOnly(true);

        form = new WGeneralForm("form") {

            @Override
            public String getMarkupId() {
                return getSubsegment().getId();
            }
        };
        add(form);

        form.add(new ExpandedStateField("expandedStateField"));
        form.add(createEditButtonComponent("editButton"));
        form.add(createContentComponent("content"));
        form.add(createButtonsComponent("buttons"));
    }

    protected abstract CControl getContentControlParent();

    @Override
    public Component add( final IBehavior... behaviors ) {
        // Redirects behaviors to the form because this component renders its body only. Removal
        // mirrors this so that behaviors added here can be found again.
        form.add(behaviors);
        return this;
    }

    @Override
    public Component remove( final IBehavior behavior ) {
        form.remove(behavior);
        return this;
    }

    protected Component createEditButtonComponent( final String wicketId ) {
        final CBaseButtonImpl<IButton, WSubmitting<IButton>> editButtonControl
            = new CBaseButtonImpl<IButton, WSubmitting<IButton>>(wicketId, DojoType.INLINE_LINK_BUTTON.getName()) {};
        // When the subsegment has no edit button, the model falls back to a hidden placeholder
        // button, so the button control always has a non-null model object.
        final IModel<IButton> model = new Model<IButton>(new Button(null, false).setVisible(false)) {

            @Override
            public IButton getObject() {
                return isEditButtonVisible() ? getSubsegment().getEditButton() : super.getObject();
            }
        };
        editButtonControl.setModel(model);
        return editButtonControl.getWrappedComponent();
    }

    protected Component createContentComponent( final String wicketId ) {
        final WControlsContainer<CControl> contentComponent
            = new WControlsContainer<CControl>(wicketId, new ListModel<CControl>( new ArrayList<CControl>(1)) {

            @Override
            public List<CControl> getObject() {
                final List<CControl> singleControlList = super.getObject();
                singleControlList.clear();
                final CMControl contentControl = getSubsegment().getContentControl();
                if (contentControl != null) {
                    singleControlList.add(contentControl);
                    // Re-parents the content control on every read so that it points at the owning
                    // control supplied by the subclass.
                    contentControl.setParentObject(getContentControlParent());
                }
                return singleControlList;
            }
        });

        contentComponent.setRenderBodyOnly(true);

        return contentComponent;
    }

    protected Component createButtonComponent( final String wicketId, final IButton button ) {
        final CButtonImpl<IButton> buttonControl = new CButtonImpl<IButton>( wicketId, DojoType.TOOLBAR_BUTTON.getName()) {};
        buttonControl.setObjectToModel(button);
        return buttonControl.getWrappedComponent();
    }

    protected Component createButtonsComponent( final String wicketId ) {
        return new WControlsContainer<CControl>(wicketId, new ListModel<CControl>()) {

            @Override
            public boolean isVisible() {
                // Hides the whole toolbar when the subsegment has no buttons, so no empty toolbar
                // is written.
                return !getSubsegment().getButtons().isEmpty();
            }

            @Override
            protected List<Component> getComponentsForRendering() {
                final List<Component> buttonsComponents = new ArrayList<Component>();

                // Places a separator between consecutive buttons but not after the last one. Three
                // buttons produce button, separator, button, separator, button: five components,
                // all with the id "control".
                final Iterator<? extends IButton> buttonsIterator = getSubsegment().getButtons().iterator();
                while (buttonsIterator.hasNext()) {
                    buttonsComponents.add(
                        createButtonComponent("control", buttonsIterator.next()));

                    if (buttonsIterator.hasNext()) {
                        buttonsComponents.add(
                            new WToolbarSeparator("control", new ToolbarSeparator()));
                    }
                }

                return buttonsComponents;
            }
        }.add(new DojoTypeAttributeWriter(DojoType.TOOLBAR.getName()));
    }

    protected final ISubsegment getSubsegment() {
        // Casts the default model object, so this component's model must hold an ISubsegment.
        return (ISubsegment) getDefaultModelObject();
    }

    protected boolean isEditButtonVisible() {
        // The edit button is shown only when the subsegment supplies one.
        if (getSubsegment().getEditButton() != null) {
            return true;
        }
        return false;
    }

    /**
     * A ListView variant that adds one toolbar button per list item under the id "button", with
     * each item rendering only its body.
     */
    protected class ButtonsContainer extends ListView<IButton> {

        public ButtonsContainer( final String id, final IModel<List<IButton>> model ) {
            super(id, model);
        }

        @Override
        protected void populateItem( final ListItem<IButton> buttonItem ) {
            buttonItem.setRenderBodyOnly( true );
            buttonItem.add( 
                createButtonComponent( "button", buttonItem.getModelObject() ) );
        }
    }

    /**
     * Carries the subsegment's expanded flag through the form. Its name attribute is the input
     * name and its value is the current isExpanded result. On submit, the posted text is converted
     * to a Boolean using the component's locale and written back to the model.
     */
    protected class ExpandedStateField extends WEditable {

        public ExpandedStateField( final String wicketId ) {
            super(wicketId);

            add( new NameAttributeWriter(
                new IValueHolder<String>() {

                    @Override
                    public String getValue() {
                        return getInputName();
                    }
                }) );

            add( new ValueAttributeWriter(
                new IValueHolder<Boolean>() {

                    @Override
                    public Boolean getValue() {
                        return getSubsegment().isExpanded();
                    }
                }  ) );
        }

        @Override
        public void onFormSubmitted() {
            super.onFormSubmitted();

            getSubsegment().setExpanded(
                (Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
        }

    }

}
