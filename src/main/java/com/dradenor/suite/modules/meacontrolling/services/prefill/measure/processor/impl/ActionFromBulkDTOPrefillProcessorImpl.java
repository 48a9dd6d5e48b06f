/*
 * Prefills the action-specific fields of a target from a bulk-create DTO. The name and the four
 * descriptive texts are copied only when non-null and are cut to 1000 characters and 2000 UTF-8
 * bytes. Template, type, focus, maturity, confidentiality and the four dates are copied as they
 * are. Suppliers are always fitted, while task activities and the category, organization and
 * region scopes are rebuilt only where the provider's scope prefill setting enables them. The
 * scope filler must be injected before prefill is called.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeFiller;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.BulkCreateDTOPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.ActionFromBulkDTOPrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionPrefillTargetObject;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionSpecificFieldsPrefillTargetObject;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class ActionFromBulkDTOPrefillProcessorImpl implements
    ActionFromBulkDTOPrefillProcessor {

  private DevScopeFiller scopeFiller;
  protected static final Logger logger = Log.getLogger(ActionFromBulkDTOPrefillProcessorImpl.class);

  public ActionFromBulkDTOPrefillProcessorImpl() {
    super();
  }

  @Override
  public void prefill(final ActionSpecificFieldsPrefillTargetObject targetObject, final BulkCreateDTOPrefillDataProvider dataProvider) {

    // general Action data
    if (dataProvider.getName() != null) {
      String name = this.trimChars(dataProvider.getName(), "Action Name", 1000);
      name = this.trimBytes(name, "Action Name", 2000);
      targetObject.setName(name);
    }

    // A null project keeps whatever project the target already has; the null checks on name and
    // texts work the same way.
    if (dataProvider.getProject() != null) {
      targetObject.setProject(dataProvider.getProject());
    }

    // Template and type are set unconditionally, so a null in the provider clears them on the
    // target.
    targetObject.setTemplate(dataProvider.getTemplate());
    targetObject.setType(dataProvider.getType());

    if (dataProvider.getDescription() != null) {
      String string = this.trimChars(dataProvider.getDescription(), "Description", 1000);
      string = this.trimBytes(string, "Description", 2000);
      targetObject.setDescription(string);
    }
    if (dataProvider.getTargetDefinition() != null) {
      String string = this.trimChars(dataProvider.getTargetDefinition(), "Target Definition", 1000);
      string = this.trimBytes(string, "Target Definition", 2000);
      targetObject.setTargetDefinition(string);
    }
    if (dataProvider.getCourseOfAction() != null) {
      String string = this.trimChars(dataProvider.getCourseOfAction(), "Course Of Action", 1000);
      string = this.trimBytes(string, "Course Of Action", 2000);
      targetObject.setCourseOfAction(string);
    }
    if (dataProvider.getRiskEstimation() != null) {
      String string = this.trimChars(dataProvider.getRiskEstimation(), "Risk Estimation", 1000);
      string = this.trimBytes(string, "Risk Estimation", 2000);
      targetObject.setRiskEstimation(string);
    }
    targetObject.setMainFocus(dataProvider.getMainFocus());
    targetObject.setMaturityLevel(dataProvider.getMaturityLevel());
    targetObject.setConfidential(dataProvider.isConfidential());

    // Date section
    targetObject.setPlannedStartDate(dataProvider.getPlannedStartDate());
    targetObject.setActualStartDate(dataProvider.getActualStartDate());
    targetObject.setPlannedEndDate(dataProvider.getPlannedEndDate());
    targetObject.setActualEndDate(dataProvider.getActualEndDate());

    // Suppliers are fitted whatever the scope prefill setting says, and existing suppliers are not
    // cleared first.
    this.scopeFiller.setAndFitSuppliers(targetObject, dataProvider.getSuppliers());

    // tasks
    if (dataProvider.getScopePrefillSetting().isTaskPrefill()) {
      prefilTasks(targetObject, dataProvider.getTemplate().getTasks());
    }

    // clear old scope before fitting the new one, where prefill is enabled
    if (dataProvider.getScopePrefillSetting().isCategoryPrefill()) {
      targetObject.getCategories().clear();
      this.scopeFiller.setAndFitCategories(targetObject, dataProvider.getCategories());
    }
    if (dataProvider.getScopePrefillSetting().isOrganizationPrefill()) {
      targetObject.getOrganizations().clear();
      this.scopeFiller.setAndFitOrganizations(targetObject, dataProvider.getOrganizations());
    }
    if (dataProvider.getScopePrefillSetting().isRegionPrefill()) {
      targetObject.getRegions().clear();
      this.scopeFiller.setAndFitRegions(targetObject, dataProvider.getRegions());
    }
  }

  /**
   * Adds one activity per template task to the measure without clearing existing activities first,
   * so repeated prefill calls accumulate activities. Name and objective get the same
   * 1000-character and 2000-byte cuts as the action texts, and a null translation leaves the field
   * unset.
   */
  private void prefilTasks(final ActionPrefillTargetObject targetObject, final Set<MctTemplateTask> tasks) {
    MctActivity activity;
    for (final MctTemplateTask task : tasks) {
      activity = new MctActivity();
      // Task name
      if (task.getTitle().getTranslation() != null) {
        String name = this.trimChars(task.getTitle().getTranslation(), "Task Name", 1000);
        name = this.trimBytes(name, "Task Name", 2000);
        activity.setName(name);
      }
      // Task objective
      if (task.getObjective().getTranslation() != null) {
        String objective = this.trimChars(task.getObjective().getTranslation(), "Task Objective",
            1000);
        objective = this.trimBytes(objective, "Task Objective", 2000);
        activity.setObjective(objective);
      }
      activity.setMeasure(targetObject.getMeasure());
      targetObject.getMeasure().getActivities().add(activity);
    }
  }

  /**
   * When the string is too long, keeps length - 3 chars plus "...", giving exactly length chars;
   * for example, 1001 chars with limit 1000 become 997 plus "...".
   */
  private String trimChars(final String string, final String fieldName, final int length) {
    if (string.length() > length) {
      logger.info("Value in field '" + fieldName + "' is exceeding limit and was trimmed to "
          + length + " characters.");
      return string.substring(0, length - 3) + "...";
    }
    return string;
  }

  // trims the string so that its UTF-8 encoding fits into byteLength bytes
  private String trimBytes(final String string, final String fieldName, final int byteLength) {
    final int len = string.length();
    int bytes = 0;
    try {
      for (int index = 0; index < len; index++) {
        // Counts the UTF-8 bytes of each char on its own and stops at the first char that pushes
        // the total past byteLength. For example, 700 three-byte chars with limit 2000 overflow at
        // index 666 and yield 663 chars plus "...".
        bytes += String.valueOf(string.charAt(index)).getBytes("UTF-8").length;
        if (bytes > byteLength) {
          logger.info("Value in field '" + fieldName + "' is too big for table and was trimmed to " + byteLength + " bytes.");
          return string.substring(0, index - 3) + "...";
        }
      }
    } catch (final UnsupportedEncodingException e) {
      return string;
    }
    return string;
  }

  /**
   * The required annotation lets Spring reject a bean definition that lacks a scope filler.
   */
  @Required
  public void setScopeFiller(final DevScopeFiller scopeFiller) {
    this.scopeFiller = scopeFiller;
  }
}
