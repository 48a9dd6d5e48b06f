/*
 * Validates an Import record's consistency in three ways: its settings combination, the agreement
 * between its settings, check flags, record counts and stored error count, and the property values
 * expected for each ImportStatus. Each check method appends a PropertiesGroupCheckResult naming
 * the offending properties to the caller's list and returns false when any rule fails, so the
 * caller gets both a verdict and every reason. checkLinkedProperties also asks the error service
 * for the import's error count. The nested ImportConsistentSettings builds a static table from
 * status to expected property values once, at class load, and getConsistentStateByStatus returns
 * entries from it through the overridden hook.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.config.ImportSettings;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Import-specific rules manager that fills in the settings, linked-property and per-status hooks
 * of the generic base for Import, ImportError and ImportStatus. An instance holds no rule state
 * apart from its logger, and the status table is static and shared by all instances.
 */
public class ImportTransitionRulesManager
        extends BaseImpExpTransitionRulesManager<Import, ImportError, ImportStatus> {

    private Logger log = Log.getLogger( ImportTransitionRulesManager.class);

    /**
     * Rejects contradictory upload settings. The rules run independently with no early return, so
     * one call can append several groups, and the list is only appended to, never cleared.
     * Example: runCheckAfterUpload=true and runCheckAndStoreAfterUpload=true with both checks
     * disabled adds the mutual-exclusion group and the missing-check group, and the method returns
     * false.
     */
    @Override
    protected boolean checkImpExpSettings(Import imp, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult) {
        // Expects getImportSettings() to be non-null, because it is dereferenced straight away.
        ImportSettings importSettings = imp.getImportSettings();
        boolean check1Enabled = importSettings.getCheck1Enabled();
        boolean check2Enabled = importSettings.getCheck2Enabled();
        boolean runCheckAfterUpload = importSettings.isRunCheckAfterUpload();
        boolean runCheckAndStoreAfterUpload = importSettings.isRunCheckAndStoreAfterUpload();
        boolean runStoreAfterUpload = importSettings.isRunStoreAfterUpload();
        boolean checkOk = true;

        /* check: importSettings.importMode */
        if (importSettings.getImportMode() == null) {
            // A null import mode is reported as a one-property group whose rule label is "NOT
            // NULL" and whose actual value is null.
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import setting error: import mode can't be null",
                            PropertyCheckResult.createSingleFalseRes("importSettings.importMode", "NOT NULL", null)));
            checkOk = false;
        }

        // The two after-upload modes that include checking cannot both be on. When both are true,
        // both flags are reported together in one group.
        if (runCheckAfterUpload && runCheckAndStoreAfterUpload) {
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import setting error: 'run after upload' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.runCheckAfterUpload", "Depends on other", runCheckAfterUpload),
                            PropertyCheckResult.createSingleFalseRes("importSettings.runCheckAndStoreAfterUpload", "Depends on other", runCheckAndStoreAfterUpload)));
            checkOk = false;
        }

        // Check-and-store likewise cannot be combined with store-only. Store-only together with
        // check-only is not rejected by this method.
        if (runCheckAndStoreAfterUpload && runStoreAfterUpload) {
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import setting error: 'run after upload' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.runCheckAndStoreAfterUpload", "Depends on other", runCheckAndStoreAfterUpload),
                            PropertyCheckResult.createSingleFalseRes("importSettings.runStoreAfterUpload", "Depends on other", runStoreAfterUpload)));
            checkOk = false;
        }

        // A mode that runs checks after upload needs at least one check enabled. For example,
        // runCheckAfterUpload=true with check1Enabled=false and check2Enabled=false fails, while
        // enabling either check passes. runStoreAfterUpload on its own is not subject to this
        // rule.
        if ((runCheckAfterUpload || runCheckAndStoreAfterUpload) && !check1Enabled && !check2Enabled) {
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import setting error: 'run after upload' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.check1Enabled", "Depends on other", check1Enabled),
                            PropertyCheckResult.createSingleFalseRes("importSettings.check2Enabled", "Depends on other", check2Enabled),
                            PropertyCheckResult.createSingleFalseRes("importSettings.runCheckAfterUpload", "Depends on other", runCheckAfterUpload),
                            PropertyCheckResult.createSingleFalseRes("importSettings.runCheckAndStoreAfterUpload", "Depends on other", runCheckAndStoreAfterUpload)));
            checkOk = false;
        }

        // True only when none of the four rules appended a group.
        return checkOk;
    }

    /**
     * Cross-checks the Import's progress fields against its settings and its stored errors. As in
     * the settings check, each failing rule appends its own group and clears linkedChecked, and no
     * rule stops the others from running.
     */
    @Override
    protected boolean checkLinkedProperties(Import imp, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult) {
        boolean check1Enabled = imp.getImportSettings().getCheck1Enabled();
        boolean check2Enabled = imp.getImportSettings().getCheck2Enabled();
        boolean syntacticalChecked = imp.getSyntacticalChecked();
        boolean semanticChecked = imp.getSemanticChecked();
        boolean linkedChecked = true;

        // A syntactical-check flag that is set while check1 is disabled means the record shows a
        // check that its settings do not enable.
        if (!check1Enabled && syntacticalChecked ) {
            linkedChecked = false;
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import linked properties error: 'checks' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.check1Enabled", "Depends on other", check1Enabled),
                            PropertyCheckResult.createSingleFalseRes("syntacticalChecked", "Depends on other", syntacticalChecked)));
        }

        // The same rule, applied to the semantic flag against check2.
        if (!check2Enabled && semanticChecked) {
            linkedChecked = false;
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import linked properties error: 'checks' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.check2Enabled", "Depends on other", check2Enabled),
                            PropertyCheckResult.createSingleFalseRes("semanticChecked", "Depends on other", semanticChecked)));
        }

        Long totalRecords = imp.getTotalRecords();
        // Null counters count as zero, so the numeric comparisons below never unbox a null Long.
        totalRecords = totalRecords == null ? 0 : totalRecords;
        IImportErrorService<Import, ImportError> importErrorService = getImpExpErrorService();
        Long processedRecords = imp.getProcessedRecords();
        processedRecords = processedRecords == null ? 0 : processedRecords;
        // The error count comes from the error service, keyed by the import id, so each call costs
        // a lookup. A null answer counts as zero errors.
        Long errorsAmountForImport = importErrorService.getErrorsAmount(imp.getId());
        long impErrorsAmount = errorsAmountForImport != null ? errorsAmountForImport : 0;
        // A non-canceled import that has errors recorded but no processed records and is not
        // processing is flagged as inconsistent; any one of these four conditions failing lets it
        // pass.
        if (processedRecords == 0 && impErrorsAmount > 0 && !imp.isProcessingFlag() && imp.getStatus() != ImportStatus.CANCELED) {
            linkedChecked = false;
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import linked properties error: 'processed records' error. ",
                            PropertyCheckResult.createSingleFalseRes("processingFlag", "Depends on other", imp.isProcessingFlag()),
                            PropertyCheckResult.createSingleFalseRes("processedRecords", "Depends on other", processedRecords),
                            PropertyCheckResult.createSingleFalseRes("status", "Depends on other", imp.getStatus()),
                            PropertyCheckResult.createSingleFalseRes("import_errors_warnings", "Depends on other", impErrorsAmount)));
        }

        // Example: processedRecords=120 with totalRecords=100 fails. When totalRecords is null it
        // is taken as 0, so any positive processed count fails.
        if (processedRecords > totalRecords) {
            linkedChecked = false;
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes("Import linked properties error: 'processed>total records' error. ",
                            PropertyCheckResult.createSingleFalseRes("processedRecords", "Depends on other", processedRecords),
                            PropertyCheckResult.createSingleFalseRes("totalRecords", "Depends on other", totalRecords)));
        }

        /*
         * Если статус говорит, что простая (синтаксическая) проверка прошла,
         * но соответствующий флаг в записи Import этого не подтверждает
         * - ошибка!
         */
        ImportStatus status = imp.getStatus();
        // isCheckedStatus decides which statuses this rule covers. The inner test then applies
        // only when check1 is enabled, so a disabled check1 with an unset flag passes. check2 and
        // semanticChecked have no matching status rule here.
        if (ImportStatus.isCheckedStatus(status)) {
            if (check1Enabled && !syntacticalChecked) {
                linkedChecked = false;
                linkedPropertiesCheckResult.add(
                        PropertiesGroupCheckResult.crGroupFalseRes("Import linked properties error: 'checks' error. ",
                                PropertyCheckResult.createSingleFalseRes("status", "Depends on other", status),
                                PropertyCheckResult.createSingleFalseRes("importSettings.check1Enabled", "Depends on other", check1Enabled),
                                PropertyCheckResult.createSingleFalseRes("syntacticalChecked", "Depends on other", syntacticalChecked)));
            }
        }

        // False if any of the five rules above appended a group.
        return linkedChecked;
    }

    /**
     * Supplies the expected-property table for a status from the static ImportConsistentSettings.
     * The result is null for a status that has no entry.
     */
    @Override
    protected Map<String, List<Object>> getConsistentStateByStatus(ImportStatus importStatus) {
        return ImportConsistentSettings.getConsistentStateByStatus(importStatus);
    }

    /**
     * Static lookup table, built once in the class initializer, that maps each registered
     * ImportStatus to the properties a record must show in that status. Each value is a list of
     * allowed values. For typeBeanId and uploadDate the string "NOT NULL" is stored, the same
     * label used for the importMode rule above. How entries are matched is left to whoever reads
     * the table.
     */
    public static class ImportConsistentSettings {
        /**
         * Keyed by status in a HashMap, so a status that was never put, or a null status, yields
         * null rather than an empty map. Inner maps are handed out as they are, not copied, so
         * readers must not modify them, or the rules change for every later check.
         */
        private static Map<ImportStatus, Map<String, List<Object>>> stateToPropertiesMap = new HashMap<>();

        static {
            // LinkedHashMap keeps insertion order, so a reader iterating a status's rules sees
            // them in the order they are put below, starting with lastCommand.
            Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();

            // NONE maps to an empty map, meaning no property constraints apply. This differs from
            // a missing entry, which returns null.
            stateToPropertiesMap.put(ImportStatus.NONE, prpsToCheck);

            /*
             * ImportStatus.CREATED
             */
            prpsToCheck = new LinkedHashMap<>();
            // CREATED allows lastCommand to be either null or the SAVE command type. Command types
            // are resolved by name once, during class initialization. prpsToCheck is reused, but
            // each block assigns a fresh LinkedHashMap before filling it, so no two statuses share
            // a map. Dropping one of those reassignments would merge two statuses' rules.
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(
                            null,
                            ImportCommandTypeUtil.cmdTypeFromName("SAVE")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            // attachment is expected true in every status from CREATED through PERSISTED. CANCELED
            // does not constrain it.
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            // CREATED is the only status that requires all four error and warning process flags to
            // be false. CHECKED and PERSISTED each constrain only the errors flag of their own
            // phase.
            prpsToCheck.put("import_errors_check_process", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_warnings_check_process", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_errors_persist_process", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_warnings_persist_process", ImportObjectPropertiesUtils.asList(false));
            // Neither queue flag may be set before the import is queued.
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.CREATED, prpsToCheck);

            /*
             * ImportStatus.QUEUED_FOR_CHECKING
             */
            prpsToCheck = new LinkedHashMap<>();
            // While queued for checking, the check-queue flag is set and processing has not
            // started.
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.QUEUED_FOR_CHECKING, prpsToCheck);

            /*
             * ImportStatus.CHECKING
             */
            prpsToCheck = new LinkedHashMap<>();
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("CHECK")));
            // processingFlag is expected true only in CHECKING and PERSISTING. Every other status
            // that has a processingFlag rule expects false.
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.CHECKING, prpsToCheck);

            /*
             * ImportStatus.CHECKED_WITH_ERRORS
             */
            prpsToCheck = new LinkedHashMap<>();
            // Both outcomes of checking keep lastCommand CHECK, as CHECKING does. They differ from
            // CHECKING by a cleared processingFlag and a cleared check-queue flag. Unlike CHECKED,
            // CHECKED_WITH_ERRORS has no import_errors_check_process rule.
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("CHECK")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.CHECKED_WITH_ERRORS, prpsToCheck);


            /*
             * ImportStatus.CHECKED
             */
            prpsToCheck = new LinkedHashMap<>();
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("CHECK")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            // Only the successful CHECKED status requires import_errors_check_process to be false.
            prpsToCheck.put("import_errors_check_process", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.CHECKED, prpsToCheck);

            /*
             * ImportStatus.QUEUED_FOR_PERSISTING
             */
            prpsToCheck = new LinkedHashMap<>();
            // Queued for persisting swaps the queue flags: store is true and check is false.
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.QUEUED_FOR_PERSISTING, prpsToCheck);

            /*
             * ImportStatus.PERSISTING
             */
            prpsToCheck = new LinkedHashMap<>();
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            // PERSISTING mirrors CHECKING: processing is on and the store-queue flag stays set
            // while STORE runs.
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.PERSISTING, prpsToCheck);

            /*
             * ImportStatus.PERSISTED_WITH_ERRORS
             */
            prpsToCheck = new LinkedHashMap<>();
            // PERSISTED_WITH_ERRORS matches PERSISTED except that it has no
            // import_errors_persist_process rule.
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.PERSISTED_WITH_ERRORS, prpsToCheck);

            /*
             * ImportStatus.PERSISTED
             */
            prpsToCheck = new LinkedHashMap<>();
            prpsToCheck.put("lastCommand",
                    ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
            // Only the successful PERSISTED status requires import_errors_persist_process to be
            // false.
            prpsToCheck.put("import_errors_persist_process", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.PERSISTED, prpsToCheck);

            /*
             * ImportStatus.CANCELED
             */
            prpsToCheck = new LinkedHashMap<>();
            // CANCELED constrains only processingFlag, typeBeanId and uploadDate. lastCommand,
            // attachment and the queue flags may hold any value once an import is canceled.
            prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
            prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
            prpsToCheck.put("uploadDate", ImportObjectPropertiesUtils.asList("NOT NULL"));
            stateToPropertiesMap.put(ImportStatus.CANCELED, prpsToCheck);

            // INCONSISTENT, like NONE, gets an empty rule map rather than no entry.
            prpsToCheck = new LinkedHashMap<>();
            stateToPropertiesMap.put(ImportStatus.INCONSISTENT, prpsToCheck);
        }

        /**
         * Returns the shared inner map for the status, or null when the status has no entry.
         */
        public static Map<String, List<Object>> getConsistentStateByStatus(ImportStatus importStatus) {
            return stateToPropertiesMap.get(importStatus);
        }
    }

}
