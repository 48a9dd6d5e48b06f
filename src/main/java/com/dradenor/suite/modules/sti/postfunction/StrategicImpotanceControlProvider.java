/*
 * Builds the option control for a strategic-importance post function: a required drop-down of
 * active StiTemplate entities. It is preselected from the post function's first stored option,
 * which the loader resolves by id. When the user changes the value, the handler rewrites the post
 * function's options so they hold just a reference to the chosen template. No follow-up types are
 * offered.
 */
package com.dradenor.suite.modules.sti.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.postfunction.configuration.BaseControlProvider;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

public class StrategicImpotanceControlProvider extends BaseControlProvider {

    /**
     * Injected through the Operator annotation for StiTemplate and used to turn a stored domain
     * object id back into a template.
     */
    @Operator(value = StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;

    @Autowired
    private StiTemplateService stiTemplateService;

    @Override
    protected List<PostFunctionFollowUpType> getFollowUpTypes() {
        // Empty, so this provider contributes no follow-up types.
        return Collections.emptyList();
    }

    @Override
    protected CMControl getActionOptionsControl(final PostFunction postFunction) {
        final CEntityDropDownImpl<StiTemplate> templateDropDown = new CEntityDropDownImpl<>();

        StiTemplate stiTemplate = null;
        // With no stored option the model holds null and the drop-down opens with nothing
        // selected.
        if (!postFunction.getOptions().isEmpty()) {
            // Only the first option is read, which matches the change handler below keeping at
            // most one.
            final PostFunctionOption option = postFunction.getOptions().iterator().next();
            // Throws IllegalArgumentException if the stored option references any class other than
            // StiTemplate, so a foreign reference is never loaded as a template.
            Preconditions.checkArgument(option.getOption().getDomainObjectClassName().equals(StiTemplate.class.getName()));

            stiTemplate = stiTemplateLoader.load(option.getOption().getDomainObjectId());
        }

        templateDropDown.setModel(new Model<>(stiTemplate));

        templateDropDown.setLabelKey("subtab.postfunction.stitemplate.single.select");
        templateDropDown.setSelectableObjectType(StiTemplate.class);
        List<StiTemplate> list = stiTemplateService.findAllActiveTemplates();
        // The active templates are sorted in place, ascending by their string representation,
        // before being offered as choices.
        Collections.sort(list, new StringRepresentableAscComparator());
        templateDropDown.setAvailableValues(list);
        // Template names are displayed as stored, without a localization lookup.
        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        templateDropDown.setRequired(true);
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // Options are cleared first so the post function never holds more than one;
                // clearing the selection leaves it with none.
                postFunction.getOptions().clear();
                final StiTemplate template = templateDropDown.getValue();
                if (template != null) {
                    final PostFunctionOption postFunctionOption = new PostFunctionOption();
                    // The reference stores the template's class name and id, which is the form the
                    // class check and loader above expect when the control is rebuilt.
                    postFunctionOption.setOption(new DynamicReference(
                            template.toIdClassPair().getClazz().getName(), template.toIdClassPair().getId()));
                    postFunction.getOptions().add(postFunctionOption);
                }
            }
        }));
        return templateDropDown;
    }
}
