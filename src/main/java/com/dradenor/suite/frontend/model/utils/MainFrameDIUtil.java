/*
 * Gives main frame code that is not itself a Spring bean access to shared services. @Configurable
 * has Spring inject the fields of each new instance, and each one is exposed through a getter. If
 * that wiring does not take place, every getter returns null.
 */
package com.dradenor.suite.frontend.model.utils;

import com.dradenor.suite.forks.msgs.IBackgroundActionMessageService;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.modules.MenuConfigurersIterator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.SubstituteService;
import com.dradenor.suite.modules.account.services.impl.preferences.SuiteAppsUtil;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MainFrameDIUtil {

    @Autowired
    private MenuConfigurersIterator menuItemFactoriesIterator;

    public MenuConfigurersIterator getMenuItemFactoriesIterator() {
        return menuItemFactoriesIterator;
    }

    /**
     * Resolved by the bean name permissionService rather than by type.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    public PermissionService getPermissionService() {
        return permissionService;
    }

    @Autowired
    private ProcessorFactory processorFactory;

    @Autowired
    private SubstituteService substituteService;

    public SubstituteService getSubstituteService() {
        return substituteService;
    }

    @Autowired
    private ExternalPersonService externalPersonService;

    public ExternalPersonService getExternalPersonService() {
        return externalPersonService;
    }

    @Autowired
    private InternalPersonService internalPersonService;

    public InternalPersonService getInternalPersonService() {
        return internalPersonService;
    }

    public ProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

    @Autowired
    private SuiteAppsUtil suiteAppsUtil;

    public SuiteAppsUtil getSuiteAppsUtil() {
        return suiteAppsUtil;
    }


    /**
     * Optional dependency: with no matching bean the field stays null, so callers of
     * getBackgroundActionMessageService must handle null.
     */
    @Autowired( required = false )
    private IBackgroundActionMessageService backgroundActionMessageService;

    public IBackgroundActionMessageService getBackgroundActionMessageService() {
        return backgroundActionMessageService;
    }
}
