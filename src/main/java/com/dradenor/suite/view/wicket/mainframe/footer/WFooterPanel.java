package com.dradenor.suite.view.wicket.mainframe.footer;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

public class WFooterPanel extends Panel {

    public WFooterPanel(final String id) {
        super(id);

        add(new Label("allPages.footerProductCopyrightLabel", WicketUtility.getInstance().getTranslation("allPages.footerProductCopyrightLabel")));
        // The version is fetched once at construction and held in a static Model, so it does not
        // refresh on later renders.
        add(new Label("appVersion", new Model(CommonUtil.getCtx().getBean("app", App.class).getVersion().getFullVersion())));
    }

}
