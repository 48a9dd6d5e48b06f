/*
 * Holds the state and rules for the risk type subtab. init loads all notification bundles,
 * preselecting the only one for a new type, and loads the templates that reference the type, which
 * is none for a new type. It then marks the type as used when that list is non-empty and caches
 * whether the contract system is installed. The visibility checks build on one another:
 * sub-dimension visibility needs the contract system and ONE_MANDATORY supplier multiplicity, and
 * contract multiplicity additionally needs the CONTRACT sub-dimension. Each editable check also
 * requires the type to be unused. setType must be called before init.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

class TypeViewModel {

    @Operator(RiskNotificationBundle.class)
    private Loader<RiskNotificationBundle> bundleLoader;
    @Operator(Template.class)
    private ITemplateLoader templateLoader;
    private IContractService contractService;
    // Currently displaying risk type
    private Type type;
    /**
     * Replaced in init, either by the loader result or by a fresh empty list.
     */
    private List<Template> linkedTemplates = Lists.newArrayList();

    private boolean typeUsed;
    private boolean contractSystemInstalled;
    /**
     * Stays null until init runs.
     */
    private List<RiskNotificationBundle> availableNotificationBundles;

    void init() {
        initAvailableBundles();
        initLinkedTemplates();
        // The type counts as used when at least one template references it.
        typeUsed = CollectionUtils.isNotEmpty(linkedTemplates);
        // Queried once; all later checks read the cached value.
        contractSystemInstalled = contractService.isContractSystemInstalled();
    }

    //<editor-fold defaultstate="collapsed" desc="Business logic">
    boolean isSupplierSubDimensionVisible() {
        // Multiplicity is read live from the type, so unsaved edits in the subtab change the
        // result immediately.
        if (isContractSystemInstalled() && type.getSupplierMultiplicity() == Multiplicity.ONE_MANDATORY) {
            return true;
        }
        return false;
    }

    boolean isSupplierSubDimensionEditable() {
        if (isSupplierSubDimensionVisible() && !isTypeUsed()) {
            return true;
        }
        return false;
    }

    boolean isContractMultiplicityVisible() {
        if (isSupplierSubDimensionVisible() && type.getSupplierSubDimension() == SupplierSubDimension.CONTRACT) {
            return true;
        }
        return false;
    }

    boolean isContractMultiplicityEditable() {
        if (isContractMultiplicityVisible() && !isTypeUsed()) {
            return true;
        }
        return false;
    }

    boolean isContractSystemInstalled() {
        return contractSystemInstalled;
    }
    //</editor-fold>

    private void initAvailableBundles() {
        availableNotificationBundles = bundleLoader.loadAll();
        // Preselects a bundle only for a new type, so an existing type keeps its stored bundle.
        if (type.isNew() && availableNotificationBundles.size() == 1) {
            type.setNotificationBundle(availableNotificationBundles.get(0));
        }
    }

    private void initLinkedTemplates() {
        // A new type cannot be referenced by templates yet, so no query is made.
        if (!type.isNew()) {
            linkedTemplates = templateLoader.loadTemplatesByType(type);
        } else {
            linkedTemplates = Lists.newArrayList();
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Getters and setters">
    boolean isTypeUsed() {
        return typeUsed;
    }

    void setType(Type type) {
        this.type = type;
    }

    List<Template> getLinkedTemplates() {
        return linkedTemplates;
    }

    List<RiskNotificationBundle> getAvailableNotificationBundles() {
        return availableNotificationBundles;
    }

    @Required
    public void setContractService(IContractService contractService) {
        this.contractService = contractService;
    }
    //</editor-fold>
}
