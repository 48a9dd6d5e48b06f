/*
 * Holds one approval step row for display: the step, who approved it and when, and its status. For
 * multi-approver steps it also holds a set of child wrappers, one per approver. A parent with
 * children shows an approver count instead of a name, and takes its status from the statuses its
 * children had when they were attached.
 */
package com.dradenor.suite.modules.qlf.frontend.model.wrappers;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

public class ApproveTaskWrapper {
	
	/**
	 * Translated once per wrapper and used as a format pattern that is filled with the child
	 * count.
	 */
	String APPROVERS_COUNT_TEXT = new TranslatableLabel("qlf.approvers.count.label").getTranslation();
	
	ApproveStep approveStep;
	Account approver;
	String approvedAt;
	ApproveStepStatus status;
	Set<ApproveTaskWrapper> children;
	/**
	 * Collected when children are added or set, so a later change to a child's status is not seen
	 * by the parent.
	 */
	Set<ApproveStepStatus> childStatuses;	
	
	public ApproveTaskWrapper(ApproveStep step) {
		this.approveStep = step;
		this.status = ApproveStepStatus.OPEN;
	}
	
	public ApproveTaskWrapper(ApproveStep step, ApproveStepStatus status) {
		this.approveStep = step;
		this.status = status;
	}

	public ApproveStep getApproveStep() {
		return approveStep;
	}
	
	public String getApproveStepTitle() {
		// For a MULTIPLE_ALL step the title is blank on rows that carry an approver, which are the
		// per-approver child rows, and shown on the parent row.
		return ApproveType.MULTIPLE_ALL.equals(approveStep.getType()) && approver != null ? "" : approveStep.getTitle().getTranslation();
	}
	
	/**
	 * Prefers the child count. Otherwise it shows the approver's linked person, or the account
	 * itself when there is no person, and returns null when there are neither children nor an
	 * approver.
	 */
	public String getApprovedBy() {
		if (children != null && children.size() > 0) {
			return String.format(APPROVERS_COUNT_TEXT, children.size());
		} else if (approver != null) {
			DomainObjectConversionUtil docu = new DomainObjectConversionUtil();
			Person person = approver.getPerson();
			if (person != null) {
				return docu.convertDomainObjectToString(person);
			} else {
				return docu.convertDomainObjectToString(approver);
			}
		}
		return null;
	}

	public void setApprovedBy(Account approver) {
		this.approver = approver;
	}

	public String getApprovedAt() {
		return approvedAt;
	}
	
	public ApproveStepStatus getStatus() {
		// Overwrites the stored status with the status resolved from the children, so setStatus
		// has no lasting effect on a parent that has children.
		if (children != null && children.size() > 0) {
			status = ApproveTaskStatusResolver.resolveParentStatus(childStatuses);
		}
		return status;
	}

	public void setStatus(ApproveStepStatus status) {
		this.status = status;
	}

	public void setApprovedAt(String approvedAt) {
		this.approvedAt = approvedAt;
	}
	
	public void addApproveTaskWrapper(ApproveTaskWrapper child) {
		if (children == null) {
			children = new HashSet<ApproveTaskWrapper>();
			childStatuses = new HashSet<ApproveStepStatus>();
		}
		children.add(child);
		// Records the child's status at this moment; in a set, equal statuses collapse, which is
		// enough for the resolver's priority check.
		childStatuses.add(child.status);
	}
	
	public Collection<ApproveTaskWrapper> getChildren() {
		return children;
	}

	/**
	 * Setting children this way captures each child's current status, as addApproveTaskWrapper does.
	 */
	public void setChildren(Set<ApproveTaskWrapper> children) {
		this.children = children;
		if (children == null) {
			childStatuses = null;
			return;
		}
		childStatuses = new HashSet<ApproveStepStatus>();
		for (ApproveTaskWrapper child : children) {
			childStatuses.add(child.status);
		}
	}
	
	public Collection<ApproveStepStatus> getChildrenStatuses() {
		return childStatuses;
	}
	
	/**
	 * Compares approver accounts with equals; children without an approver never match.
	 */
	public boolean containsChildStep(final Account account) {
		if (children == null) {
			return false;
		}
		return Iterables.tryFind(children, new Predicate<ApproveTaskWrapper>() {
			@Override
			public boolean apply(@Nullable ApproveTaskWrapper input) {
				return input.approver != null && input.approver.equals(account);
			}
		}).isPresent();
	}

}
