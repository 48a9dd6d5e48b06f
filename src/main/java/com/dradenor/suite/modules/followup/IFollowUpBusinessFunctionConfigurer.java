/*
 * Declares what one configurer contributes to follow-ups: a list of business functions, and a map
 * from domain-object class to the factory that builds its select controls.
 */
package com.dradenor.suite.modules.followup;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;

import java.util.List;
import java.util.Map;

public interface IFollowUpBusinessFunctionConfigurer extends IConfigurer 
{
    List<IFollowUpBusinessFunction> getBusinessFunctions();

    
    Map<Class,? extends FollowupDomainObjectSelectAbstractFactory> getFollowupActionConfigurer();
 
}
