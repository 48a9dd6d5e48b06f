/*
 * Persists and audits a spontaneous assessment template whose workflow object is Assessment and
 * which owns a tree of approve steps linked by parent references. Siblings under one parent carry
 * positions counted from zero. Adding a step appends it after all current siblings, archived ones
 * included, and moving or hard-deleting a step adjusts the siblings after it. Archiving keeps a
 * step in the set but drops it from the active and sorted views.
 */
package com.dradenor.suite.modules.qlf.domain.process.template;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.interfaces.NodeComparator;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.postfunction.services.IPostFunctionProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("ST")
@XGOEntity(name = "qlfSpontaneousAssessmentTemplate", keyAttributeString = "[name]")
@Audited
public class SpontaneousAssessmentTemplate extends BaseSpontaneousTemplate implements IPostFunctionProvider {

	/**
	 * All operations cascade and orphan removal applies, so a step taken out of this set has its
	 * row deleted; eager fetching loads every step with the template.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, targetEntity = ApproveStep.class, orphanRemoval = true)
	@JoinColumn(name = "FK_INQUIRY_ID")
	@AuditJoinTable(name = "AUDIT_INQUIRYTEMPLATE_APPSTEP", inverseJoinColumns = @JoinColumn(name = "APPSTEP_ID"))
	@Relation(relatedEntityClass = ApproveStep.class)
	Set<ApproveStep> approveSteps = new HashSet<>();

	public Set<ApproveStep> getApproveSteps() {
		return approveSteps;
	}

	public void setApproveSteps(Set<ApproveStep> approveSteps) {
		this.approveSteps = approveSteps;
	}

	public Set<ApproveStep> getSortedApproveSteps() {
		// A TreeSet keeps only one of any two steps the comparator reports as equal, so the
		// comparator decides both order and uniqueness.
		TreeSet<ApproveStep> steps = new TreeSet<>(new NodeComparator());
		steps.addAll(this.getActiveApproveSteps());
		return steps;
	}

	public Set<ApproveStep> getActiveApproveSteps() {
		Set<ApproveStep> activeSteps = new HashSet<>();
		for (ApproveStep appStep : this.getApproveSteps()) {
			if (!appStep.isArchived())
				activeSteps.add(appStep);
		}
		return activeSteps;
	}

	public void addApproveStep(ApproveStep approveStep) {
		// The position equals the number of children the parent already has, archived included:
		// three existing children give position 3. The step's parent must be set before this call.
		approveStep.setPosition(nextPosition(approveStep.getParent()));
		this.getApproveSteps().add(approveStep);
	}

	public void updateParent(ApproveStep approveStep, ApproveStep parent) {
		// Positions are only adjusted for steps already in the set; for any other step just the
		// parent link changes.
		if (approveSteps.contains(approveStep)) {
			Long pos = approveStep.getPosition();
			// Siblings after the old position get changePosition(1L, false) while the step still
			// belongs to its old parent.
			for (ApproveStep st : getAllStepChildren(approveStep.getParent())) {
				if (st.getPosition() > pos)
					st.changePosition(1L, false);
			}
			// Computed before the parent link changes, so under a different parent the step lands
			// after that parent's current children.
			approveStep.setPosition(nextPosition(parent));
		}
		approveStep.setParent(parent);
	}

	private Long nextPosition(ApproveStep parent) {
		return (long) this.getAllStepChildren(parent).size();
	}

	public void removeApproveStep(ApproveStep leaf, boolean delete) {
		// Only a hard delete touches sibling positions; an archived step keeps its position and
		// still counts in nextPosition.
		if (delete) {
			Long pos = leaf.getPosition();
			for (ApproveStep st : getAllStepChildren(leaf.getParent())) {
				if (st.getPosition() > pos)
					st.changePosition(1L, false);
			}
			this.getApproveSteps().remove(leaf);
		} else {
			leaf.setArchived(true);
		}
	}

	public Set<ApproveStep> getAllStepChildren(ApproveStep step) {
		Set<ApproveStep> children = new HashSet<>();
		for (ApproveStep st : this.getApproveSteps()) {
			// A null step selects the root steps, those with no parent; otherwise the parent is
			// matched with equals.
			if (step == null && st.getParent() == null) {
				children.add(st);
			} else if (step != null && step.equals(st.getParent())) {
				children.add(st);
			}
		}
		return children;
	}
	public Set<ApproveStep> getActiveStepChildren(ApproveStep step) {
		Set<ApproveStep> children = new HashSet<>();
		for (ApproveStep st : this.getActiveApproveSteps()) {
			if (step == null && st.getParent() == null) {
				children.add(st);
			} else if (step != null && step.equals(st.getParent())) {
				children.add(st);
			}
		}
		return children;
	}


	public ApproveStep getApproveStepById(Long id) {
		if (approveSteps == null || approveSteps.isEmpty())
			return null;
		for (ApproveStep step : approveSteps) {
			if (step.getId().equals(id))
				return step;
		}
		return null;
	}


	public Class getWorkflowObjectClass() {
		return Assessment.class;
	}

	@Override
	public boolean isAutoStart() {
		if(this.getAutoStartStrategy() == AutoProcessingStrategy.ALWAYS || this.getAutoStartStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL)
			return true;
		return false;
	}

	@Override
	public boolean isAutoRelease() {
		if(this.getAutoReleaseStrategy() == AutoProcessingStrategy.ALWAYS || this.getAutoReleaseStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL)
			return true;
		return false;
	}
}
