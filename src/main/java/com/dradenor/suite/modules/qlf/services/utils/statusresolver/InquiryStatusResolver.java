/*
 * Computes the next workflow status of an Assessment or Registration inquiry from its current
 * status and the name of the task just completed. It also computes the status to fall back to when
 * a step is reverted. Two static tables back this. The forward table maps, per current status,
 * task names to a target. The revert table maps, per current status, the inquiry's class name to a
 * target. Some entries choose between two statuses through a predicate object held by the
 * resolver. Both tables stay empty until init fills them. The reopen and decline overloads set
 * fixed statuses directly, and only non-declined registrations and assessments go through the
 * forward table.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.FinishSchedulePredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.HasApproveStepsPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.HasExternalPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.HasInternalPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.HasMoreApprovalStepsPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.IsLastAnswerPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.VsmEnabledPredicate;

/**
 * Holds one instance of each predicate type, created eagerly with no-arg constructors; the setters
 * at the end can replace them, but only before init has copied them into table entries.
 */
public class InquiryStatusResolver {

	/**
	 * Forward table from current status to a ConditionalMap keyed by task name. Being static,
	 * every resolver instance reads and writes this same table; this class fills it in init and
	 * never clears it.
	 */
	private static StatusMap statusMap = new StatusMap();
	/**
	 * Revert table from current status to a ConditionalMap keyed by the fully qualified class name
	 * of Assessment or Registration; static and shared like the forward table.
	 */
	private static StatusMap revertStatusMap = new StatusMap();

	/**
	 * Each predicate object is passed by reference into ConditionalMap entries during init, so
	 * reassigning one of these fields afterwards leaves the stored entries using the earlier
	 * object.
	 */
	private HasInternalPredicate hasInternalPredicate = new HasInternalPredicate();
	private VsmEnabledPredicate vsmEnabledPredicate = new VsmEnabledPredicate();
	private FinishSchedulePredicate finishSchedulePredicate = new FinishSchedulePredicate();
	private HasMoreApprovalStepsPredicate hasMoreApprovalStepsPredicate = new HasMoreApprovalStepsPredicate();
	private IsLastAnswerPredicate isLastAnswerPredicate = new IsLastAnswerPredicate();
	private HasExternalPredicate hasExternalPredicate = new HasExternalPredicate();
	private HasApproveStepsPredicate hasApproveStepsPredicate = new HasApproveStepsPredicate();

	private static Logger log = Log.getLogger(InquiryStatusResolver.class);

	/**
	 * Must run before the table-driven resolve methods or revertStatus are used. Running it on
	 * another instance puts entries into the same static tables again, built with that instance's
	 * predicates.
	 */
	public void init() {
		initStatusMap();
		initRevertStatusMap();
	}

