package com.dradenor.suite.modules.hardfact.domain.scheduler;

import com.dradenor.suite.modules.scheduler.domain.CustomJobForBackgroundActionBulkCreate;

/**
 * Custom job configuration implementation to configure a custom job to delete Hardfact assignments and / or HardFacts from a BulkEdit This is an extension of the
 * CustomJobForBackgroundActionBulkCreate
 */

public class CustomJobForBackgroundActionBulkDeleteHardfacts extends CustomJobForBackgroundActionBulkCreate {

}
