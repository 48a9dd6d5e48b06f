/*
 * Keeps an ordered list of sub tabs and the selected one, and links each added sub tab back to
 * this container. The first sub tab added while nothing is selected becomes selected, and clicks
 * select through the same path.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMReferenceHolder;

import java.util.ArrayList;
import java.util.List;

public class SubTabContainer implements IMSubTabContainer {

    private List<IMSubTab> subTabs = new ArrayList<IMSubTab>();

    private IMSubTab selectedSubTab;

    private IMFormPanel formPanel;

    @Override
    public List<IMSubTab> getSubTabs() {
        return subTabs;
    }

    @Override
    public IMSubTab getSelectedSubTab() {
        return this.selectedSubTab;
    }

    @Override
    public SubTabContainer addSubTab(IMSubTab subTab) {
        assert subTab != null;
        // Duplicates are detected with equals, so adding the same sub tab twice throws
        // IllegalStateException.
        if (subTabs.contains(subTab)) {
            throw new IllegalStateException("subTab has been already contained in SubTabContainer.");
        }
        this.subTabs.add(subTab);
        subTab.setSubTabContainer(this);

        // the first added sub tab becomes the selected one
        if (this.selectedSubTab == null) {
            // Example: add A then B and A stays selected; remove A and nothing is selected until
            // the next add, so adding C then selects C.
            setSelectedSubTab(subTab);
        }
        return this;
    }

    @Override
    public SubTabContainer removeSubTab(IMSubTab subTab) {
        assert subTab != null;
        // Absent sub tabs are ignored; removing the selected one clears the selection without
        // choosing another.
        if (subTabs.contains(subTab)) {
            this.subTabs.remove(subTab);
            subTab.setSubTabContainer(null);
            if (subTab == this.selectedSubTab) {
                this.selectedSubTab = null;
            }
        }

        return this;
    }

    @Override
    public IMSubTabContainer removeAll() {
        this.subTabs.clear();
        return this;
    }

    @Override
    public IMFormPanel getFormPanel() {
        assert this.formPanel != null;
        return this.formPanel;
    }

    @Override
    public void setFormPanel(IMFormPanel formPanel) {
        assert formPanel != null;
        this.formPanel = formPanel;
    }

    @Override
    public void onClickSubTab(IMSubTab subTab) {
        assert subTab != null;
        setSelectedSubTab(subTab);
    }

    @Deprecated
    protected void setSelectedSubTab(IMSubTab subTab) {
        assert subTab != null;
        assert subTabs.contains(subTab);
        // onSelect is skipped for IMReferenceHolder sub tabs, but they are still selected.
        if (!(subTab instanceof IMReferenceHolder)) {
            subTab.onSelect();
        }
        this.selectedSubTab = subTab;
    }

}
