/*
 * Logs, at initialization, three text reports on how event types map to JMS destinations and
 * listener containers in the Spring context. init runs writeJmsConfiguration, which does nothing
 * unless the enable property is true; otherwise it reads the publisher and consumer destination
 * registries and every listener-container and destination-property bean. Listener containers are
 * first indexed by event type and destination in a TreeMap ordered by
 * PUBLISHER_CONSUMER_KEY_COMPARATOR. The publisher destinations are then joined with that index
 * twice, once per (event type, destination) key and once per JmsDestinationProperties, and the
 * consumer registry fills in destinations that no publisher uses. The first join also yields event
 * types sent to more than one destination, and three build methods turn the maps into text logged
 * at info level; setApplicationContext must run before init, since every lookup goes through the
 * stored context.
 */
package com.dradenor.suite.messaging.tool;

import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.DestinationConfig;
import com.dradenor.suite.messaging.bean.JmsDestinationProperties;
import com.dradenor.suite.messaging.consumer.EventRouter;
import com.dradenor.suite.messaging.consumer.listener.DefaultMessageListenerContainerWrapper;
import com.dradenor.suite.messaging.consumer.listener.StandartMessageListener;
import com.dradenor.suite.messaging.conversion.IAppEventBuilder;
import com.dradenor.suite.messaging.registry.JmsDestinationConfigRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This class writes to the log file information about JMS topology based on Spring configuration.
 *
 * Capabilities:
 * 1) List event types with their JMS properties (name, pubSubDomain=true/false, sessionTransacted=true/false, persistent=true/false) and listeners
 * 2) List JMS properties with the event types mapped to them
 * 3) List event types that map to more than one JMS destination (warnings)
 */
public class JmsConfigurationWriter implements ApplicationContextAware, Initializable {
  private static Logger log = Log.getLogger(JmsConfigurationWriter.class);
  /**
   * Indents: two spaces before destination-level lines and four before listener-level lines, so
   * listeners nest visibly under their destination in the log.
   */
  public final static String DESTINATION_SPACER = "  ";
  public final static String LISTENER_SPACER = "    ";
  /**
   * The long separator opens each top-level block in all three reports; the shorter ones precede
   * each listener or each event type inside a block.
   */
  public final static String DESTINATION_SEPARATOR = "=======================================================================================================\n";
  public final static String LISTENER_SEPARATOR = "------------------------------------------------------------------------------------------\n";
  public final static String EVENTTYPE_SEPARATOR = "------------------------------------------------------------------------------------------\n";
  /**
   * Labels put in front of the report lines; every line built by the create methods below ends
   * with a newline, so labels always start a line.
   */
  public final static String EVENT_TYPE = "EventType: ";
  public final static String JMS_PROPS = "JMS properties: ";
  public final static String JMS_REPLYTO_PROPS = "JMS ReplyTo properties: ";
  public final static String BUILDER = "Builder: ";
  public final static String INPUT_OBJECT_CLASS = "Input object class: ";
  public final static String LISTENER = "Listener: ";
  /**
   * Set by Spring through setApplicationContext; every bean lookup in writeJmsConfiguration goes
   * through it, so it must be set before init is called.
   */
  private ApplicationContext applicationContext;

  /**
   * Read from the property; when false, init returns at once and neither reads a bean nor logs
   * anything.
   */
  @Value("${messaging.tool.JmsConfigurationWriter.enable}")
  private boolean enable;

  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  /**
   * Initialization hook; all collection and logging happens in writeJmsConfiguration.
   */
  public void init() {
    writeJmsConfiguration();
  }

