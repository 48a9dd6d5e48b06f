/*
 * Checks a classification's mandatory data and produces one ClaValidationResult per rule. Each
 * check starts from a valid result and marks it invalid with an error key, or with the message of
 * a caught business exception. validateMandatoryInfoAndGetResults gathers nine of these checks
 * into a list, and validateMandatoryInfoWithException walks that list so the first failure becomes
 * an exception. The unique-code validator is built in the constructor. The role definitions arrive
 * through a setter, and the classification service and participant validator are fields that no
 * method here assigns. The task comment, result and supplier-only checks stand apart and are
 * called on their own.
 */
package com.dradenor.suite.modules.cla.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.UniqueCodeValidatorImpl;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.impl.ClaClassificationServiceImpl;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;
import com.dradenor.suite.modules.participant.decomposed.service.impl.IAccessibleParticipant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ClaClassificationValidator {

    /**
     * Used only by the uniqueness check, and only after that check has confirmed the
     * classification has a type, so an untyped classification never reaches the service.
     */
    @Autowired
    protected ClaClassificationServiceImpl classificationService;
    
    /**
     * No method in this class assigns this field; the role check and both deleted-participant
     * checks call it and turn its ValidationBusinessException into an invalid result carrying the
     * exception message.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;
    
    /**
     * Created once for ClaClassification and reused on every call; validateMandatoryCode catches
     * its two exception types to tell a missing code from a duplicate one.
     */
    UniqueCodeValidatorImpl<ClaClassification> uniqueCodeValidator;
    /**
     * The same list goes to every participant check; if the setter was never called, the
     * participant validator receives null.
     */
    private List<ParticipantRoleDefinition> claClassificationParticipantRolesDefinitionList;
    
    /**
     * Most error keys are this prefix plus a suffix, so the code key becomes
     * "cla.validation.exception.classification.code.required".
     */
    public static final String CLA_VALIDATION_EXCEPTION_PREFIX                            = "cla.validation.exception.";
    
    public static final String CLASSIFICATION_CODE_REQUIRED                               = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.code.required";
    public static final String CLASSIFICATION_SUPPLIER_REQUIRED                           = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.supplier.required";
    public static final String CLASSIFICATION_TYPE_REQUIRED                               = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.type.required";
    public static final String CLASSIFICATION_CATEGORY_SCOPE_DOES_NOT_MEET_MULTIPLICITY   = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.category.scope.doesnt.meet.multiplicity";
    public static final String CLASSIFICATION_ORGANIZATION_SCOPE_DOES_NOT_MEET_MULTIPLICITY = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.organization.scope.doesnt.meet.multiplicity";
    public static final String CLASSIFICATION_SCOPE_HAS_DELETED_OBJECTS                   = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.scope.has.deleted.objects";
    public static final String CLASSIFICATION_HAS_DELETED_SUPPLIER                        = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.supplier.deleted";
    public static final String CLASSIFICATION_UNIQUE_SCOPE_REQUIRED                       = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.unique.scope.required";
    /**
     * These two keys lack the shared prefix, unlike the other error keys.
     */
    public static final String CLASSIFICATION_COMMENT_REQUIRED                   		  	  = "classification.comment.required";
    public static final String CLASSIFICATION_RESULT_REQUIRED                          	  = "classification.result.required";
    public static final String CLASSIFICATION_HAS_DELETED_PARTICIPANTS                    = CLA_VALIDATION_EXCEPTION_PREFIX + "classification.has.deleted.participants";
    
    
    public ClaClassificationValidator() {
        this.uniqueCodeValidator = new UniqueCodeValidatorImpl<ClaClassification>(ClaClassification.class);
    }
    
    @Required
    public void setClaClassificationParticipantRolesDefinitionList(List<ParticipantRoleDefinition> claClassificationParticipantRolesDefinitionList) {
        this.claClassificationParticipantRolesDefinitionList = claClassificationParticipantRolesDefinitionList;
    }
    
    /**
     * Every check runs and the list always has nine entries, one per check, in this order. The
     * task comment and result checks are not included.
     */
    public List<ClaValidationResult>validateMandatoryInfoAndGetResults(ClaClassification classification) {
    	List<ClaValidationResult> results = new ArrayList<ClaValidationResult>();
    	results.add(validateMandatoryCode(classification));
    	results.add(validateMandatorySupplier(classification));
    	results.add(validateMandatoryType(classification));
    	// The scope multiplicity and uniqueness checks later in this list need the type; when it is
    	// null they pass, and the missing type is reported by the type check above.
    	results.add(validateMandatoryRoles(classification));
    	// Uses the overload that takes only the domain object, so the classification itself is the
    	// source of the participants checked.
    	results.add(validateDeletedParticipants(classification));
    	results.add(validateCategoryScopeByMultiplicity(classification));
    	results.add(validateOrganizationScopeByMultiplicity(classification));
    	results.add(validateScopeByDeletedObjects(classification));
    	results.add(validateClassificationIsUnique(classification));
	    
	    return results;
    }
    
    /**
     * Throws for the first invalid result in list order, so code errors are reported before
     * supplier or type errors.
     */
    public void validateMandatoryInfoWithException(ClaClassification classification) {
    	// All nine checks have already run before the first throw, so the service lookup in the
    	// uniqueness check happens even when the code is missing.
    	List<ClaValidationResult> results = validateMandatoryInfoAndGetResults(classification);
    	for (ClaValidationResult result : results)
    		result.throwExceptionIfInvalid();
	}
    
    /**
     * A missing code maps to a fixed key, while a duplicate code passes the exception message
     * through as the error string.
     */
    public ClaValidationResult validateMandatoryCode(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	try {
    	    // Any exception other than the two caught below propagates out of this method, and
    	    // then out of both list-building methods.
    	    uniqueCodeValidator.validate(classification);
    	} catch (MandatoryFieldException mfe){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_CODE_REQUIRED);
    	} catch (UniqueFieldException ufe){
    		result.setValid(false);
    		// The duplicate case stores the exception message as the error string, not a key from
    		// this class, so its text depends on the unique-code validator.
    		result.setErrorString(ufe.getMessage());
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateMandatorySupplier(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// A null supplier is reported as missing, and the deletion branch is then skipped, so
    	// exactly one of the two keys can appear.
    	if(classification.getSupplier() == null){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_SUPPLIER_REQUIRED);
    	}
    	else if(classification.getSupplier().isDeleteFlag() || 
    			(classification.getSupplier().getOriginalSupplier() != null && classification.getSupplier().getOriginalSupplier().isDeleteFlag())){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_HAS_DELETED_SUPPLIER);
    	}
    	
    	return result;
	}
    
    /**
     * Same rules as the classification variant, for a supplier not yet attached to a
     * classification.
     */
    public ClaValidationResult validateMandatorySupplier(Supplier supplier) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	if(supplier == null){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_SUPPLIER_REQUIRED);
    	}
    	else if(supplier.isDeleteFlag() || 
    			(supplier.getOriginalSupplier() != null && supplier.getOriginalSupplier().isDeleteFlag())){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_HAS_DELETED_SUPPLIER);
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateMandatoryType(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	if(classification.getType() == null){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_TYPE_REQUIRED);
    	}
    	
    	return result;
    }
    
    public ClaValidationResult validateMandatoryRoles(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	
    	try {
            // The validator signals a missing mandatory role only by throwing; a normal return
            // leaves the result valid.
            this.participantValidator.validateMandatoryRoles(claClassificationParticipantRolesDefinitionList, classification);
        } catch (ValidationBusinessException vbe) {
        	result.setValid(false);
        	result.setErrorString(vbe.getMessage());
        }
    	
    	return result;
	}
    
    public ClaValidationResult validateCategoryScopeByMultiplicity(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// The null-type guard comes first, so getCategoryScope is never called on null. Example: a
    	// type whose category scope is ONE_MANDATORY, with two categories, fails here.
    	if (classification.getType() != null && !isScopeValid(classification.getType().getCategoryScope(), classification.getCategories())){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_CATEGORY_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateOrganizationScopeByMultiplicity(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// Same rule as the category check, applied to the organization scope and the
    	// classification's organizations.
    	if (classification.getType() != null && !isScopeValid(classification.getType().getOrganizationScope(), classification.getOrganizations())){
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_ORGANIZATION_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateClassificationIsUnique(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// Because of the short-circuit, a classification without a type is reported as unique
    	// without asking the service.
    	if (classification.getType() != null && classificationService.hasSimilarClassification(classification)) {
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_UNIQUE_SCOPE_REQUIRED);
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateMandatoryTaskComment(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// Fails whenever StringUtil.isNullOrBlank returns true for the task comment; this check is
    	// outside the mandatory list.
    	if (StringUtil.isNullOrBlank(classification.getTaskComment())) {
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_COMMENT_REQUIRED);
    	}
    	
    	return result;
	}
    
    public ClaValidationResult validateClassificationResult(ClaClassification classification) {
    	ClaValidationResult result = new ClaValidationResult(true);
    	// A missing result and a result with no result class fail alike with the same key.
    	if (classification.getResult() == null || classification.getResult().getResultClass() == null) {
    		result.setValid(false);
    		result.setErrorString(CLASSIFICATION_RESULT_REQUIRED);
    	}
    	
    	return result;
	}
    
    /**
     * Organizations are checked first; categories are only checked when no organization is
     * deleted, so at most one error is reported.
     */
    public ClaValidationResult validateScopeByDeletedObjects(ClaClassification classification) {
    	ClaValidationResult result = validateMasterDataByDeletedObjects(classification.getOrganizations());
    	if (result.isValid()) {
    		result = validateMasterDataByDeletedObjects(classification.getCategories());
    	}
    	
    	return result;
    }

	/**
	 * Example: ONE accepts 0 or 1 entries, ONE_MANDATORY only exactly 1, MULTIPLE_MANDATORY 1 or
	 * more. MULTIPLE always passes. An unlisted value falls to default and fails. A null
	 * multiplicity throws at the switch.
	 */
	private boolean isScopeValid(Multiplicity claScopeType, Set scope) {
		// Starting at false is what makes the default branch fail.
		boolean checkResult = false;
		switch(claScopeType){
			// NONE accepts only an empty set, so a single category or organization fails.
			case NONE:
			    checkResult = scope.size() == 0;
				break;
			case ONE:
				checkResult = scope.size() <= 1;
				break;
			case ONE_MANDATORY:
				checkResult = scope.size() ==  1;
				break;
			case MULTIPLE:
				checkResult = scope.size() >=  0;
				break;
			case MULTIPLE_MANDATORY:
				checkResult = scope.size() >=  1;
				break;
			default:
				break;
		}
		
		return checkResult;
	}

	/**
	 * Checks only the given participants against the configured role definitions, rather than all
	 * participants of the object.
	 */
	public ClaValidationResult validateDeletedParticipants(Collection<? extends IAccessibleParticipant> participants,
			IParticipantsSupport domainObject) {
		// The single-participant-set overload and the domain-object overload pass the same role
		// list and the same true flag; they differ only in whether the participants are handed
		// over explicitly.
		ClaValidationResult result = new ClaValidationResult(true);
        try {
            // The participants collection is passed through as given; no null or empty handling
            // happens here.
            participantValidator.validateDeletedParticipantExists(participants,
            		domainObject, claClassificationParticipantRolesDefinitionList, true);
        } catch (ValidationBusinessException vbe) {
        	result.setValid(false);
        	result.setErrorString(vbe.getMessage());
        }
        
        return result;
	}
	
	public ClaValidationResult validateDeletedParticipants(IParticipantsSupport domainObject) {
		ClaValidationResult result = new ClaValidationResult(true);
        try {
            // Any failure is reported through the exception message, so the error string is not
            // one of this class's keys.
            participantValidator.validateDeletedParticipantExists(domainObject, claClassificationParticipantRolesDefinitionList, true);
        } catch (ValidationBusinessException vbe) {
        	result.setValid(false);
        	result.setErrorString(vbe.getMessage());
        }
        
        return result;
	}
	 
	/**
	 * Any deleted entity makes the result invalid; an empty set passes. The loop does not stop
	 * early, but the error string stays the same.
	 */
	private ClaValidationResult validateMasterDataByDeletedObjects(Set<? extends MasterDataEntity> masterDataEntities) {
		ClaValidationResult result = new ClaValidationResult(true);
		// Example: organizations {A, B} with only B flagged deleted give an invalid result after
		// the loop; further deleted entries set the same key again.
		for (MasterDataEntity md : masterDataEntities) {
    		if (md.isDeleteFlag()) {
    			result.setValid(false);
    			result.setErrorString(CLASSIFICATION_SCOPE_HAS_DELETED_OBJECTS);
    		}
    	}
		
		return result;
	}
}
