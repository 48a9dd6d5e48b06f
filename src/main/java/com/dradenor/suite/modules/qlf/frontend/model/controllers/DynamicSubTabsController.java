/*
 * Runs the dynamic subtab strategies registered for an inquiry's workflow against one form panel.
 * The constructor builds a fixed table from workflow id to an ordered list of strategies, each
 * sharing the panel's configuration. processDynamicSubTabs looks up the domain object's workflow
 * id and lets each strategy in turn decide whether to change the panel's subtabs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BaseDomainObjectFormPanel;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * This controller is responsible for managing dynamic subtab
 * creation.
 */
public class DynamicSubTabsController<T extends IInquiry> {

    BaseDomainObjectFormPanel<T> formPanel;
    FormPanelConfiguration formPanelConfiguration;

    /** Map of strategies for dynamic subtab controller, keyed by workflow id */
    Map<String, ArrayList<? extends DynamicSubTabsSupportStrategy>> strategiesByWorkflowMap = Maps.newHashMap();

    public DynamicSubTabsController(BaseDomainObjectFormPanel<T> formPanel, FormPanelConfiguration formPanelConfiguration) {
        this.formPanel = formPanel;
        this.formPanelConfiguration = formPanelConfiguration;

        // List order is application order: each strategy sees the subtabs as the strategies before
        // it left them.
        strategiesByWorkflowMap.put("AssessmentApproval",
                         Lists.newArrayList(new NoResultSubTabSupportStrategy(formPanelConfiguration),
                                            new ApprovalDynamicSubTabsSupportStrategy(formPanelConfiguration),
                                            new ApprovalStepSubTabSupportStrategy(formPanelConfiguration)));

        // Both supplier assessment workflows use the same strategy set, with chapter pages in the
        // place the approval workflow gives to approval subtabs.
        strategiesByWorkflowMap.put("QLFSupplierAssessment",
                Lists.newArrayList(new NoResultSubTabSupportStrategy(formPanelConfiguration),
                                   new ChapterPagesSupportStrategy(formPanelConfiguration),
                                   new ApprovalStepSubTabSupportStrategy(formPanelConfiguration)));

        strategiesByWorkflowMap.put("ThirdPartySupplierAssessment",
                Lists.newArrayList(new NoResultSubTabSupportStrategy(formPanelConfiguration),
                                   new ChapterPagesSupportStrategy(formPanelConfiguration),
                                   new ApprovalStepSubTabSupportStrategy(formPanelConfiguration)));
    }

    public void processDynamicSubTabs() {
        ArrayList<? extends DynamicSubTabsSupportStrategy> strategies = strategiesByWorkflowMap.get(formPanelConfiguration.getDomainObject().getWorkflowId());
        // A workflow id with no entry yields null from the map, which isNotEmpty treats as empty,
        // so the panel is left unchanged.
        if (CollectionUtils.isNotEmpty(strategies))
            for (DynamicSubTabsSupportStrategy strategy : strategies)
                strategy.applyStrategy(formPanel);
    }
}