  /**
   * The order of steps matters: listenersInfo must be built before both collect steps, because
   * each looks listeners up in it, and the per-destination map must be filled from the publishers
   * before accurateDestinationsInfo, which only adds destinations not yet present.
   */
  private void writeJmsConfiguration() {

    if (!enable) {
      return;
    }

    // get registries (publisher and consumer) with register JMS destinations
    JmsDestinationConfigRegistry publisherDestinationRegistry = (JmsDestinationConfigRegistry)applicationContext.getBean("publisherDestinationsRegistry");
    JmsDestinationConfigRegistry consumerDestinationRegistry = (JmsDestinationConfigRegistry)applicationContext.getBean("consumerDestinationRegistry");

    // get all registered destinations
    Map<Class, Map<String, List<DestinationConfig>>> publisherDestinations = publisherDestinationRegistry.getAllRegisteredDestinations();
    consumerDestinationRegistry.getAllRegisteredDestinations();

    // collect information about listeners and map them to JMS destinations
    // get all JMS listeners
    Collection<DefaultMessageListenerContainerWrapper> jmsListeners = applicationContext.getBeansOfType(DefaultMessageListenerContainerWrapper.class).values();

    // get all JMS destinations
    Collection<JmsDestinationProperties> jmsDestinations = applicationContext.getBeansOfType(JmsDestinationProperties.class).values();

    // create map of ListenerInfo objects from JMS listeners to ease searching for listeners
    Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo = collectListenersInfo(jmsListeners);

    // prepare helper map used for 1) output information grouped by event types, and 2) for checking duplicities
    Map<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> subscriberPerPublisher = new TreeMap<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>>(PUBLISHER_CONSUMER_KEY_COMPARATOR);

    // collect information for output grouped by event type and destination
    collectPublisherConsumerInfoGroupedByEventTypeAndDestination(publisherDestinations, listenersInfo, subscriberPerPublisher);

    // collect information about JMS information grouped by JMS properties
    Map<JmsDestinationProperties, List<DestinationDetailedInfo>> destinationInfoGroupedByDestination = new HashMap<JmsDestinationProperties, List<DestinationDetailedInfo>>();
    // Passing false keeps the builder and input classes in the duplicate check, so configs
    // differing only there stay separate rows.
    collectPublisherConsumerInfoGroupedByJmsDestination(publisherDestinations, listenersInfo, destinationInfoGroupedByDestination, false);

    // add all destinations that has only listeners registered
    accurateDestinationsInfo(destinationInfoGroupedByDestination, consumerDestinationRegistry, listenersInfo, jmsDestinations);

    // collect duplicities for same event type
    Map<String, Set<JmsDestinationProperties>> eventTypeWithDestinations = new HashMap<String, Set<JmsDestinationProperties>>();
    // Works on the event-type map, so only publisher destinations can raise a warning.
    collectMultipleDestinationsPerEventType(subscriberPerPublisher, eventTypeWithDestinations);

    StringBuilder sb = buildJmsInfoGroupedByEventType(subscriberPerPublisher);
    // Each report is wrapped in begin and end markers and logged as one info message, keeping it
    // contiguous in the log.
    log.info(new StringBuilder("\n[JMS destination information grouped by event type - begin]\n").append(sb.toString()).append("\n[JMS destination information grouped by event type - end]").toString());

    sb.setLength(0);

    sb = buildJmsInfoGroupedByJmsProperties(destinationInfoGroupedByDestination);
    log.info(new StringBuilder("\n[JMS destination information grouped by JMS properties - begin]\n").append(sb.toString()).append("\n[JMS destination information grouped by JMS properties - end]").toString());

    sb.setLength(0);

    sb = buildJmsInfoEventTypeWarning(eventTypeWithDestinations);
    log.info(new StringBuilder("\n[JMS destination WARNINGS same event type - begin]\n").append(sb.toString()).append("\n[JMS destination WARNINGS same event type - end]").toString());
  }

