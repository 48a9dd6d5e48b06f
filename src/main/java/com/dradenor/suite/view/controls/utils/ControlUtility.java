/*
 * Static helpers that navigate and adjust the control tree. Three of them walk upward from a
 * control's parent, following CMControl and IControlContainer parent links, until they hit a
 * matching ancestor, a null parent or an ancestor of some other type. Others reach the Wicket
 * component behind a control through IWrappingControl, where they attach behaviours, read
 * converted input or trigger conversion. One binds an editable control's required flag and bean
 * validation to a property of its related object. transformControls recurses through nested
 * CAutoControlsContainer instances and hands only the non-container controls to the processor.
 */
package com.dradenor.suite.view.controls.utils;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.kernel.validation.ValidationUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.IWrappingControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.holder.relativity.IRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.controls.validate.BeanValidator;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AbstractFormModalPanel;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.form.FormComponent;

public class ControlUtility {

    /**
     * The control itself is never tested; the walk starts at its parent. A modal panel yields its
     * owner and a sub-tab yields its container's form panel, whichever comes first. For example,
     * control -> container -> sub-tab returns that sub-tab container's form panel. Null comes back
     * when the chain ends in null or reaches an ancestor of any other type.
     */
    public static IMFormPanel findFormPanel(CMControl control) {
        Object ancestor = control.getParentObject();
        while (true) {
            if (ancestor == null) {
                break;
            }
            if (ancestor instanceof AbstractFormModalPanel) {
                return ((AbstractFormModalPanel) ancestor).getOwner();
            }
            if (ancestor instanceof IMSubTab) {
                return ((IMSubTab) ancestor).getSubTabContainer().getFormPanel();
            }
            if (ancestor instanceof CMControl) {
                ancestor = ((CMControl) ancestor).getParentObject();
            } else if (ancestor instanceof IControlContainer) {
                ancestor = ((IControlContainer) ancestor).getParentObject();
            } else {
                break;
            }
        }

        return null;
    }

    /**
     * Same upward walk as findFormPanel, but it returns the nearest IMSubTab ancestor itself. It
     * returns null when the chain breaks off before one is found.
     */
    public static IMSubTab findParentBox(CMControl control) {
        Object ancestor = control.getParentObject();
        while (true) {
            if (ancestor == null) {
                break;
            }
            if (ancestor instanceof IMSubTab) {
                return (IMSubTab) ancestor;
            }
            if (ancestor instanceof CMControl) {
                ancestor = ((CMControl) ancestor).getParentObject();
            } else if (ancestor instanceof IControlContainer) {
                ancestor = ((IControlContainer) ancestor).getParentObject();
            } else {
                break;
            }
        }

        return null;
    }

    /**
     * The first ancestor whose runtime class is assignable to parentBoxClass wins, so passing an
     * interface or superclass matches any subtype. The unchecked cast is backed by that
     * isAssignableFrom test.
     */
    public static <T> T findParentBox(CMControl control, Class<T> parentBoxClass) {
        Object ancestor = control.getParentObject();
        while (true) {
            if (ancestor == null) {
                break;
            }
            if (parentBoxClass.isAssignableFrom(ancestor.getClass())) {
                return (T) ancestor;
            }
            if (ancestor instanceof CMControl) {
                ancestor = ((CMControl) ancestor).getParentObject();
            } else if (ancestor instanceof IControlContainer) {
                ancestor = ((IControlContainer) ancestor).getParentObject();
            } else {
                break;
            }
        }

        return null;
    }

    /**
     * Null for controls that do not wrap a Wicket component; addRenderingBehavior and convertInput
     * branch on this result.
     */
    public static Component getWrappedComponent(CControl control) {
        if (control instanceof IWrappingControl) {
            return ((IWrappingControl) control).getWrappedComponent();
        }
        return null;
    }

    /**
     * Throws UnsupportedOperationException rather than silently dropping the behaviour when the
     * control has no wrapped component.
     */
    public static void addRenderingBehavior(CControl targetControl, IBehavior renderingBehavior) {
        final Component wrappedComponent = getWrappedComponent(targetControl);
        if (wrappedComponent != null) {
            wrappedComponent.add(renderingBehavior);
        } else {
            throw new UnsupportedOperationException("Can't add the given 'renderingBehavior' to the 'targetControl' as the 'targetControl' doesn't have the wrapped component.");
        }
    }

    /**
     * Applies related object processing
     *
     * @return true if the given 'control' has related object and related object processing was applied. Otherwise false.
     */
    public static boolean applyRelatedObjectProcessing(CEditable editableControl) {
        final IRelatedObjectHolder relatedObjectHolder = editableControl.getRelatedObjectHolder();
        final Object relatedObject = relatedObjectHolder.getRelatedObject();
        final String propertyExpression = relatedObjectHolder.getPropertyExpression();

        // Both the related object and the property expression must be set; otherwise the control
        // is left untouched and false is returned.
        if (relatedObject != null && propertyExpression != null) {
            // The required flag is taken from the validation rules that ValidationUtil reports for
            // that property of the related object.
            editableControl.setRequired(ValidationUtil.isRequired(relatedObject, propertyExpression));

            // A BeanValidator is added only when the property has a read method. A property
            // without a getter still gets its required flag, but no bean validation.
            if (ReflectUtil.getReadMethod(relatedObject.getClass(), propertyExpression) != null) {
                editableControl.addValidators(new BeanValidator(relatedObject, propertyExpression));
            }

            return true;
        }

        return false;
    }

    /**
     * Only a FormComponent wrapper exposes converted input, cast unchecked to the control's model
     * type; any other wrapped component type raises UnsupportedException naming its class.
     */
    public static <MO> MO getConvertedInput(CEditable<MO> editableControl) {
        final Component wrappedComponent = getWrappedComponent(editableControl);
        if (wrappedComponent instanceof FormComponent) {
            return (MO) ((FormComponent<?>) wrappedComponent).getConvertedInput();
        }

        throw new UnsupportedException(new TranslatableLabel("Can't retrieve converted input from component of type: "
                + wrappedComponent.getClass().getSimpleName(), false));
    }

    /**
     * Depth-first: a container with a non-null control list is not passed to the processor, only
     * its descendants are, while a container whose list is null is processed like any leaf. For
     * example, container A holding B and container C, where C holds D, processes B and then D.
     */
    public static void transformControls(CControl control, IObjectProcessor<CControl> processor) {
        if (control instanceof CAutoControlsContainer && ((CAutoControlsContainer) control).getControls() != null) {
            for (CControl nestedControl : ((CAutoControlsContainer<CControl>) control).getControls()) {
                transformControls(nestedControl, processor);
            }
        } else {
            processor.process(control);
        }
    }

    /**
     * Conversion happens only when the wrapped component is a WEditable; other controls are left
     * as they are, without error.
     */
    public static void convertInput(CEditable editableControl) {
        final Component wrappedComponent = getWrappedComponent(editableControl);
        if (wrappedComponent instanceof WEditable) {
            ((WEditable) wrappedComponent).convertInput();
        }
    }
}
