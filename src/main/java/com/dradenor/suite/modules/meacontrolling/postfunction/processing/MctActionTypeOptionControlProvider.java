/*
 * Builds the option editor for the follow-up action type, which is a chapter holding one required
 * dropdown of active MctActionTemplates. The dropdown is preselected from the template that the
 * post-function's first option references. When the value changes, it rewrites the post-function's
 * options so they hold one reference to the newly chosen template, or none when the selection is
 * cleared. The PostFunction passed in is the shared state, and the change callback mutates it
 * directly.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.processing;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MctActionTypeOptionControlProvider implements IActionTypeOptionControlProvider {

    @Operator(MctActionTemplate.class)
    private MctActionTemplateLoaderImpl templateLoader;
    
    @Autowired
    PostFunctionRegister postFunctionRegister;
    
    public CMAutoControlsContainer createActionOptionsContainer(final PostFunction postFunction) {
        final CMAutoControlsContainer actionOptionChapter = new CDoubleColumnsChapterImpl();
        actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");
        
        actionOptionChapter.addControl(createLeftSide(postFunction));
        
        return actionOptionChapter;
    }



    /**
     * Only the first option is read, and the class-name check throws IllegalArgumentException if
     * it references anything other than an MctActionTemplate.
     */
    private CMControl createLeftSide(final PostFunction postFunction) {
        final CEntityDropDownImpl templateDropDown = new CEntityDropDownImpl();
        
        MctActionTemplate template = null;
        
        if (!postFunction.getOptions().isEmpty()) {
            final PostFunctionOption option = postFunction.getOptions().iterator().next();
            
            Preconditions.checkArgument(option.getOption().getDomainObjectClassName().equals(MctActionTemplate.class.getName()));
            template = templateLoader.load(option.getOption().getDomainObjectId());
        }
        
        // With no options the model holds null, so the dropdown starts empty, and setRequired
        // makes a selection mandatory.
        templateDropDown.setModel(new Model(template));
        templateDropDown.setLabelKey("subtab.mctActionTemplate.postFunctions.single.select");
        templateDropDown.setSelectableObjectType(MctActionTemplate.class);
        
        final List<MctActionTemplate> templates = templateLoader.findAllActiveTemplates();
        // Sorts the returned list in place, ascending by string representation.
        Collections.sort(templates, new StringRepresentableAscComparator());
        
        templateDropDown.setAvailableValues(templates);
        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        templateDropDown.setRequired(true);
        
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {

            public void execute() {
                // Options are cleared first so the post-function carries at most the one new
                // template reference, and clearing the selection leaves it with none.
                postFunction.getOptions().clear();
                
                final MctActionTemplate template = (MctActionTemplate) templateDropDown.getValue();
                
                if (template != null) {
                    final PostFunctionOption postFunctionOption = new PostFunctionOption();
                    // The option stores the template's class name and id as a DynamicReference,
                    // the form that both this dropdown's preselection and
                    // MctPostFunctionFactory.process read back.
                    postFunctionOption.setOption(new DynamicReference(template.toIdClassPair().getClazz().getName(), template.toIdClassPair().getId()));
                    postFunction.getOptions().add(postFunctionOption);
                }   
            }
            
        }));
        
        return templateDropDown;
    }

}
