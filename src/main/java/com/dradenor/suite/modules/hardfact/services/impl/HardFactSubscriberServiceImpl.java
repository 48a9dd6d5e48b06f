/*
 * Stores subscriptions that tie a linked object and a group (root) object to a scope, hard fact
 * type and calculation method, and later pushes freshly calculated aggregations to callback beans.
 * subscribe persists one HardFactSubscriber and returns an aggregation computed right away. notify
 * loads the subscribers for a scope and type, calculates one aggregation per subscriber, groups
 * the results by callback bean name plus group object, and hands each group to the matching
 * callback beans found in the Spring context. unsubscribe and unsubscribeAll delete stored
 * subscribers, and subclasses supply the AggregationService used for every calculation.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFactSubscriber;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.services.AggregationService;
import com.dradenor.suite.modules.hardfact.services.HardFactSubscriberService;
import com.dradenor.suite.modules.hardfact.services.ICallbackHardFactSubscriberService;
import com.dradenor.suite.modules.hardfact.services.loader.IHardFactSubscriberLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

public abstract class HardFactSubscriberServiceImpl implements HardFactSubscriberService, ApplicationContextAware {

    private static Logger log = Log.getLogger(HardFactSubscriberServiceImpl.class);

    /**
     * Set by Spring through setApplicationContext and read only in notifySubscribers to look up
     * callback beans, so notify needs it in place first.
     */
    private ApplicationContext applicationContext;

    @Operator(HardFactSubscriber.class)
    private IHardFactSubscriberLoader hardFactSubscriberLoader;

    @Operator(HardFactSubscriber.class)
    private Persister<HardFactSubscriber> hardFactSubscriberPersister;

    @Operator(HardFactSubscriber.class)
    private Instantiator<HardFactSubscriber> hardFactSubscriberInstantiator;

    @Operator(HardFactSubscriber.class)
    private Deleter<HardFactSubscriber> hardFactSubscriberDeleter;

    @Override
    public Aggregation subscribe(Scope scope, CalculationMethod calculationMethod,
            HardFactType hardFactType, IdClassPair subscriber, IdClassPair root,
            ICallbackHardFactSubscriberService callbackHardFactSubscriberService) {
        // Delegates to the full overload with all four match-children flags set to false.
        return subscribe(scope, calculationMethod, hardFactType, subscriber, root, callbackHardFactSubscriberService, false, false, false, false);
    }

    @Override
    @Transactional
    public Aggregation subscribe(Scope scope, CalculationMethod calculationMethod,
            HardFactType hardFactType, IdClassPair subscriber, IdClassPair root,
            ICallbackHardFactSubscriberService callbackHardFactSubscriberService,
            boolean matchSupplierChildren,
            boolean matchCategoryChildren,
            boolean matchOrgChildren,
            boolean matchRegionChildren) {
        HardFactSubscriber hardFactSubscriber = hardFactSubscriberInstantiator.instantiate();
        hardFactSubscriber.setCalculationMethod(calculationMethod);
        // The callback bean is stored by name, not by reference; notify later finds it by
        // comparing this name with getBeanName() of each callback bean in the context.
        hardFactSubscriber.setCallbackBean(callbackHardFactSubscriberService.getBeanName());
        hardFactSubscriber.setHardFactType(hardFactType);
        // Classes are stored by fully qualified name so they can be rebuilt with Class.forName
        // when subscribers are grouped.
        hardFactSubscriber.setLinkedObjectClass(subscriber.getClazz().getName());
        hardFactSubscriber.setLinkedObjectId(subscriber.getId());
        hardFactSubscriber.setGroupObjectClass(root.getClazz().getName());
        hardFactSubscriber.setGroupObjectId(root.getId());
        hardFactSubscriber.setMatchCategoryChildren(matchCategoryChildren);
        hardFactSubscriber.setMatchOrgChildren(matchOrgChildren);
        hardFactSubscriber.setMatchRegionChildren(matchRegionChildren);
        hardFactSubscriber.setMatchSupplierChildren(matchSupplierChildren);
        hardFactSubscriber.setScope(scope);
        hardFactSubscriberPersister.persist(hardFactSubscriber);
        // The returned aggregation uses the same method, scope, type and flags that were just
        // persisted, so it matches what later notifications compute for this subscriber.
        AggregationService aggregationService = createAggregationService();

        return aggregationService.calculate(hardFactSubscriber.getCalculationMethod(),
                hardFactSubscriber.getScope(), hardFactSubscriber.getHardFactType(),
                matchSupplierChildren, matchCategoryChildren, matchOrgChildren, matchRegionChildren);
    }

    @Override
    public void notify(Scope scope, HardFactType hardFactType) {
        Collection<HardFactSubscriber> hardFactSubscribers = hardFactSubscriberLoader.getHardFactSubscribers(scope, hardFactType);
        notifySubscribers(calculateHardFactSubscribers(hardFactSubscribers));
    }

    /**
     * For each group, scans every callback bean and calls callbackMethod on each one whose bean
     * name equals the group's name. A group with no matching bean is dropped without notice. An
     * exception from one callback is logged and the loops go on, so the remaining groups and beans
     * are still notified.
     */
    private void notifySubscribers(Map<SubscriberGroupIdentifier, Collection<Pair<Aggregation, IdClassPair>>> hftSubscriberMap) {
        //try to get all the callback beans
        Map<String, ICallbackHardFactSubscriberService> callbackHardFactSubscriberServices = applicationContext.getBeansOfType(ICallbackHardFactSubscriberService.class);
        for (SubscriberGroupIdentifier identifier : hftSubscriberMap.keySet()) {
            Collection<Pair<Aggregation, IdClassPair>> collection = hftSubscriberMap.get(identifier);
            if (!collection.isEmpty()) {
                for (String callbackbean : callbackHardFactSubscriberServices.keySet()) {
                    ICallbackHardFactSubscriberService service = callbackHardFactSubscriberServices.get(callbackbean);
                    if (service.getBeanName().equals(identifier.getBeanName())) {
                        try {
                            // toGroupObjectIdClassPair returns null when the stored class name
                            // cannot be loaded, so the callback can receive a null group object.
                            service.callbackMethod(collection, identifier.toGroupObjectIdClassPair());
                        } catch (Exception e) {
                            log.error("Error during notification of hardfact subscribers:", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Map key for grouping subscribers: equals and hashCode both use bean name, class name and id,
     * and each field may be null.
     */
    private static class SubscriberGroupIdentifier {

        private String className;
        private Long id;
        private String beanName;

        public SubscriberGroupIdentifier(String beanName, String className, Long id) {
            this.beanName = beanName;
            this.className = className;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SubscriberGroupIdentifier that = (SubscriberGroupIdentifier) o;

            if (beanName != null ? !beanName.equals(that.beanName) : that.beanName != null) {
                return false;
            }
            if (className != null ? !className.equals(that.className) : that.className != null) {
                return false;
            }
            return id != null ? id.equals(that.id) : that.id == null;

        }

        @Override
        public int hashCode() {
            int result = className != null ? className.hashCode() : 0;
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + (beanName != null ? beanName.hashCode() : 0);
            return result;
        }

        public String getBeanName() {
            return beanName;
        }

        /**
         * Rebuilds the group object reference from the stored class name; a ClassNotFoundException
         * yields null instead of propagating.
         */
        public final IdClassPair toGroupObjectIdClassPair() {
            try {
                return new IdClassPair(this.id, Class.forName(this.className));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

    }

    /**
     * Groups by callback bean and group object. For example, two subscribers with bean "a" and
     * group (X, 5) plus one with bean "b" and group (X, 5) give two keys holding lists of 2 and 1.
     * Each pair holds that subscriber's own aggregation and its linked object.
     */
    private Map<SubscriberGroupIdentifier, Collection<Pair<Aggregation, IdClassPair>>> calculateHardFactSubscribers(
            Collection<HardFactSubscriber> hardFactSubscribers) {
        Map<SubscriberGroupIdentifier, Collection<Pair<Aggregation, IdClassPair>>> subscriberMap = new HashMap<SubscriberGroupIdentifier, Collection<Pair<Aggregation, IdClassPair>>>();
        for (HardFactSubscriber hardFactSubscriber : hardFactSubscribers) {
            SubscriberGroupIdentifier id = new SubscriberGroupIdentifier(hardFactSubscriber.getCallbackBean(), hardFactSubscriber.getGroupObjectClass(), hardFactSubscriber.getGroupObjectId());
            Collection<Pair<Aggregation, IdClassPair>> collection = subscriberMap.get(id);
            if (collection == null) {
                collection = new ArrayList<Pair<Aggregation, IdClassPair>>();
                subscriberMap.put(id, collection);
            }

            // A fresh AggregationService is created and a calculation run for each subscriber,
            // even when several share the same settings.
            AggregationService aggregationService = createAggregationService();
            Aggregation aggregation = aggregationService.calculate(hardFactSubscriber.getCalculationMethod(), hardFactSubscriber.getScope(), hardFactSubscriber.getHardFactType(),
                    hardFactSubscriber.isMatchSupplierChildren(),
                    hardFactSubscriber.isMatchCategoryChildren(),
                    hardFactSubscriber.isMatchOrgChildren(),
                    hardFactSubscriber.isMatchRegionChildren());

            collection.add(new Pair<Aggregation, IdClassPair>(aggregation, hardFactSubscriber.toLinkedObjectIdClassPair()));
        }
        return subscriberMap;
    }

    /**
     * Factory hook for subclasses; it is called once per subscribe call and once per subscriber
     * during notify.
     */
    protected abstract AggregationService createAggregationService();

    @Override
    @Transactional
    public void unsubscribe(IdClassPair idClassPair, IdClassPair rootClassPair) {
        // Every subscriber the loader returns for this linked object and root is deleted; an empty
        // result deletes nothing.
        Collection<HardFactSubscriber> hardFactSubscribers = hardFactSubscriberLoader.getHardFactSubscriberByClassPair(idClassPair, rootClassPair);
        for (HardFactSubscriber hardFactSubscriber : hardFactSubscribers) {
            hardFactSubscriberDeleter.delete(hardFactSubscriber);
        }
    }

    @Override
    @Transactional
    public void unsubscribeAll(IdClassPair root) {
        // Deletes every subscriber the loader returns for this root object, whatever its linked
        // object.
        Collection<HardFactSubscriber> hardFactSubscribers = hardFactSubscriberLoader.getHardFactSubscribersForRootObject(root);
        for (HardFactSubscriber hardFactSubscriber : hardFactSubscribers) {
            hardFactSubscriberDeleter.delete(hardFactSubscriber);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

}
