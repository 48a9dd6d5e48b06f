package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.CheckCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StoreCommandType;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Common class with default implementations for command rules
 *
 * @param <ProcessedImpExp> - data class with fields for change
 *
 */
public abstract class BaseCommandRule<ProcessedImpExp extends IImpExp, ImpExpError extends IImpExpError,
        ImpExpContext extends IImpExpContext<ProcessedImpExp>, ImpExpStatus extends Enum>
        implements ICommandRule<ProcessedImpExp, ImpExpContext> {
    private Logger log = Log.getLogger(BaseCommandRule.class);

    protected ImpExpCommandType commandType;
    
    IImpExpCheckUtils<ProcessedImpExp, ImpExpError> impExpCheckUtils;
    
    private ImportObjectPropertiesUtils importObjectPropertiesUtils;
    
    private ImpExpUtils impExpUtils;
    
    private IImpExpService<ProcessedImpExp> impExpService;
    
    private IImpExpTransitionRulesManager<ProcessedImpExp, ImpExpStatus> impExpTransitionRulesManager;
    
    protected IImportErrorService<ProcessedImpExp, ImpExpError> importErrorService;
    
    /**
     * Setter for importErrorService
     *
     * @param importErrorService - given value
     */
    public void setImportErrorService(IImportErrorService<ProcessedImpExp, ImpExpError> importErrorService) {
        this.importErrorService = importErrorService;
    }

    /**
     * Setter for impExpCheckUtils
     *
     * @param impExpCheckUtils - given value
     */
    public void setImpExpCheckUtils(IImpExpCheckUtils<ProcessedImpExp, ImpExpError> impExpCheckUtils) {
        this.impExpCheckUtils = impExpCheckUtils;
    }

    /**
     * Setter for importObjectPropertiesUtils
     *
     * @param importObjectPropertiesUtils - given value
     */
    public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
        this.importObjectPropertiesUtils = importObjectPropertiesUtils;
    }

    /**
     * Setter for impExpUtils
     *
     * @param impExpUtils - given value
     */
    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }


    /**
     * Setter for impExpService
     *
     * @param impExpService - given value
     */
    public void setImpExpService(IImpExpService<ProcessedImpExp> impExpService) {
        this.impExpService = impExpService;
    }

    /**
     * Setter for impExpTransitionRulesManager
     *
     * @param impExpTransitionRulesManager - given value
     */
    public void setImpExpTransitionRulesManager(IImpExpTransitionRulesManager<ProcessedImpExp, ImpExpStatus> impExpTransitionRulesManager) {
        this.impExpTransitionRulesManager = impExpTransitionRulesManager;
    }

    /**
     * Getter for impExpCheckUtils
     *
     * @return imp exp check utils
     */
    public IImpExpCheckUtils<ProcessedImpExp, ImpExpError> getImpExpCheckUtils() {
        return impExpCheckUtils;
    }

    /**
     * Fresh lists are made here because the overload below fills them; callers that need the
     * failure details call the three-argument overload with their own lists.
     */
    @Override
    public boolean isCommandPossible(ProcessedImpExp impExpObj) {
        List<PropertyCheckResult> propertiesCheckResult = new ArrayList<PropertyCheckResult>();
        List<PropertiesGroupCheckResult> linkedPropertiesCheckResult = new ArrayList<PropertiesGroupCheckResult>();
        return isCommandPossible(impExpObj, linkedPropertiesCheckResult, propertiesCheckResult);

    }

    public abstract boolean isCommandPossible(ProcessedImpExp impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult, List<PropertyCheckResult> propertiesCheckResult);


    /**
     * Runs both checks and combines them: the property check always runs even if the consistency
     * check already failed, so both result lists are filled for logging.
     */
    protected boolean isCommandPossible(ProcessedImpExp importToCheck, boolean checkConsistentState,
            Map<String, List<Object>> propertiesToCheck, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult, List<PropertyCheckResult> propertiesCheckResult) {
        boolean checkResult = true;
        // When checkConsistentState is false, linkedPropertiesCheckResult stays as the caller
        // passed it and only the plain property map decides the result.
        if (checkConsistentState) {
            // если указаны правила связности свойств
            checkResult = impExpTransitionRulesManager.isImpExpInConsistentState(importToCheck, linkedPropertiesCheckResult, propertiesCheckResult);
        }
        // The property check is evaluated before "&& checkResult" so short-circuiting never skips
        // it; swapping the operands would leave propertiesCheckResult empty after a failed
        // consistency check.
        checkResult = impExpCheckUtils.checkImpExpProperties(importToCheck, propertiesToCheck, propertiesCheckResult, false) && checkResult;
        logIsPossibleResult(importToCheck, linkedPropertiesCheckResult, propertiesCheckResult);
        return checkResult;
    }


    protected void logIsPossibleResult(ProcessedImpExp importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult, List<PropertyCheckResult> propertiesCheckResult) {
        if (log.isInfoEnabled()) {
            log.info(new StringBuilder("IsCommandPossibleResults:\n").append(
                    PropertiesGroupCheckResult.checkErrorsToString(importToCheck,
                        "ICommandRule.isCommandPossible('" + getClass().getSimpleName() + "')",
                        linkedPropertiesCheckResult, propertiesCheckResult)).toString());
        }
    }

    /**
     * Сохранить в БД переднюю границу операции
     * Осуществляется в пределах указанного контекста
     *
     * @param impCtx контекст
     * @param additionalPropertiesToSet произвольный набор свойств для установки в перед. границе в объекте импорта
     * @param commitFlag save through the service, whose update tells the open grids of the change
     */
    @Transactional
    protected void saveImpExpStateBeforeCommandExecution(ImpExpContext impCtx, Map<String, Object> additionalPropertiesToSet,
            boolean commitFlag) {
        // The row is reloaded under a pessimistic lock so that concurrent commands on the same
        // import cannot interleave their flag updates.
        ProcessedImpExp impExp = impExpService.refreshPessimistic(impCtx);
        
        Map<String, Object> prpsToSet = new HashMap<String, Object>();
        // processingFlag true marks the front boundary; saveImpExpStateAfterCommandExecution
        // clears it, so the two calls must be paired or the import stays flagged as processing.
        prpsToSet.put("processingFlag", true); 
        prpsToSet.put("lastCommand", commandType);
        // Additional properties are merged after the defaults, so a caller can override
        // processingFlag or lastCommand.
        setImportProperties(impExp, prpsToSet, additionalPropertiesToSet, commitFlag);
    }

    /**
     * Сохранить в БД заднюю границу операции
     * Осуществляется в пределах указанного контекста
     *
     * @param impCtx контекст
     * @param additionalPropertiesToSet произвольный набор свойств для установки в зад. границе в объекте импорта
     * @param importActionResult результат операции (для сохранения текста ошибки)
     * @param commitFlag save through the service, whose update tells the open grids of the change
     */
    @Transactional
    protected void saveImpExpStateAfterCommandExecution(ImpExpContext impCtx, Map<String, Object> additionalPropertiesToSet,
            IImportActionResult importActionResult, boolean commitFlag) {
        ProcessedImpExp impExp = impExpService.refreshPessimistic(impCtx);
        
        Map<String, Object> prpsToSet = new HashMap<String, Object>();
        prpsToSet.put("processingFlag", false); 
        prpsToSet.put("lastCommand", commandType);
        // Null on success, so a successful command also clears any error text left by an earlier
        // failed run.
        prpsToSet.put("errorMessage", getErrorMsgFromResult(importActionResult));
        setImportProperties(impExp, prpsToSet, additionalPropertiesToSet, commitFlag);
    }
    
    /**
     * Используется при сохранении состояния процесса проведения команды
     *
     * @param imp
     * @param propertiesToSet
     * @param additionalPropertiesToSet
     * @param commitFlag
     */
    private void setImportProperties(ProcessedImpExp imp, Map<String, Object> propertiesToSet, Map<String, Object> additionalPropertiesToSet, boolean commitFlag) {
        StringBuilder sbLog = new StringBuilder();
        
        if (additionalPropertiesToSet != null) {
            // putAll mutates the map built by the caller; entries with the same key from
            // additionalPropertiesToSet replace the defaults.
            propertiesToSet.putAll(additionalPropertiesToSet);
        }
        
        impExpCheckUtils.setImpExpProperties(imp, propertiesToSet, sbLog);
        // saved through the service, whose update tells the open grids that the import changed
        if (commitFlag) {
            impExpService.update(imp);
        }
        
        // Only logged when something was written; with an empty property map the builder stays
        // empty.
        if (sbLog.length() != 0) {
            log.debug(new StringBuilder("Import id='").append(imp.getId()).append("', setImpExpProperties(done):\n").append(sbLog.toString()).toString());
        }
    }

    /**
     * Returns null unless the result code is FAIL. A failure without a cause or with a blank
     * message still yields non-null text, so a failed run is never stored with an empty error.
     */
    protected String getErrorMsgFromResult(IImportActionResult importActionResult) {
        String errorMsg = null;
        if (importActionResult.getResultCode() == ImportCommandResultCode.FAIL) {
            Throwable errorCause = importActionResult.getErrorCause();
            errorMsg = (errorCause == null) ? null : errorCause.getMessage();
            errorMsg = StringUtils.isBlank(errorMsg) ? "Error message is blank" : errorMsg;
        }
        return errorMsg;
    }

    // ---------------------------
    // Утилитарные методы 
    // ---------------------------
    protected boolean isLastCommandCanceled(Import importToCheck) {
        if (ImportStatus.CANCELED == importToCheck.getStatus()) {
            return true;
        }
        return false;
    }
    
    /**
     * True only when both the last command was a check and the status is a checked one; a checked
     * status after a different command returns false.
     */
    protected boolean isImportAfterCheckProcess(Import importToCheck) {
        if ((importToCheck.getLastCommand() instanceof CheckCommandType) &&
                ImportStatus.isCheckedStatus(importToCheck.getStatus())) {
            return true;
        }
        return false;
    }
    
    /**
     * Same pairing rule as the check variant, for store commands and persisted statuses.
     */
    protected boolean isImportAfterPersistProcess(Import importToCheck) {
        if ((importToCheck.getLastCommand() instanceof StoreCommandType) &&
                ImportStatus.isPersistedStatus(importToCheck.getStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Resets counters, dates and check flags only for Import instances; other types are just
     * updated and have their errors cleared. updateFlag is not read.
     */
    @Transactional
    protected void clearImportStateAfterStopCommand(ProcessedImpExp imp, boolean updateFlag) {
        if (imp instanceof Import) {
            ((Import) imp).setProcessedRecords(0L);
            ((Import) imp).resetProcessDates();
            ((Import) imp).resetCheckFlags();
        }
        // Update object state
        impExpService.update(imp);
        // Clear errors for specified ImpExp object
        importErrorService.clearErrors(imp);
    }

    

    /**
     * Hook with an empty default so subclasses override only when they have state to reset.
     */
    public void clearImportStateAfterCheckOrStoreCommand(Import imp, boolean updateFlag) {
        // Nothing to do here
    }
    
    
}
