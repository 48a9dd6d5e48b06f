/*
 * Turns an Area into the header titles of the stored segments in its columns. It walks the columns
 * in order and each column's segments in order, and looks up each segment by its resource id. Each
 * header title found goes through the inherited getPropertyValue.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.areas.dto.Segment;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SegmentTitulePropertyConverter extends TranslationPropertyConverter {

    @Autowired
    private SegmentsInterModuleService segmentsInterModuleService;


    public SegmentTitulePropertyConverter() {
    }

    public SegmentTitulePropertyConverter(String propertyName) {
        super(propertyName);
    }

    @Override
    public boolean canResolveValue() {
        // Always reports that this converter resolves values itself.
        return true;
    }

    @Override
    public String[] resolveValue(Object value) {
        List<String> segmentTitules = new ArrayList<>();
        // The value must be an Area, and any other type throws ClassCastException.
        Area area = (Area) value;
        if (area.getColumns() != null) {
            for(AreaColumn column : area.getColumns()){
                if (column.getSegments() != null){
                    for(Segment segment : column.getSegments()){
                        com.dradenor.suite.modules.restws.segments.Segment currentSegment =
                                segmentsInterModuleService.getSegment(segment.getResourceId());
                        // A segment whose resource id finds no stored segment is skipped, so the
                        // result can be shorter than the segment count.
                        if (currentSegment != null){
                            segmentTitules.add(getPropertyValue(currentSegment.getHeaderTitle()));
                        }
                    }
                }
            }
        }
        // An area with null or empty columns yields an empty array, not null.
        return segmentTitules.toArray(new String[segmentTitules.size()]);
    }
}
