/*
 * Sub-tab supplying a content location URL and a label for empty content.
 */
package com.dradenor.suite.view.model.components.subtab.report;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.subtab.ISubTab;

public interface IReportBox extends ISubTab {

	String getContentLocationURL();

	TranslatableLabel getEmptyContentText();

}
