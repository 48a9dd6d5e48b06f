package com.dradenor.suite.modules.account.util;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.IPermissionProcessorHook;
import com.dradenor.suite.modules.account.permission.IReportPermissionProcessorHook;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring injects the context through setApplicationContext, so the permission helpers only work
 * once this class is created as a bean in that context.
 */
public class FrontendPermissionUtil implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Checks for permission to perform a specified action on a specified report type. 
     * 
     * @param account
     *            - Account
     * @param action
     *            - Action
     * @param reportClass
     *            - Report class
     * @return isActionGranted
     *            - true or false
     */
    public boolean isActionGranted(Account account, IPermissionLevel action, Class reportClass) {
        //1. Retrieve the correct implementation of the permission handler interface

        IReportPermissionProcessorHook permissionHook = getPermissionProcessingHook(IReportPermissionProcessorHook.class);

        //2. Prepare the context
        HashMap<String, String> context = new HashMap<String, String>();
        // The hook receives the report type twice, once as the class argument and once as its
        // canonical name in the context map. A class with no canonical name, such as an anonymous
        // class, puts null here.
        context.put("reportType", reportClass.getCanonicalName());

        //3. Return the decision
        return permissionHook.isActionGranted(account, action, reportClass, context);
    }

    /**
     * Checks for permission to view the report template 	
     *    
     * @param account
     *            - Account
     * @param reportClass
     *            - Report class
     * @return isActionGranted
     *            - True or False
     */
    public boolean isReportTemplateViewActionGranted(Account account, Class reportClass) {
        //1. Retrieve the correct implementation of the permission handler interface

        IReportPermissionProcessorHook permissionHook = getPermissionProcessingHook(IReportPermissionProcessorHook.class);

        //2. Prepare the context
        HashMap<String, String> context = new HashMap<String, String>();
        // Template viewing is checked as PermissionLevel.VIEWALL rather than a separate
        // template-specific level.
        context.put("reportType", reportClass.getCanonicalName());

        //3. Return the decision
        return permissionHook.isActionGranted(account, PermissionLevel.VIEWALL, reportClass, context);
    }

    /**
     * Checks for permission to create report
     *    
     * @param account
     *            - Account
     * @param reportClass
     *            - Report class
     * @return isActionGranted
     *            - True or False
     */
    public boolean isReportCreateActionGranted(Account account, Class reportClass) {
        //1. Retrieve the correct implementation of the permission handler interface

        IReportPermissionProcessorHook permissionHook = getPermissionProcessingHook(IReportPermissionProcessorHook.class);

        //2. Prepare the context
        HashMap<String, String> context = new HashMap<String, String>();
        // Creation is checked through the same report hook as every other action, with
        // PermissionLevel.CREATE fixed.
        context.put("reportType", reportClass.getCanonicalName());

        //3. Return the decision
        return permissionHook.isActionGranted(account, PermissionLevel.CREATE, reportClass, context);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.springframework.context.ApplicationContextAware#setApplicationContext
     * (org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Retrieves permission hook.
     */
    private <T extends IPermissionProcessorHook> T getPermissionProcessingHook(Class<T> hookType) {
        // These asserts only run when the JVM has assertions enabled. Without them, a missing
        // context fails later with a NullPointerException.
        assert (applicationContext != null) : "FrontendPermissionUtil bean not initialized correctly";
        Map<String, T> mappedBeans = applicationContext.getBeansOfType(hookType);
        // With assertions disabled, an empty map makes next() throw NoSuchElementException. If
        // several beans match, one of them is picked without warning, in the map's iteration
        // order.
        assert (mappedBeans.size() == 1) : "No corresponding hook bean found, or more than one hook bean of specified type present in spring context";

        return mappedBeans.values().iterator().next();

    }

}
