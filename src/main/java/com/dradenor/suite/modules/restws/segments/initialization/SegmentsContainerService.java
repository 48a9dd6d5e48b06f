/*
 * Keeps segment containers from all modules keyed by bean id. The configuration initializer fills
 * it through the package-private refreshSegmentContainer. getSegmentContainerDTOValues resolves a
 * module from its name and fetches that module's ISegmentService bean by naming convention. It
 * delegates only when the stored container belongs to that module and returns null in every other
 * case.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.ISegmentService;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;
import com.dradenor.suite.modules.restws.segments.Segment;
import com.dradenor.suite.modules.restws.segments.SegmentContainer;
import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This class contains segments containers from all modules
 */
public class SegmentsContainerService implements ApplicationContextAware {
    //Segments Container from all modules
    private Map<String, SegmentContainer> segmentsContainers = new HashMap<>();

    /**
     * Set by Spring through setApplicationContext and used only to fetch per-module segment
     * services.
     */
    private ApplicationContext applicationContext;

    void refreshSegmentContainer(SegmentContainer segmentContainer) {
        // A container with an already stored bean id replaces the earlier one.
        segmentsContainers.put(segmentContainer.getBeanId(), segmentContainer);
    }

    public SegmentContainer getSegmentContainer(String segmentContainerId) {
        return segmentsContainers.get(segmentContainerId);
    }

    public List<SegmentContainer> getSegmentsContainers() {
        // Returns a read-only snapshot, so later registrations do not show in it, and its order
        // follows the HashMap, which is unspecified.
        return Collections.unmodifiableList(new ArrayList<>(segmentsContainers.values()));
    }

    @Override
    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        this.applicationContext = ac;
    }

    public EntitySegmentDTO getSegmentContainerDTOValues(String moduleName, String containerId, ResourceContext resourceContext, boolean isHumanPresentment) {
        EntitySegmentDTO result;
        try {
            ModuleConstants module = ModuleConstants.valueOfByModuleName(moduleName.toLowerCase());
            if (module != null) {
                // The bean name is the short module name plus "SegmentService"; for a short name
                // "x" it is "xSegmentService".
                ISegmentService segmentService = this.applicationContext.getBean(module.getShortModuleName() + "SegmentService", ISegmentService.class);
                SegmentContainer container = segmentsContainers.get(containerId);
                // The container's module is read from its first segment's descriptor.
                // addContainers stores a container only when all its segments share that module.
                if (container != null && module == container.getSegments().get(0).getBusinessRuleDescriptor().getModule()) {
                    result = segmentService.getContainerResult(container, resourceContext, isHumanPresentment);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (BeansException ex) {
            result = null;
        } catch (IllegalArgumentException ex) {
            result = null;
        }
        return result;
    }
}
