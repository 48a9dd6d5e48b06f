/*
 * Builds a display-ready copy of an area segment from the stored segment that its resource id
 * points to, fetched through the inter-module service. The copy gets the stored segment's general
 * info and icon, plus a form set to the default segment type that carries the resource id, pillar
 * title and module name. hasSegment reports whether that lookup finds a stored segment.
 * initializeSegment relies on the lookup succeeding.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.areas.dto.Segment;
import com.dradenor.suite.modules.restws.segments.BasePillar;
import com.dradenor.suite.modules.restws.segments.SegmentForm;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class DefaultSegmentProcessor extends AbstractSegmentProcessor {

    @Autowired
    private SegmentsInterModuleService segmentsInterModuleService;

    public DefaultSegmentProcessor(){
    }

    @Override
    public Segment initializeSegment(Segment areaSegment) {
        com.dradenor.suite.modules.restws.segments.Segment currentSegment =
                segmentsInterModuleService.getSegment(areaSegment.getResourceId());

        // The copy keeps the area's own settings, and the stored segment's general info is written
        // over them.
        Segment initializedSegment = new Segment(areaSegment);
        initializeSegmentGeneralInfo(currentSegment, initializedSegment);

        /** adding segment icon **/
        initializedSegment.setIcon(currentSegment.getIcon());

        /** initializing inner segment form **/
        // An area segment configured without a form gets a new one.
        SegmentForm segmentForm = areaSegment.getForm() != null ? new SegmentForm(areaSegment.getForm()) : new SegmentForm();
        segmentForm.setSegmentType(SegmentForm.SEGMENT_TYPE.DEFAULT_SEGMENT);
        segmentForm.setResourceId(areaSegment.getResourceId());
        // The rule's pillar text is upper-cased to match the enum constant names, so "x" and "X"
        // give the same constant; valueOf throws IllegalArgumentException when no constant
        // matches.
        BasePillar basePillar = BasePillar.valueOf(currentSegment.getBusinessRule().getBasePillar().toUpperCase());
        segmentForm.setPillar(basePillar.getPluralTitle());

        segmentForm.setModule(currentSegment.getBusinessRule().getModule().toString().toLowerCase());
        initializedSegment.setForm(segmentForm);

        return initializedSegment;
    }

    @Override
    public boolean hasSegment(Segment areaSegment) {
        // A null lookup result means the resource id has no stored segment.
        if (segmentsInterModuleService.getSegment(areaSegment.getResourceId()) != null){
            return true;
        }
        return false;
    }
}
