/*
 * Creates three kinds of controls: single-line text, multilanguage single-line and multilanguage
 * area. Each is attached to a given auto-controls container and returned wrapped in a
 * ComponentBuilder for further chaining. Each full variant chooses how the control gets its value
 * from whether a label is given. With a label, it reads and writes the expression on the passed
 * object through a PropertyModel. Without one, it binds to the domain object by the expression,
 * and the object argument goes unused. The shorter overloads default to not required and, when the
 * label is left out, to domain binding.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder;

import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;

import org.apache.wicket.model.PropertyModel;

public class ComponentsFactory {
    /**
     * The container receives the control before the label and required flag are set. Example:
     * createTextField(c, obj, "name", "key", true) builds a PropertyModel on obj's "name"
     * property, adds the field to c, labels it with the translation key "key" and marks it
     * required.
     */
    public static ComponentBuilder createTextField(CMAutoControlsContainer container, Object component, String expession, String controlLabel, boolean isRequired) {
        ComponentBuilder componentBuilder = new ComponentBuilder(new CTextFieldImpl());
        //attaching the control to the object either directly or using a property model
        if (controlLabel != null) {
            componentBuilder.setModel(new PropertyModel(component, expession));
        } else {
            componentBuilder.bind(expession);
        }
        // The cast assumes the built control is also a CMControl, the type the container accepts.
        container.addControl((CMControl) componentBuilder.getControl());
        setLabel(componentBuilder, controlLabel);
        setRequired(componentBuilder, isRequired);
        return componentBuilder;
    }

    public static ComponentBuilder createTextField(CMAutoControlsContainer container, Object component, String expession, String controlLabel) {
        return createTextField(container, component, expession, controlLabel, false);
    }

    public static ComponentBuilder createTextField(CMAutoControlsContainer container, Object component, String expession) {
        return createTextField(container, component, expession, null, false);
    }

    public static ComponentBuilder createMultilanguageTextField(CMAutoControlsContainer container, Object component, String expession, String controlLabel, boolean isRequired) {
        ComponentBuilder componentBuilder = new ComponentBuilder(new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class));
        if (controlLabel != null) {
            componentBuilder.setModel(new PropertyModel(component, expession));
        } else {
            componentBuilder.bind(expession);
        }
        container.addControl((CMControl) componentBuilder.getControl());
        setLabel(componentBuilder, controlLabel);
        setRequired(componentBuilder, isRequired);
        return componentBuilder;
    }

    /**
     * Unlike the five-argument version, this overload is an instance method, so calling it needs a
     * ComponentsFactory instance.
     */
    public ComponentBuilder createMultilanguageTextField(CMAutoControlsContainer container, Object component, String expession, String controlLabel) {
        return createMultilanguageTextField(container, component, expession, controlLabel, false);
    }

    public ComponentBuilder createMultilanguageTextField(CMAutoControlsContainer container, Object component, String expession) {
        return createMultilanguageTextField(container, component, expession, null, false);
    }

    public static ComponentBuilder createMultilanguageArea(CMAutoControlsContainer container, Object component, String expession, String controlLabel, boolean isRequired) {
        ComponentBuilder componentBuilder = new ComponentBuilder(new CSmartMultiLanguageAreaImpl(QLFMultilanguageString.class));
        if (controlLabel != null) {
            componentBuilder.setModel(new PropertyModel(component, expession));
        } else {
            componentBuilder.bind(expession);
        }
        container.addControl((CMControl) componentBuilder.getControl());
        setLabel(componentBuilder, controlLabel);
        setRequired(componentBuilder, isRequired);
        return componentBuilder;
    }

    public ComponentBuilder createMultilanguageArea(CMAutoControlsContainer container, Object component, String expession, String controlLabel) {
        return createMultilanguageArea(container, component, expession, controlLabel, false);
    }

    public ComponentBuilder createMultilanguageArea(CMAutoControlsContainer container, Object component, String expession) {
        return createMultilanguageArea(container, component, expession, null, false);
    }

    /**
     * Leaves the control untouched when isRequired is false, so a required flag set earlier is not
     * cleared.
     */
    private static void setRequired(ComponentBuilder componentBuilder, boolean isRequired) {
        if (isRequired) {
            componentBuilder.setRequired();
        }
    }

    /**
     * The label is used as a translation key, and a null label adds none.
     */
    private static void setLabel(ComponentBuilder componentBuilder, String controlLabel) {
        if (controlLabel != null) {
            componentBuilder.addLabel(controlLabel);
        }
    }
}
