/*
 * Translates an answer-constraint RegionSubType into the master-data RegionType using a static map
 * filled once when the class loads.
 */
package com.dradenor.suite.modules.qlf.domain.converter;

import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;

import java.util.HashMap;
import java.util.Map;

public class RegionSubTypeConverter {

    private static final Map<RegionSubType, RegionType> SUB_TYPE_REGION_TYPE_MAP = new HashMap<>();

    static {
        SUB_TYPE_REGION_TYPE_MAP.put(RegionSubType.COUNTRIES_ONLY, RegionType.COUNTRY);
        SUB_TYPE_REGION_TYPE_MAP.put(RegionSubType.STATES_ONLY, RegionType.STATE);
        SUB_TYPE_REGION_TYPE_MAP.put(RegionSubType.NONE, null);
    }

    /**
     * NONE is stored with a null value, and a null or unmapped subtype also yields null from the
     * map, so callers cannot tell these cases apart.
     */
    public RegionType convertToRegionType(final RegionSubType regionSubType){
        return SUB_TYPE_REGION_TYPE_MAP.get(regionSubType);
    }


}
