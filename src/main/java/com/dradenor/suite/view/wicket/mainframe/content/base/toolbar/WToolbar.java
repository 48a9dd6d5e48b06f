/*
 * Wicket toolbar component. It marks itself with the toolbar dojo type and writes a disabled
 * attribute from its own enabled state. Its buttons are rendered through a
 * WToolbarButtonsContainer whose list model is rebuilt from the toolbar's buttons on every read.
 * That model drops separators and invisible buttons, then places one new separator between each
 * pair of the buttons that remain.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar;

import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.WToolbarButtonsContainer;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WToolbar<B extends IToolbarButton, T extends IToolbar<B>> extends WComponent<T> {
    public WToolbar(String wicketId, IModel<T> model) {
        super(wicketId, true);
        setDefaultModel(model);

        add(new DojoTypeAttributeWriter(DojoType.TOOLBAR.getName()));
        add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return !isEnabled();
            }
        }));
        // setRenderBodyOnly leaves the container's own tag out of the markup, so only the buttons
        // are emitted.
        add(new WToolbarButtonsContainer("buttonsContainer", createToolbarButtonsModel())
                .setRenderBodyOnly(true));
    }

    protected IModel<List<IToolbarButton>> createToolbarButtonsModel() {
        return new ListModel<IToolbarButton>() {
            @Override
            public List<IToolbarButton> getObject() {
                // Rebuilt on every getObject, so changes in visibility show without rebuilding the
                // component; a null toolbar or a null button list yields an empty list.
                List<IToolbarButton> result = new ArrayList<>();
                T toolbar = getToolbar();
                List<B> initialButtons = toolbar == null ? null : toolbar.getButtons();
                if (initialButtons != null) {
                    for (B button : initialButtons) {
                        // Existing separators are discarded and a new one is appended after each
                        // kept button. For example, [A, sep, B (hidden), C] becomes A, sep, C, sep
                        // before trimming.
                        if (!(button instanceof ToolbarSeparator) && button.isVisible()) {
                            result.add(button);
                            result.add(new ToolbarSeparator());
                        }
                    }
                    int resultSize = result.size();
                    // Drops the separator appended after the last kept button, so [A, sep, C, sep]
                    // ends as [A, sep, C]; an empty result is left as it is.
                    if (resultSize != 0 && result.get(resultSize - 1) instanceof ToolbarSeparator) {
                        result.remove(resultSize - 1);
                    }
                    return result;
                }
                return result;
            }
        };
    }

    public WToolbar(String wicketId, T toolbar) {
        this(wicketId, new Model(toolbar));
    }

    public WToolbar(String wicketId) {
        // The cast selects the T overload, which gives a Model holding null, for which the buttons
        // model returns an empty list.
        this(wicketId, (T) null);
    }

    protected final T getToolbar() {
        return (T) getDefaultModelObject();
    }
}
