/*
 * Import-specific property handling for the generic check utilities. It names the properties that
 * expected-state maps may mention and resolves the derived ones, which are not fields but lookups
 * in the error service and in the check and store processing queues. checkImpExpProperty
 * dispatches on the name, each lookup writes the value it found into the given wrapper, and that
 * value is compared with the expected Boolean. The error service must implement
 * IImportErrorService2, and the queue service factory must be set before any lookup runs.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService2;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;
import com.dradenor.suite.modules.impexp.imp.services.impl.ImportProcessQueueServiceFactory;
import com.dradenor.suite.modules.impexp.imp.util.ObjectWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

public class ImportCheckUtils extends BaseImpExpCheckUtils<Import, ImportError> {
    
    /*
     * property names 
     */
        
    public static final String  IMPORT_ERRORS_WARNINGS = "import_errors_warnings";
    /**
     * The four error and warning names are computed through the error service, and the queue names
     * below through the processing queues.
     */
    public static final String  IMPORT_ERRORS_CHECK_PROCESS = "import_errors_check_process";
    public static final String  IMPORT_WARNINGS_CHECK_PROCESS = "import_warnings_check_process";
    public static final String  IMPORT_ERRORS_PERSIST_PROCESS = "import_errors_persist_process";
    public static final String  IMPORT_WARNINGS_PERSIST_PROCESS = "import_warnings_persist_process";
    public static final String  IMPORT_QUEUE = "import_queue_check_or_store";
    public static final String  IMPORT_QUEUE_CHECK = "import_queue_check";
    public static final String  IMPORT_QUEUE_STORE = "import_queue_store";
    public static final String  STOPFLAG = "stopFlag";
    public static final String  PROCESSINGFLAG = "processingFlag";
    public static final String  LASTCOMMAND = "lastCommand";
    public static final String  STATUS = "status";    
    public static final String  ERRORMESSAGE = "errorMessage";
    public static final String  IMPORTTYPEBEANID = "typeBeanId";    
    public static final String  TOTALRECORDS = "totalRecords";
    public static final String  PROCESSEDRECORDS = "processedRecords";
    public static final String  MANUALFLAG = "manualFlag";
    public static final String  SYNTACTICALCHECKED = "syntacticalChecked";
    public static final String  SEMANTICCHECKED = "semanticChecked";
    public static final String  UPLOADDATE = "uploadDate";
    public static final String  CHECKBEGINDATE = "checkBeginDate";
    public static final String  CHECKENDDATE = "checkEndDate";
    public static final String  STOREBEGINDATE = "storeBeginDate";
    public static final String  STOREENDDATE = "storeEndDate";
    public static final String  IMPSET_MODE = "importSettings.importMode";
    public static final String  IMPSET_CHECK1 = "importSettings.check1Enabled";
    public static final String  IMPSET_CHECK2 = "importSettings.check2Enabled";
    public static final String  IMPSET_RUN_C = "importSettings.runCheckAfterUpload";
    public static final String  IMPSET_RUN_CS = "importSettings.runCheckAndStoreAfterUpload";
    public static final String  IMPSET_RUN_S = "importSettings.runStoreAfterUpload";

  
    private ImportProcessQueueServiceFactory importProcessQueueServiceFactory;
    
    /**
     * 
     * @param importProcessQueueServiceFactory
     */
    @Required
    public void setImportProcessQueueServiceFactory(
	    ImportProcessQueueServiceFactory importProcessQueueServiceFactory) {
        this.importProcessQueueServiceFactory = importProcessQueueServiceFactory;
    }
   
    /**
     * Holds the four derived error and warning names; setImpExpProperty returns 0 for them and -1
     * for every other name.
     */
    private static Set<String> usupportedPropertiesToSet = new HashSet<String>(
	    Arrays.<String> asList(new String[] { IMPORT_ERRORS_CHECK_PROCESS, IMPORT_WARNINGS_CHECK_PROCESS, 
		    IMPORT_ERRORS_PERSIST_PROCESS, IMPORT_WARNINGS_PERSIST_PROCESS }));
    
    @Override
    protected int setImpExpProperty(Import impExpObj,   String propertyName, Object valueToSet) {
	
	// Null and empty names both fail isNotEmpty and fall through to -1.
	if(StringUtils.isNotEmpty(propertyName)) {
	    return usupportedPropertiesToSet.contains(propertyName) ? 0 : -1; 
	}
		
	//Can't handle empty property names
	return -1;
    }
    
        

    @Override
    protected int checkImpExpProperty(Import importToCheck,   String propertyName, Object expectedValue, 
	    ObjectWrapper actualValueWrapper) {
	
	// The method returns 1 when the lookup matches the expected value, 0 when it does not, and -1
	// for names this class does not handle. The Boolean casts need a non-null expected value,
	// because null fails on unboxing.
	boolean propertyCheck = false;
	
	if(IMPORT_ERRORS_CHECK_PROCESS.equals(propertyName)) {
	    
	    propertyCheck = checkImportError(importToCheck, ImpExpErrorType.ERROR, 
		    ImportErrorSource.CHECK_PROCESS, (Boolean)expectedValue, actualValueWrapper);
	    
	} else if(IMPORT_WARNINGS_CHECK_PROCESS.equals(propertyName)) {
	    propertyCheck = true;
	} else if(IMPORT_ERRORS_PERSIST_PROCESS.equals(propertyName)) {
	   
	    propertyCheck = checkImportError(importToCheck, ImpExpErrorType.ERROR, 
		    ImportErrorSource.STORE_PROCESS, (Boolean)expectedValue, actualValueWrapper);
	
	} else if(IMPORT_WARNINGS_PERSIST_PROCESS.equals(propertyName)) {
	    propertyCheck = true;
		
	} else if(IMPORT_ERRORS_WARNINGS.equals(propertyName)) {
		    
	    // Passes no source to the overload that checks ERROR and WARNING entries together.
	    propertyCheck = checkImportError(importToCheck, null, (Boolean)expectedValue, actualValueWrapper);
	   	
	} else if(IMPORT_QUEUE_CHECK.equals(propertyName)) {
	    propertyCheck = checkImportJobQueue(importToCheck, ImportProcessJobType.CHECK, 
		(Boolean)expectedValue, actualValueWrapper);
	} else if(IMPORT_QUEUE_STORE.equals(propertyName)) {

	    propertyCheck = checkImportJobQueue(importToCheck, ImportProcessJobType.STORE, 
		(Boolean)expectedValue, actualValueWrapper);
	} else if(IMPORT_QUEUE.equals(propertyName)) {

	    // Checks the check and store queues together.
	    propertyCheck = checkImportJobQueue(importToCheck, (Boolean)expectedValue, actualValueWrapper);
	}  
	
	
	else {
	    return -1;
	}
	
	return propertyCheck ? 1 : 0;
    }
    
    /**
     * Check that the import's presence in the check and store processing
     * queues corresponds to the expected existence.
     * 
     * @param importToCheck
     * @param excpectedExistance
     * @param actualValueWrapper
     */
    public boolean checkImportJobQueue(Import importToCheck, boolean excpectedExistance, 
	    ObjectWrapper actualValueWrapper) {
	// Both lookups write to the shared wrapper, so it ends up holding the STORE queue result.
	boolean b1 = checkImportJobQueue(importToCheck, ImportProcessJobType.CHECK, excpectedExistance, actualValueWrapper);
	boolean b2 = checkImportJobQueue(importToCheck, ImportProcessJobType.STORE, excpectedExistance, actualValueWrapper);

	// Expected true passes if the import is in either queue; expected false passes only if it is
	// in neither. Example: an import in the check queue only, with expected false, gives b1 false
	// and b2 true, so the result is false.
	return excpectedExistance ? b1 || b2 : b1 && b2;
    }    

    
    /**
     * Check that existence of import errors and warnings of the given source
     * corresponds to the expected existence.
     * 
     * @param importToCheck
     * @param errorSource
     * @param excpectedExistance
     * @param actualValueWrapper
     */
    protected boolean checkImportError(Import importToCheck, 
	    ImportErrorSource errorSource, boolean excpectedExistance, ObjectWrapper actualValueWrapper) {
	
	
	// Uses the same combination as the queue check: expected true needs errors or warnings, and
	// expected false needs neither. The wrapper ends with the WARNING result.
	boolean b1 = checkImportError(importToCheck, ImpExpErrorType.ERROR, errorSource, excpectedExistance, actualValueWrapper);
	boolean b2 = checkImportError(importToCheck, ImpExpErrorType.WARNING, errorSource, excpectedExistance, actualValueWrapper);
	

	return excpectedExistance ? b1 || b2 : b1 && b2;
    }    
    /**
     * @param importToCheck
     * @return true if existence of import jobs in the processing queue corresponds to expected
     */
    public boolean checkImportJobQueue(Import importToCheck, ImportProcessJobType jobType, 
	    boolean excpectedExistance, ObjectWrapper actualValueWrapper) {
	// The factory returns a queue service per job type, so CHECK and STORE jobs are looked up
	// separately.
	IImportQueueService processQueueService = importProcessQueueServiceFactory.getProcessQueueService(jobType);
	List<IProcessRecord> importJobList = processQueueService.findImportJob(importToCheck);
	// isNotEmpty treats a null list like an empty one, so either case means the import is not
	// queued.
	boolean queueExistence = CollectionUtils.isNotEmpty(importJobList);
	
	// Written before the comparison, so the caller can report the actual value even when the check
	// fails.
	actualValueWrapper.setValue(queueExistence);
	
	if(queueExistence == excpectedExistance) {
	    //content existence in queue corresponds to expected
	    return true;  
	}

	return false;	

    }

    /**
     * @param importToCheck
     * @return true if existence of import errors of the given type and source corresponds to checkError.
     */
    public boolean checkImportError(Import importToCheck, 
	    ImpExpErrorType errorType, ImportErrorSource errorSource, boolean checkError) {

	// For callers that need only the answer; the actual value goes into a wrapper that is then
	// discarded.
	return checkImportError(importToCheck, errorType, errorSource, checkError, new ObjectWrapper());

    }
    
    public boolean checkImportError(Import importToCheck, 
	    ImpExpErrorType errorType, ImportErrorSource errorSource, boolean checkError, 
	    ObjectWrapper actualValueWrapper) {
	
	// The cast requires the injected error service to implement IImportErrorService2.
	IImportErrorService2 importErrorService = 
		(IImportErrorService2)getImpExpErrorService();
	
	
	// Queries by import id, error type and source; the source is null when called for
	// IMPORT_ERRORS_WARNINGS.
	boolean errorsExistence = importErrorService.isErrorsExistForTypeAndSource(
		importToCheck.getId(), errorType, errorSource);
	
	actualValueWrapper.setValue(errorsExistence);
	
	if(errorsExistence == checkError) {
	    //errors existence corresponds to expected
	    return true;
	}
	
	return false;
    }

}