  /**
   * Only destination beans without an entry yet are handled, and containsKey on the HashMap uses
   * JmsDestinationProperties' own equality. An entry is put even when the consumer registry
   * returns null or an empty list, so such a destination still prints its property line with
   * nothing below it.
   */
  private void accurateDestinationsInfo(Map<JmsDestinationProperties, List<DestinationDetailedInfo>> destinationInfoGroupedByDestination, JmsDestinationConfigRegistry consumerDestinationRegistry, Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo, Collection<JmsDestinationProperties> jmsDestinations) {

    for(JmsDestinationProperties jmsDestination : jmsDestinations) {
      if (!destinationInfoGroupedByDestination.containsKey(jmsDestination)) {
        List<DestinationConfig> destinationConfigForJmsDestinationList = consumerDestinationRegistry.findDestinationConfigForConsumer(jmsDestination);
        List<DestinationDetailedInfo> destinationDetailedInfoList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(destinationConfigForJmsDestinationList)) {
          for (DestinationConfig destinationConfig : destinationConfigForJmsDestinationList  ) {
            // A null event type is passed, so these rows print "EventType: null" in the second
            // report.
            destinationDetailedInfoList.add(DestinationDetailedInfo.create(null, destinationConfig, listenersInfo));
          }
        }
        destinationInfoGroupedByDestination.put(jmsDestination, destinationDetailedInfoList);
      }
    }
  }

  /**
   * Indexes listener containers by (event type, destination). Example: a container on
   * non-transacted topic "orders" whose router supports configs for event types A and B yields
   * keys (A, orders) and (B, orders), each holding one ListenerInfo; a second container on the
   * same destination appends a second element to each list.
   */
  private Map<PublisherConsumerKey, List<ListenerInfo>> collectListenersInfo(Collection<DefaultMessageListenerContainerWrapper> jmsListeners) {

    Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo = new TreeMap<PublisherConsumerKey, List<ListenerInfo>>(PUBLISHER_CONSUMER_KEY_COMPARATOR);

    for (DefaultMessageListenerContainerWrapper jmsListener : jmsListeners) {

      // create JMS properties from the listener settings
      JmsDestinationProperties listenerJmsProperties = new JmsDestinationProperties();
      listenerJmsProperties.setDestinationName(jmsListener.getDestinationName());
      listenerJmsProperties.setPubSubDomain(jmsListener.isPubSubDomain());
      listenerJmsProperties.setSessionTransacted(jmsListener.isSessionTransacted());

      // The casts assume each container holds a StandartMessageListener whose delegate is an
      // EventRouter; any other type throws ClassCastException and stops initialization.
      StandartMessageListener messageListener = (StandartMessageListener)jmsListener.getMessageListener();
      EventRouter eventRouter = (EventRouter)messageListener.getDelegate();

      List<DestinationConfig> supportedDestinations = eventRouter.getSupportedDestinations();
      for(DestinationConfig routerDestination : supportedDestinations) {

        String eventType = routerDestination.getEventType();

        // All keys from one container share one properties object, but the TreeMap compares field
        // values, so keys from different containers with the same event type, transaction flag,
        // domain and name collect into one list.
        PublisherConsumerKey key = new PublisherConsumerKey(eventType, listenerJmsProperties);
        List<ListenerInfo> listenerInfos = listenersInfo.get(key);
        if (listenerInfos == null) {
          listenerInfos = new ArrayList<ListenerInfo>();
          listenersInfo.put(key, listenerInfos);
        }
        // The router's DestinationConfig is kept with the container settings so the handler class
        // can be printed beside the listener.
        ListenerInfo li = new ListenerInfo();
        li.setSessionTransacted(jmsListener.isSessionTransacted());
        li.setSubscriptionDurable(jmsListener.isSubscriptionDurable());
        li.setDurableSubscriptionName(jmsListener.getDurableSubscriptionName());
        li.setDestinationConfig(routerDestination);
        listenerInfos.add(li);
      }
    }
    return listenersInfo;
  }

  /**
   * Walks the publisher registry (event class, then event type, then configs) and fills
   * subscriberPerPublisher as key to (config to listeners), attaching the containers indexed under
   * the same key.
   */
  private void collectPublisherConsumerInfoGroupedByEventTypeAndDestination(Map<Class, Map<String, List<DestinationConfig>>> publisherDestinations, Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo, Map<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> subscriberPerPublisher) {

    Set<Map.Entry<Class, Map<String, List<DestinationConfig>>>> publisherEntries = publisherDestinations.entrySet();
    for(Map.Entry<Class, Map<String, List<DestinationConfig>>> publisherEntry : publisherEntries) {


      Class eventClass = publisherEntry.getKey();
      Map<String, List<DestinationConfig>> publisherDestinationsPerEventTypeMap = publisherEntry.getValue();

      Set<Map.Entry<String, List<DestinationConfig>>> publisherDestinationsPerEventType = publisherDestinationsPerEventTypeMap.entrySet();
      for(Map.Entry<String, List<DestinationConfig>> publisherDestinationEntry : publisherDestinationsPerEventType) {

        String eventType = publisherDestinationEntry.getKey();
        List<DestinationConfig> destinationList = publisherDestinationEntry.getValue();

        for(DestinationConfig destinationConfig : destinationList) {

          // Same key shape as the listener index, so the lookup below finds containers with equal
          // event type, transaction flag, domain and destination name.
          PublisherConsumerKey key = new PublisherConsumerKey(eventType, destinationConfig.getJmsDestinationProperties());
          Map<DestinationConfig, List<ListenerInfo>> listenersPerPublisherDestination = subscriberPerPublisher.get(key);
          if (listenersPerPublisherDestination == null) {
            // A HashMap keyed by DestinationConfig, so configs equal by their own equals share one
            // listener list, and their print order inside a block is not fixed.
            listenersPerPublisherDestination = new HashMap<DestinationConfig, List<ListenerInfo>>();
            subscriberPerPublisher.put(key, listenersPerPublisherDestination);
          }

          List<ListenerInfo> listeners = listenersPerPublisherDestination.get(destinationConfig);
          if (listeners == null) {
            listeners = new ArrayList<>();
            listenersPerPublisherDestination.put(destinationConfig, listeners);
          }

          List<ListenerInfo> listenerInfos = listenersInfo.get(key);
          if (listenerInfos != null) {
            // ListenerInfo has no equals, so isSubCollection counts identical instances; it is
            // true only when these very objects are already in the list, which stops a config
            // reached again through another event class from listing its listeners twice.
            if (!CollectionUtils.isSubCollection(listenerInfos, listeners)) {
              listeners.addAll(listenerInfos);
            }
          }

        }
      }
    }
  }

  /**
   * Groups publisher configs by their JmsDestinationProperties, one DestinationDetailedInfo per
   * config, skipping a config that matches a row already in that destination's list;
   * isConsumerDestination drops the builder and class comparison from that match.
   */
  private void collectPublisherConsumerInfoGroupedByJmsDestination(Map<Class, Map<String, List<DestinationConfig>>> publisherDestinations,
                                                                   Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo,
                                                                   Map<JmsDestinationProperties, List<DestinationDetailedInfo>> destinationInfoGroupedByDestination,
                                                                   final boolean isConsumerDestination) {

    Set<Map.Entry<Class, Map<String, List<DestinationConfig>>>> publisherEntries = publisherDestinations.entrySet();
    for(Map.Entry<Class, Map<String, List<DestinationConfig>>> publisherEntry : publisherEntries) {


      Class eventClass = publisherEntry.getKey();
      Map<String, List<DestinationConfig>> publisherDestinationsPerEventTypeMap = publisherEntry.getValue();

      Set<Map.Entry<String, List<DestinationConfig>>> publisherDestinationsPerEventType = publisherDestinationsPerEventTypeMap.entrySet();
      for(Map.Entry<String, List<DestinationConfig>> publisherDestinationEntry : publisherDestinationsPerEventType) {

        String eventType = publisherDestinationEntry.getKey();
        List<DestinationConfig> destinationList = publisherDestinationEntry.getValue();

        for(DestinationConfig destinationConfig : destinationList) {

          JmsDestinationProperties jmsDestinationProperties = destinationConfig.getJmsDestinationProperties();
          // HashMap lookup, so grouping follows JmsDestinationProperties' own equality rather than
          // the key comparator used elsewhere.
          List<DestinationDetailedInfo> destinationDetailedInfos = destinationInfoGroupedByDestination.get(jmsDestinationProperties);
          if (destinationDetailedInfos == null) {
            destinationDetailedInfos = new ArrayList<DestinationDetailedInfo>();
            destinationInfoGroupedByDestination.put(jmsDestinationProperties, destinationDetailedInfos);
          }


          // create looks listeners up by (event type, destination); the row's listener list is
          // null when no container matches.
          final DestinationDetailedInfo destInfo = DestinationDetailedInfo.create(eventType, destinationConfig, listenersInfo);

          // A row counts as existing when event types are equal (null-safe), reply-to properties
          // are equal or both null, the builder and input classes match (or the flag is set), and
          // the listeners agree. Example: two configs for event type X on one destination with the
          // same builder and classes and no listeners keep one row; if only the first had
          // listeners, both rows are kept.
          boolean exists = CollectionUtils.exists(destinationDetailedInfos, new Predicate() {
            public boolean evaluate(Object object) {
              DestinationDetailedInfo ddi = (DestinationDetailedInfo)object;
              if (StringUtils.equals(destInfo.getEventType(), ddi.getEventType())) {

                JmsDestinationProperties p1 = destInfo.getReplyToJmsDestinationProperties();
                JmsDestinationProperties p2 = ddi.getReplyToJmsDestinationProperties();
                if ((p1 != null && p1.equals(p2)) || (p1 == null && p2 == null)) {

                  // don't compare builder and output classes for consumer JMS queues to discard duplicities
                  if ((destInfo.getAppEventBuilder() == ddi.getAppEventBuilder() && Arrays.deepEquals(destInfo.getBuilderInputObjectClasses(), ddi.getBuilderInputObjectClasses())) || isConsumerDestination ) {

                    boolean listenersExists1 = CollectionUtils.isNotEmpty(destInfo.getListeners());
                    boolean listenersExists2 = CollectionUtils.isNotEmpty(ddi.getListeners());
                    if (listenersExists1 && listenersExists2) {
                      // With listeners on both sides, the new row is a duplicate when every
                      // listener of the existing row is also in the new one.
                      return CollectionUtils.isSubCollection(ddi.getListeners(), destInfo.getListeners());
                    }
                    else if (!listenersExists1 && !listenersExists2) {
                      return true;
                    }
                    else {
                      return false;
                    }
                  }
                }
              }
              return false;
            }
          });
          if (!exists) {
            destinationDetailedInfos.add(destInfo);
          }
        }
      }
    }
  }

  /**
   * Renders the first report: one block per key in comparator order, and within it, for every
   * DestinationConfig, the event type line followed by indented destination, reply-to, builder and
   * input-class lines, then each listener under its own separator. An empty map yields only a
   * newline.
   */
  private StringBuilder buildJmsInfoGroupedByEventType(Map<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> subscriberPerPublisher) {

    StringBuilder sb = new StringBuilder();

    Set<Map.Entry<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>>> subscriberPerPublisherEntries = subscriberPerPublisher.entrySet();
    for(Map.Entry<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> subscriberPerPublisherEntry : subscriberPerPublisherEntries) {

      sb.append(DESTINATION_SEPARATOR);

      PublisherConsumerKey key = subscriberPerPublisherEntry.getKey();
      Map<DestinationConfig, List<ListenerInfo>> destinationListeners = subscriberPerPublisherEntry.getValue();

      Set<Map.Entry<DestinationConfig, List<ListenerInfo>>> destinationListenersEntries = destinationListeners.entrySet();

      for(Map.Entry<DestinationConfig, List<ListenerInfo>> destinationListenersEntry : destinationListenersEntries) {

        DestinationConfig destinationConfig = destinationListenersEntry.getKey();

        // The event type comes from the key, so every config in a block repeats the same event
        // type line.
        sb.append(EVENT_TYPE).append(key.getEventType()).append("\n");
        sb.append(DESTINATION_SPACER).append(createJmsPropertiesString(destinationConfig.getJmsDestinationProperties(), false));
        sb.append(DESTINATION_SPACER).append(createJmsPropertiesString(destinationConfig.getJmsReplyToDestinationProperties(), true));
        sb.append(DESTINATION_SPACER).append(createDestinationBuilderString(destinationConfig));
        sb.append(DESTINATION_SPACER).append(createDestinationClassesString(destinationConfig));
        List<ListenerInfo> listeners = destinationListenersEntry.getValue();
        for (ListenerInfo listener : listeners) {
          sb.append(LISTENER_SPACER).append(LISTENER_SEPARATOR);
          sb.append(LISTENER_SPACER).append(createListenerString(listener));
        }
      }
      sb.append("\n");
    }
    return sb.append("\n");
  }

  /**
   * Renders the second report: one block per destination in HashMap order, which is not fixed,
   * with a property line followed by each row's event type, builder, input classes, reply-to
   * properties and listeners.
   */
  private StringBuilder buildJmsInfoGroupedByJmsProperties(Map<JmsDestinationProperties, List<DestinationDetailedInfo>> destinationInfoGroupedByDestination) {

    StringBuilder sb = new StringBuilder();

    Set<Map.Entry<JmsDestinationProperties, List<DestinationDetailedInfo>>> entries = destinationInfoGroupedByDestination.entrySet();
    for(Map.Entry<JmsDestinationProperties, List<DestinationDetailedInfo>> entry : entries) {

      sb.append(DESTINATION_SEPARATOR);

      JmsDestinationProperties jmsDestinationProperties = entry.getKey();

      sb.append(createJmsPropertiesString(jmsDestinationProperties, false));
      List<DestinationDetailedInfo> destinationDetailedInfos = entry.getValue();
      for(DestinationDetailedInfo destinationDetailedInfo : destinationDetailedInfos) {

        sb.append(DESTINATION_SPACER).append(EVENTTYPE_SEPARATOR);
        sb.append(DESTINATION_SPACER).append(EVENT_TYPE).append(destinationDetailedInfo.getEventType()).append("\n");
        sb.append(DESTINATION_SPACER).append(createDestinationBuilderString(destinationDetailedInfo.getAppEventBuilder()));
        sb.append(DESTINATION_SPACER).append(createDestinationClassesString(destinationDetailedInfo.getBuilderInputObjectClasses()));
        sb.append(DESTINATION_SPACER).append(createJmsPropertiesString(destinationDetailedInfo.getReplyToJmsDestinationProperties(), true));

        List<ListenerInfo> listeners = destinationDetailedInfo.getListeners();
        // Listener lists can be null when create found no matching container, hence the check
        // before iterating.
        if (CollectionUtils.isNotEmpty(listeners)) {

          for (ListenerInfo listener : listeners) {
            sb.append(LISTENER_SPACER).append(LISTENER_SEPARATOR);
            sb.append(LISTENER_SPACER).append(createListenerString(listener));
          }
        }
      }
      sb.append("\n");
    }
    return sb.append("\n");
  }

  /**
   * Collects each event type's distinct destinations from the keys and keeps only event types with
   * more than one. Example: keys (ORDER, queue q1) and (ORDER, topic t1) give ORDER a set of size
   * 2, so it is reported; an event type with one destination is left out.
   */
  private void collectMultipleDestinationsPerEventType(Map<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> subscriberPerPublisher, Map<String, Set<JmsDestinationProperties>> eventTypeWithDestinations) {

    Map<String, Set<JmsDestinationProperties>> tmpMap = new HashMap<String, Set<JmsDestinationProperties>>();

    Set<Map.Entry<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>>> entries = subscriberPerPublisher.entrySet();
    for(Map.Entry<PublisherConsumerKey, Map<DestinationConfig, List<ListenerInfo>>> entry : entries) {
      PublisherConsumerKey entryKey = entry.getKey();

      String eventType = entryKey.getEventType();
      JmsDestinationProperties jmsDestinationProperties = entryKey.getJmsDestinationProperties();

      // The HashSet removes duplicates by JmsDestinationProperties' own equality, not by the key
      // comparator.
      Set<JmsDestinationProperties> jmsDestinationPropertieses = tmpMap.get(eventType);
      if (jmsDestinationPropertieses == null) {
        jmsDestinationPropertieses = new HashSet<JmsDestinationProperties>();
        tmpMap.put(eventType, jmsDestinationPropertieses);
      }
      jmsDestinationPropertieses.add(jmsDestinationProperties);
    }

    Set<Map.Entry<String, Set<JmsDestinationProperties>>> entries1 = tmpMap.entrySet();
    for(Map.Entry<String, Set<JmsDestinationProperties>> stringSetEntry : entries1) {
      // check for destination size > 1
      if (stringSetEntry.getValue().size() > 1) {
        // add to map of duplicities
        eventTypeWithDestinations.put(stringSetEntry.getKey(), stringSetEntry.getValue());
      }
    }
  }

  /**
   * Renders the warning report, one block per event type listing each of its destinations; HashMap
   * and HashSet order is not fixed, and with no warnings only a newline sits between the markers.
   */
  private StringBuilder buildJmsInfoEventTypeWarning(Map<String, Set<JmsDestinationProperties>> eventTypeWithDestinations) {

    StringBuilder sb = new StringBuilder();

    Set<Map.Entry<String, Set<JmsDestinationProperties>>> entries = eventTypeWithDestinations.entrySet();
    for(Map.Entry<String, Set<JmsDestinationProperties>> entry : entries) {

      sb.append(DESTINATION_SEPARATOR);

      String eventType = entry.getKey();
      Set<JmsDestinationProperties> destinations = entry.getValue();

      sb.append(EVENT_TYPE).append(eventType).append("\n");
      for(JmsDestinationProperties destination : destinations) {
        sb.append(LISTENER_SPACER).append(LISTENER_SEPARATOR);
        sb.append(LISTENER_SPACER).append(createJmsPropertiesString(destination, false));
      }
      sb.append("\n");
    }
    return sb.append("\n");
  }


  /**
   * Produces a line such as "Listener: sub1, Transacted, Non-Durable, " followed by the handler
   * class name; an unset durable subscription name prints as "null".
   */
  private StringBuilder createListenerString(ListenerInfo listener) {
    StringBuilder sb = new StringBuilder();
    sb.append(LISTENER).append(listener.getDurableSubscriptionName()).append(", ")
      .append(listener.getSessionTransacted() ? "Transacted" : "Non-Transacted").append(", ")
      .append(listener.getSubscriptionDurable() ? "Durable" : "Non-Durable").append(", ")
      .append(listener.getDestinationConfig() != null && listener.getDestinationConfig().getEventHandler() != null ? ((Object) listener.getDestinationConfig().getEventHandler()).getClass().getName() : "null");
    return sb.append("\n");
  }

  /**
   * Delegates to the array overload, so both reports format input classes the same way.
   */
  private StringBuilder createDestinationClassesString(DestinationConfig destinationConfig) {
    return createDestinationClassesString(destinationConfig.getEventObjectClasses());
  }

  /**
   * Joins class names with commas; for String and Long this gives "Input object class:
   * java.lang.String, java.lang.Long". A null array leaves only the label.
   */
  private StringBuilder createDestinationClassesString(Class[] classes) {
    StringBuilder sb = new StringBuilder();
    sb.append(INPUT_OBJECT_CLASS);
    if (classes != null) {
      for (int i = 0; i < classes.length; i++) {
        Class aClass = classes[i];
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(aClass.getName());
      }
    }
    return sb.append("\n");
  }

  /**
   * Delegates so both reports print builders in one format.
   */
  private StringBuilder createDestinationBuilderString(DestinationConfig destinationConfig) {
    return createDestinationBuilderString(destinationConfig.getAppEventBuilder());
  }

  /**
   * Prints the builder's runtime class name, or, when it is null, a note that the event object is
   * created by client code.
   */
  private StringBuilder createDestinationBuilderString(IAppEventBuilder appEventBuilder) {
    StringBuilder sb = new StringBuilder();
    sb.append(BUILDER).append(appEventBuilder == null ? "null (AppEvent object created by client code not by EventPropagator via 'destinationConfig.builder')" : ((Object) appEventBuilder).getClass().getName());
    return sb.append("\n");
  }

  /**
   * Example: name "orders", pubSubDomain true, not transacted, persistent gives "JMS properties:
   * orders, topic, non-transacted, persistent"; the reply-to flag only switches the label, and
   * null properties print "null".
   */
  private StringBuilder createJmsPropertiesString(JmsDestinationProperties jmsDestinationProperties, boolean replyToProperties) {
    StringBuilder sb = new StringBuilder();
    sb.append(replyToProperties ? JMS_REPLYTO_PROPS : JMS_PROPS);
    if (jmsDestinationProperties != null) {
      sb.append(jmsDestinationProperties.getDestinationName()).append(", ")
          .append(jmsDestinationProperties.isPubSubDomain() ? "topic" : "queue").append(", ")
          .append(jmsDestinationProperties.isSessionTransacted() ? "transacted" : "non-transacted").append(", ")
          .append(jmsDestinationProperties.isPersistent() ? "persistent" : "non-persistent");
    }
    else {
      sb.append("null");
    }
    return sb.append("\n");
  }

  /**
   * Has no equals or hashCode, so it only works as a key in maps built with
   * PUBLISHER_CONSUMER_KEY_COMPARATOR; in a hash map every instance would be a separate key.
   */
  private static class PublisherConsumerKey {
    String eventType;
    JmsDestinationProperties jmsDestinationProperties;

    public PublisherConsumerKey(String eventType, JmsDestinationProperties jmsDestinationProperties) {
      this.eventType = eventType;
      this.jmsDestinationProperties = jmsDestinationProperties;
    }

    public String getEventType() {
      return eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    public JmsDestinationProperties getJmsDestinationProperties() {
      return jmsDestinationProperties;
    }

    public void setJmsDestinationProperties(JmsDestinationProperties jmsDestinationProperties) {
      this.jmsDestinationProperties = jmsDestinationProperties;
    }

    @Override
    public String toString() {
      return new StringBuilder("PublisherConsumerKey{").append("eventType='").append(eventType).append('\'').append(", jmsDestinationProperties=").append(jmsDestinationProperties).append('}').toString();
    }
  }

  /**
   * Holds one listener container's settings for one supported config. Without equals, the
   * CollectionUtils checks compare instances by identity, and the Boolean fields are unboxed when
   * printed.
   */
  private class ListenerInfo {
    private DestinationConfig destinationConfig;
    private String durableSubscriptionName;
    private Boolean sessionTransacted;
    private Boolean subscriptionDurable;
    private String jarName;

    public DestinationConfig getDestinationConfig() {
      return destinationConfig;
    }

    public void setDestinationConfig(DestinationConfig destinationConfig) {
      this.destinationConfig = destinationConfig;
    }

    public String getDurableSubscriptionName() {
      return durableSubscriptionName;
    }

    public void setDurableSubscriptionName(String durableSubscriptionName) {
      this.durableSubscriptionName = durableSubscriptionName;
    }

    public Boolean getSessionTransacted() {
      return sessionTransacted;
    }

    public void setSessionTransacted(Boolean sessionTransacted) {
      this.sessionTransacted = sessionTransacted;
    }

    public Boolean getSubscriptionDurable() {
      return subscriptionDurable;
    }

    public void setSubscriptionDurable(Boolean subscriptionDurable) {
      this.subscriptionDurable = subscriptionDurable;
    }

    public String getJarName() {
      return jarName;
    }

    public void setJarName(String jarName) {
      this.jarName = jarName;
    }
  }

  /**
   * One row of the second report, copied from a DestinationConfig together with the listener list
   * found for it.
   */
  private static class DestinationDetailedInfo {
    String eventType;
    JmsDestinationProperties replyToJmsDestinationProperties;
    IAppEventBuilder appEventBuilder;
    Class[] builderInputObjectClasses;
    List<ListenerInfo> listeners;

    /**
     * Create DestinationDetailedInfo object and sets its members
     */
    static DestinationDetailedInfo create(String eventType, DestinationConfig destinationConfig, Map<PublisherConsumerKey, List<ListenerInfo>> listenersInfo) {
      DestinationDetailedInfo destInfo = new DestinationDetailedInfo();
      destInfo.setEventType(eventType);
      destInfo.setReplyToJmsDestinationProperties(destinationConfig.getJmsReplyToDestinationProperties());
      destInfo.setAppEventBuilder(destinationConfig.getAppEventBuilder());
      destInfo.setBuilderInputObjectClasses(destinationConfig.getEventObjectClasses());
      // A fresh key finds the list only because listenersInfo is a TreeMap using the comparator; a
      // null event type compares as an empty one.
      destInfo.setListeners(listenersInfo.get(new PublisherConsumerKey(eventType, destinationConfig.getJmsDestinationProperties())));
      return destInfo;
    }

    public String getEventType() {
      return eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    public JmsDestinationProperties getReplyToJmsDestinationProperties() {
      return replyToJmsDestinationProperties;
    }

    public void setReplyToJmsDestinationProperties(JmsDestinationProperties replyToJmsDestinationProperties) {
      this.replyToJmsDestinationProperties = replyToJmsDestinationProperties;
    }

    public IAppEventBuilder getAppEventBuilder() {
      return appEventBuilder;
    }

    public void setAppEventBuilder(IAppEventBuilder appEventBuilder) {
      this.appEventBuilder = appEventBuilder;
    }

    public Class[] getBuilderInputObjectClasses() {
      return builderInputObjectClasses;
    }

    public void setBuilderInputObjectClasses(Class[] builderInputObjectClasses) {
      this.builderInputObjectClasses = builderInputObjectClasses;
    }

    public List<ListenerInfo> getListeners() {
      return listeners;
    }

    public void setListeners(List<ListenerInfo> listeners) {
      this.listeners = listeners;
    }
  }

  // ----------------------
  // Comparator
  // ----------------------
  public final static Comparator PUBLISHER_CONSUMER_KEY_COMPARATOR = new Comparator<PublisherConsumerKey>() {

    // Orders keys by event type, then session transaction flag, then domain (false before true, so
    // non-transacted and queue come first), then destination name; persistent is ignored. Example:
    // (A, topic t, non-transacted) sorts before (A, queue q, transacted) because the transaction
    // flag is compared before the domain. Once event types tie, both properties and their
    // destination names must be non-null.
    @Override
    public int compare(PublisherConsumerKey o1, PublisherConsumerKey o2) {

      // The same instance is equal to itself, so the field comparisons can be skipped.
      if (o1 == o2) {
        return 0;
      }

      String o1EventType = o1.getEventType();
      // A null event type is treated as empty, so null and "" fall under the same key.
      o1EventType = o1EventType == null ? "" : o1EventType;
      String o2EventType = o2.getEventType();
      o2EventType = o2EventType == null ? "" : o2EventType;
      int cmpResult = o1EventType.compareTo(o2EventType);
      if (cmpResult == 0) {
        JmsDestinationProperties p1 = o1.getJmsDestinationProperties();
        JmsDestinationProperties p2 = o2.getJmsDestinationProperties();
        cmpResult = Boolean.valueOf(p1.isSessionTransacted()).compareTo(Boolean.valueOf(p2.isSessionTransacted()));
        if (cmpResult == 0) {
          cmpResult = Boolean.valueOf(p1.isPubSubDomain()).compareTo(Boolean.valueOf(p2.isPubSubDomain()));
          if (cmpResult == 0) {
            cmpResult = p1.getDestinationName().compareTo(p2.getDestinationName());
            return cmpResult;
          }
        }
      }
      return cmpResult;
    }
  };
}
