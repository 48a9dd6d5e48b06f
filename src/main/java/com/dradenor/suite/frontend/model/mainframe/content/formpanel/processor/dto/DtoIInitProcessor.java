/*
 * Contract for creating and initializing new form panels by bean name. It covers three cases: a
 * panel for a single object reference, a bulk-action wizard panel over a set of references, or a
 * report panel over a set of references.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IReportFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWorklflowWizardBulkActionFormPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.util.Set;

public interface DtoIInitProcessor extends ProcessorHandler {

    IDtoDomainObjectFormPanel process(String formPanelName, IReference reference);

    DtoBaseWorklflowWizardBulkActionFormPanel processBulk(String formPanelName, Set<IReference> bulkObjects);

    IReportFormPanel processReport(String formPanelName, Set<IReference> objects4Report);

}
