/*
 * Prefills an action from an action template. It copies the template, its type and the descriptive
 * fields, and replaces the category, organization and region scope with the template's scope
 * through the injected scope filler. It then fits the suppliers and rebuilds the measure's
 * activities from the template tasks. The scope filler must be injected before prefill is called.
 * Long task texts are cut first to a character limit and then to a UTF-8 byte limit, and each cut
 * is logged.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeFiller;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.ActionFromActionTemplatePrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionPrefillTargetObject;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class ActionFromActionTemplatePrefillProcessorImpl
    implements
    ActionFromActionTemplatePrefillProcessor {

  protected DevScopeFiller                  scopeFiller;
  protected static final Logger logger = Log.getLogger(ActionFromBulkDTOPrefillProcessorImpl.class);

  public ActionFromActionTemplatePrefillProcessorImpl() {
    super();
  }

  @Override
  public void prefill(final ActionPrefillTargetObject targetObject, final ActionTemplatePrefillDataProvider dataProvider) {

    // The template must be non-null, since its type is read on the next line.
    targetObject.setTemplate(dataProvider.getTemplate());
    targetObject.setType(dataProvider.getTemplate().getType());
    targetObject.setDescription(dataProvider.getDescription());
    targetObject.setTargetDefinition(dataProvider.getTargetDefinition());
    targetObject.setCourseOfAction(dataProvider.getCourseOfAction());
    targetObject.setRiskEstimation(dataProvider.getRiskEstimation());
    targetObject.setMainFocus(dataProvider.getMainFocus());
    targetObject.setMaturityLevel(dataProvider.getMaturityLevel());
    targetObject.setConfidential(dataProvider.isConfidential());

    // clear old scope before fitting the template's scope
    targetObject.getCategories().clear();
    targetObject.getOrganizations().clear();
    targetObject.getRegions().clear();

    this.scopeFiller.setAndFitOrganizations(targetObject, dataProvider.getOrganizations());
    this.scopeFiller.setAndFitCategories(targetObject, dataProvider.getCategories());
    this.scopeFiller.setAndFitRegions(targetObject, dataProvider.getRegions());
    // Suppliers are not cleared before this call, unlike the three scope sets cleared above.
    this.scopeFiller.setAndFitSuppliers(targetObject, dataProvider.getSuppliers());

    prefilTasks(targetObject, dataProvider.getTasks());
  }

  /**
   * Clears the measure's activities, then adds one new activity per template task, linked back to
   * the measure. A null title or objective translation leaves that activity field unset. Each text
   * is cut to 1000 characters and then to 2000 UTF-8 bytes. For example, 1000 three-byte
   * characters pass the first cut, overflow at index 666, and become 663 characters plus "..."
   * (1992 bytes).
   */
  private void prefilTasks(final ActionPrefillTargetObject targetObject, final Set<MctTemplateTask> tasks) {
    targetObject.getMeasure().getActivities().clear();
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

  private String trimChars(final String string, final int length) {
    return (string.length() > length) ? string.substring(0, length - 3) + "..." : string;
  }

  /**
   * Returns the string unchanged when it fits. Otherwise it keeps length - 3 characters and
   * appends "...", so the result is exactly length characters; for example, 1005 characters with
   * limit 1000 become 997 plus "...".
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
        // Each char is encoded on its own, and the running total is compared after every char.
        bytes += String.valueOf(string.charAt(index)).getBytes("UTF-8").length;
        if (bytes > byteLength) {
          logger.info("Value in field '" + fieldName + "' is too big for table and was trimmed to " + byteLength + " bytes.");
          // Drops the three chars before the overflowing one as well, to make room for the "..."
          // suffix.
          return string.substring(0, index - 3) + "...";
        }
      }
    } catch (final UnsupportedEncodingException e) {
      return string;
    }
    return string;
  }

  /**
   * Spring's required check makes bean configuration fail when the scope filler is not set, and
   * prefill dereferences it.
   */
  @Required
  public void setScopeFiller(final DevScopeFiller scopeFiller) {
    this.scopeFiller = scopeFiller;
  }
}
