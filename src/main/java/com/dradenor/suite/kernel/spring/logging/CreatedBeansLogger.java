package com.dradenor.suite.kernel.spring.logging;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ReflectionUtils;

/**
 * A utility class responsible for logging the spring beans that get created between
 * method calls.
 */
public class CreatedBeansLogger implements ApplicationContextAware {

    protected Logger logger = Log.getLogger(CreatedBeansLogger.class);
    private AutowireCapableBeanFactory autowireCapableBeanFactory;
    private List<String> previousCreatedBeanNames = Collections.emptyList();
    private Field alreadyCreatedBeansListField;

    /**
     * Reads the factory's private "alreadyCreated" field by reflection. Construction fails with
     * NoSuchFieldException if the field is absent.
     */
    public CreatedBeansLogger() throws NoSuchFieldException {
        alreadyCreatedBeansListField = AbstractBeanFactory.class.getDeclaredField("alreadyCreated");
        alreadyCreatedBeansListField.setAccessible(true);
    }

    public void logLastCreatedBeans(String message) {
        List<String> newlyCreatedBeanNames = getLastCreatedBeanNames();
        if (logger.isDebugEnabled()) {
            logger.debug("-------------------------------<Newly created beans>-------------------------------");
            logger.debug(new StringBuilder("<").append(message).append(">").toString());
            logger.debug("-----------------------------------------------------------------------------------");
            logger.debug(new StringBuilder("\n\t\t\t\t").append(Joiner.on("\n\t\t\t\t").join(newlyCreatedBeanNames))
                    .append("\n").toString());
            logger.debug("-----------------------------------------------------------------------------------");
            logger.debug(new StringBuilder("</").append(message).append(">").toString());
            logger.debug("-------------------------------</Newly created beans>------------------------------");
        }
    }

    /**
     * Main logic of this class - gets the current already created bean names and compares against the previous
     * list of already created beans. This way you can know what beans were created between different logLastCreatedBeans method calls.
     *
     * @return the sorted names of the beans that differ from the previous call.
     */
    protected List<String> getLastCreatedBeanNames() {
        // A copy is taken so later bean creation does not change the snapshot kept as the previous
        // state.
        List<String> alreadyCreatedBeansList = getCurrentAlreadyCreatedBeanNames();

        // Symmetric difference, so names that disappeared are reported as well as new ones.
        // Example: previous {a,b}, current {a,b,c} gives [c].
        List<String> newlyCreatedBeanNames = Lists.newArrayList(CollectionUtils.disjunction(alreadyCreatedBeansList, previousCreatedBeanNames));
        Collections.sort(newlyCreatedBeanNames);

        // The snapshot replaces the previous one, so each call reports only changes since the last
        // call; the first call reports every created bean.
        this.previousCreatedBeanNames = alreadyCreatedBeansList;
        return newlyCreatedBeanNames;
    }

    /**
     * Gives access to autowireCapableBeanFactory.alreadyCreated field.
     *
     * @return a List containing bean names.
     */
    @SuppressWarnings("unchecked")
    protected List<String> getCurrentAlreadyCreatedBeanNames() {
        // Requires setApplicationContext to have run first, and the factory must be an
        // AbstractBeanFactory for the field read to apply.
        Object alreadyCreated = ReflectionUtils.getField(alreadyCreatedBeansListField, autowireCapableBeanFactory);
        // Spring 3.2.x keeps the names as the keys of a map
        List<String> list = new ArrayList<String>(alreadyCreated instanceof Map
                ? ((Map<String, ?>) alreadyCreated).keySet() : (Collection<String>) alreadyCreated);
        return list;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.autowireCapableBeanFactory = applicationContext.getAutowireCapableBeanFactory();
    }
}
