/*
 * Builds the option controls for a post function whose single option refers to a spontaneous
 * assessment template. A required single-select starts with the template loaded from the post
 * function's first stored option. Each value change rewrites the option set so it holds only a
 * reference to the newly chosen template, or nothing at all. The select's data source is limited
 * to active templates. For follow-up assessment actions, a required drop-down is also added; it is
 * bound to the post function's followUpType and offers the values from getFollowUpTypes.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CSpontaneousAssessmentSingleSelect;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Controls provider for template field.
 */
@Configurable
public class TemplateOptionTypeControlProvider implements IActionTypeOptionControlProvider {

	/**
	 * Used only to turn the stored option's domain object id back into a template; this class
	 * never assigns it.
	 */
	@Operator(SpontaneousAssessmentTemplate.class)
	Loader<SpontaneousAssessmentTemplate> templateLoader;

	@Override
	public CMAutoControlsContainer createActionOptionsContainer(
			final PostFunction postFunction) {
		final CMAutoControlsContainer actionOptionChapter = new CDoubleColumnsChapterImpl();

		final CSpontaneousAssessmentSingleSelect templateSingleSelect =
				new CSpontaneousAssessmentSingleSelect();
		templateSingleSelect
			.setLabelKey("subtab.qlf.postfunction.template.drop.down");

		SpontaneousAssessmentTemplate template = null;
		// Only the first option is read. With no options the template stays null, so the select
		// starts empty.
		if (!postFunction.getOptions().isEmpty()) {
			final PostFunctionOption option = postFunction.getOptions()
					.iterator().next();
			// Fails with IllegalArgumentException when the stored reference names any class other
			// than SpontaneousAssessmentTemplate, before the loader is called.
			Preconditions
					.checkArgument(option.getOption()
							.getDomainObjectClassName()
							.equals(SpontaneousAssessmentTemplate.class.getName()));
			template = templateLoader
					.load(option.getOption().getDomainObjectId());
		}

		templateSingleSelect.setModel(new Model<SpontaneousAssessmentTemplate>(
				template));

		templateSingleSelect.setOnValueChangedAction(new Action(
				new ICommand() {
					@Override
					public void execute() {
						// Clearing first keeps at most one option, so picking another template
						// replaces the reference instead of adding to it. Clearing the selection
						// leaves the set empty.
						postFunction.getOptions().clear();

						final SpontaneousAssessmentTemplate template =
								templateSingleSelect.getValue();

						if (template != null) {
							final PostFunctionOption postFunctionOption = new PostFunctionOption();
							// The reference is stored as a class name and id pair, which is the
							// same form the constructor reads back through the loader.
							postFunctionOption
									.setOption(new DynamicReference(template
											.toIdClassPair().getClazz()
											.getName(), template
											.toIdClassPair().getId()));
							postFunction.getOptions().add(postFunctionOption);
						}
					}
				}));
		templateSingleSelect
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		templateSingleSelect.setRequired(true);

		// Both callbacks add the same active = true restriction, one for each criteria style.
		// createCriterion adds the restriction to the passed criteria itself and returns null
		// rather than a criterion.
		templateSingleSelect
				.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
					@SuppressWarnings("rawtypes")
					@Override
					public Criterion createCriterion(
							final DetachedCriteria criteria) {
						criteria.add(Restrictions.eq("active", true));

						return null;
					}

					@Override
					public void applyRestriction(
							final INewCriteriaBuilder criteriaBuilder) {
						criteriaBuilder.add(Restrictions.eq("active", true));
					}
				});

		actionOptionChapter.addControl(templateSingleSelect);
		actionOptionChapter.addControl(new CSeparatorImpl());

		// The follow-up drop-down is built only for FOLLOW_UP_ASSESSMENT; other action types get
		// just the template select and the separator.
		if (postFunction.getActionType().equals(
				PostFunctionActionType.FOLLOW_UP_ASSESSMENT)) {
			final List<PostFunctionFollowUpType> followUpTypes =
					getFollowUpTypes();

			// A subclass returning null or an empty list suppresses the drop-down entirely.
			if (followUpTypes != null && !followUpTypes.isEmpty()) {
				final CDropDown followUpTypeDropDown = new CDropDownImpl();
				followUpTypeDropDown
						.setLabelKey("postFunctions.followUpType.dropDown");
				followUpTypeDropDown.setAvailableValues(followUpTypes);
				// The PropertyModel reads and writes followUpType directly on the post function,
				// so no change action is needed here.
				followUpTypeDropDown.setModel(new PropertyModel(postFunction,
						"followUpType"));
				followUpTypeDropDown.getValueRenderer()
						.setLocalizeDisplayingRepresentation(false);
				followUpTypeDropDown.setRequired(true);

				actionOptionChapter.addControl(followUpTypeDropDown);
			}
		}

		return actionOptionChapter;
	}

	/**
	 * Overridable hook. By default it offers two values, CREATE_ONCE and CREATE_PASSIVE_SERIES.
	 */
	protected List<PostFunctionFollowUpType> getFollowUpTypes() {
		return Arrays.asList(PostFunctionFollowUpType.CREATE_ONCE,
				PostFunctionFollowUpType.CREATE_PASSIVE_SERIES);
	}

}