	/**
	 * Every builder call returns a new ConditionalMap, so no two statuses share a map instance
	 * even when their content is identical. CREATED, SCHEDULED and STARTED are all built by the
	 * CREATED builder, so each reverts to CREATED for both inquiry types. WAITING_FOR_3PA reuses
	 * the IN_PROGRESS_INTERNAL builder.
	 */
	private void initRevertStatusMap() {
		ConditionalMap createdStatusMap = prepareCreatedStatusRevertMap();
		ConditionalMap scheduledStatusMap = prepareCreatedStatusRevertMap();
		ConditionalMap startedStatusMap = prepareCreatedStatusRevertMap();
		ConditionalMap inProgressExternalMap = prepareInProgressExternalStaturRevertMap();
		ConditionalMap inProgressInternalMap = prepareInProgressInternalStatusRevertMap();
		ConditionalMap waitingFor3PartyStatusMap = prepareInProgressInternalStatusRevertMap();
		ConditionalMap inProgressInternalWith3PartyMap = prepareInProgressInternalWith3PartyStatusRevertMap();
		ConditionalMap finishedStatusMap = prepareFinishedStatusRevertMap();
		ConditionalMap finishedWith3PartyStatusMap = prepareFinishedWith3PartyStatusRevertMap();
		ConditionalMap inApprovalStatusMap = prepareInApprovalRevertStatusMap();
		ConditionalMap releasedStatus = prepareReleaseStatusRevertMap();
		ConditionalMap pendingStatus = preparePendingStatusRevertMap();

		revertStatusMap.put(InquiryStatus.CREATED, createdStatusMap);
		revertStatusMap.put(InquiryStatus.STARTED, startedStatusMap);
		revertStatusMap.put(InquiryStatus.SCHEDULED, scheduledStatusMap);
		revertStatusMap.put(InquiryStatus.IN_PROGRESS_EXTERNAL, inProgressExternalMap);
		revertStatusMap.put(InquiryStatus.IN_PROGRESS_INTERNAL, inProgressInternalMap);
		// IN_PROGRESS_INTERNAL here and FINISHED below each get a second map registered with the
		// extra true argument. Which of the two maps applies to a given inquiry is decided inside
		// StatusMap.
		revertStatusMap.put(InquiryStatus.IN_PROGRESS_INTERNAL, inProgressInternalWith3PartyMap, true);
		revertStatusMap.put(InquiryStatus.FINISHED, finishedStatusMap);
		revertStatusMap.put(InquiryStatus.FINISHED, finishedWith3PartyStatusMap, true);
		revertStatusMap.put(InquiryStatus.WAITING_FOR_3PA, waitingFor3PartyStatusMap);
		revertStatusMap.put(InquiryStatus.IN_APPROVAL, inApprovalStatusMap);
		revertStatusMap.put(InquiryStatus.RELEASED, releasedStatus);
		revertStatusMap.put(InquiryStatus.PENDING, pendingStatus);
	}

	/**
	 * PENDING has a revert target only for Registration, back to IN_CLEARING; there is no
	 * Assessment entry.
	 */
	private ConditionalMap preparePendingStatusRevertMap() {
		ConditionalMap pendingStatus = new ConditionalMap();
		pendingStatus.put(Registration.class.getName(), InquiryStatus.IN_CLEARING);
		return pendingStatus;
	}

	private ConditionalMap prepareReleaseStatusRevertMap() {
		ConditionalMap releasedStatus = new ConditionalMap();
		// Uses the same predicate as the forward FINISHED entries, which choose between
		// IN_APPROVAL and RELEASED, so an Assessment reverts to IN_APPROVAL or FINISHED by the
		// same test that released it.
		releasedStatus.put(Assessment.class.getName(), InquiryStatus.IN_APPROVAL, InquiryStatus.FINISHED, hasApproveStepsPredicate);
		releasedStatus.put(Registration.class.getName(), InquiryStatus.IN_CLEARING);
		return releasedStatus;
	}

	/**
	 * Only Assessment can revert out of IN_APPROVAL, and it returns to FINISHED.
	 */
	private ConditionalMap prepareInApprovalRevertStatusMap() {
		ConditionalMap inApprovalStatusMap = new ConditionalMap();
		inApprovalStatusMap.put(Assessment.class.getName(), InquiryStatus.FINISHED);
		return inApprovalStatusMap;
	}

	/**
	 * FINISHED variant registered with the true flag: both types go back to IN_PROGRESS_INTERNAL
	 * or WAITING_FOR_3PA, chosen by hasInternalPredicate.
	 */
	private ConditionalMap prepareFinishedWith3PartyStatusRevertMap() {
		ConditionalMap finishedWith3PartyStatusMap = new ConditionalMap();
		finishedWith3PartyStatusMap.put(Assessment.class.getName(), InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.WAITING_FOR_3PA, hasInternalPredicate);
		finishedWith3PartyStatusMap.put(Registration.class.getName(), InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.WAITING_FOR_3PA, hasInternalPredicate);
		return finishedWith3PartyStatusMap;
	}

	/**
	 * Default FINISHED revert: both types go back to IN_PROGRESS_INTERNAL or IN_PROGRESS_EXTERNAL,
	 * chosen by hasInternalPredicate.
	 */
	private ConditionalMap prepareFinishedStatusRevertMap() {
		ConditionalMap finishedStatusMap = new ConditionalMap();
		finishedStatusMap.put(Assessment.class.getName(), InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_PROGRESS_EXTERNAL, hasInternalPredicate);
		finishedStatusMap.put(Registration.class.getName(), InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_PROGRESS_EXTERNAL, hasInternalPredicate);
		return finishedStatusMap;
	}

