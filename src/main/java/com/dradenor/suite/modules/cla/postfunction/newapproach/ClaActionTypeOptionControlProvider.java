/*
 * Supplies the options panel for a CLA post-function: a two-column chapter holding one required
 * dropdown for choosing an active CLA template. The dropdown starts at the template referenced by
 * the post-function's first option and, on change, rewrites the post-function's options so they
 * hold a single reference to the chosen template, or none when cleared. The post-function's option
 * list is thus both the initial state and the place the selection is stored.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaActionTypeOptionControlProvider implements
  IActionTypeOptionControlProvider {
  @Operator(ClaTemplate.class)
  private ClaTemplateLoader templateLoader;
  @Autowired
  PostFunctionRegister postFunctionRegister;


  @Override
  public CMAutoControlsContainer createActionOptionsContainer(
    final PostFunction postFunction) {
    CMAutoControlsContainer actionOptionChapter =
      new CDoubleColumnsChapterImpl();
    actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");
    // Only the template dropdown is added to the chapter.
    actionOptionChapter.addControl(createLeftSide(postFunction));
    return actionOptionChapter;
  }


  /**
   * @return left side of the ActionOption container
   * it is needed to specify a specific template
   */
  private CMControl createLeftSide(final PostFunction postFunction) {
    final CEntityDropDownImpl<ClaTemplate> templateDropDown =
      new CEntityDropDownImpl();
    ClaTemplate template = null;
    // Only the first option is read. It must reference a ClaTemplate, otherwise checkArgument
    // throws IllegalArgumentException; with no options the dropdown starts empty.
    if (!postFunction.getOptions().isEmpty()) {
      final PostFunctionOption option = postFunction
        .getOptions().iterator().next();
      Preconditions.checkArgument(option.getOption().getDomainObjectClassName()
        .equals(ClaTemplate.class.getName()));

      // The stored option holds the class name and id written by the change action below, so the
      // template is loaded back by that id.
      template = templateLoader
        .load(option.getOption().getDomainObjectId());
    }
    templateDropDown
      .setModel(new Model<ClaTemplate>(template));

    templateDropDown
      .setLabelKey("subtab.claTemplate.postfunction.single.select");
    templateDropDown.setSelectableObjectType(ClaTemplate.class);
    // Only active templates are offered, sorted by the comparator before being handed to the
    // dropdown.
    final List<ClaTemplate> list =
      templateLoader.findAllActiveTemplates();
    Collections.sort(list, new StringRepresentableAscComparator());
    templateDropDown.setAvailableValues(list);
    templateDropDown.getValueRenderer()
      .setLocalizeDisplayingRepresentation(false);
    templateDropDown.setRequired(true);
    templateDropDown.setOnValueChangedProcessingMoment(
      OnValueChangedProcessingMoment.LATER);
    templateDropDown.setOnValueChangedAction(new Action(new ICommand() {
      @Override
      public void execute() {
        // Clearing first keeps at most one option: choosing template A and then B leaves only B's
        // reference, and clearing the selection leaves the list empty.
        postFunction.getOptions().clear();

        final ClaTemplate template = templateDropDown.getValue();
        if (template != null) {

          PostFunctionOption postFunctionOption =
            new PostFunctionOption();
          // The reference stores the template's class name and id, the same pair checked and
          // loaded when the control is built again.
          postFunctionOption.setOption(
            new DynamicReference(
              template.toIdClassPair().getClazz().getName(),
              template.toIdClassPair().getId()
            )
          );
          postFunction.getOptions().add(postFunctionOption);
        }
      }
    }));
    return templateDropDown;
  }

  /**
   * @return right side of the ActionOption container
   * it is needed to specify a follow up type
   */
  private CMControl createRightSide(final PostFunction postFunction) {
    final List<PostFunctionFollowUpType> list = getFollowUpTypes();
    final CDropDown followUpTypeDropDown = new CDropDownImpl();
    // With a null or empty list the dropdown is returned without label, values or model.
    if (list != null && !list.isEmpty()) {
      followUpTypeDropDown.setLabelKey("postFunctions.followUpType.dropDown");
      followUpTypeDropDown.setAvailableValues(list);
      followUpTypeDropDown.setModel(
        new PropertyModel(postFunction, "followUpType"));
      followUpTypeDropDown.getValueRenderer()
        .setLocalizeDisplayingRepresentation(false);
      followUpTypeDropDown.setAllowedNullSelection(false);
    }
    return followUpTypeDropDown;
  }

  /**
   * @return supported follow up types; currently none
   */
  private List<PostFunctionFollowUpType> getFollowUpTypes() {
    return null;
  }
}
