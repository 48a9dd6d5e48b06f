/*
 * Marks bean definitions in the factory as lazy-init unless the bean's class, resolved through
 * parent definitions when the definition has none of its own, equals or is assignable to one of
 * the configured non-lazy types. postProcessBeanFactory loops over all definition names and asks
 * isNonLazy, which filters nonLazyClasses with a predicate that resolves and loads the bean's
 * class. By default, beans implementing ISubsystemStarter or ICircularReferencingBean stay eager.
 */
package com.dradenor.suite.kernel.spring.postprocessor;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.spring.initializer.ICircularReferencingBean;
import com.dradenor.suite.kernel.spring.subsystem.impl.ISubsystemStarter;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class LazyInitBeanFactoryPostProcessor implements BeanFactoryPostProcessor {
    /**
     * Replaceable through setNonLazyClasses; an empty collection makes every bean lazy.
     */
    private Collection<Class> nonLazyClasses = Lists.newArrayList(ISubsystemStarter.class, ICircularReferencingBean.class);

    @Override
    public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) throws BeansException {
        for (String beanName : beanFactory.getBeanDefinitionNames()) {
            if(!isNonLazy(beanName, beanFactory)){
                // Only ever switches lazy-init on; matching beans keep whatever lazy setting their
                // definition already has.
                beanFactory.getBeanDefinition(beanName).setLazyInit(true);
            }
        }
    }

    public boolean isNonLazy(final String beanName, final  ConfigurableListableBeanFactory beanFactory){
        Collection<Class> blacklistedClasses = Collections2.filter(nonLazyClasses, new Predicate<Class>() {
            public boolean apply(@Nullable Class input) {
                // Recomputed for each candidate class; a bean with no resolvable class name
                // matches nothing and so becomes lazy.
                String beanClassName = getBeanClassName(beanFactory, beanName);
                if(StringUtil.notNullOrBlank(beanClassName))
                    try {
                        // Name equality is checked first; otherwise the class is loaded and tested
                        // for assignability, so a bean class implementing ICircularReferencingBean
                        // matches. A class that cannot be loaded aborts post-processing with an
                        // InfrastructureException.
                        return input.getName().equals(beanClassName) || input.isAssignableFrom(Class.forName(beanClassName));
                    } catch (ClassNotFoundException e) {
                        throw new InfrastructureException(e);
                    }
                return false;
            }
        });

        return CollectionUtils.isNotEmpty(blacklistedClasses);
    }

    private String getBeanClassName(final ConfigurableListableBeanFactory beanFactory,
                                    final String beanName){
        BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);
        String beanClassName = beanDefinition.getBeanClassName();
        // A child definition without its own class takes its parent's, followed recursively until
        // a class name or a definition with no parent is reached.
        if(beanClassName == null && !StringUtil.isNullOrBlank(beanDefinition.getParentName()))
            return getBeanClassName(beanFactory, beanDefinition.getParentName());
        return beanClassName;
    }

    public void setNonLazyClasses(Collection<Class> nonLazyClasses) {
        this.nonLazyClasses = nonLazyClasses;
    }
}
