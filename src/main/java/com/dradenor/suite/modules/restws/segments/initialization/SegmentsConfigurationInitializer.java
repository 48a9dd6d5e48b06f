/*
 * Loads segment and segment container beans from a default and a custom application context into
 * the two registry services. For the default context it first maps module names to
 * ModuleOrderingInfo beans and builds the fixed initializer chain from that map. It then registers
 * segments and only afterwards containers. The custom-context path builds no chain of its own and
 * reuses the one built by the default-context path. Each segment gets a new descriptor filled by
 * running every initializer in turn, and a container is accepted only when all of its segments are
 * already registered.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;
import com.dradenor.suite.modules.restws.segments.ModuleOrderingInfo;
import com.dradenor.suite.modules.restws.segments.Segment;
import com.dradenor.suite.modules.restws.segments.SegmentConstants;
import com.dradenor.suite.modules.restws.segments.SegmentContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;

/**
 * This class initializes information about declared segments
 *
 */

public class SegmentsConfigurationInitializer extends AbstractSegmentInitializer {


    /**
     * Run in list order on each new descriptor. The list is built by
     * initializeSegmentInitializersChain, and addSegments iterates it directly.
     */
    private List<SegmentInitializer> segmentsInitializers;

    private SegmentsInterModuleService segmentsInterModuleService;

    private SegmentsContainerService segmentsContainerService;

    @Override
    protected void initializeItemsFromDefaultContext(ApplicationContext applicationContext) {
        // The map must exist before the chain is built, because OrderingInitializer receives it at
        // construction.
        Map<String, ModuleOrderingInfo> orderingMap = getSegmentsOrderingMap(applicationContext.getBeansOfType(ModuleOrderingInfo.class).values());
        initializeSegmentInitializersChain(orderingMap);
        // Segments are registered before containers because addContainers requires each member
        // segment to be found through serv.getSegment.
        addSegments(segmentsInterModuleService, applicationContext.getBeansOfType(Segment.class).values());
        addContainers(segmentsContainerService, applicationContext.getBeansOfType(SegmentContainer.class).values(), segmentsInterModuleService);
    }

    @Override
    protected void initializeItemsFromCustomContext(ApplicationContext customApplicationContext) {
        // Registration is keyed by bean id, so a custom segment or container with the same id as a
        // default one replaces it.
        addSegments(segmentsInterModuleService, customApplicationContext.getBeansOfType(Segment.class).values());
        addContainers(segmentsContainerService, customApplicationContext.getBeansOfType(SegmentContainer.class).values(), segmentsInterModuleService);
    }

    /**
     * Segments are handled one at a time. A BaseRestWsException from any step is logged with the
     * segment id and the loop moves on. Such a segment is neither given a descriptor nor
     * registered. Exceptions of other types are not caught here and leave the method.
     */
    private void addSegments(SegmentsInterModuleService serv, Collection<Segment> segments) {
        BusinessRuleDescriptor bf;
        BusinessRule businessRule;
        for (Segment segment : segments) {
            logger.info("Start segment initializing: " + segment.getBeanId());
            bf = new BusinessRuleDescriptor();
            businessRule = segment.getBusinessRule();
            try {
                if (businessRule != null) {
                    // Module, entity and rollup are copied straight from the rule. All other
                    // descriptor values come from the initializer chain.
                    bf.setModule(businessRule.getModule());
                    bf.setEntity(businessRule.getEntity());
                    bf.setRollup(businessRule.getRollup());
                    for (SegmentInitializer segmentInitializer : this.segmentsInitializers) {
                        segmentInitializer.initialize(bf, businessRule);
                    }
                    // The descriptor is attached and the segment registered only after every
                    // initializer has returned normally.
                    segment.setBusinessRuleDescriptor(bf);
                    serv.refreshSegment(segment);
                } else {
                    throw new InvalidParameterException(new TranslatableLabel("No business rule defined for segment: " + segment.getBeanId()));
                }
            } catch (BaseRestWsException ex) {
                logger.warn(String.format("%s . Invalid segment: %s", ex.getMessage(), segment.getBeanId()));
            } finally {
                // Logged in finally, so it also appears after a failed or skipped segment.
                logger.info("Stop segment initializing: " + segment.getBeanId());
            }
        }
    }