	/**
	 * IN_PROGRESS_INTERNAL variant registered with the true flag: both types step back to
	 * WAITING_FOR_3PA.
	 */
	private ConditionalMap prepareInProgressInternalWith3PartyStatusRevertMap() {
		ConditionalMap inProgressInternalWith3PartyMap = new ConditionalMap();
		inProgressInternalWith3PartyMap.put(Assessment.class.getName(), InquiryStatus.WAITING_FOR_3PA);
		inProgressInternalWith3PartyMap.put(Registration.class.getName(), InquiryStatus.WAITING_FOR_3PA);
		return inProgressInternalWith3PartyMap;
	}

	/**
	 * Shared by the default IN_PROGRESS_INTERNAL entry and by WAITING_FOR_3PA: both types go back
	 * to IN_PROGRESS_EXTERNAL or STARTED, chosen by hasExternalPredicate.
	 */
	private ConditionalMap prepareInProgressInternalStatusRevertMap() {
		ConditionalMap inProgressInternalMap = new ConditionalMap();
		inProgressInternalMap.put(Assessment.class.getName(), InquiryStatus.IN_PROGRESS_EXTERNAL, InquiryStatus.STARTED, hasExternalPredicate);
		inProgressInternalMap.put(Registration.class.getName(), InquiryStatus.IN_PROGRESS_EXTERNAL, InquiryStatus.STARTED, hasExternalPredicate);
		return inProgressInternalMap;
	}

	/**
	 * IN_PROGRESS_EXTERNAL steps back to STARTED for both types, with no predicate.
	 */
	private ConditionalMap prepareInProgressExternalStaturRevertMap() {
		ConditionalMap inProgressExternalMap = new ConditionalMap();
		inProgressExternalMap.put(Assessment.class.getName(), InquiryStatus.STARTED);
		inProgressExternalMap.put(Registration.class.getName(), InquiryStatus.STARTED);
		return inProgressExternalMap;
	}

	private ConditionalMap prepareCreatedStatusRevertMap() {
		ConditionalMap createdStatusMap = new ConditionalMap();
		createdStatusMap.put(Assessment.class.getName(), InquiryStatus.CREATED);
		createdStatusMap.put(Registration.class.getName(), InquiryStatus.CREATED);
		return createdStatusMap;
	}

	/**
	 * No forward entry is registered for RELEASED or ABORTED here, so no task name moves an
	 * inquiry out of those statuses through this table.
	 */
	private void initStatusMap() {
		statusMap.put(InquiryStatus.CREATED, prepareCreatedStatusMap());
		statusMap.put(InquiryStatus.SCHEDULED, prepareScheduledStatusMap());
		statusMap.put(InquiryStatus.STARTED, prepareStartedStatusMap());
		statusMap.put(InquiryStatus.IN_PROGRESS_EXTERNAL, prepareInProgressExternalStatusMap());
		statusMap.put(InquiryStatus.IN_PROGRESS_INTERNAL, prepareInProgressInternalStatusMap());
		statusMap.put(InquiryStatus.WAITING_FOR_3PA, prepareWaitingFor3rdPartyStatusMap());
		statusMap.put(InquiryStatus.FINISHED, prepareFinishedStatusStatusMap());
		statusMap.put(InquiryStatus.IN_CLEARING, prepareInClearingStatusMap());
		statusMap.put(InquiryStatus.PENDING, preparePendidngStatusMap());
		statusMap.put(InquiryStatus.IN_APPROVAL, prepareInApprovalStatusMap());
		statusMap.put(InquiryStatus.DISCARDED, prepareDiscardedStatusMap());
	}

