/*
 * Builds the options chapter for a risk post function: a single required dropdown for choosing a
 * template. When the chapter is built, the template named by the post function's first stored
 * option is loaded and preselected, and the offered list is every available template, sorted by
 * the comparator for the current user. The dropdown's change action captures the post function and
 * rewrites its options directly, so a selection change is stored at once. Reading and writing use
 * the same reference form, a class name and a domain object id.
 */
package com.dradenor.suite.modules.ris.frontend.control.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * The comparator field is filled by Spring injection even though instances are created with new.
 */
@Configurable
public class RiskActionTypeOptionControlProvider implements IActionTypeOptionControlProvider {
     
     @Autowired
     private DomainObjectKeyAttributesComparator keyAttributesComparator;
     
     @Operator(Template.class)
     private ITemplateLoader templateLoader;
     
     @Override
     public CMAutoControlsContainer createActionOptionsContainer(final PostFunction postFunction) {
          // The chapter holds only the template dropdown.
          CMAutoControlsContainer actionOptionChapter = new CDoubleColumnsChapterImpl();
          actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");
          actionOptionChapter.addControl(getActionOptionsControl(postFunction));
          return actionOptionChapter;
     }
     
     private CMControl getActionOptionsControl(final PostFunction postFunction) {
          final CEntityDropDownImpl templateDropDown = new CEntityDropDownImpl();
          templateDropDown.setLabelKey("subtab.ris.postfunction.template.single.select");
          // Stays null when the post function has no options, so the dropdown opens with nothing
          // selected.
          Template template = null;
          // Only the first option is read. It must point to a Template, or checkArgument throws
          // IllegalArgumentException.
          if (!postFunction.getOptions().isEmpty()) {
               PostFunctionOption option = postFunction.getOptions().iterator().next();
               Preconditions.checkArgument(option.getOption().getDomainObjectClassName()
                         .equals(Template.class.getName()));
               // The stored id is passed straight to the loader; the result becomes the
               // preselected value.
               template = templateLoader.load(option.getOption().getDomainObjectId());
          }
          // This model and the post function's options are kept in step only by the change action
          // below.
          templateDropDown.setModel(new Model<Template>(template));
          templateDropDown.setSelectableObjectType(Template.class);
          
          List<Template> list = templateLoader.loadAvailableTemplates();
          // The comparator is shared, so its account is set before each sort to order the
          // templates for the current user.
          keyAttributesComparator.setAccount(CurrentUser.get());
          Collections.sort(list, keyAttributesComparator);
          
          templateDropDown.setAvailableValues(list);
          // Template names are shown as stored, not looked up as translation keys.
          templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
          templateDropDown.setRequired(true);
          // The action captures both the post function and the dropdown, so it reads the
          // dropdown's current value each time it runs.
          templateDropDown.setOnValueChangedAction(new Action(new ICommand() {
               @Override
               public void execute() {
                    // Options are cleared first, so the post function holds at most one option.
                    // Clearing the selection leaves it with none.
                    postFunction.getOptions().clear();
                    Template template = (Template) templateDropDown.getValue();
                    if (template != null) {
                         PostFunctionOption postFunctionOption = new PostFunctionOption();
                         // The reference takes its class name and id from the template's id/class
                         // pair. When the function is reopened, the precondition above compares
                         // that class name to Template's name.
                         postFunctionOption.setOption(new DynamicReference(
                                   template.toIdClassPair().getClazz().getName(),
                                   template.toIdClassPair().getId()));
                         postFunction.getOptions().add(postFunctionOption);
                    }
               }
          }));
          // The dropdown is returned as the chapter's only control.
          return templateDropDown;
     }
     
}