    /**
     * The first segment fixes the reference base pillar and module. Every segment, the first
     * included, must then have a rule and no additional pillars. Its module must be listed in
     * MODULES_FOR_CONTAINERS_AND_MULTI_BASE_PILLARS, its base pillar and short module name must
     * match the reference, and it must already be registered. The first failed check clears the
     * collected list and breaks out, so the whole container is dropped. Example: segments A
     * (pillar P) and B (pillar Q) add A, fail on B, clear the list and skip the container.
     */
    private void addContainers(SegmentsContainerService segmentsContainerService, Collection<SegmentContainer> segmentContainer, SegmentsInterModuleService serv) {
        for (SegmentContainer container : segmentContainer) {
            List<Segment> segments = new ArrayList<>();
            // set primary values of base pillar and module
            if (container.getSegments().get(0).getBusinessRule() == null) {
                // This check runs before the reference values are read, because those reads go
                // through the first segment's rule.
                logger.warn(String.format("Invalid segment container '%s'. No business rule defined for segment '%s'", container.getBeanId(), container.getSegments().get(0).getBeanId()));
                continue;
            }
            // Module equality below is checked on the short module name, so this string is the
            // reference value.
            String basePillar = container.getSegments().get(0).getBusinessRule().getBasePillar();
            String module = container.getSegments().get(0).getBusinessRule().getModule().getShortModuleName();
            for (Segment segment : container.getSegments()) {
                if (segment.getBusinessRule() == null) {
                    logger.warn(String.format("Invalid segment container '%s'. No business rule defined for segment '%s'", container.getBeanId(), segment.getBeanId()));
                    segments.clear();
                    break;
                } else if (segment.getBusinessRule().getAdditionalPillars() != null) {
                    logger.warn(String.format("A segment container '%s' does not support a segment '%s' with multiple base pillars", container.getBeanId(), segment.getBeanId()));
                    segments.clear();
                    break;
                } else if (!SegmentConstants.MODULES_FOR_CONTAINERS_AND_MULTI_BASE_PILLARS.contains(segment.getBusinessRule().getModule().toString())) {
                    logger.warn(String.format("'%s' segment is unsupported for segment containers", segment.getBeanId()));
                    segments.clear();
                    break;
                } else if (!basePillar.equals(segment.getBusinessRule().getBasePillar())) {
                    logger.warn(String.format("Invalid segment container '%s'. Wrong segment base pillar value", container.getBeanId()));
                    segments.clear();
                    break;
                } else if (!module.equals(segment.getBusinessRule().getModule().getShortModuleName())) {
                    logger.warn(String.format("Invalid segment container %s. Wrong segment module value", container.getBeanId()));
                    segments.clear();
                    break;
                } else if (serv.getSegment(segment.getBeanId()) == null) {
                    logger.warn(String.format("Invalid segment container '%s'. Segment '%s' is not registered", container.getBeanId(), segment.getBeanId()));
                    segments.clear();
                    break;
                } else {
                    // Stores the registered segment with its descriptor rather than the raw
                    // container entry.
                    segments.add(serv.getSegment(segment.getBeanId()));
                }
            }
            // The list is empty only after a failed check, because every passing segment is added.
            // On success the container's own entries are swapped for the registered instances
            // before it is stored.
            if (!segments.isEmpty()) {
                container.setSegments(segments);
                segmentsContainerService.refreshSegmentContainer(container);
            }
        }
    }

    /**
     * Each call replaces any earlier chain. The order is filter, rows count, ordering, single
     * select, then base pillar.
     */
    private void initializeSegmentInitializersChain(Map<String, ModuleOrderingInfo> orderingMap) {
        this.segmentsInitializers = new ArrayList<>();
        this.segmentsInitializers.add(new FilterInitializer());
        this.segmentsInitializers.add(new RowsCountInitializer());
        this.segmentsInitializers.add(new OrderingInitializer(orderingMap));
        this.segmentsInitializers.add(new SingleSelectInitializer());
        this.segmentsInitializers.add(new BasePillarInitializer());
    }

    private Map<String, ModuleOrderingInfo> getSegmentsOrderingMap(Collection<ModuleOrderingInfo> moduleOrderingInfos) {
        Map<String, ModuleOrderingInfo> orderingMap = new HashMap<>();
        for (ModuleOrderingInfo moduleOrderingInfo : moduleOrderingInfos) {
            // Keyed by getSegmentModule. When two beans share a module, the one iterated last
            // wins.
            orderingMap.put(moduleOrderingInfo.getSegmentModule(), moduleOrderingInfo);
        }
        return orderingMap;
    }

    @Required
    public void setSegmentsInterModuleService(SegmentsInterModuleService segmentsInterModuleService) {
        this.segmentsInterModuleService = segmentsInterModuleService;
    }

    public void setSegmentsContainerService(SegmentsContainerService segmentsContainerService) {
        this.segmentsContainerService = segmentsContainerService;
    }
}
