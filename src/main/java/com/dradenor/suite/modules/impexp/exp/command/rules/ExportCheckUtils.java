package com.dradenor.suite.modules.impexp.exp.command.rules;

import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.services.IExportService;
import com.dradenor.suite.modules.impexp.imp.command.rules.BaseImpExpCheckUtils;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;
import com.dradenor.suite.modules.impexp.imp.util.ObjectWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class which contains utilities
 * for checking exporting properties.
 */
public class ExportCheckUtils  extends BaseImpExpCheckUtils<Export, ExportError> {

	public static final String EXPORT_ERRORS_WARNINGS = "export_errors_warnings";
	public static final String EXPORT_ERRORS = "export_errors";
	public static final String EXPORT_WARNINGS = "export_warnings";
	
	public static final String ERRORMESSAGE = "errorMessage";
	public static final String EXPORT_STOPFLAG = "stopFlag";
	public static final String EXPORT_PROCESSINGFLAG = "processingFlag";
	public static final String EXPORT_LASTCOMMAND = "lastCommand";
	public static final String EXPORT_STATUS = "status";
	public static final String EXPORT_TYPEBEANID = "typeBeanId";
	public static final String EXPORT_TOTALRECORDS = "totalRecords";
	public static final String EXPORT_PROCESSEDRECORDS = "processedRecords";
	public static final String EXPORT_STARTDATE = "startDate";
	public static final String EXPORT_ENDDATE = "endDate";

	@Autowired
	IExportService exportService;

	/**
	 * These three names are computed from the error service rather than stored on the export, so
	 * setting them is ignored and reported as handled with 0.
	 */
	private static Set<String> usupportedPropertiesToSet =
		new HashSet<String>(Arrays.asList(new String[] {
			EXPORT_ERRORS_WARNINGS,
			EXPORT_ERRORS,
			EXPORT_WARNINGS} ));
	
	
	/**
	 * Method which sets property value for given export object by the name
	 */
	@Override
	protected int setImpExpProperty(Export impExpObj, String propertyName, Object valueToSet) {
		// Return codes: 1 means the property was handled here, 0 means it was recognised but left
		// untouched, and -1 means the name is unknown to this class, including a null or empty
		// name.
		if(StringUtils.isNotEmpty(propertyName)) {
			if(usupportedPropertiesToSet.contains(propertyName)) {
				return 0;
			}
			if(propertyName.equals(ERRORMESSAGE)) {
				// A null message is accepted and still reported as handled, but no error record is
				// written.
				if(valueToSet!=null) {	
					// The value must be a String or the cast throws; the false flag is passed as
					// it stands to the export service.
					exportService.saveError(impExpObj, (String)valueToSet, false);
				}
				return 1;
			}
		}
		return -1;
	}
	/**
	 * Method which gets property value for given export object by the name
	 * and compares with given by name value
	 */
	@Override
	protected int checkImpExpProperty(Export exportToCheck, String propertyName, Object expectedValue,
			ObjectWrapper actualValueWrapper) {
		boolean propertyCheck = false;
		// The expected value must be a non-null Boolean, because unboxing a null into the boolean
		// parameter throws a NullPointerException.
		if(EXPORT_ERRORS_WARNINGS.equals(propertyName)) {
			propertyCheck = checkExportError(exportToCheck, (Boolean)expectedValue, actualValueWrapper);
		} else if(EXPORT_ERRORS.equals(propertyName)) {
			propertyCheck = checkExportError(exportToCheck, ImpExpErrorType.ERROR, (Boolean)expectedValue, actualValueWrapper);
		} else if(EXPORT_WARNINGS.equals(propertyName)) {
			propertyCheck = checkExportError(exportToCheck, ImpExpErrorType.WARNING, (Boolean)expectedValue, actualValueWrapper);
		} else {
			// An unknown name returns -1 without touching the wrapper, so the caller can try other
			// handlers.
			return -1;
		}
		return propertyCheck ? 1 : 0;
	}
	/**
	 * Method, which checks whether the existence of export errors of the given type
	 * matches the expected one.
	 */
	public boolean checkExportError(Export exportToCheck, ImpExpErrorType errorType, boolean checkError) {
		// This uses a throwaway wrapper, so the actual existence found is discarded.
		return checkExportError(exportToCheck, errorType, checkError, new ObjectWrapper());
	}	
	
	/**
	 * Method, which checks whether the existence of export errors and warnings
	 * matches the expected one.
	 */
	protected boolean checkExportError(Export exportToCheck, boolean excpectedExistance, ObjectWrapper actualValueWrapper) {
		// Both calls write into the same wrapper, so after this method it holds only the warning
		// result.
		boolean errorExists = checkExportError(exportToCheck, ImpExpErrorType.ERROR, excpectedExistance, actualValueWrapper);
		boolean warningExists = checkExportError(exportToCheck, ImpExpErrorType.WARNING, excpectedExistance, actualValueWrapper);
		// Each flag means the check matched, not that errors exist. When existence is expected,
		// either errors or warnings suffice; when absence is expected, both must be absent. For
		// example, an export with errors but no warnings passes when true is expected and fails
		// when false is expected.
		return excpectedExistance ? (errorExists || warningExists) : (errorExists && warningExists);
	}
		
	/**
	 * Method, which checks whether the existence of export errors of the given type
	 * matches the expected one and stores the actual existence in the wrapper.
	 */
	public boolean checkExportError(Export exportToCheck, ImpExpErrorType errorType, boolean checkError, ObjectWrapper actualValueWrapper) {
		IImportErrorService exportErrorService = getImpExpErrorService();
		// Existence means the service returned a non-empty collection of errors of this type for
		// the export id; a null result counts as none.
		boolean errorsExistence = CollectionUtils.isNotEmpty(exportErrorService.getErrorsByType(exportToCheck.getId(), errorType));
		// The actual existence is stored before the comparison, so callers can report it even when
		// the check fails.
		actualValueWrapper.setValue(errorsExistence);
		if(errorsExistence == checkError) {
			return true;
		}
		return false;
	}
			
}
