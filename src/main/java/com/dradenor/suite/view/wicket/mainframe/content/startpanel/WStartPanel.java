/*
 * Abstract start-page content panel that tags itself with the content-panel dojo type and uses a
 * dashboard title key and icon. It builds its data area through the application's structural
 * components factory, for the main frame that the subclass returns from getMainFrame.
 */
package com.dradenor.suite.view.wicket.mainframe.content.startpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;

import org.apache.wicket.Component;

public abstract class WStartPanel extends WBaseContentPanel {

    protected WStartPanel(final String wicketId) {
        super(wicketId);

        add(new DojoTypeAttributeWriter(DojoType.CONTENT_PANEL.getName()));
    }

    @Override
    protected Component createDataArea(final String wicketId) {
        return BaseSRMApplication.get().getStructuralComponentsFactory(getMainFrame()).createStartContentComponent(wicketId);
    }

    @Override
    protected Component createFeedback(final String wicketId) {
        return new WNewFeedback(wicketId);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("srm.dashboard.title");
    }

    @Override
    protected IIcon getEntityIcon() {
        return new EntityIcon("dashboard");
    }

    protected abstract IMMainFrame getMainFrame();

    /**
     * Looks the data area up by the child id dataArea, so it works only while the base panel adds
     * that component under this id. Wicket's get returns null when no child has that id.
     */
    public final Component getStartContentComponent() {
        return get("dataArea");
    }
}
