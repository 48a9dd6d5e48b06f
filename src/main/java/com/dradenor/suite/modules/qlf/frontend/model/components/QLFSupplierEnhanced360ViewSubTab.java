/*
 * Builds the approval chapter that the supplier 360-view sub-tab shows after its grid.
 * controlsAfterGrid looks up the supplier's approval and fills the shared map with each status
 * that has a requirement. It then reorders that map by requirement and adds, per entry, a
 * read-only status field and a score field, followed by one approval single select. Because the
 * map is instance state, fill must run before sort, and both run again on every call. Labels,
 * values and scores are read through models and translation holders, so they are resolved when the
 * controls ask for them.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.controls.status.CApprovalStatusFieldImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CApprovalSingleSelectImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFApprovalServiceImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleLayoutImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFSupplierEnhanced360ViewSubTab
		extends QLFEnhanced360ViewSubTab {

	@Autowired
	private QLFApprovalServiceImpl approvalService;

	/**
	 * The field is cleared before each refill, so it holds only the statuses of the latest
	 * approval.
	 */
	private Map<ApprovalStatus, Requirement> approvalStatusToRequirementMap = new LinkedHashMap<ApprovalStatus, Requirement>();

	public QLFSupplierEnhanced360ViewSubTab(
			Map<String, String> hierarchicalEntityToPropertyMap) {
		super(hierarchicalEntityToPropertyMap);
	}

	@Override
	protected Optional<CMControl> controlsAfterGrid() {
		// The layout is returned even when no approval or no usable status exists; in that case
		// the chapter holds only its label.
		final CFlexibleLayoutImpl tempFlexibleLayout = new CFlexibleLayoutImpl();

		tempFlexibleLayout.setLabel(new TranslatableLabel("subtab.external.qualification.chapter.approval"));

		// The held object is cast to Supplier, so this sub-tab must be opened on a supplier or the
		// cast fails.
		final Approval approval = approvalService.findApprovalBySupplier((Supplier) getObject());
		if (approval != null) {
			fillApprovalStatusToRequirementMap(approval);
			// An empty map means no status had a requirement; then neither fields nor the approval
			// select are added.
			if (!approvalStatusToRequirementMap.isEmpty()) {
				// Sorting rebuilds the map from its current entries, so it must follow the fill
				// above.
				sortApprovalStatusToRequirementsMapByRequirementAscending();
				for (final ApprovalStatus approvalStatus : approvalStatusToRequirementMap.keySet()) {
					final Requirement requirement = approvalStatusToRequirementMap.get(approvalStatus);

					// Requirement
					final CApprovalStatusFieldImpl approvalStatusField = new CApprovalStatusFieldImpl();
					// The holder reads the requirement title each time the label is translated,
					// not once here.
					approvalStatusField.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

						@Override
						public String getTranslation() {
							return requirement.getTitle().getTranslation();
						}
					}));
					approvalStatusField.setModel(new Model() {

						@Override
						public Serializable getObject() {
							// Returns the status value on each read, so the field reflects the
							// status object's current value.
							return approvalStatus.getValue();
						}
					});
					approvalStatusField.setStateEvaluator(FixedStateEvaluator.READONLY);
					approvalStatusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(approvalStatus,
							"requirement"));
					tempFlexibleLayout.addControl(approvalStatusField);

					// Score
					final CNumberField scoreField = new CNumberFieldImpl();
					scoreField.setLabel(new TranslatableLabel("supplier.360view.subtab.approval.score"));
					scoreField.setStateEvaluator(FixedStateEvaluator.READONLY);
					scoreField.setModel(new Model() {

						@Override
						public Serializable getObject() {
							// The score is looked up on each model read, using the approval
							// captured from this call.
							return findInquiryScoreForRequirement(approvalStatus, approval.getSortedInquiries());
						}
					});
					scoreField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(approvalStatus,
							"requirement"));
					tempFlexibleLayout.addControl(scoreField);
				}

				// Approval Single Select
				final CApprovalSingleSelectImpl entitySingleSelect = new CApprovalSingleSelectImpl();
				entitySingleSelect.setLabelKey("modalPanel.singleSelect.qlfApproval");
				entitySingleSelect.setModel(new Model<Approval>() {

					@Override
					public Approval getObject() {
						// Always yields the approval found in this call, so the select shows the
						// same approval as the fields above.
						return approval;
					}
				});
				tempFlexibleLayout.addControl(entitySingleSelect);
			}
		}

		// Never absent; callers always get a layout.
		return Optional.of(tempFlexibleLayout);
	}

	/**
	 * Sort {@link #approvalStatusToRequirementMap} ascending by Requirement
	 */
	private void sortApprovalStatusToRequirementsMapByRequirementAscending() {
		// Entries are copied to a list, sorted by their requirement, and reinserted. Because the
		// map keeps insertion order, later iteration follows the sorted order; for requirements B
		// then A, the map ends as A then B.
		final StringRepresentableAscComparator stringRepresentableAscComparator = new StringRepresentableAscComparator();
		Ordering<Map.Entry<ApprovalStatus, Requirement>> byMapValues = new Ordering<Map.Entry<ApprovalStatus, Requirement>>() {

			@Override
			public int compare(
					Map.Entry<ApprovalStatus, Requirement> left,
					Map.Entry<ApprovalStatus, Requirement> right) {
				return stringRepresentableAscComparator.compare(left.getValue(), right.getValue());
			}
		};
		// The entries are copied out first because the map is cleared before it is refilled.
		List<Map.Entry<ApprovalStatus, Requirement>> sortedList = Lists.newArrayList(approvalStatusToRequirementMap.
				entrySet());
		Collections.sort(sortedList, byMapValues);

		approvalStatusToRequirementMap.clear();
		CollectionUtils.forAllDo(sortedList, new Closure() {

			@Override
			public void execute(Object input) {
				approvalStatusToRequirementMap.put((ApprovalStatus) ((Map.Entry) input).getKey(),
						(Requirement) ((Map.Entry) input).getValue());
			}
		});
	}

	/**
	 * Put in {@link #approvalStatusToRequirementMap} all statuses together with their related requirement.
	 *
	 * @param approval
	 * 		Approval
	 */
	private void fillApprovalStatusToRequirementMap(final Approval approval) {
		// Clearing drops statuses left from an earlier call, so only this approval's statuses
		// remain.
		approvalStatusToRequirementMap.clear();
		CollectionUtils.forAllDo(approval.getStatuses(), new Closure() {

			@Override
			public void execute(Object input) {
				final Requirement requirement = ((ApprovalStatus) input).getRequirement();
				// Statuses without a requirement are skipped, since the label and the score lookup
				// both read the requirement.
				if (requirement != null) {
					approvalStatusToRequirementMap.put((ApprovalStatus) input, requirement);
				}
			}
		});
	}

	/**
	 * Find inquiry, connected to the requirement of the specified status. Then, return its score or zero.
	 *
	 * @param approvalStatus
	 * 		ApprovalStatus
	 * @param sortedInquiries
	 * 		TreeSet<IInquiry>
	 * @return BigDecimal
	 */
	private BigDecimal findInquiryScoreForRequirement(final ApprovalStatus approvalStatus,
			final TreeSet<IInquiry> sortedInquiries) {
		// tryFind returns the first match in the set's sorted order, so if several inquiries share
		// a questionnaire, the earliest one gives the score.
		final Optional<IInquiry> inquiry = Iterables.tryFind(sortedInquiries, new Predicate<IInquiry>() {

			@Override
			public boolean apply(@Nullable IInquiry input) {
				// The requirement's questionnaire is the receiver of equals, so it must be
				// non-null for this comparison.
				return approvalStatus.getRequirement().getQuestionnaire().
						equals(input.getQuestionnaire());
			}
		});

		// With no matching inquiry the score is zero; for example, a requirement whose
		// questionnaire has no inquiry shows 0.
		return inquiry.isPresent() ? inquiry.get().getScore() : BigDecimal.ZERO;
	}

	@Override
	public void onOpen(Long id) {
		// Adds nothing beyond the parent's opening behaviour.
		super.onOpen(id);
	}
}
