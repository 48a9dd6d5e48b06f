package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextBulkStepsSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.button.CButton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Next-steps sub tab for bulk evaluation actions; it reloads ratings based on enhanced scorecards
 * before the buttons are built.
 */
public class BulkActionEvaNextSubTab extends WorkflowNextBulkStepsSubTab {

    @Override
    protected List<CButton> createActionButtons() {

        // If at least one of Evaluations is based on ECS, have to load object
        final RatingLoaderImpl ratingLoader = (RatingLoaderImpl) getFormPanel().getNServiceRegister().getService(Rating.class, Loader.class);
        // Scorecard-based ratings are reloaded; all other ratings are kept as they are
        // in the new bulk set.
        final Set<Rating> newSet = new HashSet<>();
        final Set<Rating> bulkObjects = ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor().getBulkObjects();
        for (final Rating rating : bulkObjects) {
            if (rating.isBasedOnEnhancedScorecard()) {
                final Rating loadRating = ratingLoader.load(rating.getId());
                newSet.add(loadRating);
            } else {
                newSet.add(rating);
            }
        }
        // With an empty bulk set, the original bulk objects stay untouched.
        if (!newSet.isEmpty()) {
            ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor().setBulkObjects(newSet);
        }
        return super.createActionButtons();
    }
}
