/*
 * Supplies the option control for the follow-up evaluation action: a required drop-down of all
 * active evaluation templates, sorted by their string form. The drop-down starts on the template
 * named by the post function's first option, if it loads. On each later change it rewrites the
 * post function's options to hold just the chosen template. The follow-up types offered are create
 * once and create passive series.
 */
package com.dradenor.suite.modules.rating.postfunction;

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
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.postfunction.configuration.BaseControlProvider;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * EVA control provider which provides the evaluation template selection control for the follow-up evaluation action.
 */
public class EvaluationControlProvider extends BaseControlProvider {

    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    @Autowired
    private EvaTemplateService evaTemplateService;

    @Override
    protected List<PostFunctionFollowUpType> getFollowUpTypes() {
        // Arrays.asList gives a fixed-size list, so callers cannot add types to it or remove types
        // from it.
        return Arrays.asList(PostFunctionFollowUpType.CREATE_ONCE, PostFunctionFollowUpType.CREATE_PASSIVE_SERIES);
    }

    @Override
    protected CMControl getActionOptionsControl(PostFunction postFunction) {
        final CEntityDropDownImpl<EvaluationTemplate> templateDropDown = new CEntityDropDownImpl<>();
        EvaluationTemplate evaluationTemplate = null;
        // Only the first option is read, because the change action below keeps at most one option
        // on the post function.
        if (!postFunction.getOptions().isEmpty()) {
            PostFunctionOption option = postFunction.getOptions().iterator().next();
            // An option referencing any class other than EvaluationTemplate throws
            // IllegalArgumentException instead of being ignored.
            Preconditions.checkArgument(option.getOption().getDomainObjectClassName()
                    .equals(EvaluationTemplate.class.getName()));
            try {
                evaluationTemplate = evaluationTemplateLoader.load(option.getOption().getDomainObjectId());
            } catch (Exception e) {
                // do not set incorrect one
            }
        }
        // A null model leaves the drop-down with no selection, which happens when there is no
        // option or the template failed to load.
        templateDropDown.setModel(new Model<>(evaluationTemplate));
        templateDropDown.setLabelKey("subtab.eva.postfunction.evatemplate.single.select");
        templateDropDown.setSelectableObjectType(EvaluationTemplate.class);
        List<EvaluationTemplate> list = evaTemplateService.findAllActiveTemplates();
        // Sorting is done in place on the service's list, ascending by string representation.
        Collections.sort(list, new StringRepresentableAscComparator());
        templateDropDown.setAvailableValues(list);
        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        templateDropDown.setRequired(true);
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {

                // Options are cleared first, so clearing the selection leaves the post function
                // with no option, and picking a template leaves exactly one.
                postFunction.getOptions().clear();
                EvaluationTemplate evaluationTemplate = templateDropDown.getValue();
                if (evaluationTemplate != null) {
                    PostFunctionOption postFunctionOption = new PostFunctionOption();
                    // The reference stores the template's class name and id, the same pair that is
                    // checked and loaded when the control is rebuilt.
                    postFunctionOption.setOption(new DynamicReference(evaluationTemplate.toIdClassPair().getClazz()
                            .getName(), evaluationTemplate.toIdClassPair().getId()));
                    postFunction.getOptions().add(postFunctionOption);
                }
            }
        }));
        return templateDropDown;
    }
}
