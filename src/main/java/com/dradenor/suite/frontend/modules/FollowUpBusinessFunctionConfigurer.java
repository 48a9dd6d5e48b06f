/*
 * Carries two settings for the follow-up module: a list of business functions and a map from class
 * to follow-up select factory. Both are plain properties returned unchanged, so each getter yields
 * null until its setter has run.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunctionConfigurer;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;

import java.util.List;
import java.util.Map;

public class FollowUpBusinessFunctionConfigurer implements IFollowUpBusinessFunctionConfigurer {
    private List<IFollowUpBusinessFunction> businessFunctions;
    
    /**
     * The wildcard value type accepts a map typed to any subclass of
     * FollowupDomainObjectSelectAbstractFactory, but nothing except null can be put into it
     * through this reference.
     */
    private Map<Class, ? extends FollowupDomainObjectSelectAbstractFactory> followupActionConfigurer;

    @Override
    public List<IFollowUpBusinessFunction> getBusinessFunctions() {
        return businessFunctions;
    }

    public void setBusinessFunctions(List<IFollowUpBusinessFunction> businessFunctions) {
        this.businessFunctions = businessFunctions;
    }

    @Override
    public Map<Class, ? extends FollowupDomainObjectSelectAbstractFactory> getFollowupActionConfigurer() {
        return followupActionConfigurer;
    }

    public void setFollowupActionConfigurer(Map<Class, ? extends FollowupDomainObjectSelectAbstractFactory> followupActionConfigurer) {
        this.followupActionConfigurer = followupActionConfigurer;
    }
}
