/*
 * Shows, read-only, the evaluations that depend on the rating open in the form panel, as an
 * openable grid. onOpen asks the evaluation service for these ratings, but only for ratings not
 * based on an enhanced scorecard. It then has the rating loader initialize each one's scorecard
 * and references. The grid is built lazily: the constructor defers content to manual activation
 * and installs a one-shot expand command that builds the container from the list loaded in onOpen.
 * isVisible hides the tab unless that list is non-empty.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.factory.RatingsGridFactory;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class EVADependingEvaluationsSubTab extends AbstractDomainObjectSubTab<Rating> {

    private EvaluationService evaluationService;
    private RatingsGridFactory ratingsGridFactory;
    private String entityIconName;
    private String ratingFormPanelName;
    /**
     * Assigned only in onOpen when the rating is not enhanced-scorecard based; otherwise it keeps
     * its earlier value, so isVisible re-checks the flag itself.
     */
    private List<Rating> dependingEvaluations;

    public EVADependingEvaluationsSubTab() {
        // Content is not built when the form opens; it waits for the user to activate the sub tab.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {

            @Override
            public void execute() {
                // Builds the controls, then reapplies the current box mode so the new controls
                // take their state. Clearing the command means later expands never rebuild the
                // container.
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);

            }
        });

    }

    @Override
    protected void initControlContainer() {
        // New ratings get no container, so the grid is never built for them.
        if (!getObject().isNew()) {
            CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl() {

                // A no-op, so form-wide box mode changes never alter the mode of the grid's
                // controls.
                @Override
                public void setControlsMode(BoxMode mode) {
                   // the mode of the controls is left unchanged
                }
            };

            controlsContainer.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    super.initStatesMap(statesMap);
                    // Overrides the base mapping for EDIT, keeping the grid read-only even while
                    // the form is being edited.
                    statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                }

            });

            setControlContainer(controlsContainer);

            // Uses the list captured in onOpen, so onOpen must run before the expand command
            // triggers this build.
            PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = ratingsGridFactory.getRatingsGridWithDependingEvaluations(dependingEvaluations);

            COpenableGrid openableGrid = new COpenableGridImpl();

            openableGrid.setObjectToModel(ratingsGrid);
            openableGrid.setEntityIconName(entityIconName);
            openableGrid.setCaption(new TranslatableLabel("subtab.evaDependingEvaluations.grid.title"));

            // Optional: without a configured name, no target form panel bean is set on the grid.
            if (ratingFormPanelName != null) {
                openableGrid.setFormPanelToOpenBeanName(ratingFormPanelName);
            }

            // The cast requires the openable grid implementation to also be a CMControl.
            controlsContainer.addControl((CMControl) openableGrid);
        }
    }

    @Override
    public void onOpen(Long id) {
        // super.onOpen runs first so that getObject() returns the newly opened rating for the
        // checks below.
        super.onOpen(id);

        if (!getObject().isBasedOnEnhancedScorecard()) {
            dependingEvaluations = evaluationService.findDependingEvaluationsForGrid(getObject());

            // A null or empty result skips loading, and isVisible then keeps the tab hidden.
            if (null != dependingEvaluations && !dependingEvaluations.isEmpty()) {
                loadRatings();
            }
        }
    }

    @Override
    public boolean isVisible() {
        // show only on depending evaluations
        boolean isVisible = null != getObject()
                && !getObject().isNew()
                && !getObject().isBasedOnEnhancedScorecard()
                && dependingEvaluations != null
                && !dependingEvaluations.isEmpty();

        // Visible only when both the base class and the depending-evaluations condition allow it.
        if (super.isVisible() && isVisible) {
            return true;
        }

        return false;
    }

    @Required
    public void setRatingsGridFactory(RatingsGridFactory ratingsGridFactory) {
        this.ratingsGridFactory = ratingsGridFactory;
    }

    @Required
    public void setEvaluationService(EvaluationService evaluationService) {
        this.evaluationService = evaluationService;
    }

    @Required
    public void setEntityIconName(String entityIconName) {
        this.entityIconName = entityIconName;
    }

    public void setRatingFormPanelName(String ratingFormPanelName) {
        this.ratingFormPanelName = ratingFormPanelName;
    }

    private void loadRatings() {
        // Casting through Object lets the code compile regardless of the declared return type; if
        // the register returns any other Loader, a ClassCastException is thrown at runtime.
        RatingLoaderImpl ratingLoader = (RatingLoaderImpl) (Object) getFormPanel().
                getNServiceRegister().getService(Rating.class, Loader.class);

        for (Rating rating : dependingEvaluations) {
            // Each depending rating is prepared in place, so the grid later built from the same
            // list sees initialized scorecards and references.
            ratingLoader.initializeScorecardAndReferences(rating);
        }
    }

}
