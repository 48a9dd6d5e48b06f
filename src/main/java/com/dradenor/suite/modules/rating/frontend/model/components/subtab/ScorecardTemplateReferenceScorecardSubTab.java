/*
 * Shows and edits the reference scorecard of a scorecard template, but builds the criteria
 * controls only when the template is based on a questionnaire. initControlContainer runs a
 * dependency check, creates a transparent layout and, for such templates, has the injected
 * processor initialize data and an EVAReferenceScorecardControlBuilder build the criteria
 * container. The builder kept from that step supplies the reference-wrapper map that onBeforeSave
 * and validateStepsRange hand back to the processor. Opening, copying and switching to edit mode
 * first rebuild the template's scorecard from its references, and edit mode also rebuilds the
 * controls. Visibility also needs the VIEWALL permission, looked up once per instance.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAReferenceScorecardControlBuilder;
import com.dradenor.suite.modules.rating.services.IScorecardTemplateConfigurationService;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.impl.ScorecardTemplateReferenceScorecardSubTabProcessor;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.SubTab;

import org.springframework.beans.factory.annotation.Required;

public class ScorecardTemplateReferenceScorecardSubTab extends BaseHistorizableObjectBox<ScorecardTemplate> {

    CMTransparentLayout<CMControl> mainContainer;
    CMEVACriterionsContainer cmevaCriterionsContainer;
    private ScorecardTemplateReferenceScorecardSubTabProcessor processor;
    private EVAReferenceScorecardControlBuilder builder;

    /**
     * Injected per domain class; both loaders are later cast to their concrete implementations, so
     * any other implementation would raise a ClassCastException.
     */
    @Operator(ScorecardTemplate.class)
    Loader<ScorecardTemplate> scorecardTemplateLoader;
    @Operator(CriteriaSet.class)
    Loader<CriteriaSet> scorecardLoader;

    private IContractService contractService;
    private IScorecardTemplateConfigurationService scorecardTemplateConfigurationService;

    /**
     * Three states: null means not yet checked, so the permission service is asked only until an
     * object is present.
     */
    private Boolean   userHasViewAllPermission;

    @Override
    protected void initControlContainer() {
        // Runs on every build, including the rebuild on switching to edit mode, so the warning can
        // appear more than once.
        showWarningIfEnhancedScorecardHasIncorrectConditions();
        mainContainer = new CTransparentLayoutImpl();
        setControlContainer(mainContainer);
        // Without a questionnaire, builder stays null, which makes onBeforeSave and
        // validateStepsRange skip their processor calls.
        if (getObject().getBasedOnQuestionnaire() != null) {
            processor.initializeData(getObject());

            builder = new EVAReferenceScorecardControlBuilder(processor, (ScorecardLoaderImpl) scorecardLoader, (ScorecardTemplateLoaderImpl) scorecardTemplateLoader, contractService);
            cmevaCriterionsContainer = builder.buildControl(getObject());
            mainContainer.addControl(cmevaCriterionsContainer);
        }

    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // Only edit mode with built controls hands the wrapper map to the processor before saving.
        if (getBoxMode().equals(BoxMode.EDIT) && builder != null) {
            this.processor.prepareForSave(builder.getSourceReferenceWrapperMap());
        }
    }

    public void validateStepsRange() {
        if (builder != null) {
            this.processor.validateNodeMap(builder.getSourceReferenceWrapperMap());
        }
    }

    @Override
    public void onAfterCopy() {
        ((ScorecardTemplateLoaderImpl) this.scorecardTemplateLoader).initializeScorecardBasedOnReferences(getObject());
        // The scorecard is rebuilt from references before the superclass hook runs.
        super.onAfterCopy();
    }

    @Override
    public void onAfterOpen() {
        ((ScorecardTemplateLoaderImpl) this.scorecardTemplateLoader).initializeScorecardBasedOnReferences(getObject());
        super.onAfterOpen();
    }

    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        // Reinitializes and rebuilds the controls before the superclass records the mode,
        // replacing the previous container and builder.
        if (boxMode.equals(BoxMode.EDIT)) {
            ((ScorecardTemplateLoaderImpl) this.scorecardTemplateLoader).initializeScorecardBasedOnReferences(getObject());
            initControlContainer();
        }
        return super.setBoxMode(boxMode);
    }

    @Required
    public void setProcessor(ScorecardTemplateReferenceScorecardSubTabProcessor processor) {
        this.processor = processor;
    }

    @Required
    public void setContractService(IContractService contractService) {
        this.contractService = contractService;
    }

    private boolean isUserAuthorizedForObject() {
        // If no object is set yet, nothing is cached and access is allowed; a later call with an
        // object performs the check.
        if (userHasViewAllPermission == null) {
            if (getObject() != null) {
                userHasViewAllPermission = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair());
            }
        }
        // Only an explicit false denies access, so an unknown result counts as authorized.
        if (userHasViewAllPermission != null && userHasViewAllPermission == false) {
            return false;
        } else return true;
    }

    @Override
    public boolean isVisible() {
        if(super.isVisible() && isUserAuthorizedForObject()){
            return true;
        } else{
            return false;
        }

    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        showWarningIfEnhancedScorecardHasIncorrectConditions();
    }

    private void showWarningIfEnhancedScorecardHasIncorrectConditions() {
        // A false result from the dependency check raises a warning through the global feedback
        // reporter; saving or building still goes on.
        if(!scorecardTemplateConfigurationService.checkScorecardTemplateDependencies(getObject())) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("enhancedScorecard.brokenCondition"));
        }
    }

    public void setScorecardTemplateConfigurationService(IScorecardTemplateConfigurationService scorecardTemplateConfigurationService) {
        this.scorecardTemplateConfigurationService = scorecardTemplateConfigurationService;
    }
}
