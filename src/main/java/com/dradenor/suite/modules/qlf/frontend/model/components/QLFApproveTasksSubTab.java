/*
 * Lists the approve tasks of an assessment as a table sorted by approve step, taking its rows from
 * the wrapper map given at construction. When the sub tab opens inside an AssessmentFormPanel, a
 * user without VIEWALL permission on the assessment gets it collapsed and locked before the
 * parent's opening logic runs. The visible column names and the caption prefix describe the
 * table's headers.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.interfaces.NodeComparator;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.AssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.ApproveTaskWrapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * The sub-tab showing ApproveTasks related to an Assessment
 *
 */
@SuppressWarnings("serial")
@Configurable
public class QLFApproveTasksSubTab extends BaseApproveTasksSubTab {

    /**
     * Keyed by Long; only the values are read, when the sorted row list is built.
     */
    Map<Long, ApproveTaskWrapper> wrappersCollection;

    public QLFApproveTasksSubTab(TranslatableLabel title, Map<Long, ApproveTaskWrapper> wrappersCollection) {
        super(title);
        this.wrappersCollection = null;
        this.wrappersCollection = wrappersCollection;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void onAfterOpen() {
        // The permission check only runs for an AssessmentFormPanel; in any other form panel the
        // sub tab opens unchanged.
        if (getFormPanel() instanceof AssessmentFormPanel) {
            final Assessment assessment = getObject();
            final Account currentUser = CurrentUser.get();

            // Users with VIEWALL keep whatever expanded and locked state the sub tab already has;
            // this method never unlocks it.
            if(!getPermissionService().isAuthorizedFor(currentUser, PermissionLevel.VIEWALL, assessment.toIdClassPair())) {
                setExpanded(false);
                setLocked(true);
            }

        }
        super.onAfterOpen();
    }


    @Override
    protected String[] getVisibleColumns() {
        // Column identifiers, shown in this order.
        return new String[] { "approveStepTitle", "approvedBy", "approvedAt", "status" };
    }

    @Override
    protected PrefixCaptionMapper getPrefixCaptionMapper() {
        final PrefixCaptionMapper prefixCaptionMapper = new PrefixCaptionMapper("tableColumn.qlf.approveStepTask.");

        return prefixCaptionMapper;
    }

    @Override
    protected Collection<ApproveTaskWrapper> getApproveStepTaskWrappers() {
        // Sorted by approve step through NodeComparator. Wrappers whose steps compare as 0 are all
        // kept.
        final Comparator<ApproveTaskWrapper> stepComparator = new Comparator<ApproveTaskWrapper>() {

            NodeComparator nodeComparator = new NodeComparator();

            @Override
            public int compare(final ApproveTaskWrapper w1, final ApproveTaskWrapper w2) {
                final ApproveStep step1 = w1.getApproveStep();
                final ApproveStep step2 = w2.getApproveStep();
                return nodeComparator.compare(step1, step2);
            }
        };

        // Copying the values means sorting leaves the map untouched. Collections.sort is stable,
        // so wrappers whose steps compare equal keep the map's iteration order.
        final List<ApproveTaskWrapper> sortedSteps = new ArrayList<>(wrappersCollection.values());
        Collections.sort(sortedSteps, stepComparator);
        return sortedSteps;
    }

}
