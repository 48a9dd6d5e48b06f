/*
 * Builds a collapsible grid of an assessment's approval steps from its approval workflow task
 * instances. initControlContainer picks the columns and the mode from the hosting form panel, then
 * getApproveStepTaskWrappers reads the task instances, merges them per ApproveStep into
 * stepToWrapperMap, and lists them in NodeComparator order. In wizard-approval mode the list holds
 * the release tasks plus the ancestors of the wizard's current step; otherwise it holds every step
 * seen in tasks plus the template's active steps. Each row is an ApproveStepTaskWrapper, whose
 * getters feed the grid columns named in visibleColumns.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.interfaces.NodeComparator;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepStatus;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.AssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardApproveAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.services.impl.ApprovalsServiceImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Subtab that shows previously made approval steps and newly started and open ones. The form panel defines whether it
 * shows the list of already made approvals or the list of all approval steps of the assessment.
 */
public class QLFPreviousApprovalsSubTab extends AbstractReferencedSubTab<Assessment> {

    /**
     * Grid property names; each entry is matched to an ApproveStepTaskWrapper getter and prefixed
     * by PrefixCaptionMapper to form its column caption key.
     */
    protected String[] visibleColumns;
    /**
     * Holds one wrapper per approval step, so several task instances for the same step fold into a
     * single row. It is filled by getApproveStepTaskWrappers and read again when the sorted rows
     * are emitted.
     */
    Map<ApproveStep, ApproveStepTaskWrapper> stepToWrapperMap = new HashMap<ApproveStep, ApproveStepTaskWrapper>();

    public QLFPreviousApprovalsSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void onAfterOpen() {
        // The permission check applies only when the subtab sits on an assessment form panel. A
        // user without VIEWALL on the assessment gets the subtab collapsed and locked before the
        // parent class opens it.
        if (getFormPanel() instanceof AssessmentFormPanel) {
            if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                    getObject().toIdClassPair()) == false) {
                setExpanded(false);
                setLocked(true);
            }
        }
        super.onAfterOpen();
    }

    @SuppressWarnings({"unchecked"})
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // The wizard approval panel omits the status column and, through the boolean passed below,
        // switches the row source to previous-approvals mode.
        if (getFormPanel() instanceof WizardApproveAssessmentFormPanel) {
            visibleColumns = new String[] { "approveStep", "approvedBy", "approvedAt" };
        } else {
            visibleColumns = new String[] { "approveStep", "approvedBy", "approvedAt", "status" };
        }

        final SimpleCollectionGrid<ApproveStepTaskWrapper> gridModel = new SimpleCollectionGrid<ApproveStepTaskWrapper>(visibleColumns, getApproveStepTaskWrappers(getFormPanel() instanceof WizardApproveAssessmentFormPanel),
                new PrefixCaptionMapper("simpleTableColumn.qlf.approveStepTask."));

        CGridImpl grid = new CGridImpl();
        grid.setObjectToModel(gridModel);
        grid.setCaption(new TranslatableLabel("subtab.grid.previousApprovals.caption"));

        controlsContainer.addControl(grid);
        // Binds the grid to the assessment shown by this subtab.
        grid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), ""));
    }

    /**
     * Builds the rows in three passes: it folds task instances into stepToWrapperMap, collects the
     * steps to show in a TreeSet, then emits a wrapper per step, reusing a merged one or creating
     * an empty OPEN row. In previous-approvals mode the release-task rows come first, in task
     * order, ahead of the sorted step rows.
     */
    protected List<ApproveStepTaskWrapper> getApproveStepTaskWrappers(boolean isPreviousApprovals) {
        List<ApproveStepTaskWrapper> listWrappers = new ArrayList<ApproveStepTaskWrapper>();

        Loader<ApproveStep> loader = getFormPanel().getNServiceRegister().getService(ApproveStep.class, Loader.class);
        // The TreeSet orders steps by NodeComparator and drops any step the comparator ranks equal
        // to one already present, so a step seen in both tasks and the template appears once.
        Set<ApproveStep> sortedSet = new TreeSet<ApproveStep>(new NodeComparator());

        ApproveStep step;
        boolean decline = false;

        ApprovalsServiceImpl approvalsService = new ApprovalsServiceImpl();

        // The task instances come in the order the approvals service returns them, and the reopen
        // handling below depends on that order.
        for (XWETaskInstance taskInstance : approvalsService.findApproveTaskInstances(
                getObject().toIdClassPair(),
                Arrays.asList(XWETaskInstanceState.FINISHED, XWETaskInstanceState.INITIATED, XWETaskInstanceState.STARTED,
                        XWETaskInstanceState.SCHEDULED, XWETaskInstanceState.SUSPENDED))) {

            // check if there was a reopen, in which case we ignore all similar tasks that were
            // finished before the last reopen and create inital values for all to be done tasks
            Object variableValue = getVariableValue(taskInstance, "Reopened");
            // The flag latches: once any task instance carries Reopened set to "true", every later
            // finished instance (one with an end date) is skipped. Unfinished ones still pass. For
            // example, with tasks finished, reopen, finished, open, only the first and the open
            // one are processed past this point.
            if (!decline && variableValue != null && variableValue.equals("true"))
                decline = true;

            if (taskInstance.getEndDate() != null && decline)
                continue;

            // Release tasks have no approval step. In previous-approvals mode each becomes its own
            // row, labelled with the translated task label, its finisher and its end date. In the
            // other mode they are dropped.
            if (taskInstance.getTaskName().equals("Release_Assessment")
                    || taskInstance.getTaskName().equals("Release_Assessment_Third_Party")
                    || taskInstance.getTaskName().equals("Release_Approval")) {
                if (isPreviousApprovals) {
                    listWrappers.add(new ApproveStepTaskWrapper(new TranslatableLabel(taskInstance
                            .getTaskLabel()).getTranslation(), taskInstance.getEndedBy(), DateUtil
                            .getFormattedDateByPreference(taskInstance.getEndDate())));
                }
                continue;
            }

            // Every non-release task must carry a numeric stepId variable. A missing one reaches
            // parseLong as null and throws NumberFormatException.
            step = loader.load(Long.parseLong((String) getVariableValue(taskInstance, "stepId")));

            // For a step already seen, an unfinished instance marks the row OPEN, while a finished
            // one adds its finisher to the approvers. The date stays the one taken from the first
            // instance of that step.
            if (stepToWrapperMap.containsKey(step)) {
                if (taskInstance.getEndDate() == null) {
                    stepToWrapperMap.get(step).setStatus(ApproveStepStatus.OPEN);
                } else {
                    stepToWrapperMap.get(step).addApprover(taskInstance.getEndedBy());
                }
            } else {
                stepToWrapperMap.put(
                        step,
                        new ApproveStepTaskWrapper(step.getTitle().getTranslation(), taskInstance.getEndedBy(), DateUtil
                                .getFormattedDateByPreference(taskInstance.getEndDate())));
            }
        }

        // Picks which steps get rows: all steps seen plus the template's active approve steps, or
        // in wizard mode only the ancestors of the wizard's current step. Steps in the map but not
        // chosen here get no row.
        if (!isPreviousApprovals) {
            sortedSet.addAll(stepToWrapperMap.keySet());
            sortedSet.addAll(getObject().getSpontaneousTemplate().getActiveApproveSteps());
        } else {
            addPreviousSteps(sortedSet, ((WizardApproveAssessmentFormPanel) getFormPanel()).getStep());
        }

        for (ApproveStep step2 : sortedSet) {
            if (stepToWrapperMap.get(step2) != null) {
                listWrappers.add(stepToWrapperMap.get(step2));
            } else {
                listWrappers.add(new ApproveStepTaskWrapper(step2.getTitle().getTranslation()));
            }
        }
        return listWrappers;
    }

    /**
     * Walks the parent chain recursively and adds every ancestor but not the step itself. For root
     * R, child A and current step C, it adds R and then A.
     */
    private void addPreviousSteps(Collection<ApproveStep> previousSteps, ApproveStep step) {
        if (step.getParent() != null) {
            addPreviousSteps(previousSteps, step.getParent());
            previousSteps.add(step.getParent());
        }
    }

    /**
     * Returns the value of the first variable whose key matches, or null when the task has no such
     * variable.
     */
    private Object getVariableValue(XWETaskInstance taskInstance, String variableName) {
        for (XWETaskVariable var : taskInstance.getTaskVariables()) {
            if (var.getVariableKey().equals(variableName))
                return var.getVariableValue();
        }
        return null;
    }

    /**
     * Holds one grid row. Its getters supply the approveStep, approvedBy, approvedAt and status
     * columns.
     */
    protected class ApproveStepTaskWrapper {
        private final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();

        String approveStep;
        Set<Account> approvers = new HashSet<Account>();
        String approvedAt;
        ApproveStepStatus status;

        /**
         * Creates a row for a step with no task yet: no approvers, no date, status OPEN.
         */
        public ApproveStepTaskWrapper(String title) {
            approveStep = title;
            setStatus(ApproveStepStatus.OPEN);
        }

        public ApproveStepTaskWrapper(String title, Account approvedBy, String approvedOn) {
            approveStep = title;
            if (approvedBy != null)
                approvers.add(approvedBy);
            approvedAt = approvedOn;
            // A row counts as ACCEPTED exactly when a formatted date is present. A null approver
            // leaves the approver set empty.
            status = (approvedOn != null ? ApproveStepStatus.ACCEPTED : ApproveStepStatus.OPEN);
        }

        public String getApproveStep() {
            return approveStep;
        }

        public void addApprover(Account account) {
            approvers.add(account);
        }

        /**
         * Joins the approvers the current user may see (VIEWASSIGNED, or all of them when no
         * permission service exists) as " name;" pieces. It uses the person's text when an account
         * has a person and the account's own text otherwise. It then cuts the last semicolon and
         * trims, so two approvers A and B give " A; B;" and then "A; B".
         */
        public String getApprovedBy() {
            StringBuffer accountsStringBuffer = new StringBuffer();

            if (approvers != null) {
                for (Account approvedBy : approvers) {
                    if (getPermissionService() == null
                            || getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                    approvedBy.toIdClassPair())) {
                        DomainObjectConversionUtil docu = new DomainObjectConversionUtil();
                        Person person = approvedBy.getPerson();
                        accountsStringBuffer.append(" ");
                        if (person != null) {
                            accountsStringBuffer.append(docu.convertDomainObjectToString(person));
                        } else {
                            accountsStringBuffer.append(docu.convertDomainObjectToString(approvedBy));
                        }

                        accountsStringBuffer.append(";");
    
                    }
                }
            }

            // The shortest piece, " X;", is 3 characters long, so 2 or fewer means nobody was
            // appended and an empty string is returned.
            if (accountsStringBuffer.length() > 2) {
                return accountsStringBuffer
                        .substring(0, accountsStringBuffer.toString().length() - 1).trim();
            } else {
                return "";
            }
        }

        public String getApprovedAt() {
            return approvedAt;
        }

        public String getStatus() {
            // Translates the status through its enum translation key instead of exposing the enum
            // itself.
            return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(status));
        }

        public void setStatus(ApproveStepStatus status) {
            this.status = status;
        }

        public void setApprovedAt(String approvedAt) {
            this.approvedAt = approvedAt;
        }
    }
}