	/**
	 * The six release and clearing task names used in the IN_CLEARING and PENDING maps lead to
	 * ABORTED from DISCARDED.
	 */
	private ConditionalMap prepareDiscardedStatusMap() {
		ConditionalMap discardedStatusMap = new ConditionalMap();
		discardedStatusMap.put("Spontaneous_Registration_Clearing", InquiryStatus.ABORTED);
		discardedStatusMap.put("Release_Invited_Registration", InquiryStatus.ABORTED);
		discardedStatusMap.put("Release_Quick_Registration", InquiryStatus.ABORTED);
		discardedStatusMap.put("Release_Quick_Registration_Third_Party", InquiryStatus.ABORTED);
		discardedStatusMap.put("Release_Invited_Registration_Third_Party", InquiryStatus.ABORTED);
		discardedStatusMap.put("Spontaneous_Registration_Clearing_Third_Party", InquiryStatus.ABORTED);
		return discardedStatusMap;
	}

	private ConditionalMap prepareInApprovalStatusMap() {
		ConditionalMap inApprovalStatusMap = new ConditionalMap();
		// With one branch pointing back to IN_APPROVAL, repeated Approve_Assessment tasks keep the
		// status in IN_APPROVAL. It moves on only when hasMoreApprovalStepsPredicate selects
		// RELEASED.
		inApprovalStatusMap.put("Approve_Assessment", InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, hasMoreApprovalStepsPredicate);
		return inApprovalStatusMap;
	}

	/**
	 * From PENDING the same six task names lead to RELEASED unconditionally.
	 */
	private ConditionalMap preparePendidngStatusMap() {
		ConditionalMap pendingStatusMap = new ConditionalMap();
		pendingStatusMap.put("Spontaneous_Registration_Clearing", InquiryStatus.RELEASED);
		pendingStatusMap.put("Release_Invited_Registration", InquiryStatus.RELEASED);
		pendingStatusMap.put("Release_Quick_Registration", InquiryStatus.RELEASED);
		pendingStatusMap.put("Release_Quick_Registration_Third_Party", InquiryStatus.RELEASED);
		pendingStatusMap.put("Release_Invited_Registration_Third_Party", InquiryStatus.RELEASED);
		pendingStatusMap.put("Spontaneous_Registration_Clearing_Third_Party", InquiryStatus.RELEASED);
		return pendingStatusMap;
	}

