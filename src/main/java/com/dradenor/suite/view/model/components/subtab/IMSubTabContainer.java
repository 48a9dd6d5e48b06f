/*
 * Mutable sub-tab container tied to a form panel: members are added and removed with chained calls
 * that return the container, one member is reported as selected, and header clicks arrive through
 * onClickSubTab.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.List;

public interface IMSubTabContainer extends ISubTabContainer {
    @Override
    List<IMSubTab> getSubTabs();

    IMSubTabContainer addSubTab(IMSubTab subTab);

    IMSubTabContainer removeSubTab(IMSubTab subTab);

    IMSubTab getSelectedSubTab();

    IMSubTabContainer removeAll();

    IMFormPanel getFormPanel();

    void setFormPanel(IMFormPanel formPanel);

    /**
     * Метод вызывается при нажатии на заголовок/кнопку SubTabbox-а.
     */
    void onClickSubTab(IMSubTab subTab);
}
