/*
 * Despite its name, a sub-tab configurer: it holds a list of sub-tab factories set from outside
 * and returns it unchanged.
 */
package com.dradenor.suite.frontend.modules;

import java.util.List;

public class SubTabFactory implements ISubTabConfigurer {

    private List<ISubTabFactory> subTabFactories;

   
    @Override
    public List<? extends ISubTabFactory> getSubTabFactories() {
        return subTabFactories;
    }
    
    public void setSubTabFactories(List<ISubTabFactory> subTabFactories) {
        this.subTabFactories = subTabFactories;
    }
}
