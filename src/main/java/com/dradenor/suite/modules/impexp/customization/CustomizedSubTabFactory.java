package com.dradenor.suite.modules.impexp.customization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Factory for finding bean of ICustomized interface which is customized.
 *  
 */
public class CustomizedSubTabFactory implements ApplicationContextAware {
    private Class<? extends ICustomized> interfaceToCustomize;
    private ApplicationContext applicationContext;

    //==========================================================================
    // getters/setters
    //==========================================================================

    public Class<? extends ICustomized> getInterfaceToCustomize() {
        return interfaceToCustomize;
    }

    /**
     * Must be set before getDelegatorSubTabBean is called, since the lookup by type uses this
     * class.
     */
    public void setInterfaceToCustomize(Class<? extends ICustomized> interfaceToCustomize) {
        this.interfaceToCustomize = interfaceToCustomize;
    }

    //==========================================================================
    // implementation of interface methods
    //==========================================================================

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    //==========================================================================
    // public methods
    //==========================================================================

    /**
     * Find and return bean of type ICustomized('interfaceToCustomize') which is
     * customized. If no such bean found - throw exception. If found more than
     * one customized bean of such type, choose first.
     * 
     * @return bean of type ICustomized('interfaceToCustomize') which is
     *         customized.
     */
    public AbstractBasicEntitySubTab getDelegatorSubTabBean() {
        // find all possible beans of type 'interfaceToCustomize'
        Map<String, ? extends ICustomized> beansOfType = applicationContext.getBeansOfType(interfaceToCustomize);
        // Stays null until a bean that is also an AbstractBasicEntitySubTab is seen; beans of the
        // interface that are not sub tabs are skipped entirely.
        AbstractBasicEntitySubTab delegatorSubTab = null;
        if (beansOfType != null && beansOfType.size() > 0) {
            for (Map.Entry<String, ? extends ICustomized> entry : beansOfType.entrySet()) {
                // this is default bean that will be used in case if no customizations found
                if (entry.getValue() instanceof AbstractBasicEntitySubTab) {
                    // Each matching bean overwrites the previous one, so without a customized bean
                    // the last sub tab in map iteration order wins, not the first.
                    delegatorSubTab = (AbstractBasicEntitySubTab) entry.getValue();
                    // break loop and stop searching as soon as a customized bean is found
                    if (entry.getValue().isCustomized()) {
                        // The first customized sub tab ends the search; any later customized beans
                        // of the same type are ignored.
                        break;
                    }
                }
            }
        }
        // Reached both when the context has no beans of the type and when none of them extends
        // AbstractBasicEntitySubTab.
        if (delegatorSubTab == null) {
            throw new ImpExpException(new TranslatableLabel("Can't find any appropriate bean of type '" + interfaceToCustomize + "'", false));
        }
        return delegatorSubTab;
    }
}
