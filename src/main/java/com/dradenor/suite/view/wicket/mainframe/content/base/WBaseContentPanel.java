/*
 * Base Wicket component for a content panel. The constructor stores the model and adds five fixed
 * children: title, toolbar, sidebar, data area and feedback. Each child is built by an overridable
 * create method, and a panelType attribute is also added. Toolbar, sidebar and feedback default to
 * hidden components, so subclasses only have to supply the data area. The title text and its
 * entity-class attribute are read lazily from the content panel and from getEntityIcon each time
 * they are rendered.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.view.model.mainframe.content.base.IContentPanel;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public abstract class WBaseContentPanel<CP extends IContentPanel> extends WComponent<CP> {
    protected static final String SIDEBAR_ID = "sidebar";
    protected static final String DATA_AREA_ID = "dataArea";
    private static final String FEEDBACK_ID = "feedback";

    public WBaseContentPanel(String wicketId, IModel<CP> model) {
        super(wicketId, true);
        setDefaultModel(model);

        // These create methods run inside this constructor, so any override executes before the
        // subclass's own fields are initialized and must not depend on them.
        add(createTitle("title"));
        add(createToolbar("toolbar"));
        add(createSidebar(SIDEBAR_ID));
        add(createDataArea(DATA_AREA_ID));
        add(createFeedback(FEEDBACK_ID));
        // The panel type is read through a value holder when the attribute is written; the base
        // implementation returns null.
        add(new BaseAttributeModifier("panelType", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getPanelType();
            }
        }));
    }

    public WBaseContentPanel(String wicketId, CP contentPanel) {
        this(wicketId, new Model(contentPanel));
    }

    public WBaseContentPanel(String wicketId) {
        // The cast selects the CP overload, which yields a Model holding null; getContentPanel
        // then returns null, and getTitle dereferences it, until a model object is set.
        this(wicketId, (CP) null);
    }

    protected Component createTitle(String wicketId) {
        // The anonymous Model overrides getObject, so the translated title is recomputed on every
        // read rather than stored.
        Component title = new Label(wicketId, new Model<String>() {
            @Override
            public String getObject() {
                return getTitle().getTranslation();
            }
        });
        title.add(new DojoTypeAttributeWriter(DojoType.TITLE.getName()));
        // The entity-class attribute is derived from getEntityIcon through IconsUtil at render
        // time, so subclasses change it by overriding getEntityIcon.
        title.add(new EntityClassAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return IconsUtil.getIconName(getEntityIcon());
            }
        }));
        return title;
    }

    protected Component createToolbar(String wicketId) {
        return new WHiddenComponent(wicketId);
    }

    protected Component createSidebar(String wicketId) {
        return new WHiddenComponent(wicketId);
    }

    protected Component createFeedback(String wicketId) {
        return new WHiddenComponent(wicketId);
    }

    public TranslatableLabel getTitle() {
        return getContentPanel().getTitle();
    }

    protected abstract Component createDataArea(String wicketId);

    /**
     * Unchecked cast of whatever object the default model currently holds.
     */
    public final CP getContentPanel() {
        return (CP) getDefaultModelObject();
    }

    protected IIcon getEntityIcon() {
        return new EntityIcon("VA_REMOVE");
    }

    public final Component getCurrentFeedbackComponent() {
        // Looks the child up by its fixed id, so it returns whatever createFeedback produced,
        // including the hidden default, or any component later added under that id.
        return get(FEEDBACK_ID);
    }

    protected String getPanelType() {
        return null;
    }
}
