/*
 * Prepares placeholder segments that have no stored segment behind them. It copies the segment and
 * swaps its title and description for their translations.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.areas.dto.Segment;

public class EmptySegmentProcessor extends AbstractSegmentProcessor {

    @Override
    public Segment initializeSegment(Segment areaSegment) {
        Segment initializedSegment = new Segment(areaSegment);
        TranslatableLabel title = new TranslatableLabel(areaSegment.getTitle());
        initializedSegment.setTitle(title.getTranslation());
        TranslatableLabel description = new TranslatableLabel(areaSegment.getDescription());
        initializedSegment.setDescription(description.getTranslation());
        return initializedSegment;
    }

    @Override
    public boolean hasSegment(Segment segment) {
        // isPlaceHolder returns a Boolean, and checking for null first avoids an unboxing
        // NullPointerException, so a null value counts as not a placeholder.
        if (segment.isPlaceHolder() != null && segment.isPlaceHolder() == true){
            return true;
        }
        return false;
    }
}
