/*
 * Repairs the persisted state of imports and exports when init runs, under the configured account.
 * For imports, it reads every import that still has a queued job row and sorts it into a stop,
 * inconsistent or restart list. It then deletes all job rows, marks, cancels or re-queues each
 * listed import, and logs a summary built from per-import messages. For exports, every export
 * still in EXPORTING status is closed as exported with errors and logged. The lists are instance
 * fields filled by the collect methods and read by the later steps, so the call order inside init
 * must be kept.
 */
package com.dradenor.suite.modules.impexp.imp.queue;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.exp.services.impl.ExportServiceImpl;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.CheckCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.MoveToCheckQueueCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.MoveToStoreQueueCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StoreCommandType;
import com.dradenor.suite.modules.impexp.imp.command.rules.ImportTransitionRulesManager;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertiesGroupCheckResult;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService2;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportQueueServiceImpl;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportServiceImpl;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class ImportQueueInitializer implements Initializable {

	private Logger log = Log.getLogger(ImportQueueInitializer.class);

	@Autowired
	HibernateTemplate template;

	@Autowired
	@Qualifier("importErrorService")
	protected IImportErrorService2 importErrorService;

	private ImpExpUtils impExpUtils;
	/**
	 * Imports that have a job but fail the transition rules, or that sit in both the check and
	 * store queues. Filled by collectImportInformation and read by setImportsToInconsistentState
	 * and logImportInfo.
	 */
	private List<ImportInfo> inconsistentQueuedList = new ArrayList<ImportInfo>();
	/**
	 * Imports whose stop flag was set. They skip the consistency check entirely and are cancelled
	 * by stopImports.
	 */
	private List<ImportInfo> stopList = new ArrayList<ImportInfo>();
	/**
	 * Imports found in exactly one of the two queues. startImports sorts this list and re-queues
	 * each entry.
	 */
	private List<ImportInfo> startList = new ArrayList<ImportInfo>();

	/**
	 * Exports found in EXPORTING status. Filled by collectExportInformation and consumed by
	 * cancelExports and logExportInfo.
	 */
	private List<ExportInfo> cancelExportList = new ArrayList<ExportInfo>();

	private ImportTransitionRulesManager importTransitionRulesManager;

	/**
	 * The same service type is injected twice, once per queue. Calling findImportJob on each
	 * instance tells which queue holds an import's job.
	 */
	private ImportQueueServiceImpl importCheckQueueServiceImpl;
	private ImportQueueServiceImpl importStoreQueueServiceImpl;
	private ImportServiceImpl importService;
	private ExportServiceImpl exportService;
	/**
	 * Account name passed to runAs for both the import phase and the export phase.
	 */
	private String account;
	private AuthenticationRunner authenticationRunner;

	
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @param authenticationRunner the authenticationRunner to set
	 */
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
		this.authenticationRunner = authenticationRunner;
	}

	public void setImpExpUtils(ImpExpUtils impExpUtils) {
		this.impExpUtils = impExpUtils;
	}

	public void setImportTransitionRulesManager(ImportTransitionRulesManager importTransitionRulesManager) {
		this.importTransitionRulesManager = importTransitionRulesManager;
	}

	public void setImportCheckQueueServiceImpl(ImportQueueServiceImpl importCheckQueueServiceImpl) {
		this.importCheckQueueServiceImpl = importCheckQueueServiceImpl;
	}

	public void setImportStoreQueueServiceImpl(ImportQueueServiceImpl importStoreQueueServiceImpl) {
		this.importStoreQueueServiceImpl = importStoreQueueServiceImpl;
	}

	@Override
	public void init() {
		log.info("ImportQueueInitializer start (using account = '"+account+"').");

		// Import queue handling
		try {
			// Collection must run before clearImportJobQueue, because its query selects imports
			// through the job rows that the clear step deletes. Marking, stopping and starting
			// then work only from the collected lists.
			authenticationRunner.runAs(new ICommand() {
				public void execute() {
					// Import queue handling
					log.info("ImportQueueInitializer - about to collect import queue information");
					collectImportInformation();
					log.info("ImportQueueInitializer - after collectImportInformation");
					clearImportJobQueue();
					log.info("ImportQueueInitializer - after clearImportJobQueue");
					setImportsToInconsistentState();
					log.info("ImportQueueInitializer - after setImportsToInconsistentState");
					stopImports();
					log.info("ImportQueueInitializer - after stopImports");
					startImports();
					log.info("ImportQueueInitializer - after startImports");
					logImportInfo();
				}
			}, account);
		}
		catch (Exception ex) {
			// A failure is only logged, so the export phase below still runs even if the import
			// phase breaks part way.
			log.error("ImportInitializer initialization failed", ex);
		}


		// Export queue handling
		try {
			authenticationRunner.runAs(new ICommand() {
				public void execute() {
					collectExportInformation();
					cancelExports();
					// Log export info
					logExportInfo();
				}
			}, account);
		}
		catch (Exception ex) {
			log.error("ExportInitializer initialization failed", ex);
		}

		log.info("ImportQueueInitializer end.");
	}

	/**
	 * Collect information about imports that inconsistent queued, to be stopped
	 * or started.
	 */
	protected void collectImportInformation() {
		// Clearing first keeps a second init call from carrying over or duplicating entries from
		// an earlier run.
		inconsistentQueuedList.clear();
		stopList.clear();
		startList.clear();

		// The subquery projects the import referenced by each job row. The outer query keeps
		// imports whose id appears there, excluding those already INCONSISTENT, so they are not
		// processed again.
		DetachedCriteria subCriteria = DetachedCriteria.forClass(ImportProcessJob.class);
		subCriteria.setProjection(Projections.property("importObj"));

		DetachedCriteria criteria = DetachedCriteria.forClass(Import.class);
		criteria.add(Property.forName("id").in(subCriteria));
		criteria.add(Restrictions.ne("status", ImportStatus.INCONSISTENT));

		DAO dao = DAOImpl.createDAO(Import.class);
		List importsWithJob = dao.findByCriteria(criteria);

		for (Object o : importsWithJob) {
			Import imp = (Import)o;
			
			ImportInfo importInfo = new ImportInfo(imp);
			// The stop flag takes precedence: a stop-flagged import is never checked against the
			// transition rules.
			if (imp.isStopFlag()) {
				stopList.add(importInfo);
			} else {
				
				String inconsistentStateMessage = isInconsistentState(imp); 
				
				if (inconsistentStateMessage != null) {
					importInfo.setInconsistentStateMessage(inconsistentStateMessage);
					inconsistentQueuedList.add(importInfo);
				} else {
					// Only the first job returned by each queue is used. When both queues return a
					// job, the store job's position overwrites the check job's, but such an import
					// goes to the inconsistent list anyway.
					List importJobs = importCheckQueueServiceImpl.findImportJob(imp);

					if (CollectionUtils.isNotEmpty(importJobs)) {
						IProcessRecord job = (IProcessRecord) importJobs.get(0);
						importInfo.setCheckJob(job);
						importInfo.setOrderPosition(job.getOrderPosition());
					}

					importJobs = importStoreQueueServiceImpl.findImportJob(imp);

					if (CollectionUtils.isNotEmpty(importJobs)) {
						IProcessRecord job = (IProcessRecord)importJobs.get(0);
						importInfo.setStoreJob(job);
						importInfo.setOrderPosition(job.getOrderPosition());
					}

					// Both jobs lead to the inconsistent list and exactly one leads to the start
					// list. With neither job found, the import lands in no list, although its job
					// rows are still deleted.
					if ((importInfo.getCheckJob() != null) && (importInfo.getStoreJob() != null)) {
						inconsistentQueuedList.add(importInfo);
					} else {
						if ((importInfo.getCheckJob() != null) || (importInfo.getStoreJob() != null)) {
							startList.add(importInfo);
						}
					}
				}
			}
		}
	}

	@Transactional
	protected void clearImportJobQueue() {
		// This removes every ImportProcessJob row, not only the rows of the imports collected
		// above.
		impExpUtils.deleteAllObjects(new Class[] { ImportProcessJob.class });
	}

	@Transactional
	protected void setImportsToInconsistentState() {
		for (ImportInfo importInfo : inconsistentQueuedList) {
			Import imp = importInfo.getImpObj();
			imp.setStatus(ImportStatus.INCONSISTENT);
			importService.update(imp);
		}
	}

	@Transactional
	protected void stopImports() {
		// Each stopped import loses its processing and stop flags, gets STOP as its last command
		// and CANCELED as its status, and records an info message for the log.
		for (ImportInfo importInfo : stopList) {
			Import imp = importInfo.getImpObj();
			imp.setProcessingFlag(false);
			imp.setStopFlag(false);
			imp.setLastCommand(ImportCommandTypeUtil.cmdTypeFromName("STOP"));
			imp.setStatus(ImportStatus.CANCELED);
			importService.update(imp);
			importInfo.setInfoMessage(String.format("Mark import '%s' as 'stopped'", imp.getId()));
		}
	}
	
	protected void startImports() {
		// Ascending order position re-queues imports in their former queue order. For example,
		// positions 7, 2 and 5 are started as 2, 5, 7.
		Collections.sort(startList, new Comparator<ImportInfo>() {
			@Override
			public int compare(ImportInfo o1, ImportInfo o2) {
				Long p1 = o1.getOrderPosition();
				Long p2 = o2.getOrderPosition();
				return p1.compareTo(p2);
			}
		});
		
		for (ImportInfo importInfo : startList) {
			String errMsg = null;
			
			// Each import has its own try block, so a failure only records a message on that entry
			// and the loop goes on with the rest.
			try {
				Import imp = importInfo.getImpObj();
				log.info("About to start import: " + (imp != null ? imp.getId() : null));
				
				// The command is captured before the update, because
				// updateImportToConsistentStateBeforeStart rewrites it to SAVE for the move
				// commands. For example, a MoveToStoreQueue import becomes CREATED with SAVE, yet
				// it is still sent to the store queue.
				ImpExpCommandType prevLastCommand = imp.getLastCommand();
				errMsg = String.format("ImportInitializer cant start import '%s' command '%s'.", 
						imp.getId(), prevLastCommand);
				
				// update import to consistent state
				updateImportToConsistentStateBeforeStart(importInfo);
				
				String infoTemplate = "Move import '%s' (prev command is '%s', curr command is '%s') into: ";
				String infoStr = String.format(infoTemplate, imp.getId(), prevLastCommand, imp.getLastCommand());
				
				if (prevLastCommand instanceof CheckCommandType) {
					importService.moveToCheckQueue(imp);
					importInfo.setInfoMessage(infoStr + "'check_queue'");
				} else if (prevLastCommand instanceof StoreCommandType) {
					importService.moveToStoreQueue(imp);
					importInfo.setInfoMessage(infoStr + "'store_queue'");
				} else if (prevLastCommand instanceof MoveToCheckQueueCommandType) {
					importService.moveToCheckQueue(imp);
					importInfo.setInfoMessage(infoStr + "'check_queue'");
				} else if (prevLastCommand instanceof MoveToStoreQueueCommandType) {
					importService.moveToStoreQueue(imp);
					importInfo.setInfoMessage(infoStr + "'store_queue'");
				} else {
					// An unrecognised command leaves the import updated to CREATED/SAVE but not
					// queued. errMsg then appears under "Errors during start".
					importInfo.setInconsistentStateMessage(errMsg);
				}
				log.info("Start import - done: " + (imp != null ? imp.getId() : null));
			} catch (Throwable ex) {
				log.error(ex.getMessage(), ex);
				importInfo.setInconsistentStateMessage(errMsg + ". Message: '" + ex.getMessage() + "'.");
			}
		}
	}

	/**
	 * The flag picks which message to read: true reads the info message, false reads the
	 * inconsistency or error message. Empty messages are skipped, and the caller's builder is
	 * returned so it can test the length.
	 */
	private StringBuilder collectInfo(List<ImportInfo> importInfos, StringBuilder sb, boolean collectInfo) {
		for (ImportInfo importInfo : importInfos) {
			String message = collectInfo ? importInfo.getInfoMessage() : importInfo.getInconsistentStateMessage();
			if (StringUtils.isNotEmpty(message)) {
				sb.append(message).append("\n");
			}
		}
		
		return sb;
	}

	protected void logImportInfo() {
		StringBuilder sb0 = new StringBuilder("[ImportInitializer info]\n");
		StringBuilder sb1 = new StringBuilder();

		// One scratch builder is reused for every section and reset with setLength(0) after each
		// one. A header is added only when its section produced text.
		if (collectInfo(inconsistentQueuedList, sb1, false).length() > 0) {
			sb0.append("\nImports that in queue but have inconsistent state:\n").append(sb1);
		}
		sb1.setLength(0);
		
		if (collectInfo(stopList, sb1, false).length() > 0) {
			sb0.append("\nErrors during stop: \n").append(sb1);
		}
		sb1.setLength(0);

		if (collectInfo(startList, sb1, false).length() > 0) {
			sb0.append("\nErrors during start: \n").append(sb1);
		}
		sb1.setLength(0);

		if (collectInfo(stopList, sb1, true).length() > 0) {
			sb0.append("\nStop imports: \n").append(sb1);
		}
		sb1.setLength(0);

		if (collectInfo(startList, sb1, true).length() > 0) {
			sb0.append("\nStart imports: \n").append(sb1);
		}
		sb0.append("[/ImportInitializer info]\n");

		log.info(sb0.toString());
	}

	@Transactional
	private void updateImportToConsistentStateBeforeStart(ImportInfo importInfo) {
		Import imp = importInfo.getImpObj();
		// HibernateTemplate.update reattaches the import loaded earlier to the current session
		// before it is read and changed.
		template.update(imp);
		ImpExpCommandType lastCommand = imp.getLastCommand();
		
		// Any command other than a check command selects the store-process error source. Only the
		// check and store branches below read the result.
		ImportErrorSource importErrorSource = lastCommand instanceof CheckCommandType ? 
				ImportErrorSource.CHECK_PROCESS : ImportErrorSource.STORE_PROCESS;

		// The call passes null for the type argument. The returned flag decides between the plain
		// and the with-errors status.
		boolean bErrExist = importErrorService.isErrorsExistForTypeAndSource(imp.getId(), null, importErrorSource);
		
		// update import to consistent state
		imp.setProcessingFlag(false);
		Date currDate = new Date();
		// A check command is treated as finished: the status becomes CHECKED or
		// CHECKED_WITH_ERRORS, the check end date is set and the import is marked syntactically
		// checked. A store command is handled the same way with PERSISTED and the store end date.
		if (lastCommand instanceof CheckCommandType) {
			imp.setStatus(bErrExist ? ImportStatus.CHECKED_WITH_ERRORS : ImportStatus.CHECKED);
			imp.setCheckEndDate(currDate);
			imp.setSyntacticalChecked(true);
		} else if (lastCommand instanceof StoreCommandType) {
			imp.setStatus(bErrExist ? ImportStatus.PERSISTED_WITH_ERRORS : ImportStatus.PERSISTED);
			imp.setStoreEndDate(currDate);
		} else if (lastCommand instanceof MoveToCheckQueueCommandType) {
			imp.setStatus(ImportStatus.CREATED);
			imp.setLastCommand("SAVE");
		} else if (lastCommand instanceof MoveToStoreQueueCommandType) {
			imp.setStatus(ImportStatus.CREATED);
			imp.setLastCommand("SAVE");
		} else {
			log.error(String.format("Unsupported command '%s' for import '%s', 'CREATED'/'SAVE' will be used", lastCommand, imp.getId()));
			imp.setStatus(ImportStatus.CREATED);
			imp.setLastCommand("SAVE");
		}
		importService.update(imp);
	}
	

	@Transactional
	public String isInconsistentState(Import imp) {
		// The import is reattached, then the rules manager fills two result lists. When the rules
		// fail, those lists are rendered into the returned message; null means the import is
		// consistent. collectImportInformation calls this once for each import that is not
		// stop-flagged.
		template.update(imp);
		
		String inconsistentStateMessage = null;
		List propertiesCheckResult = new ArrayList();
		List linkedPropertiesCheckResult = new ArrayList();

		if (!importTransitionRulesManager.isImpExpInConsistentState(imp, linkedPropertiesCheckResult, propertiesCheckResult)) {
			inconsistentStateMessage = PropertiesGroupCheckResult.checkErrorsToString(imp, "Import", linkedPropertiesCheckResult, propertiesCheckResult);
		}
		
		return inconsistentStateMessage;
	}
	
	/**
	 * Per-import record carried through collect, stop, start and log. It holds the loaded Import,
	 * the job found in each queue, the sort position and two messages.
	 */
	static class ImportInfo {
		Import impObj;
		
		boolean toBeStoped = false;
		boolean toBeStarted = false;

		IProcessRecord checkJob;
		IProcessRecord storeJob;
		
		/**
		 * Defaults to 0 and is overwritten only when a queue job is found. Entries in startList
		 * always have at least one job.
		 */
		Long orderPosition = 0L;
		
		// Strings
		String inconsistentStateMessage;
		/**
		 * Success text set by stopImports and startImports. inconsistentStateMessage holds rule
		 * failures or start errors instead.
		 */
		String infoMessage;
		
		ImportInfo(Import impObj) {
			this.impObj = impObj;
		}
		
		ImportInfo(Import impObj, String inconsistentStateMessage) {
			this.impObj = impObj;
			this.inconsistentStateMessage = inconsistentStateMessage;
		}
		

		public Import getImpObj() {
			return impObj;
		}

		public void setImpObj(Import impObj) {
			this.impObj = impObj;
		}

		public boolean isToBeStoped() {
			return toBeStoped;
		}

		public void setToBeStoped(boolean toBeStoped) {
			this.toBeStoped = toBeStoped;
		}

		public boolean isToBeStarted() {
			return toBeStarted;
		}

		public void setToBeStarted(boolean toBeStarted) {
			this.toBeStarted = toBeStarted;
		}

		public IProcessRecord getCheckJob() {
			return checkJob;
		}

		public void setCheckJob(IProcessRecord checkJob) {
			this.checkJob = checkJob;
		}

		public IProcessRecord getStoreJob() {
			return storeJob;
		}

		public void setStoreJob(IProcessRecord storeJob) {
			this.storeJob = storeJob;
		}

		public Long getOrderPosition() {
			return orderPosition;
		}

		public void setOrderPosition(Long orderPosition) {
			this.orderPosition = orderPosition;
		}

		public String getInconsistentStateMessage() {
			return inconsistentStateMessage;
		}

		public void setInconsistentStateMessage(String inconsistentStateMessage) {
			this.inconsistentStateMessage = inconsistentStateMessage;
		}


		public String getInfoMessage() {
			return infoMessage;
		}


		public void setInfoMessage(String infoMessage) {
			this.infoMessage = infoMessage;
		}
	}
	
	public void setImportService(ImportServiceImpl importService) {
		this.importService = importService;
	}

	public void setExportService(ExportServiceImpl exportService) {
		this.exportService = exportService;
	}

	/**
	 * Collect information about exports that are in process at the moment
	 */
	protected void collectExportInformation() {
		// The list is cleared first so a repeated call starts empty.
		cancelExportList.clear();


		DetachedCriteria criteria = DetachedCriteria.forClass(Export.class);
		// Only exports in EXPORTING status are selected; other statuses are left untouched.
		criteria.add(Restrictions.eq("status", ExportStatus.EXPORTING));

		DAO dao = DAOImpl.createDAO(Export.class);
		List exportsExporting = dao.findByCriteria(criteria);

		for (Object o : exportsExporting) {
			Export exp = (Export) o;

			ExportInfo exportInfo = new ExportInfo(exp);
			cancelExportList.add(exportInfo);
		}
	}

	@Transactional
	protected void cancelExports() {
		// Each collected export has its flags cleared, gets an end date of now and the status
		// EXPORTED_WITH_ERRORS, and receives a translated abnormal-stop error through saveError.
		for (ExportInfo exportInfo : cancelExportList) {
			Export exp = exportInfo.getExpObj();
			exp.setStatus(ExportStatus.EXPORTED_WITH_ERRORS);
			exp.setProcessingFlag(false);
			exp.setStopFlag(false);
			exp.setEndDate(new Date());
			exportService.update(exp);
			exportService.saveError(exp, new TranslatableLabel("exception.exp.initialization.abnormalStop").getTranslation(), false);
			exportInfo.setInfoMessage(String.format("Mark export '%s' as 'exported_with_errors'", exp.getId()));
		}
	}

	protected void logExportInfo() {
		StringBuilder sb0 = new StringBuilder("[ExportInitializer info]\n");
		StringBuilder sb1 = new StringBuilder();

		// Exports without an info message are skipped, and the section header is written only when
		// at least one message exists.
		if (collectInfoExport(cancelExportList, sb1).length() > 0) {
			sb0.append("\nExports that in process but will be set to 'exported with errors':\n").append(sb1);
		}
		sb0.append("[/ExportInitializer info]\n");

		log.info(sb0.toString());
	}

	/**
	 * Export counterpart of collectInfo: it appends each non-empty info message on its own line
	 * and returns the same builder.
	 */
	private StringBuilder collectInfoExport(List<ExportInfo> exportInfos, StringBuilder sb) {
		for (ExportInfo exportInfo : exportInfos) {
			if (StringUtils.isNotEmpty(exportInfo.getInfoMessage())) {
				sb.append(exportInfo.getInfoMessage()).append("\n");
			}
		}

		return sb;
	}

	/**
	 * Per-export record linking the loaded Export to the message written by cancelExports for
	 * logExportInfo.
	 */
	static class ExportInfo {
		Export expObj;

		String infoMessage;

		ExportInfo(Export expObj) {
			this.expObj = expObj;
		}

		public Export getExpObj() {
			return expObj;
		}

		public String getInfoMessage() {
			return infoMessage;
		}

		public void setInfoMessage(String infoMessage) {
			this.infoMessage = infoMessage;
		}
	}

}
