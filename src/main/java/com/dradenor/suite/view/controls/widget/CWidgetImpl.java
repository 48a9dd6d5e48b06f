/*
 * Base control for widgets, wrapping a WWidget. The constructor attaches two behaviours to that
 * component. One is an Ajax onClick submit that runs the widget's setup command and then refreshes
 * the page. The other is a captionIcon attribute resolved through IconsUtil from the widget's
 * caption icon. Both read the model object each time they run, so they follow later model changes.
 * The widget's caption serves as the control's label.
 */
package com.dradenor.suite.view.controls.widget;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public abstract class CWidgetImpl<W extends IWidget, WC extends WWidget<W>>
        extends CControlImpl<W, WC>
        implements CWidget<W> {

    protected CWidgetImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);

        getWrappedComponent().add(new SubmittingAjaxBehavior("onClick") {
            public boolean isEnabled(Component component) {
                // Clicks are handled only while the control is ACTIVE and the widget has a setup
                // command.
                if (CControl.ControlState.ACTIVE.equals(getState())
                        && getObjectFromModel().getOnSetupCommand() != null) {
                    return true;
                }
                return false;
            }

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                getObjectFromModel().getOnSetupCommand().execute();

                // The page is refreshed through the Ajax target after the command has run.
                refreshPage(target);
            }
        });

        getWrappedComponent().add(new BaseAttributeModifier<String>("captionIcon", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return IconsUtil.getIconName(getObjectFromModel().getCaptionIcon());
            }
        }));
    }

    @Override
    protected WC createWrappedComponent(String wicketId) {
        // The cast is unchecked, so a subclass whose WC is a WWidget subtype needs its own
        // override.
        return (WC) new WWidget<>(wicketId);
    }

    @Override
    protected String getLabelAttributeName() {
        return "caption";
    }

    @Override
    public TranslatableLabel getLabel() {
        return getObjectFromModel().getCaption();
    }
}
