/*
 * Shows a human responder contribution's overview by reusing an embedded master-data subtab built
 * for its parent Rating. onOpen loads that Rating through the contribution's inquiry id before the
 * base open runs. The inner subtab reads the rating, both loaders, the permission service and the
 * contract services back from this outer instance through its overrides. Lifecycle hooks call the
 * inner subtab first, then the base class. The outer subtab adopts the inner one's control
 * container, so both work on one set of controls.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import org.springframework.beans.factory.annotation.Required;

public class EVAOverviewEvaluateSubTab extends AbstractBasicEntitySubTab<RatingHumanResponderContribution> {
    
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> seriesLoader;

    /**
     * Assigned only in onOpen, so before that the inner subtab's getObject returns null.
     */
    private Rating rating;

    protected IContractFactory contractFactory;

    protected IContractService contractService;

    //overview master data
    private EVAEvaluationMasterDataSubTab masterDataSubTab = new EVAEvaluationMasterDataSubTab() {
        @Override
        public IMSubTabContainer getSubTabContainer() {
            return EVAOverviewEvaluateSubTab.this.getSubTabContainer();
        }

        @Override
        public Rating getObject() {
            return EVAOverviewEvaluateSubTab.this.rating;
        }

        @Override
        protected RatingLoaderImpl getRatingLoader() {
            return (RatingLoaderImpl) EVAOverviewEvaluateSubTab.this.ratingLoader;
        }

        @Override
        protected Loader<PeriodicRatingTemplate> getSeriesLoader() {
            return EVAOverviewEvaluateSubTab.this.seriesLoader;
        }

        @Override
        public PermissionService getPermissionService() {
            return EVAOverviewEvaluateSubTab.this.getPermissionService();
        }

        @Override
        public IContractService getContractService() {
            return EVAOverviewEvaluateSubTab.this.getContractService();
        }

        @Override
        public IContractFactory getContractFactory() {
            return EVAOverviewEvaluateSubTab.this.getContractFactory();
        }
    };

    @Override
    public void onOpen(Long id) {
        // The rating must be loaded before super.onOpen, so later hooks such as onAfterOpen
        // already find it set.
        rating = ratingLoader.load(getObject().getInquiry().getId());
        super.onOpen(id);
    }
    
    @Override
    public void onAfterOpen() {
        // The inner subtab is prepared first, so the base class works with its shared controls
        // already updated.
        masterDataSubTab.onAfterOpen();
        super.onAfterOpen();
    }

    @Override
    public void onAfterInit() {
        masterDataSubTab.onAfterInit();
        super.onAfterInit();
    }

    @Override
    public void onAfterCopy() {
        masterDataSubTab.onAfterCopy();
        super.onAfterCopy();
    }

    @Override
    protected void initControlContainer() {
        // The inner subtab builds the controls, and this subtab displays its container instead of
        // building one of its own.
        masterDataSubTab.initControlContainer();
        setControlContainer(masterDataSubTab.getControlContainer());
    }
    
    /**
     * With Spring's required-annotation processing active, an unset contract service fails at
     * context startup rather than at first use.
     */
    @Required
    public void setContractService(IContractService contractService) {
        this.contractService = contractService;
    }

    @Required
    public void setContractFactory(IContractFactory contractFactory) {
        this.contractFactory = contractFactory;
    }

    /**
     * These getters feed the inner subtab's overrides of getContractFactory and
     * getContractService.
     */
    public IContractFactory getContractFactory() {
        return contractFactory;
    }

    public IContractService getContractService() {
        return contractService;
    }

}
