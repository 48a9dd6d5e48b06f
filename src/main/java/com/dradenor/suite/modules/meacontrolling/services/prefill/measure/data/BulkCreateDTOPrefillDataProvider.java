/*
 * Extends action prefill data with a scope prefill setting and the planned and actual start and
 * end dates.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data;

import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;

import java.util.Date;

public interface BulkCreateDTOPrefillDataProvider extends ActionPrefillDataProvider {

    ScopePrefillSetting getScopePrefillSetting();

    Date getPlannedStartDate();

    Date getActualStartDate();

    Date getPlannedEndDate();

    Date getActualEndDate();

}
