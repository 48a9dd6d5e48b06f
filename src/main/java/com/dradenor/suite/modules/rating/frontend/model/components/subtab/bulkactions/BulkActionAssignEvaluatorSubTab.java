/*
 * Builds the criteria tree in which evaluators are assigned during a bulk assignment wizard, for
 * the rating carried by the bulk DTO. Content is created lazily: the first expand runs
 * initControlContainer, which creates an evaluator control builder and criteria container and
 * reuses them until clearData drops them. Before building, the rating is fetched from the DTO and
 * its loader and assign-evaluator processor are primed. The processor, weight analyzer and builder
 * options all come from the injected builderConfigurer, and the form panel must be a
 * WizardBulkAssignActionFormPanel that also implements IEvaluatorAware.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVABuilderConfigurer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionAssigntEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAEvaluatorBulkActionAssignEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkAssignActionFormPanel;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class BulkActionAssignEvaluatorSubTab extends AbstractDomainObjectSubTab<BulkEVAAssignActionDTO> {

    /**
     * Cached rating from the DTO; getRating fills it, and clearData resets it only when the DTO
     * now holds a different rating.
     */
    private AbstractRating abstractRating;
    /**
     * Created on the first build with the panel's role-to-accounts map; it also tracks whether the
     * user changed anything.
     */
    private EVAContributionAssigntEvaluatorControlBuilder builder;
    private CMEVACriterionsContainer cmevaCriterionsContainer;
    /**
     * Map from criterion reference to its tree node, copied from the builder after each build;
     * null until the tab is first expanded.
     */
    private HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers;

    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> seriesLoader;

    private EVABuilderConfigurer builderConfigurer;

    public BulkActionAssignEvaluatorSubTab() {
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        // The command clears itself after its first run, so the container is built only on the
        // first expand.
        setOnExpandCommand(new ICommand() {

            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });
    }

    protected void initControlContainer() {
        // The anonymous layout delegates change tracking and reset to the builder, so the sub-tab
        // counts as changed only once a builder exists and reports edits.
        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl<CMControl>() {

            @Override
            public boolean isChanged() {
                return builder != null && builder.isChanged();
            }

            public void resetModelChangedStatus() {
                if (builder != null) {
                    builder.resetModelChange();
                }
            }
        };
        setControlContainer(controlsContainer);
        addAssignScorecard(controlsContainer);
    }

    /**
     * Reuses the builder and criteria container when they are present, so after clearData a fresh
     * pair is built from the current rating and role map. The container is then bound to the DTO's
     * questionnaire property.
     */
    private void addAssignScorecard(CMAutoControlsContainer<CMControl> controlsContainer) {
        IEvaluatorAware panel = (IEvaluatorAware) getFormPanel();

        if (builder == null) {
            builder = new EVAEvaluatorBulkActionAssignEvaluatorControlBuilder(getRating(), builderConfigurer,
                    getFormPanel(),true, getAssignedRolesPerson());
        }

        CriteriaSet abstractScorecard = getRating().getCriteriaSet();

        if (cmevaCriterionsContainer == null) {
            cmevaCriterionsContainer = builder.buildControl(getRating(), abstractScorecard,
                    panel.getEvaluatorProcessor());
        }

        // Lets the wizard panel enable evaluator assignment on the container; this must come after
        // the container exists, since the container is passed in.
        defineExternalRatingType();

        cmevaCriterionsContainer.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "questionnaire"));
        controlsContainer.addControl(cmevaCriterionsContainer);
        evaluatorWrappers = builder.getReferenceWrapperMap();
    }

    @Override
    public void onAfterInit() {
        // Primes the loaders and the processor for the DTO's rating before the inherited
        // initialization runs; on a first call, getRating has already done this once.
        AbstractRating currentRating = getRating();
        loadCurrentRating(currentRating);
        super.onAfterInit();
    }

    private AbstractRating getRating() {
        if (abstractRating == null) {
            abstractRating = getObject().getRating();
            loadCurrentRating(abstractRating);
        }
        return abstractRating;
    }

    /**
     * Does nothing for a null rating. A Rating goes to the rating loader and a
     * PeriodicRatingTemplate to the series loader, each cast to its implementation class. Any
     * other rating type skips the loaders but still primes the processor.
     */
    private void loadCurrentRating(AbstractRating currentRating) {
        if (currentRating != null) {
            if (currentRating instanceof Rating) {
                ((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab((Rating) currentRating);
            } else if (currentRating instanceof PeriodicRatingTemplate) {
                ((SeriesLoaderImpl) seriesLoader).initializeEVAContributionAssignEvaluatorSubTab((PeriodicRatingTemplate) currentRating);
            }

            getAssignEvaluatorSubTabProcessor().initializeProcessorData(currentRating);
        }
    }

    public HashMap<IAbstractReference, CEVACriterionNode> getEvaluatorWrappers() {
        return evaluatorWrappers;
    }

    /**
     * Drops the builder and container so the next build starts over, and keeps the cached rating
     * only if the DTO still holds an equal one. The processor is reinitialized with the wizard's
     * role-to-accounts map only when the DTO says roles must be assigned.
     */
    public void clearData() {
        builder = null;
        if (!getObject().getRating().equals(abstractRating)) {
            abstractRating = null;
        }
        cmevaCriterionsContainer = null;
        if (getObject().isAssignRolesNeeds()) {
            getAssignEvaluatorSubTabProcessor().initializeProcessorData(getRating(), getAssignedRolesPerson());
        } else {
            getAssignEvaluatorSubTabProcessor().initializeProcessorData(getRating());
        }
    }

    /**
     * Unlike clearData, keeps the builder and container and rebuilds the controls in place. The
     * role map is passed only once a container exists and roles are needed; before the first
     * build, the processor gets the rating alone.
     */
    public void rebuildData() {
        if (cmevaCriterionsContainer != null && getObject().isAssignRolesNeeds()) {
            getAssignEvaluatorSubTabProcessor().initializeProcessorData(getRating(), getAssignedRolesPerson());
        } else {
            getAssignEvaluatorSubTabProcessor().initializeProcessorData(getRating());
        }
        if (cmevaCriterionsContainer != null) {
            builder.rebuildControls(cmevaCriterionsContainer);
        }
    }

    /**
     * Role-to-accounts map chosen on the wizard panel; the cast throws ClassCastException if the
     * form panel is another type.
     */
    private Map<EVAScorecardRole, Set<Account>> getAssignedRolesPerson() {
        return ((WizardBulkAssignActionFormPanel) getFormPanel()).getRoleSetMap();
    }

    public void clearWeightCache() {
        getWeightResultAnalyzer().clearWeightCache();
    }

    private void defineExternalRatingType() {
        WizardBulkAssignActionFormPanel formPanel = (WizardBulkAssignActionFormPanel) getFormPanel();
        formPanel.allowAssignEvaluators(cmevaCriterionsContainer);
    }

    /**
     * Mandatory for Spring, because every helper getter below dereferences it.
     */
    @Required
    public void setBuilderConfigurer(EVABuilderConfigurer builderConfigurer) {
        this.builderConfigurer = builderConfigurer;
    }

    IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor() {
        return builderConfigurer.getAssignEvaluatorSubTabProcessor();
    }

    WeightResultAnalyzer getWeightResultAnalyzer() {
        return builderConfigurer.getWeightResultAnalyzer();
    }
}