	/**
	 * vsmEnabledPredicate chooses PENDING or RELEASED. For example, Release_Quick_Registration
	 * resolved in IN_CLEARING may give PENDING; the same task resolved again is then read from the
	 * PENDING map and gives RELEASED.
	 */
	private ConditionalMap prepareInClearingStatusMap() {
		ConditionalMap inClearingStatusMap = new ConditionalMap();
		inClearingStatusMap.put("Spontaneous_Registration_Clearing", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		inClearingStatusMap.put("Release_Invited_Registration", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		inClearingStatusMap.put("Release_Quick_Registration", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		inClearingStatusMap.put("Release_Quick_Registration_Third_Party", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		inClearingStatusMap.put("Release_Invited_Registration_Third_Party", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		inClearingStatusMap.put("Spontaneous_Registration_Clearing_Third_Party", InquiryStatus.PENDING, InquiryStatus.RELEASED, vsmEnabledPredicate);
		return inClearingStatusMap;
	}

	/**
	 * The three release tasks go to IN_APPROVAL or RELEASED by hasApproveStepsPredicate. Once in
	 * IN_APPROVAL, the Approve_Assessment entry governs further progress.
	 */
	private ConditionalMap prepareFinishedStatusStatusMap() {
		ConditionalMap finishedStatusMap = new ConditionalMap();
		finishedStatusMap.put("Release_Assessment", InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, hasApproveStepsPredicate);
		finishedStatusMap.put("Release_Assessment_Third_Party", InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, hasApproveStepsPredicate);
		finishedStatusMap.put("Release_Approval", InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, hasApproveStepsPredicate);
		return finishedStatusMap;
	}

	/**
	 * The three registration answer tasks choose between IN_PROGRESS_INTERNAL and IN_CLEARING,
	 * while 3Party_Answers_Third_Party below chooses between IN_PROGRESS_INTERNAL and FINISHED;
	 * all four use hasInternalPredicate.
	 */
	private ConditionalMap prepareWaitingFor3rdPartyStatusMap() {
		ConditionalMap waitingFor3rdPartyStatusMap = new ConditionalMap();
		waitingFor3rdPartyStatusMap.put("3Party_Answer_Quick_Registration_Third_Party", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING,
				hasInternalPredicate);
		waitingFor3rdPartyStatusMap.put("3Party_Answer_Invited_Registration_Third_Party", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING,
				hasInternalPredicate);
		waitingFor3rdPartyStatusMap.put("3Party_Answer_Registration_Third_Party", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING,
				hasInternalPredicate);
		waitingFor3rdPartyStatusMap.put("3Party_Answers_Third_Party", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.FINISHED, hasInternalPredicate);
		return waitingFor3rdPartyStatusMap;
	}

	/**
	 * The two Personal_Purchaser_Answers names go to FINISHED, and the five registration answer
	 * names go to IN_CLEARING, with no predicate.
	 */
	private ConditionalMap prepareInProgressInternalStatusMap() {
		ConditionalMap inProgressInternalStatusMap = new ConditionalMap();
		inProgressInternalStatusMap.put("Personal_Purchaser_Answers", InquiryStatus.FINISHED);
		inProgressInternalStatusMap.put("Personal_Purchaser_Answers_Third_Party", InquiryStatus.FINISHED);
		// One branch keeps IN_PROGRESS_INTERNAL, so every answer that isLastAnswerPredicate does
		// not select leaves the status unchanged until the one that moves it to FINISHED.
		inProgressInternalStatusMap.put("Answer_Assessment_Approval", InquiryStatus.FINISHED, InquiryStatus.IN_PROGRESS_INTERNAL, isLastAnswerPredicate);
		inProgressInternalStatusMap.put("Purchaser_Answers_Registration", InquiryStatus.IN_CLEARING);
		inProgressInternalStatusMap.put("Purchaser_Answers_Invited_Registration", InquiryStatus.IN_CLEARING);
		inProgressInternalStatusMap.put("Internal_Answer_Quick_Registration_Third_Party", InquiryStatus.IN_CLEARING);
		inProgressInternalStatusMap.put("Internal_Answer_Invited_Registration_Third_Party", InquiryStatus.IN_CLEARING);
		inProgressInternalStatusMap.put("Purchaser_Answers_Registration_Third_Party", InquiryStatus.IN_CLEARING);
		return inProgressInternalStatusMap;
	}

	/**
	 * Supplier_Answers moves to IN_PROGRESS_INTERNAL or FINISHED by hasInternalPredicate; the two
	 * third-party names go to WAITING_FOR_3PA unconditionally.
	 */
	private ConditionalMap prepareInProgressExternalStatusMap() {
		ConditionalMap inProgressExternalStatusMap = new ConditionalMap();
		inProgressExternalStatusMap.put("Supplier_Answers", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.FINISHED, hasInternalPredicate);
		inProgressExternalStatusMap.put("Supplier_Answers_Third_Party", InquiryStatus.WAITING_FOR_3PA);
		inProgressExternalStatusMap.put("External_Answer_Invited_Registration_Third_Party", InquiryStatus.WAITING_FOR_3PA);
		return inProgressExternalStatusMap;
	}

	/**
	 * Supplier_Answers also appears in the IN_PROGRESS_EXTERNAL map with a different target, so
	 * its result depends on the current status. From STARTED it gives IN_PROGRESS_EXTERNAL; a
	 * second Supplier_Answers from IN_PROGRESS_EXTERNAL gives IN_PROGRESS_INTERNAL or FINISHED.
	 */
	private ConditionalMap prepareStartedStatusMap() {
		ConditionalMap startedStatusMap = new ConditionalMap();
		startedStatusMap.put("Supplier_Answers", InquiryStatus.IN_PROGRESS_EXTERNAL);
		startedStatusMap.put("Personal_Purchaser_Answers", InquiryStatus.IN_PROGRESS_INTERNAL);
		startedStatusMap.put("Answer_Assessment_Approval", InquiryStatus.IN_PROGRESS_INTERNAL);
		startedStatusMap.put("Answer_Invited_Registration", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING, hasInternalPredicate);
		startedStatusMap.put("Supplier_Answers_Third_Party", InquiryStatus.IN_PROGRESS_EXTERNAL);
		// Initiate_Assessment_Third_Party moves to IN_PROGRESS_EXTERNAL or WAITING_FOR_3PA by
		// hasExternalPredicate.
		startedStatusMap.put("Initiate_Assessment_Third_Party", InquiryStatus.IN_PROGRESS_EXTERNAL, InquiryStatus.WAITING_FOR_3PA, hasExternalPredicate);
		startedStatusMap.put("External_Answer_Invited_Registration_Third_Party", InquiryStatus.WAITING_FOR_3PA);
		return startedStatusMap;
	}

	/**
	 * The same seven Initiate task names as in the CREATED map, each going unconditionally to the
	 * non-SCHEDULED target of its CREATED entry. For example, Initiate_Quick_Registration goes
	 * straight to IN_CLEARING, and its third-party variant to WAITING_FOR_3PA.
	 */
	private ConditionalMap prepareScheduledStatusMap() {
		ConditionalMap scheduledStatusMap = new ConditionalMap();
		scheduledStatusMap.put("Initiate_Assessment", InquiryStatus.STARTED);
		scheduledStatusMap.put("Initiate_Approval", InquiryStatus.STARTED);
		scheduledStatusMap.put("Initiate_Invited_Registration", InquiryStatus.STARTED);
		scheduledStatusMap.put("Initiate_Assessment_Third_Party", InquiryStatus.STARTED);
		scheduledStatusMap.put("Initiate_Quick_Registration_Third_Party", InquiryStatus.WAITING_FOR_3PA);
		scheduledStatusMap.put("Initiate_Invited_Registration_Third_Party", InquiryStatus.STARTED);
		scheduledStatusMap.put("Initiate_Quick_Registration", InquiryStatus.IN_CLEARING);
		return scheduledStatusMap;
	}

	/**
	 * Each Initiate task uses finishSchedulePredicate to choose between its working status and
	 * SCHEDULED; a task that lands in SCHEDULED is then resolved again through the SCHEDULED map.
	 */
	private ConditionalMap prepareCreatedStatusMap() {
		ConditionalMap createdStatusMap = new ConditionalMap();
		createdStatusMap.put("Initiate_Assessment", InquiryStatus.STARTED, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Approval", InquiryStatus.STARTED, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Invited_Registration", InquiryStatus.STARTED, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Assessment_Third_Party", InquiryStatus.STARTED, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Quick_Registration_Third_Party", InquiryStatus.WAITING_FOR_3PA, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Invited_Registration_Third_Party", InquiryStatus.STARTED, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		createdStatusMap.put("Initiate_Quick_Registration", InquiryStatus.IN_CLEARING, InquiryStatus.SCHEDULED, finishSchedulePredicate);
		// The self-registration tasks have no SCHEDULED alternative. Self_Registration picks
		// IN_PROGRESS_INTERNAL or IN_CLEARING by hasInternalPredicate; the third-party variant
		// goes to WAITING_FOR_3PA.
		createdStatusMap.put("Self_Registration", InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING, hasInternalPredicate);
		createdStatusMap.put("Self_Registration_Third_Party", InquiryStatus.WAITING_FOR_3PA);
		return createdStatusMap;
	}

	/**
	 * The computed status is only returned; this method does not set it on the inquiry.
	 */
	public InquiryStatus resolveStatus(IInquiry inquiry, String taskName) {
		// inquiry.getStatus() must be non-null here, because name() is called on it to build the
		// log text.
		log.info("Resolve status called. Current status=" + inquiry.getStatus().name() + ". Current task name=" + taskName);
		InquiryStatus calculatedStatus = statusMap.get(inquiry, taskName);
		log.info("Calculated status=" + calculatedStatus);
		return calculatedStatus;
	}

	/**
	 * The tables are not used here. With both flags false the current status comes back unchanged.
	 * reopenExternal is checked last, so with both flags true the result is IN_PROGRESS_EXTERNAL.
	 */
	public InquiryStatus resolveStatus(AbstractInquiry inquiry, boolean reopenInternal, boolean reopenExternal) {
		InquiryStatus calculatedStatus = inquiry.getStatus();
		log.info("Resolve status called. Current status=" + inquiry.getStatus().name() + " reopenInternal=" + reopenInternal + ", reopenExternal="
				+ reopenExternal);
		if (reopenInternal) {
			calculatedStatus = InquiryStatus.IN_PROGRESS_INTERNAL;
		}
		if (reopenExternal) {
			calculatedStatus = InquiryStatus.IN_PROGRESS_EXTERNAL;
		}
		log.info("Calculated status=" + calculatedStatus);
		return calculatedStatus;
	}

	/**
	 * A decline is resolved by type: Registration becomes DISCARDED and Assessment becomes
	 * FINISHED; without a decline both go through the forward table. Any other IInquiry keeps its
	 * current status, because neither branch runs.
	 */
	public InquiryStatus resolveStatus(IInquiry inquiry, String taskName, boolean decline) {
		InquiryStatus calculatedStatus = inquiry.getStatus();
		log.info("Resolve status called. Current status=" + inquiry.getStatus().name() + " taskName=" + taskName + ", decline=" + decline);
		if (inquiry instanceof Registration) {
			if (decline) {
				calculatedStatus = InquiryStatus.DISCARDED;
			} else {
				calculatedStatus = statusMap.get(inquiry, taskName);
			}
		}
		if (inquiry instanceof Assessment) {
			if (decline) {
				calculatedStatus = InquiryStatus.FINISHED;
			} else {
				calculatedStatus = statusMap.get(inquiry, taskName);
			}
		}
		log.info("Calculated status=" + calculatedStatus);
		return calculatedStatus;
	}

	/**
	 * Unlike the resolve methods, this log line concatenates getStatus() directly and does not
	 * call name() on it.
	 */
	public InquiryStatus revertStatus(IInquiry inquiry) {
		log.info("Reverting status. Current status=" + inquiry.getStatus());
		InquiryStatus calculatedStatus;
		// The constant is the receiver of equals, so a null workflow id yields false instead of an
		// exception. A QuickRegistration in FINISHED goes straight back to STARTED; the FINISHED
		// revert entries would instead give IN_PROGRESS_INTERNAL, IN_PROGRESS_EXTERNAL or
		// WAITING_FOR_3PA.
		if ("QuickRegistration".equals(inquiry.getWorkflowId()) && InquiryStatus.FINISHED.equals(inquiry.getStatus())) {
			calculatedStatus = InquiryStatus.STARTED;
		} else {
			calculatedStatus = revertStatusMap.get(inquiry);
		}
		log.info("Calculated status=" + calculatedStatus);
		return calculatedStatus;
	}

	/**
	 * Like the other setters, this affects table entries only if called before init, since init
	 * passes the current predicate objects into the entries it builds.
	 */
	public void setHasInternalPredicate(HasInternalPredicate hasInternalPredicate) {
		this.hasInternalPredicate = hasInternalPredicate;
	}

	public void setVsmEnabledPredicate(VsmEnabledPredicate vsmEnabledPredicate) {
		this.vsmEnabledPredicate = vsmEnabledPredicate;
	}

	public void setFinishSchedulePredicate(FinishSchedulePredicate finishSchedulePredicate) {
		this.finishSchedulePredicate = finishSchedulePredicate;
	}

	public void setHasMoreApprovalStepsPredicate(HasMoreApprovalStepsPredicate hasMoreApprovalStepsPredicate) {
		this.hasMoreApprovalStepsPredicate = hasMoreApprovalStepsPredicate;
	}

	public void setLastAnswerPredicate(IsLastAnswerPredicate lastAnswerPredicate) {
		this.isLastAnswerPredicate = lastAnswerPredicate;
	}

	public void setHasExternalPredicate(HasExternalPredicate hasExternalPredicate) {
		this.hasExternalPredicate = hasExternalPredicate;
	}

	public void setHasApproveStepsPredicate(HasApproveStepsPredicate hasApproveStepsPredicate) {
		this.hasApproveStepsPredicate = hasApproveStepsPredicate;
	}

}
