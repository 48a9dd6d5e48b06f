package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.List;
import java.util.Map;

/**
 * Decides whether an import object fits its current state and supplies the rule for each command
 * type it supports.
 */
public interface IImpExpTransitionRulesManager<ImpExp extends IImpExp, ImpExpStatus extends Enum> {

    /**
     * Verify import object properties and its data according to current import
     * state. The main goal is find data consistency existing between data
     * inside Import object and it sub objects and current import state.
     * 
     * @param importToCheck
     * @param linkedPropertiesCheckResult
     *            list for saving linked properties check result. E.g. 
     *            such as 'manualFlag=true' should be linked with non 
     *            null expected field 'cancelledBy..' and some value in 
     *            the 'cancellationReason' field.
     * @param propertiesCheckResult
     *            list for saving properties check result e.g. field value
     *            conflict check. E.g. 'manualFlag=true' should be linked with 
     *            special 'lastCommand' field value. 
     * @return true - import is in consistent state and false otherwise.
     */
    boolean isImpExpInConsistentState(ImpExp importToCheck,
	    List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
	    List<PropertyCheckResult> propertiesCheckResult);

    /**
     * @return {@link ICommandRule} of all possible commands
     *         for only current transition rules instance.
     */
    Map<ImpExpCommandType, ICommandRule> getAllCommandRules();

    /**
     * @param importCommandType
     *            Import command type
     * @return {@link ICommandRule} for the given command type
     */
    ICommandRule getCommandRule(
	    ImpExpCommandType importCommandType);

}
