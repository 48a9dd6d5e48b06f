/*
 * Fills in a module name on beans that implement IModuleNameAware and have none yet, choosing the
 * name from the package of the bean's class. Spring runs postProcessBeforeInitialization for each
 * bean before its init callbacks. The name comes from a fixed table of package prefixes built in
 * the constructor. The after-initialization hook returns every bean unchanged.
 */
package com.dradenor.suite.frontend.modules.spring;

import com.dradenor.suite.kernel.modules.IModuleNameAware;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class ModuleNameAssignerPostProcessor implements BeanPostProcessor {

  public ModuleNameAssignerPostProcessor() {
    // Adding module_path -> module_name mappings here:
    pathToModuleNameMap.put("com.dradenor.suite.modules.rating", "rating-module");
    pathToModuleNameMap.put("com.dradenor.suite.modules.si", "si-module");
    pathToModuleNameMap.put("com.dradenor.suite.modules.lsa", "lsa-module");
  }

  /**
   * Field initializers run before the constructor body, so this map already exists when the
   * constructor fills it, even though it is declared below.
   */
  private Map<String, String> pathToModuleNameMap = new HashMap<String, String>();

  @Override
  public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {

    if (bean instanceof IModuleNameAware) {

      IModuleNameAware moduleNameAware = (IModuleNameAware) bean;

      // Process only if moduleName is not explicitly set:
      if (moduleNameAware.getModuleName() == null || moduleNameAware.getModuleName().isEmpty()) {
        moduleNameAware.setModuleName(getModuleName(bean));
      }
    }

    return bean;
  }

  @Override
  public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
    return bean;
  }

  protected String getModuleName(Object bean) {

    assert bean != null;

    // A class such as com.dradenor.suite.modules.lsa.Foo contains the lsa prefix and gets
    // "lsa-module". If nothing matches, the result is null, and setModuleName receives null.
    for (String curModulePath : pathToModuleNameMap.keySet()) {
      if (bean.getClass().getName().contains(curModulePath)) {
        return pathToModuleNameMap.get(curModulePath);
      }
    }

    return null;
  }



}
