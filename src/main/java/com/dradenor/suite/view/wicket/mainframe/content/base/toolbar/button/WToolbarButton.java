/*
 * Toolbar button component bound to an IToolbarButton model. Its constructor adds attribute
 * writers for id, translated label, label key, icon class and disabled flag, each reading the
 * model button at render time. It also adds a SubmittingAjaxBehavior on onClick. A submit calls
 * the model's click, and shouldProcessFormOnSubmit on the model decides whether the form is
 * processed first.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button;

import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.base.WBaseToolbarButton;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WToolbarButton<TB extends IToolbarButton> extends WBaseToolbarButton<TB> {
    public WToolbarButton(String wicketId, String dojoType, IModel<TB> model) {
        super(wicketId, dojoType, model);

        // Exposes getMarkupId through a value holder, so the id attribute matches the markup id
        // Wicket assigns to this component.
        add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getMarkupId();
            }
        }));
        add(new LabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // The label carries the title's translation, while the next writer emits the
                // translation key of the same title.
                return getToolbarButton().getTitle().getTranslation();
            }
        }));
        add(new LabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getToolbarButton().getTitle().getKey();
            }
        }));

        add(new IconClassAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return IconsUtil.getIconName(getToolbarButton().getIcon());
            }
        }));
        add(new SubmittingAjaxBehavior("onClick") {
            // The Ajax behaviour is enabled only while the model button is enabled, which matches
            // the disabled attribute written below; both are read live.
            public boolean isEnabled(Component component) {
                return getToolbarButton().isEnabled();
            }

            @Override
            protected IActionDescriptor getActionDescriptor() {
                // The toolbar button itself serves as the action descriptor that the behaviour
                // submits with.
                return getToolbarButton();
            }
        });
        add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return !getToolbarButton().isEnabled();
            }
        }));
    }

    public WToolbarButton(String wicketId, IModel<TB> model) {
        // Defaults the dojo type to the toolbar-button name; WExternalToolbarButton forwards the
        // same default through its own two-argument constructor.
        this(wicketId, DojoType.TOOLBAR_BUTTON.getName(), model);
    }

    public WToolbarButton(String wicketId, TB toolbarButton) {
        this(wicketId, new Model(toolbarButton));
    }

    @Override
    protected void handleSubmit() {
        // Delegates the click to the model. WExternalToolbarButton and WToolbarSeparator replace
        // this step with empty bodies.
        getToolbarButton().click();
    }

    @Override
    public boolean getDefaultFormProcessing() {
        // Wicket consults this to decide whether form values are validated and updated before the
        // submit handler runs; here the model button decides this individually.
        return getToolbarButton().shouldProcessFormOnSubmit();
    }
}
