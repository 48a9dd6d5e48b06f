/*
 * Serves as the form panel model for report objects: it builds the export, reload and save toolbar
 * buttons and runs their commands against the open report. For normal reports, an export button is
 * shown when the report's registry entry lists that export type, and clicking it has
 * ReportProcessor generate a file that is then downloaded. For migrated reports, a button is shown
 * only when a stored ReportMigrate has a matching extension, and clicking it downloads that stored
 * file from documentDataPath plus "/REPORTING/". Reload renders an HTML preview and copies it into
 * a per-user servlet-context folder. Save validates the report and moves a new report from the
 * parameter sub-tab to the definition sub-tab.
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.definition.IMigratedReportDefinition;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.domain.process.ReportMigrate;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.ReportDefinitionSubTab;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.ReportParameterSubTab;
import com.dradenor.suite.modules.report.frontend.model.controls.button.ReloadToolbarButton;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator.ExportType;
import com.dradenor.suite.modules.report.processor.ReportProcessor;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton.ToolbarIcon;
import com.dradenor.suite.view.utils.ViewUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import org.apache.wicket.protocol.http.WebApplication;
import org.springframework.beans.factory.annotation.Required;

/**
 * Provides a model for {@link NewDomainObjectFormPanel} which is used for domain
 * objects opening.
 * 
 */
public class ReportFormPanel<R extends Report> extends NewDomainObjectFormPanel<R> {

	/**
	 * Prefix for stored migrated files; downloadReportMigrate puts documentDataPath in front of it
	 * when that path is non-empty.
	 */
	static final String REPORT_MIGRATE_CONTEXT_PATH = "/REPORTING/";

	private ReportProcessor reportProcessor;

	/**
	 * Specifies path to a directory containing document files.
	 */
	private String documentDataPath = "";
	
	/**
	 * Written by generateReport from the processor right after each generation and read by
	 * downloadReport as the download base name, so generation must run first.
	 */
	private String reportFileName;
	
	/**
	 * Relative preview URL set by the reload command; it is null after a failed or partial
	 * preview.
	 */
	private String htmlPreviewFilename;
	
	/**
	 * Starts true; onAfterOpen clears it for migrated reports, and the reload command clears it
	 * when preview generation returns no file or throws.
	 */
	private boolean htmlPreviewMode = true;
	
	/**
	 * Held from onInstantiation until onAfterInit, which copies them onto the report object.
	 */
	private Set<IDomainObject> businessObjects;
	
	private IReportRegistryUtil reportRegistryUtil;

	/**
	 * A single instance shared by the reload toolbar button and getReloadCommand, so both run the
	 * same preview logic.
	 */
	private ICommand reloadCommand = new ReloadReportCommand();
	
	public ICommand getReloadCommand() {
		return reloadCommand;
	}

	@Override
	public void onInstantiation(Set businessObjects) {
		super.onInstantiation(businessObjects);
		this.businessObjects = businessObjects;
	}
	
	@Required
	public void setReportProcessor(final ReportProcessor reportProcessor) {
		assert reportProcessor != null;
		this.reportProcessor = reportProcessor;
	}
	
	
	@Required
	public void setDocumentDataPath(String documentDataPath) {
		// Assertions only run when the JVM enables them; otherwise a null still reaches the field.
		assert documentDataPath != null;
		this.documentDataPath = documentDataPath;
	}
	
	@Required
	public void setReportRegistryUtil(IReportRegistryUtil reportRegistryUtil) {
		this.reportRegistryUtil = reportRegistryUtil;
	}

	public IReportRegistryUtil getReportRegistryUtil() {
		return reportRegistryUtil;
	}	
	
	@Override
	public void onInit(R formViewObject) {
		super.onInit(formViewObject);
		
		// New reports open with the second sub-tab (index 1) in edit mode, so the container must
		// hold at least two sub-tabs.
		if (getObject().isNew()) {
			this.switchBoxMode(getSubTabContainer().getSubTabs().get(1), BoxMode.EDIT);
		}
	}
	
