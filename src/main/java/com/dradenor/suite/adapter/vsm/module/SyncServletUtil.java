/*
 * Fetches beans from the Spring web context of the given servlet context and hands each to the
 * sync servlet through its setters, so it must run once that context exists, such as from servlet
 * init().
 */
package com.dradenor.suite.adapter.vsm.module;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The sync servlet util.
 * 
 */
public class SyncServletUtil {
	
	/**
	 * Inits the beans.
	 * 
	 * @param syncServlet the sync servlet
	 * @param servletContext the servlet context
	 * @param eventBuilderBeanName the event builder bean name
	 */
	public static void initBeans(ISyncServlet syncServlet, ServletContext servletContext, String eventBuilderBeanName){
		 // Throws IllegalStateException if no root web application context is registered on this
		 // servlet context.
		 final WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		 HttpSyncClientConfigurator httpSyncClientConfigurator = (HttpSyncClientConfigurator)wac.getBean("syncClientConfigurator");
		 syncServlet.setConfigurator(httpSyncClientConfigurator);
		 
	     Map<String, VsmJmsSynchronizer> vsmJmsSynchronizers = wac.getBeansOfType(VsmJmsSynchronizer.class);
	     // Takes the first synchronizer bean found; with none, next() throws
	     // NoSuchElementException.
	     syncServlet.setVsmJmsSynchronizer(vsmJmsSynchronizers.values().iterator().next());	 
	     
	     // The bean name comes from the caller, so each servlet can get its own event builder.
	     BaseAppEventBuilderImpl accountVsmEventBuilder = (BaseAppEventBuilderImpl)wac.getBean(eventBuilderBeanName);
	     syncServlet.setBaseAppEventBuilderImpl(accountVsmEventBuilder);
	}
}
