/*
 * Shows the master data of the rating under approval by reusing an EVAEvaluationMasterDataSubTab.
 * An anonymous subclass redirects its object, loaders, permission service and contract services to
 * this sub-tab. The rating is taken from the enclosing approval wizard form panel. Each lifecycle
 * hook runs the inner sub-tab first and then this class's own handling, and the control container
 * is the one the inner sub-tab builds.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardApproveEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import org.springframework.beans.factory.annotation.Required;

public class EvaApproveEvaluationMasterDataSubTab extends AbstractDomainObjectSubTab<EvaApproverContributionItem> {

	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	@Operator(PeriodicRatingTemplate.class)
	private Loader<PeriodicRatingTemplate> seriesLoader;
	
    private IContractFactory contractFactory;
    private IContractService contractService;
    
	/**
	 * Created at construction, before the setters run; its overrides read the outer fields on
	 * every call, so they see values set later.
	 */
	private EVAEvaluationMasterDataSubTab masterDataSubTab = new EVAEvaluationMasterDataSubTab() {
		
		@Override
		public IMSubTabContainer getSubTabContainer() {
			return EvaApproveEvaluationMasterDataSubTab.this.getSubTabContainer();
		}

		@Override
		public Rating getObject() {
			return EvaApproveEvaluationMasterDataSubTab.this.getRating();
		}
		
		@Override
		protected RatingLoaderImpl getRatingLoader() {
			// Assumes the rating loader is a RatingLoaderImpl; any other implementation fails here
			// with a ClassCastException.
			return (RatingLoaderImpl) EvaApproveEvaluationMasterDataSubTab.this.ratingLoader;
		}

		@Override
		protected Loader<PeriodicRatingTemplate> getSeriesLoader() {
			return EvaApproveEvaluationMasterDataSubTab.this.seriesLoader;
		}

		@Override
		public PermissionService getPermissionService() {
			return EvaApproveEvaluationMasterDataSubTab.this.getPermissionService();
		}
		
		@Override
		public IContractService getContractService() {
			return EvaApproveEvaluationMasterDataSubTab.this.getContractService();
		}
		
        @Override
        public IContractFactory getContractFactory() {
            return EvaApproveEvaluationMasterDataSubTab.this.getContractFactory();
        }

	};
	
	@Override
	public void onAfterOpen() {
		// The inner sub-tab runs first, before the base class's after-open handling.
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
		// The inner sub-tab builds its controls, and its container is then taken over as this
		// sub-tab's own.
		masterDataSubTab.initControlContainer();
		setControlContainer(masterDataSubTab.getControlContainer());
	}
	
    /**
     * Precondition: the form panel is a WizardApproveEvaluationFormPanel, otherwise the cast
     * throws.
     */
    private Rating getRating() {
		return ((WizardApproveEvaluationFormPanel)getFormPanel()).getRating();
	}

    //WARNING: this is used by Spring
    @Required	
    public void setContractService(IContractService contractService) {
		this.contractService = contractService;
	}
	
    //WARNING: this is used by Spring
    @Required
    public void setContractFactory(IContractFactory contractFactory) {
        this.contractFactory = contractFactory;
    }

    /**
     * Read by the inner sub-tab through its getContractFactory override.
     */
    public IContractFactory getContractFactory() {
        return contractFactory;
    }

    public IContractService getContractService() {
		return contractService;
	}	
	
}
