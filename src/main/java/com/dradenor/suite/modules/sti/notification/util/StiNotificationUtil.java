/*
 * Contract for raising STI lifecycle notifications. Each method reports one change of a strategic
 * importance, and the activation, deactivation and cancel methods also pass on the task comment
 * entered with that step.
 */
package com.dradenor.suite.modules.sti.notification.util;

import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

public interface StiNotificationUtil {

    void stiHasBeenCreated(StrategicImportance strategicImportance);

    void stiResultHasChanged(StrategicImportance strategicImportance);

    void stiHasBeenActivated(StrategicImportance strategicImportance, String taskComment);

    void stiHasBeenDeactivated(StrategicImportance strategicImportance, String taskComment);

    void stiKeyDataHasChanged(StrategicImportance strategicImportance);

    void stiHasBeenCanceled(StrategicImportance strategicImportance, String taskComment);
}