	@Override
	public void onAfterInit() {
		super.onAfterInit();
		// Null when onInstantiation was never called; in that case the report keeps whatever
		// business objects it already has.
		if (businessObjects != null) {
			getObject().setBusinessObjects(businessObjects);
		}
	}
		
	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// Migrated reports: edit buttons are hidden on every sub-tab, the audit sub-tab is hidden,
		// the panel becomes read-only and HTML preview is switched off.
		if (getObject().isMigrate()) {
			showSubTabEditButton(false);
			setAuditSubTabVisible(false);
			setState(CControl.ControlState.READONLY);
			setHtmlPreviewMode(false);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initToolbarButtons() {
		
		this.addToolbarButton(
			new ReloadToolbarButton(reloadCommand) {

				@Override
				public boolean isVisible() {
					// The registry entry is looked up by the report's runtime class and used
					// without a null check, so every report class opened here needs an entry.
					ReportRegistryEntry entry = (ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(
							ReportFormPanel.this.getObject().getClass());
					
					boolean previewModeAvailable = entry.isPreviewModeAvailable();
					
					// Reload is offered only for unsaved, non-migrated reports whose entry allows
					// preview.
					if (ReportFormPanel.this.getObject().isNew() && !ReportFormPanel.this.getObject().isMigrate() && previewModeAvailable) {
						return true;
					}

					return false;
				}

				public boolean isEnabled() {
					return true;
				}
				
			});
		
		// Each export button follows the same pattern: visibility comes from isButtonVisible with
		// its own type, it is always enabled, and for migrated reports the generate label is
		// swapped for a download label.
		GeneratePDFToolbarButton pdfButton = new GeneratePDFToolbarButton(new GenerateReportCommand(ExportType.PDF)) {
			
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.PDF);
			}
			
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				// setTitle runs on each getTitle call for a migrated report, so the title stays on
				// the download label from then on.
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.pdf");
				}
				return super.getTitle();
			}
		};
		this.addToolbarButton(pdfButton);
		
		GeneratePPTToolbarButton pptButton = new GeneratePPTToolbarButton(
				new GenerateReportCommand(ExportType.PPT)) {
					
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.PPT);
			}
					
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.ppt");
				}
				return super.getTitle();
			}
				
		};
		this.addToolbarButton(pptButton);
		
		GenerateXLSToolbarButton xlsButton = new GenerateXLSToolbarButton(
				new GenerateReportCommand(ExportType.XLSX)) {
							
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.XLSX);
			}
							
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.xls");
				}
				return super.getTitle();
			}
							
		};
		this.addToolbarButton(xlsButton);			
		
		GenerateRTFToolbarButton rtfButton = new GenerateRTFToolbarButton(
				new GenerateReportCommand(ExportType.RTF)) {
									
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.RTF);
			}
									
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.rtf");
				}
				return super.getTitle();
			}
									
		};
		this.addToolbarButton(rtfButton);

		GenerateZIPToolbarButton zipButton = new GenerateZIPToolbarButton(
				new GenerateReportCommand(ExportType.ZIP)) {
										
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.ZIP);
			}
										
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.zip");
				}
				return super.getTitle();
			}
										
		};
		this.addToolbarButton(zipButton);		

		GenerateCSVToolbarButton csvButton = new GenerateCSVToolbarButton(
				new GenerateReportCommand(ExportType.CSV)) {
											
			@Override
			public boolean isVisible() {
				return isButtonVisible(ExportType.CSV);
			}
											
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public TranslatableLabel getTitle() {
				if (getObject().isMigrate()) {
					setTitle("toolbar.button.download.csv");
				}
				return super.getTitle();
			}
											
		};
		this.addToolbarButton(csvButton);				
		
		// Save is shown only while a new report is being edited in its parameter sub-tab.
		SaveReportToolbarButton saveButton = new SaveReportToolbarButton(new SaveReportCommand()) {
			
			@Override
			public boolean isVisible() {
				if (getObject().isNew() && getEditingBox() != null && 
						getEditingBox() instanceof ReportParameterSubTab) {
					return true;
				}
				return false;
			}
			
			public boolean isEnabled() {
				return true;
			}
		};
		this.addToolbarButton(saveButton);
			
		// The base class adds its buttons after the report buttons above have been added.
		super.initToolbarButtons();
	}
	
	protected boolean isCopyButtonEnabled() {
		// Copy is enabled only when no box is being edited and the report is not migrated.
		if (getEditingBox() == null && !getObject().isMigrate()) {
			return true;
		}
		return false;
	}

	private IDownloadingData getDownloadingData(File reportFile, String fileName, ExportType exportType) {
		// Takes the generated file's extension including the dot, e.g. "out.zip" gives ".zip"; a
		// name with no dot makes substring(-1) throw.
		String reportFileName = reportFile.getName().substring(reportFile.getName().lastIndexOf("."));
		
		// A ZIP result keeps the ".zip" suffix whatever type was requested: base name "Sales" with
		// a requested PDF becomes "Sales" + ZIP extension; any other result gets the requested
		// type's extension.
		if (reportFileName.equals(ExportType.ZIP.getExtension())) {
			reportFileName = fileName + ExportType.ZIP.getExtension();
		} else {
			reportFileName = fileName + exportType.getExtension();
		}
		return new FileData(reportFile, reportFileName);
	}
	
	/**
	 * Bound to one export type at construction, so each export button carries its own command.
	 */
	private class GenerateReportCommand implements ICommand {
		
		private ExportType exportType;
		
		public GenerateReportCommand(ExportType exportType) {
			this.exportType = exportType;
		}

		@Override
		public void execute() {
			if (getObject().isMigrate()) {
				downloadReportMigrate(exportType);
			} else {
				downloadReport(exportType);	
			}
		}


	}

	/**
	 * Common base of the six export buttons; each subclass fixes a title code and the print icon.
	 */
	public class SwitchControlledToolbarButton extends AbstractToolbarButton {

		public SwitchControlledToolbarButton(String titleCode,
				ToolbarIcon toolbarIcon, ICommand onClickCommand) {
			super(titleCode, toolbarIcon, onClickCommand);
		}
		
		public void setLocked(boolean locked) {
		}

	}
	private class GenerateXLSToolbarButton extends SwitchControlledToolbarButton {

		public GenerateXLSToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.xls", ToolbarIcon.PRINT, onClickCommand);
		}

	}
	
	private class GeneratePDFToolbarButton extends
			SwitchControlledToolbarButton {

		protected GeneratePDFToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.pdf", ToolbarIcon.PRINT,
					onClickCommand);
		}

	}
	private class GenerateRTFToolbarButton extends
		SwitchControlledToolbarButton {

		protected GenerateRTFToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.rtf", ToolbarIcon.PRINT,
					onClickCommand);
		}

	}
	private class GeneratePPTToolbarButton extends
		SwitchControlledToolbarButton {

		protected GeneratePPTToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.ppt", ToolbarIcon.PRINT,
					onClickCommand);
		}

	}
	private class GenerateZIPToolbarButton extends
		SwitchControlledToolbarButton {

		protected GenerateZIPToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.zip", ToolbarIcon.PRINT,
					onClickCommand);
		}

	}
	private class GenerateCSVToolbarButton extends
		SwitchControlledToolbarButton {

		protected GenerateCSVToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.generate.csv", ToolbarIcon.PRINT,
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
	 * Generates a required report.
	 * @param exportType Specifies export type of a report.
	 * @return Generated report.
	 */
	private File generateReport(ExportType exportType) {
		// The file name is read from the shared processor straight after generate, so it belongs
		// to this call's output.
		File reportFile = reportProcessor.generate(getObject(), exportType, false);
		reportFileName = reportProcessor.getReportFileName();
		return reportFile;
	}
	
	private boolean isButtonVisible(ExportType type) {
		assert type != null;
		assert getObject() != null;
		
		// Migrated reports ignore the registry entry and depend only on their stored files.
		if (getObject().isMigrate()) {
			return isButtonVisibleForMigratedReport(type);
		}
		
		ReportRegistryEntry entry = (ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(
				getObject().getClass());
		
		// A linear search over the supported types; any match shows the button.
		List<ReportGenerator.ExportType> types = entry.getSupportedExportTypes();
		for (ReportGenerator.ExportType expT : types) {
			if (type.equals(expT)) {
				return true;
			}
		}
		return false;
	}	
	
	private boolean isButtonVisibleForMigratedReport(ExportType type) {
		assert type != null;
		
		// A report that is not an IMigratedReportDefinition, or that has a null migrate list, gets
		// no export buttons.
		if (getObject() instanceof IMigratedReportDefinition) {
			IMigratedReportDefinition reportMigrateDefinition = (IMigratedReportDefinition) getObject();
			if (reportMigrateDefinition.getReportMigrates() != null) {
				for (ReportMigrate reportMigrate : reportMigrateDefinition.getReportMigrates()) {
					// Extensions are compared ignoring case, and one matching stored file is
					// enough.
					if (type.getExtension().equalsIgnoreCase(reportMigrate.getFileExtension())) {
						return true;
					}
				}	
			}
		}
		return false;
	}

	private void showSubTabEditButton(boolean showEditButton) {
		if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
			// Applies the flag to every sub-tab in the container; nothing is done when the
			// container or its list is null.
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				subTab.setShowEditButton(showEditButton);
			}	
		}
	}

	public void setAuditSubTabVisible(boolean visible) {
		if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				// Only the first AuditSubTab found is changed.
				if (subTab instanceof AuditSubTab) {
					subTab.setVisible(visible);
					break;
				}
			}	
		}
	}
	
	/**
	 * Automatically downloads generated report.
	 * @param exportType Specifies export type of a report.
	 */
	private void downloadReport(ExportType exportType) {
		File reportFile = generateReport(exportType);
		// A null file from the processor means nothing is downloaded and no message is shown.
		if (reportFile != null) {
			ViewUtility.downloadFile(getDownloadingData(reportFile, reportFileName, exportType));
		}
	}

	private void downloadReportMigrate(ExportType exportType) {
		String reportFileName = null;
		if (getObject() instanceof IMigratedReportDefinition) {
			IMigratedReportDefinition reportMigrateDefinition = (IMigratedReportDefinition) getObject();
			if (reportMigrateDefinition.getReportMigrates() != null) {
				for (ReportMigrate reportMigrate : reportMigrateDefinition.getReportMigrates()) {
					// The first stored file whose extension matches, ignoring case, supplies the
					// name; any later matches are ignored.
					if (reportMigrate.getFileExtension().equalsIgnoreCase(exportType.getExtension())) {
						reportFileName = reportMigrate.getFileName();
						break;
					}
				}	
			}
		}
		if (reportFileName != null) {
			// Example: documentDataPath "/srv/docs" and file "q1.pdf" give
			// "/srv/docs/REPORTING/q1.pdf"; an empty path leaves "/REPORTING/q1.pdf".
			String localPath = REPORT_MIGRATE_CONTEXT_PATH + reportFileName;
			if (documentDataPath != null && !documentDataPath.isEmpty()) {
				localPath = documentDataPath + localPath;
			}
			ViewUtility.downloadFile(new FileData(new File(localPath), reportFileName, false));
		}
	}
	
	public class SaveReportToolbarButton extends AbstractToolbarButton {

		protected SaveReportToolbarButton(ICommand onClickCommand) {
			super("toolbar.button.save.report", ToolbarIcon.SAVE, onClickCommand);
		}
		
	}
	
	private class SaveReportCommand implements ICommand {
		
		@Override
		public void execute() {
			ReportRegistryEntry entry = (ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(
					getObject().getClass());
			// The validator is optional; with no validator, errors stays null and the report
			// counts as valid.
			IReportValidator validator = entry.getReportSupportValidator();
			List<TranslatableLabel> errors = null;
			if (validator != null) {
				errors = validator.validateReportWithErrors((IReportDefinition) getObject());
			} 
			
			if (errors == null || errors.size() == 0) {
				// On success, a new report moves on: the parameter box switches to view, the
				// definition sub-tab is shown, expanded and made editable, and the audit sub-tab
				// is shown.
				if (getObject().isNew() && getEditingBox() instanceof ReportParameterSubTab) {
					((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);	
					setSubTabSettings(ReportDefinitionSubTab.class, true, true, BoxMode.EDIT);
					setAuditSubTabVisible(true);
				}
			} else {
				// Each error is reported separately with no control attached, and the sub-tab
				// state is left unchanged.
				for (TranslatableLabel error : errors) {
					FeedbackReporter.INSTANCE.error(error, new CControl[0]);
				}
			}
		}
		
		private void setSubTabSettings(Class<? extends IMSubTab> clazz,
				boolean visible, boolean expanded, BoxMode boxMode) {
			assert clazz != null;
			
			if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
				for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
					// Matches the exact class only, not subclasses, and stops at the first match.
					if (subTab.getClass().equals(clazz)) {
						subTab.setVisible(visible);
						subTab.setExpanded(expanded);
						((SubTab) subTab).setBoxMode(boxMode);
						break;
					}
				}	
			}
		}
		
	}
	
	public class ReloadReportCommand implements ICommand {
		
		/**
		 * The preview is copied under this folder inside the web application, in a subfolder named
		 * after the current user's login.
		 */
		final static String REPORT_PREVIEW_HTML_CONTEXT_PATH = 
			"generate/report/";
		final static String REPORT_PREVIEW_HTML_CONTEXT_DIR_SUFFIX = "_files";
		
		@Override
		public void execute() {
			try {
				// Success sets the filename before the mode; a null file or a BusinessException
				// clears both, and the exception is rethrown after the reset so the caller still
				// sees it.
				File reportFile = reportProcessor.generate(getObject(), ExportType.HTML, true);
				if (reportFile != null) {
					// copyPreviewHtmlContext can return null even when generation worked, which
					// leaves preview mode true with a null filename.
					setHtmlPreviewFilename(copyPreviewHtmlContext(reportFile));
					setHtmlPreviewMode(true);
				} else {
					setHtmlPreviewFilename(null);	
					setHtmlPreviewMode(false);
				}
			} catch (BusinessException exception) {
				setHtmlPreviewFilename(null);
				setHtmlPreviewMode(false);
				throw exception;
			}
		}

		private String copyPreviewHtmlContext(File fileHtmlContext) {
			if (fileHtmlContext == null) {
				return null;
			}
		
			// getRealPath returns null when the servlet container cannot map the path to a real
			// directory, and then no preview URL is produced.
			String contextReportDir = WebApplication.get().getServletContext().
				getRealPath(REPORT_PREVIEW_HTML_CONTEXT_PATH + CurrentUser.get().getLogin());
			
			if (contextReportDir == null) {
				return null;
			}
			
			File fileReportDir = new File(contextReportDir);
			
			// The per-user folder is created on first use; if it cannot be created, a
			// RuntimeException is thrown.
			if (!fileReportDir.exists() && !fileReportDir.mkdirs()) {
				throw new RuntimeException("File report dir is not created: " + 
					fileReportDir.getName());
			}
			
			// Copy html content
			File fileHtml = new File(contextReportDir + "//" + 
				fileHtmlContext.getName() + ExportType.HTML.getExtension());
			// The generated output is copied to "<ctx>/generate/report/<login>//" + its name + the
			// HTML extension; File accepts the doubled slash.
			try {
				copyDirectory(fileHtmlContext, fileHtml);
			} catch (IOException e) {
				return null;
			}
			
			// Copy html support files
			File fileTmpDir = new File(fileHtmlContext.getAbsolutePath() + 
				REPORT_PREVIEW_HTML_CONTEXT_DIR_SUFFIX);
			// A URL is returned only when the "_files" support folder exists next to the output
			// and was copied; otherwise the HTML is copied but null is returned.
			if (fileTmpDir.exists()) {
				File fileHtmlDir = new File(contextReportDir + "//" + 
					fileHtmlContext.getName() + REPORT_PREVIEW_HTML_CONTEXT_DIR_SUFFIX);
				try {
					copyDirectory(fileTmpDir, fileHtmlDir);
				} catch (IOException e) {
					return null;
				}
				// Example: output "r42" gives "../generate/report/r42" + the HTML extension.
				return "../" + REPORT_PREVIEW_HTML_CONTEXT_PATH + fileHtmlContext.getName() + 
					ExportType.HTML.getExtension();
			}
			return null;
		}
		
		private void copyDirectory(File sourceLocation , File targetLocation) throws IOException {
		    // Directories are mirrored recursively, creating targets as needed; plain files are
		    // copied in 1 KB chunks.
		    if (sourceLocation.isDirectory()) {
		        if (!targetLocation.exists() && !targetLocation.mkdirs()) {
		            throw new RuntimeException("Target location dir is not created: " + 
		            	targetLocation.getName());
		        }
		        
		        String[] children = sourceLocation.list();
		        for (int i = 0; i < children.length; i++) {
		            copyDirectory(new File(sourceLocation, children[i]),
		                    new File(targetLocation, children[i]));
		        }
		    } else {
		    	
		        InputStream in = null;
		        OutputStream out = null;

		        try {
		        	in = new FileInputStream(sourceLocation);
		            out = new FileOutputStream(targetLocation);
	
		            // Copy the bits from input stream to output stream
		            byte[] buf = new byte[1024];
		            int len;
		            // read returns -1 at end of stream, which ends the loop.
		            while ((len = in.read(buf)) > 0) {
		            	out.write(buf, 0, len);
		            }
		        } catch (Exception e) {
		        	// Failures while opening or copying are printed and swallowed, so the caller
		        	// sees success; only failures while closing reach it as IOException.
		        	e.printStackTrace();
		        } finally {
		        	if (in != null) {
		        		in.close();
		        	}
		        	if (out != null) {
		        		out.close();
		        	}
		        }
		    }
		}
	}

	public boolean isHtmlPreviewMode() {
		return htmlPreviewMode;
	}

	public void setHtmlPreviewMode(boolean htmlPreviewMode) {
		this.htmlPreviewMode = htmlPreviewMode;
	}
	
}
