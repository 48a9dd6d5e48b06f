/*
 * Shows the results of the rating under approval by reusing an EVAResultsViewSubTab. Its overrides
 * take the rating from the enclosing approval wizard form panel. The analyzer, loader,
 * contribution service, builder configurer and permission service come from this sub-tab. The open
 * and init hooks, the control container and visibility are all delegated to that inner sub-tab,
 * with each inner hook running before this class's own.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVABuilderConfigurer;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardApproveEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;

public class EvaApproveEvaluationResultsSubTab extends AbstractDomainObjectSubTab<EvaApproverContributionItem> {
	
	/**
	 * Built during construction, before the fields below are set; each override reads the outer
	 * field at call time, so it sees the injected value.
	 */
	private EVAResultsViewSubTab evaResultsViewSubTab = new EVAResultsViewSubTab() {
		
		@Override
		public Rating getObject() {
			// Precondition: the form panel is a WizardApproveEvaluationFormPanel, else the cast
			// throws; the approver item held by this sub-tab is not used to find the rating.
			Rating rating = ((WizardApproveEvaluationFormPanel) EvaApproveEvaluationResultsSubTab.this.getFormPanel()).getRating();
			return rating;
		}

		@Override
		public IMSubTabContainer getSubTabContainer() {
			return EvaApproveEvaluationResultsSubTab.this.getSubTabContainer();
		}

		@Override
		public PermissionService getPermissionService() {
			return EvaApproveEvaluationResultsSubTab.this.getPermissionService();
		}
		
		@Override
		public EvaluationResultAnalyzer getEvaluationResultAnalyzer() {
			return EvaApproveEvaluationResultsSubTab.this.evaluationResultAnalyzer;
		}
		
		@Override
		public Loader<Rating> getRatingLoader() {
			return EvaApproveEvaluationResultsSubTab.this.ratingLoader;
		}

		@Override
        public ResponderContributionService<RatingAbstractResponderContribution> getResponderContributionService() {
            return EvaApproveEvaluationResultsSubTab.this.responderContributionService;
        }

		@Override
		protected EVABuilderConfigurer getBuilderConfigurer() {
			return EvaApproveEvaluationResultsSubTab.this.builderConfigurer;
			}
	};
	    

    private EVABuilderConfigurer builderConfigurer;

    private EvaluationResultAnalyzer evaluationResultAnalyzer;
    /**
     * Passed to the inner sub-tab through getRatingLoader.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    /**
     * Taken by bean name and passed to the inner sub-tab through getResponderContributionService.
     */
    @Resource(name = "ratingContributionService")
    private ResponderContributionService<RatingAbstractResponderContribution> responderContributionService;

    //WARNING: this is used by Spring
    @Required
    public void setEvaluationResultAnalyzer(EvaluationResultAnalyzer evaluationResultAnalyzer) {
        this.evaluationResultAnalyzer = evaluationResultAnalyzer;
    }

    //WARNING: this is used by Spring
    @Required
    public void setBuilderConfigurer(EVABuilderConfigurer builderConfigurer) {
        this.builderConfigurer = builderConfigurer;
    }

	@Override
	public void onAfterOpen() {
		evaResultsViewSubTab.onAfterOpen();
		super.onAfterOpen();
	}

	@Override
	public void onAfterInit() {
		evaResultsViewSubTab.onAfterInit();
		super.onAfterInit();
	}

	@Override
	protected void initControlContainer() {
		// The inner sub-tab builds its controls first, and its container then becomes this
		// sub-tab's.
		evaResultsViewSubTab.initControlContainer();
		setControlContainer(evaResultsViewSubTab.getControlContainer());
	}

	@Override
	public boolean isVisible() {
		// Visible exactly when the inner results view says so.
		return evaResultsViewSubTab.isVisible();
	}



}
