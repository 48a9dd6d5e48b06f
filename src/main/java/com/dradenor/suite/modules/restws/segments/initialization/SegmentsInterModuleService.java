/*
 * Keeps registered segments from all modules keyed by bean id. The configuration initializer fills
 * it through the package-private refreshSegment, and addContainers reads it back to check
 * container members. getSegmentDTOValues resolves a module from its name, fetches the module's
 * ISegmentService bean by naming convention, and delegates only when the segment's descriptor
 * names that module.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.ISegmentService;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;
import com.dradenor.suite.modules.restws.segments.Segment;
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
 * This class contains segments from all modules
 */
public class SegmentsInterModuleService implements ApplicationContextAware {
    //Segments from all modules
    private Map<String, Segment> segments = new HashMap<>();

    private ApplicationContext applicationContext;

    void refreshSegment(Segment segment) {
        // A segment with an already stored bean id replaces the earlier one, which lets
        // custom-context segments override default ones.
        segments.put(segment.getBeanId(), segment);
    }

    public Segment getSegment(String segmentBeanId) {
        return segments.get(segmentBeanId);
    }

    public EntitySegmentDTO getSegmentDTOValues(String moduleName, String segmentId, ResourceContext resourceContext) {
        EntitySegmentDTO result;
        try {
            // The name is lowercased before lookup, so matching here ignores case.
            ModuleConstants module = ModuleConstants.valueOfByModuleName(moduleName.toLowerCase());
            if (module != null) {
                ISegmentService segmentService = this.applicationContext.getBean(module.getShortModuleName() + "SegmentService", ISegmentService.class);
                Segment segment = this.segments.get(segmentId);
                // Only segments that passed addSegments are stored, so each stored segment has a
                // descriptor to compare against.
                if (segment != null && module == segment.getBusinessRuleDescriptor().getModule()) {
                    result = segmentService.getSegmentResult(segment, resourceContext, false, null, 0, 0);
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


    public List<Segment> getSegments() {
        // Returns a read-only snapshot in unspecified HashMap order.
        return Collections.unmodifiableList(new ArrayList<>(this.segments.values()));
    }

    @Override
    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        this.applicationContext = ac;
    }

}
