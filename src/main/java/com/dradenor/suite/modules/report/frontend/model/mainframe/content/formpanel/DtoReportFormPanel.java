/*
 * Form panel for a report object that sets up its subtabs, export buttons and file downloads. On
 * initialization it opens the second subtab in edit mode for new reports, locks migrated reports
 * read-only, and hands the report any bulk business objects stored earlier by
 * initializeReportObjects. It adds one toolbar button per export type (PDF, PPT, XLSX, RTF, ZIP,
 * CSV). A button is visible when the report class's registry entry lists that type, or, for
 * migrated reports, when a stored ReportMigrate record has that file extension. Clicking a button
 * runs GenerateReportCommand, which either generates a file through ReportProcessor or downloads a
 * stored migrated file under documentDataPath plus "/REPORTING/".
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoBaseDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IReportFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IReportFormReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.definition.IMigratedReportDefinition;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.domain.process.ReportMigrate;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator.ExportType;
import com.dradenor.suite.modules.report.processor.ReportProcessor;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.utils.ViewUtility;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class DtoReportFormPanel
		extends
			DtoBaseDomainObjectFormPanel<IReportFormReference, IFormPanelStandardPersistenceHandler>
		implements
			IReportFormPanel {

	/**
	 * Folder placed between documentDataPath and a migrated report's stored file name when
	 * building its download path.
	 */
	static final String REPORT_MIGRATE_CONTEXT_PATH = "/REPORTING/";

	private ReportProcessor reportProcessor;
	/**
	 * Starts empty, so a migrated file path stays "/REPORTING/<name>" unless a data path is
	 * configured.
	 */
	private String documentDataPath = "";
	/**
	 * File name that ReportProcessor reported after the last generation; downloadReport uses it as
	 * the download base name.
	 */
	private String reportFileName;
	private String htmlPreviewFilename;
	/**
	 * Starts true and is cleared in onPanelInitialization for migrated reports.
	 */
	private boolean htmlPreviewMode = true;
	private Set<IDomainObject> businessObjects;
	private IReportRegistryUtil reportRegistryUtil;

	/**
	 * The set is stored as given and only reaches the report in onPanelInitialization, so it must
	 * be called before that to have any effect.
	 */
	public void initializeReportObjects(Set bulkObjects) {
		businessObjects = bulkObjects;
	}

	@Required
	public void setReportProcessor(ReportProcessor reportProcessor) {
		assert reportProcessor != null;
		this.reportProcessor = reportProcessor;
	}

	@Required
	public void setDocumentDataPath(String documentDataPath) {
		assert documentDataPath != null;
		this.documentDataPath = documentDataPath;
	}

	@Required
	public void setReportRegistryUtil(IReportRegistryUtil reportRegistryUtil) {
		this.reportRegistryUtil = reportRegistryUtil;
	}

	public DtoReportFormPanel() {
	}

	@Override
	public void onPanelInitialization(Object initObject) {
		super.onPanelInitialization(initObject);
		// Apre il subtab "Attributi Specifici del Report" in inline editing
		// per nuove creazioni
		if (this.getLifecycle().equals(FormPanelLifecycle.EDIT_NEW)) {
			// Needs at least two subtabs, since List.get(1) throws IndexOutOfBoundsException
			// otherwise.
			switchBoxMode(getSubTabContainer().getSubTabs().get(1),
					BoxMode.EDIT);
		}
		// Nasconde il pulsante edit per i Subtab e nasconde audit
		// subtab se è un report di Migrazione
		else {
			IReportFormReference report = this.getObject();
			if (report.isMigrate()) {
				showSubTabEditButton(false);
				setAuditSubTabVisible(false);
				setState(CControl.ControlState.READONLY);
				setHtmlPreviewMode(false);
				// impostare questi elementi a false fa sì che non sia
				// possibile avere una modalità edit sui subtab, in quanto
				// utilizzati per, rispettivamente, far comparire il pulsante
				// edit sui subtab, per far sparire il subtab relativo al
				// logging, e infine per lasciare in visualizzazione nella form
				// del report il contenuto dei campi (non editabili)
			}
		}
		// Runs for both new and existing reports; a null set leaves the report's business objects
		// untouched.
		if (businessObjects != null) {
			this.getObject().setBusinessObjects(businessObjects);
		}
	}

	@Override
	protected void initToolbarButtons() {

		// All six export buttons follow one pattern. Visibility goes through isButtonVisible for
		// the button's export type, the button is always enabled, and for migrated reports
		// getTitle swaps the generate label key for the download key before returning.
		GeneratePDFToolbarButton pdfButton = new GeneratePDFToolbarButton(
				new GenerateReportCommand(ExportType.PDF)) {

			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.PDF);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					// The swap happens on every getTitle call, so the label follows the current
					// object's migrate flag.
					setTitle("toolbar.button.download.pdf");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(pdfButton);

		GeneratePPTToolbarButton pptButton = new GeneratePPTToolbarButton(
				new GenerateReportCommand(ExportType.PPT)) {
			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.PPT);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					setTitle("toolbar.button.download.ppt");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(pptButton);

		GenerateXLSToolbarButton xlsButton = new GenerateXLSToolbarButton(
				new GenerateReportCommand(ExportType.XLSX)) {
			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.XLSX);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					setTitle("toolbar.button.download.xls");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(xlsButton);

		GenerateRTFToolbarButton rtfButton = new GenerateRTFToolbarButton(
				new GenerateReportCommand(ExportType.RTF)) {
			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.RTF);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					setTitle("toolbar.button.download.rtf");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(rtfButton);

		GenerateZIPToolbarButton zipButton = new GenerateZIPToolbarButton(
				new GenerateReportCommand(ExportType.ZIP)) {
			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.ZIP);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					setTitle("toolbar.button.download.zip");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(zipButton);

		GenerateCSVToolbarButton csvButton = new GenerateCSVToolbarButton(
				new GenerateReportCommand(ExportType.CSV)) {
			@Override
			public boolean isVisible() {
				return DtoReportFormPanel.this.isButtonVisible(ExportType.CSV);
			}

			public boolean isEnabled() {
				// Pulsanti sempre abilitati
				return true;
			}

			@Override
			public TranslatableLabel getTitle() {
				if (DtoReportFormPanel.this.getObject().isMigrate()) {
					setTitle("toolbar.button.download.csv");
				}
				return super.getTitle();
			}
		};
		addToolbarButton(csvButton);

		// The export buttons are registered before the buttons the base class adds.
		super.initToolbarButtons();
	}

	/**
	 * Copy is offered only when no box is being edited and the report is not migrated.
	 */
	protected boolean isCopyButtonEnabled() {
		if (getEditingBox() == null && !getObject().isMigrate()) {
			return true;
		} else {
			return false;
		}
	}

	private IDownloadingData getDownloadingData(File file, String fileName,
			ExportType exportType) {

		String filename = "";

		// Compares the tail of the generated file name from its last dot, dot included, with the
		// ZIP extension. If a PDF request produces "out.zip", the download is named fileName plus
		// the ZIP extension, not the PDF one. A generated name without a dot makes substring(-1)
		// throw.
		if (file.getName().substring(file.getName().lastIndexOf("."))
				.equals(ExportType.ZIP.getExtension())) {
			filename = fileName + ExportType.ZIP.getExtension();
		} else {
			filename = fileName + exportType.getExtension();
		}

		return new FileData(file, filename);
	}

	/**
	 * Common base for the export buttons. Its subclasses differ only in their title key, and all
	 * use the PRINT icon.
	 */
	private class SwitchControlledToolbarButton
			extends
				AbstractToolbarButton {
		public SwitchControlledToolbarButton(String titleCode,
				IToolbarButton.ToolbarIcon toolbarIcon, ICommand onClickCommand) {
			super(titleCode, toolbarIcon, onClickCommand);
		}

		public void setLocked(boolean locked) {
			// i pulsanti non vengono mai bloccati
		}
	}

	private class GenerateXLSToolbarButton
			extends
				SwitchControlledToolbarButton {
		public GenerateXLSToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.xls", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	private class GeneratePDFToolbarButton
			extends
				SwitchControlledToolbarButton {

		protected GeneratePDFToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.pdf", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	private class GenerateRTFToolbarButton
			extends
				SwitchControlledToolbarButton {

		protected GenerateRTFToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.rtf", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	private class GeneratePPTToolbarButton
			extends
				SwitchControlledToolbarButton {

		protected GeneratePPTToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.ppt", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	private class GenerateZIPToolbarButton
			extends
				SwitchControlledToolbarButton {

		protected GenerateZIPToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.zip", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	private class GenerateCSVToolbarButton
			extends
				SwitchControlledToolbarButton {

		protected GenerateCSVToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.csv", IToolbarButton.ToolbarIcon.PRINT,
					onClickCommand);
		}
	}

	public String getHtmlPreviewFilename() {
		return htmlPreviewFilename;
	}

	public void setHtmlPreviewFilename(String htmlPreviewFilename) {
		this.htmlPreviewFilename = htmlPreviewFilename;
	}

	/**
	 * The processor is called with a null Report. reportFileName is refreshed right after each
	 * generation, and downloadReport then uses it to name the file.
	 */
	private File generateReport(ExportType exportType) {
		File resultFile;
		Report report = null;
		resultFile = reportProcessor.generate(report, exportType, false);
		reportFileName = reportProcessor.getReportFileName();
		return resultFile;
	}

	/**
	 * Migrated reports are checked against their stored file extensions. Other reports look up the
	 * registry entry for the object's runtime class, and a type missing from its supported list
	 * hides the button.
	 */
	private boolean isButtonVisible(ExportType type) {
		assert type != null;
		assert this.getObject() != null;

		if (this.getObject().isMigrate()) {
			return isButtonVisibleForMigratedReport(type);
		}

		// A missing registry entry for the class would make the getSupportedExportTypes call throw
		// NullPointerException.
		final List<ExportType> exportTypes = ((ReportRegistryEntry) reportRegistryUtil
				.getReportRegistryEntryByReportClass(this.getObject().getClass()))
				.getSupportedExportTypes();

		for (ExportType expType : exportTypes) {
			if (type.equals(expType)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Verifica se uno dei reportMigrates ha la stessa estensione file del
	 * formato del tasto premuto
	 */
	private boolean isButtonVisibleForMigratedReport(ExportType type) {
		assert type != null;

		// An object that is not an IMigratedReportDefinition, or a null record list, hides every
		// button. An extension that differs only in letter case still matches.
		if (getObject() instanceof IMigratedReportDefinition) {
			IMigratedReportDefinition migratedReport = (IMigratedReportDefinition) getObject();
			if (migratedReport.getReportMigrates() != null) {
				for (ReportMigrate reportMigrate : migratedReport
						.getReportMigrates()) {
					if (type.getExtension()
							.equalsIgnoreCase(reportMigrate.getFileExtension()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Abilita/Disabilita la visibilita' del button "Edit" nei subtab
	 */
	private void showSubTabEditButton(boolean showEditButton) {
		// Does nothing when the container or its subtab list is null.
		if (getSubTabContainer() != null
				&& getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				subTab.setShowEditButton(showEditButton);
			}
		}
	}

	/**
	 * Imposta la visibilita' del subtab AuditSubTab nella form
	 */
	public void setAuditSubTabVisible(boolean visible) {
		if (getSubTabContainer() != null
				&& getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				// Only the first AuditSubTab found is changed, and any later ones keep their
				// visibility.
				if (subTab instanceof AuditSubTab) {
					subTab.setVisible(visible);
					break;
				}
			}
		}
	}

	/**
	 * Each button gets its own instance, bound to one export type. The migrate check runs at click
	 * time, so it follows the panel's current object.
	 */
	private class GenerateReportCommand
			implements
				com.dradenor.suite.common.util.ICommand {
		private ExportType exportType;

		public GenerateReportCommand(ExportType exportType) {
			this.exportType = exportType;
		}

		@Override
		public void execute() {
			if (DtoReportFormPanel.this.getObject().isMigrate()) {
				downloadReportMigrate(this.exportType);
			} else {
				downloadReport(this.exportType);
			}
		}

	}

	private void downloadReport(ExportType exportType) {
		File file = generateReport(exportType);

		// When the processor returns null, nothing is downloaded.
		if (file != null) {
			ViewUtility.downloadFile(
					getDownloadingData(file, reportFileName, exportType));
		}
	}

	private void downloadReportMigrate(ExportType exportType) {
		// This local hides the field of the same name; the name set by generateReport plays no
		// part here.
		String reportFileName = null;
		// cerca il nome file del record di reportsMigrate con l'estensione
		// richiesta
		if (getObject() instanceof IMigratedReportDefinition) {
			IMigratedReportDefinition migratedReport = (IMigratedReportDefinition) getObject();
			if (migratedReport.getReportMigrates() != null) {
				for (ReportMigrate reportMigrate : migratedReport
						.getReportMigrates()) {
					// The first record whose extension matches, ignoring case, supplies the file
					// name. A record with a null extension would throw NullPointerException here.
					if (reportMigrate.getFileExtension()
							.equalsIgnoreCase(exportType.getExtension())) {
						reportFileName = reportMigrate.getFileName();
						break;
					}
				}
			}
		}

		if (reportFileName != null) {
			String filePathAndName = REPORT_MIGRATE_CONTEXT_PATH
					+ reportFileName;
			// With documentDataPath "/data" and stored name "r.pdf" the path becomes
			// "/data/REPORTING/r.pdf"; with an empty data path it stays "/REPORTING/r.pdf".
			if (documentDataPath != null && !documentDataPath.isEmpty()) {
				filePathAndName = documentDataPath + filePathAndName;
			}
			// Downloads under the stored file name as it is, not a name rebuilt from the export
			// type.
			ViewUtility.downloadFile(new FileData(new File(filePathAndName),
					reportFileName, false));

		}
	}

	/**
	 * Returns whether to preview report in html format or download the pdf
	 * version
	 */
	public boolean isHtmlPreviewMode() {
		return htmlPreviewMode;
	}

	/**
	 * Set whether the report should be previewed in html format or downloaded as
	 * pdf file
	 */
	public void setHtmlPreviewMode(boolean htmlPreviewMode) {
		// onPanelInitialization also sets this to false for migrated reports.
		this.htmlPreviewMode = htmlPreviewMode;
	}

}
