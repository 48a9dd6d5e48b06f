/*
 * Adds a prototype export copy of each search-engine bean definition during Spring context
 * startup. Spring hands over the registry first and keeps it in a field, then passes the bean
 * factory. Each definition whose type implements ISearchEngine, or whose type cannot be
 * determined, gets a child definition with the init method "noneInit".
 */
package com.dradenor.suite.modules.export;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.CannotLoadBeanClassException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

public class NoneInitSearchEngineBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

  Logger logger = Log.getLogger(NoneInitSearchEngineBeanDefinitionRegistryPostProcessor.class);

  private BeanDefinitionRegistry registry;

  @Override
  public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
    // Spring calls this before postProcessBeanFactory, so the registry is set by the time it is
    // used there.
    this.registry = registry;
  }

  @Override
  public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    // The names are a snapshot taken before any registration, so the new export definitions are
    // not visited again in this loop.
    String[] beans = beanFactory.getBeanDefinitionNames();
    logger.debug( " =============== Size of top-level bean defs = {}", beans.length);
    for (String bean : beans) {
      try {
        Class bt = beanFactory.getType(bean);
        // beans of unknown type are processed too; otherwise only search engines
        if(bt != null && !ISearchEngine.class.isAssignableFrom(bt)) {
          continue;
        }
        // For a bean named "mainEngine", the child is named "mainEngine4export".
        String n2e = bean + "4export";

        if (!beanFactory.containsBeanDefinition(n2e)) {
          logger.debug("Register bean {}", n2e);
          BeanDefinitionBuilder bd = BeanDefinitionBuilder.childBeanDefinition(bean);
          bd.setInitMethodName("noneInit");
          // Prototype scope means every lookup of the export bean builds a new instance.
          bd.setScope("prototype");
          registry.registerBeanDefinition(n2e, bd.getBeanDefinition());
        } else {
          logger.debug("Bean {} already exists", n2e);
        }
      } catch (BeanDefinitionStoreException | NoSuchBeanDefinitionException | CannotLoadBeanClassException e) {
        // Only these three lookup or registration failures are caught, and the loop moves on to
        // the next bean.
        logger.debug("Exception during gettin' bean {}", e);
      }
    }
    logger.debug( " =============== Size of top-level bean defs after generation SE's for export = {}", beanFactory.getBeanDefinitionNames().length);
  }

}
