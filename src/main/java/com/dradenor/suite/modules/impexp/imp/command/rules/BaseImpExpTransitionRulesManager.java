/*
 * Decides whether an import-export object is in a consistent state, and looks up the command rule
 * for a command type. isImpExpInConsistentState runs up to four checks, each gated by one of three
 * flags. Every check adds its failures to the caller's result lists instead of stopping early.
 * Subclasses supply the settings check, the expected property map for each status and the
 * linked-property check, while the injected check utilities compare properties against that map.
 * The definition registry, check utilities and rule map must be set through the setters before any
 * check or lookup runs.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseImpExpTransitionRulesManager<ImpExp extends IImpExp, ImpExpError extends IImpExpError, ImpExpStatus extends Enum>
	implements IImpExpTransitionRulesManager<ImpExp, ImpExpStatus> {

    private Logger log = Log.getLogger(BaseImpExpTransitionRulesManager.class);
   
    
    //import services        
    protected IImportErrorService<ImpExp, ImpExpError> impExpErrorService;
   
   
    
    private ImportDefinitionRegistry impExpDefinitionRegistry;
    
    
    /**
     * Keyed by command type. The setter replaces this whole map, and the two lookups at the end
     * read whichever map is current.
     */
    private Map<ImpExpCommandType, ICommandRule> commandTypeToRuleMap = new HashMap<ImpExpCommandType, ICommandRule>();
   
    
    IImpExpCheckUtils<ImpExp, ImpExpError> impExpCheckUtils;
    
    /**
     * The three flags default to true, so every check group runs unless a setter turns it off.
     */
    private boolean checkSettings = true;
    
    private boolean checkLinkedProperties = true;
    
    private boolean checkState = true;
    

    public IImportErrorService<ImpExp, ImpExpError> getImpExpErrorService() {
	return impExpErrorService;
    }

    public void setImpExpErrorService(IImportErrorService<ImpExp, ImpExpError> impExpErrorService) {
	this.impExpErrorService = impExpErrorService;
    }

    public IImpExpCheckUtils<ImpExp, ImpExpError> getImpExpCheckUtils() {
	return impExpCheckUtils;
    }

    public void setImpExpCheckUtils(IImpExpCheckUtils<ImpExp, ImpExpError> impExpCheckUtils) {
	this.impExpCheckUtils = impExpCheckUtils;
    }

    
    public void setImpExpDefinitionRegistry(ImportDefinitionRegistry impExpDefinitionRegistry) {
	this.impExpDefinitionRegistry = impExpDefinitionRegistry;
    }

    public void setCommandTypeToRuleMap(
	    Map<ImpExpCommandType, ICommandRule> commandTypeToRuleMap) {
	this.commandTypeToRuleMap = commandTypeToRuleMap;
    }

    
    public boolean isCheckLinkedProperties() {
        return checkLinkedProperties;
    }

    public void setCheckLinkedProperties(boolean checkLinkedProperties) {
        this.checkLinkedProperties = checkLinkedProperties;
    }

    public boolean isCheckSettings() {
        return checkSettings;
    }

    public void setCheckSettings(boolean checkSettings) {
        this.checkSettings = checkSettings;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    @Override
    public boolean isImpExpInConsistentState(ImpExp impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult, 
	    List<PropertyCheckResult> propertiesCheckResult) {
	    
	// Starts true, so with all three flags off the object counts as consistent.
	boolean checkFlag = true;
	if(checkSettings) {
	    // Plain assignment is enough here because this is the first check that can run.
	    checkFlag = checkImpExpSettings(impExpObj, linkedPropertiesCheckResult);
	}
	
	
	if(checkState) {
	    // Each check call sits to the left of &&, so it still runs after an earlier failure and
	    // adds its own results. Example: settings false, single properties true, bean existence
	    // true and linked true gives false overall, with only the settings failures recorded.
	    checkFlag = checkSingleProperties(impExpObj, propertiesCheckResult) && checkFlag;	   
	    checkFlag = checkImpExpTypeBeanExistence(impExpObj, propertiesCheckResult) && checkFlag;
	}
	
	
	if(checkLinkedProperties) {
	    checkFlag = checkLinkedProperties(impExpObj, linkedPropertiesCheckResult) && checkFlag;
	}
	
	return checkFlag;
    }
    
    
    protected boolean checkImpExpTypeBeanExistence(ImpExp impExpObj, List<PropertyCheckResult> propertiesCheckResult) {
	boolean checkImportDefinition = true;	
	// Needs impExpDefinitionRegistry injected; without it this call throws a NullPointerException.
	boolean definitionRegistered = impExpDefinitionRegistry.isDefinitionRegistered(impExpObj.getTypeBeanId());
	if(!definitionRegistered) {
	    checkImportDefinition = false;
	    // Recorded as a failed typeBeanId check, with NOT NULL as the expected value and the
	    // unregistered id as the actual value, plus a readable comment.
	    PropertyCheckResult tmpRes = PropertyCheckResult.createSingleFalseRes("typeBeanId", "NOT NULL", impExpObj.getTypeBeanId());
	    tmpRes.setComment(String.format("Import importDefinition for id='%s' not found", impExpObj.getTypeBeanId()));
	    propertiesCheckResult.add(tmpRes);
	}
	
	return checkImportDefinition;
    }

    
    /**
     * Check impExp settings for consistency and compatibility.
     * @param impExpObj
     * @param linkedPropertiesCheckResult
     * @return
     */
    protected abstract boolean checkImpExpSettings(ImpExp impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult);    
    
    
    /**
     * Process import state checking. Strict single properties checks against plain map data.
     * @param impExpObj
     * @param propertiesCheckResult
     */
    protected boolean checkSingleProperties(ImpExp impExpObj, List<PropertyCheckResult> propertiesCheckResult) {
        
	ImpExpStatus status = (ImpExpStatus)impExpObj.getStatus();
	
	// A missing status is recorded, but checking goes on, so the subclass lookup below receives
	// null.
	if(status == null) {
	    
	    propertiesCheckResult.add(PropertyCheckResult.createSingleFalseRes("status", "NOT NULL", null));
	}
	
	Map<String, List<Object>> consistentState = getConsistentStateByStatus(status);
	
	// Without an expected-state map nothing can be compared, so one failure is recorded and the
	// method returns false.
	if(consistentState == null) {
	    //Incompatible state, can't check state
	    PropertyCheckResult tmpRes = PropertyCheckResult.createSingleFalseRes("consistentState", "NOT NULL", null);
	    tmpRes.setComment(String.format("consistentState not found for impExp status '%s'", status));
	    propertiesCheckResult.add(tmpRes);
	    return false;
	}
	
	
	
	// Compares each property named in the expected map and adds results to the same list; false is
	// passed as the strictCheck argument.
	return impExpCheckUtils.checkImpExpProperties(impExpObj, consistentState, propertiesCheckResult, false);
    } 
    
    
    /**
     * @param status import status
     * @return consistent state map for imp status;
     */
    protected abstract Map<String, List<Object>> getConsistentStateByStatus(ImpExpStatus status);
    
    /**
     * Check that import property groups are in consistent state
     * @param impExpObj
     * @param linkedPropertiesCheckResult
     */
    protected abstract boolean checkLinkedProperties(ImpExp impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult);    
    


    @Override
    public Map<ImpExpCommandType, ICommandRule> getAllCommandRules() {
	// A read-only view: callers cannot change it, yet it reflects later changes to the backing
	// map.
	return Collections.unmodifiableMap(commandTypeToRuleMap);
    }
    
    @Override
    public ICommandRule getCommandRule(ImpExpCommandType commandType) {
	// Returns whatever the map holds for the type, which is null for a type with no registered
	// rule.
	return commandTypeToRuleMap.get(commandType);
    }
    

}
