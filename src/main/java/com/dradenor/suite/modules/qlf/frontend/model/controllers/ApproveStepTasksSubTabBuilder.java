/*
 * Builds a single view-only approvals subtab for an assessment, filled with approve-task wrappers
 * keyed by id. The wrappers are loaded lazily from the form configuration's domain object, which
 * is cast to Assessment, and are kept in instance fields so later calls reuse them. Callers need
 * hasData or initializeDataOnRequest before buildDynamicSubTabInstances, because building does not
 * load data itself and would otherwise pass the initial empty map.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFApproveTasksSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.ApproveTaskWrapper;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.ApproveTaskWrapperBuilder;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.SubTab;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class is responsible for creation of Approvals subtab
 */
public class ApproveStepTasksSubTabBuilder implements IDynamicSubTabsBuilder {

    FormPanelConfiguration formPanelConfiguration;

    /**
     * Guards the one-time load; once it is true, this class never rebuilds the wrapper map for
     * this builder, even if the assessment changes.
     */
    boolean isDataInitialized = false;
    /**
     * Starts as an empty map so that hasData and the subtab see no approvals until the load has
     * run.
     */
    Map<Long, ApproveTaskWrapper> wrappersCollection = Maps.newHashMap();

    public ApproveStepTasksSubTabBuilder(FormPanelConfiguration formPanelConfiguration) {
        this.formPanelConfiguration = formPanelConfiguration;
    }

    public void initializeDataOnRequest() {
        if (!isDataInitialized) {
            ApproveTaskWrapperBuilder dataProvider = new ApproveTaskWrapperBuilder();
            wrappersCollection = dataProvider.buildWrapperCollection((Assessment)formPanelConfiguration.getDomainObject());
            isDataInitialized = true;
        }
    }

    public boolean hasData() {
        initializeDataOnRequest();
        // Checks the key set, so a map with one or more entries counts as data.
        return CollectionUtils.isNotEmpty(wrappersCollection.keySet());
    }


    @Override
    public Collection<? extends SubTab> buildDynamicSubTabInstances() {
        QLFApproveTasksSubTab subTab = new QLFApproveTasksSubTab(new TranslatableLabel("subtab.qlf.approvals.title"), wrappersCollection);
        subTab.setBoxMode(BoxMode.VIEW);
        subTab.setExpanded(true);
        // Content is created only when the user activates the subtab manually, not when the panel
        // opens.
        subTab.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        subTab.setShowEditButton(false);
        subTab.setSubTabContainer(formPanelConfiguration.getSubTabContainer());
        subTab.setSubTabGroup(formPanelConfiguration.getSubTabGroup());
        subTab.setSubTabUsage(formPanelConfiguration.getSubTabUsage());
        return Lists.newArrayList(subTab);
    }
}
