package com.dradenor.suite.messaging.registry;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.DestinationConfig;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registry for JMS destinations using Spring xml config.
 * If within a single class several {@see DestinationConfig} points to equal JMS destination
 * with equal event type then such {@see DestinationConfig}s will appear only once.
 */
public class JmsDestinationConfigRegistry implements ApplicationContextAware {
    /**
     * Shared by all registry instances, as it is static.
     */
    private static Logger log = Log.getLogger(JmsDestinationConfigRegistry.class);

    private ApplicationContext applicationContext;
    /**
     * Decides which containers are loaded and which marker class is used when a config names no
     * event classes.
     */
    private boolean isPublisherRegistry = true;
    /**
     * Guarded by the synchronized init(); read again by getAllRegisteredDestinations() to trigger
     * lazy loading.
     */
    private boolean isInitialized = false;

    /**
     * Structure:
     * JMS java class,
     * event type,
     * registered destinations
     */
    private Map<Class, Map<String, List<DestinationConfig>>> objectToDestinationConfigMap =
            new HashMap<Class, Map<String, List<DestinationConfig>>>();


    public boolean isPublisherRegistry() {
        return isPublisherRegistry;
    }

    @Required
    public void setPublisherRegistry(boolean publisherRegistry) {
        isPublisherRegistry = publisherRegistry;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Scan Spring XML and finds all Destination definitions.
     */
    public synchronized void init() {
        // Repeated calls do nothing, so the registry is filled only once; containers added to the
        // context later are not picked up.
        if (!isInitialized) {
            // setApplicationContext must have run first, which Spring does for
            // ApplicationContextAware beans before init is usually called.
            Preconditions.checkState(applicationContext != null, "applicationContext can't be null");

            Collection<DestinationConfigContainer> destinationConfigs =
                    applicationContext.getBeansOfType(DestinationConfigContainer.class).values();

            for (DestinationConfigContainer destinationConfigContainer : destinationConfigs) {
                // Only containers whose publisher flag matches this registry are loaded, so one
                // context can feed both a publisher and a consumer registry.
                if (destinationConfigContainer.isPublisherEvents() == isPublisherRegistry) {
                    List<DestinationConfig> destinationConfigList = destinationConfigContainer.getDestinationConfigList();
                    if (CollectionUtils.isNotEmpty(destinationConfigList)) {
                        for (DestinationConfig destinationConfig : destinationConfigList) {
                            registerDestination(destinationConfig);
                        }
                    }
                }
            }
            isInitialized = true;
        }
    }

    /**
     * Registers destination {@code destConfigToRegistry}.
     * Once registered, destination config can be accessed via {@link this#findDestinationConfig(Class, String)}}.
     * Warning message will be issued if same destination config already registered.
     *
     * @param destConfigToRegistry destination config to registry
     */
    private void registerDestination(DestinationConfig destConfigToRegistry) {
        Preconditions.checkArgument(destConfigToRegistry != null, "destConfigToRegistry can't be null");
        log.debug("Register destination: '" + destConfigToRegistry.toString() + "'");

        Class[] eventObjectClasses = destConfigToRegistry.getEventObjectClasses();

        if (isPublisherRegistry && ArrayUtils.isEmpty(eventObjectClasses)) {
            log.debug(String.format("Object class for event is not defined for 'publisher event', '"
                    + destConfigToRegistry.toString() + "'. Default will be used '"
                    + ((IPublisherDestinationMarker.class)) + "'"));
        }
        // A config with no event classes is filed under a marker interface, so publisher and
        // consumer configs with no class can still be found by class.
        if (ArrayUtils.isEmpty(eventObjectClasses)) {
            eventObjectClasses = new Class[]{isPublisherRegistry ? IPublisherDestinationMarker.class : IConsumerDestinationMarker.class};
        }

        for (Class eventObjectClass : eventObjectClasses) {
            // Check for duplicates binded for the same class
            Map<String, List<DestinationConfig>> alreadyRegisteredDestinationsByClass = findDestinationConfigByClass(eventObjectClass);

            // An empty result is the shared immutable empty map, so a fresh map must replace it
            // before put.
            if (alreadyRegisteredDestinationsByClass.isEmpty()) {
                alreadyRegisteredDestinationsByClass = new HashMap<String, List<DestinationConfig>>();
            }

            String eventType = destConfigToRegistry.getEventType();

            List<DestinationConfig> alreadyRegisteredDestinationsByType =
                    findDestinationConfigByType(alreadyRegisteredDestinationsByClass, eventType);

            // Same as above: the immutable empty list must be replaced before add.
            if (alreadyRegisteredDestinationsByType.isEmpty()) {
                alreadyRegisteredDestinationsByType = new ArrayList<DestinationConfig>();
            }

            int duplicateIndex = findDuplicates(alreadyRegisteredDestinationsByType, destConfigToRegistry);

            // A config already present under the same class and type is skipped with a warning, so
            // each class and type keeps one entry per destination.
            if (duplicateIndex > -1) {
                log.warn("Destination: '" + destConfigToRegistry.toString()
                        + "' is already registered for class '" + eventObjectClass + "'.");
            } else {
                // For consumers, a mismatch with configs already under this class and type is only
                // logged; the new config is still registered.
                if(!isPublisherRegistry){
                    int unmatchedIndex = checkJmsConsumerProperties(alreadyRegisteredDestinationsByType, destConfigToRegistry);
                    if(unmatchedIndex > -1){
                        log.error("Jms destination properties for destination '" + destConfigToRegistry.toString()
                                + "' are not matched " + "with same properties for already registered destination '"
                                + alreadyRegisteredDestinationsByType.get(unmatchedIndex)
                                + "'. This can cause problems when receiving messages.");
                    }
                }
                alreadyRegisteredDestinationsByType.add(destConfigToRegistry);
                alreadyRegisteredDestinationsByClass.put(eventType, alreadyRegisteredDestinationsByType);
            }
            // Runs even for duplicates; it re-stores the existing map for the class, or an empty
            // new map, and does not change existing entries.
            objectToDestinationConfigMap.put(eventObjectClass, alreadyRegisteredDestinationsByClass);
        }
    }

    /**
     * Returns the index of the first registered config that isSameTo the candidate, or -1 when
     * there is none.
     */
    private int findDuplicates(List<DestinationConfig> alreadyRegisteredDestinations, DestinationConfig destinationToCheck) {
        int duplicateIndex = -1;
        for (int i = 0; i < alreadyRegisteredDestinations.size(); i++) {
            DestinationConfig registeredDestinationConfig = alreadyRegisteredDestinations.get(i);
            if (registeredDestinationConfig.isSameTo(destinationToCheck)) {
                duplicateIndex = i;
                break;
            }
        }
        return duplicateIndex;
    }

    /**
     * Returns the index of the first registered config whose properties fail compareProperties1
     * against the candidate, or -1 if all match.
     */
    private int checkJmsConsumerProperties(List<DestinationConfig> alreadyRegisteredDestinations, DestinationConfig destToCheck){
        int unmatchedIndex = -1;
        for(int i = 0; i < alreadyRegisteredDestinations.size(); i++){
            DestinationConfig registredDestinationConfig = alreadyRegisteredDestinations.get(i);
            if (!registredDestinationConfig.getJmsDestinationProperties()
                    .compareProperties1(destToCheck.getJmsDestinationProperties())){
                unmatchedIndex = i;
                break;
            }
        }
        return unmatchedIndex;
    }

    /**
     * Searches for all registered {@see DestinationConfig} elements by {@see eventObjectClass}.
     *
     * @param eventObjectClass event class
     * @return {@see Map} eventType and corresponding {@see DestinationConfig}s
     */
	private Map<String, List<DestinationConfig>> findDestinationConfigByClass(Class eventObjectClass) {
		// Never returns null; a class with nothing registered yields an immutable empty map.
		return objectToDestinationConfigMap.containsKey(eventObjectClass) ? objectToDestinationConfigMap
				.get(eventObjectClass) : Collections.<String, List<DestinationConfig>> emptyMap();
	}

    private List<DestinationConfig> findDestinationConfigByType(
            Map<String, List<DestinationConfig>> eventTypeToDestinationConfigMap, String eventType) {
        return eventTypeToDestinationConfigMap.containsKey(eventType) ? eventTypeToDestinationConfigMap.get(eventType)
                : Collections.<DestinationConfig> emptyList();
    }

    /**
     * Searches for all registered {@see DestinationConfig} elements specified by {@see eventObjectClass} and
     * {@eventType}.
     *
     * @param eventObjectClass event class
     * @param eventType event type
     * @return collection of {@see DestinationConfig} elements
     */
    public List<DestinationConfig> findDestinationConfig(Class eventObjectClass, String eventType) {
        List<DestinationConfig> destinationConfigs = null;

        // Goes through getAllRegisteredDestinations so the first lookup fills the registry.
        Map<String, List<DestinationConfig>> eventTypeToDestinationMap = getAllRegisteredDestinations().get(eventObjectClass);

        if (eventTypeToDestinationMap != null) {
            destinationConfigs = eventTypeToDestinationMap.get(eventType);
        }
        // Never returns null; an unknown class or type yields an immutable empty list.
        return destinationConfigs != null ? destinationConfigs : Collections.<DestinationConfig>emptyList();
    }

    /**
     * Searches for all registered {@see DestinationConfig} elements specified by {@see eventType}.
     *
     * @param eventType event type
     * @return collection of {@see DestinationConfig} elements
     */
    public List<DestinationConfig> findDestinationConfig(String eventType) {
        // Collects configs of this type across every class, so one config registered under two
        // classes appears twice.
        List<DestinationConfig> evDest = new ArrayList<DestinationConfig>();

        Collection<Map<String, List<DestinationConfig>>> values = getAllRegisteredDestinations().values();
        for (Map<String, List<DestinationConfig>> value : values) {
            List<DestinationConfig> destinationConfigs = value.get(eventType);
            if (CollectionUtils.isNotEmpty(destinationConfigs)) {
                evDest.addAll(destinationConfigs);
            }
        }
        return evDest;
    }

    /**
     * Searches registered {@see DestinationConfig} with specified {@see eventType} and {@see channelName}.
     * @param eventType Event type
     * @param channelName Jms destinatibn name(aka channel name)
     * @return {@see DestinationConfig} or null if DestinationConfig doesn't found.
     */
    public DestinationConfig findDestinationConfig(String eventType, String channelName){
        // Null arguments give null rather than an exception; a null result also means no match.
        if(eventType == null || channelName == null){
            return null;
        }
        List<DestinationConfig> destinationConfigs = findDestinationConfig(eventType);
        // Returns the first match in map iteration order, which HashMap does not fix.
        for(DestinationConfig destinationConfig: destinationConfigs){
            if(destinationConfig != null && destinationConfig.getJmsDestinationProperties() != null
                        && channelName.equals(destinationConfig.getJmsDestinationProperties().getDestinationName())){
                return destinationConfig;
            }
        }
        return null;
    }

    /**
     * Searches for event destinations.
     * <p/>
     * Returned {@see DestinationConfig}s will have unique {@code eventType}s and destinations.
     * There may be several DestinationConfigs specifying same destination but with different event types.
     *
     * @param jmsDestinationProperties Distination JMS properties
     * @return {@see List} of {@see DestinationConfig}
     */
    public List<DestinationConfig> findDestinationConfigForConsumer(JmsDestinationProperties jmsDestinationProperties) {
        Preconditions.checkArgument(jmsDestinationProperties != null, "jmsDestinationProperties can't be null");

        List<DestinationConfig> result = new ArrayList<DestinationConfig>();

        // Only configs registered under the consumer marker are searched, i.e. those that named no
        // event class.
        Map<String, List<DestinationConfig>> destinationConfigByClass = getAllRegisteredDestinations().get(IConsumerDestinationMarker.class);

        if (MapUtils.isNotEmpty(destinationConfigByClass)) {
            Collection<List<DestinationConfig>> values = destinationConfigByClass.values();
            for (List<DestinationConfig> destinationConfigs : values) {
                for (DestinationConfig destinationConfig : destinationConfigs) {
                    // Matching uses equals on JmsDestinationProperties, not compareProperties1 as
                    // used at registration.
                    if (jmsDestinationProperties.equals(destinationConfig.getJmsDestinationProperties())) {
                        result.add(destinationConfig);
                    }
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Searches for event destination.
     * <p/>
     * Returned list will contain elements if specified {@see jmsDestinationProperties} is already
     * defined in consumer destinations of {@see DestinationConfig}.
     * <p/>
     * If {@see eventType} is not defined then {@see findDestinationConfigForConsumer(JmsDestinationProperties)}
     * may be used.
     *
     * @param jmsDestinationProperties Distination JMS properties
     * @return {@see List} of {@see DestinationConfig}
     */
    public List<DestinationConfig> findDestinationConfigForConsumer(String eventType, JmsDestinationProperties jmsDestinationProperties) {
        Preconditions.checkArgument(jmsDestinationProperties != null, "jmsDestinationProperties can't be null");

        // Only configs registered under the consumer marker for this event type are checked.
        List<DestinationConfig> destinationConfigs = findDestinationConfig(IConsumerDestinationMarker.class, eventType);

        List<DestinationConfig> evDest = new ArrayList<DestinationConfig>();

        for (DestinationConfig destinationConfig : destinationConfigs) {
            if (jmsDestinationProperties.equals(destinationConfig.getJmsDestinationProperties())) {
                evDest.add(destinationConfig);
            }
        }

        return evDest;
    }

    /**
     * Returns all registered destinations.
     *
     * @return all registered destinations
     */
    public Map<Class, Map<String, List<DestinationConfig>>> getAllRegisteredDestinations() {
        // Lazy init: the first read loads configs; init is synchronized, but this check is not.
        if (!isInitialized) {
            init();
        }
        // Returns the live internal map, so changes by the caller alter the registry.
        return objectToDestinationConfigMap;
    }

    /**
     * Interface helper for publisher destinations
     */
    public static interface IPublisherDestinationMarker {
    }

    /**
     * Interface helper for receiving messages
     */
    public static interface IConsumerDestinationMarker {
    }

}
