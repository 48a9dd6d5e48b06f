/*
 * Converts measure statuses to fixed numeric ids and back for facet keys through a single
 * bidirectional map. The constructor fills the map once, and the getters hand out two reusable
 * inner functions that look it up in each direction.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.util.facet;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumHashBiMap;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;

import java.util.HashMap;
import java.util.Map;

public class MeasureStatusHashFunction {

    /**
     * Id used for any measure status not put in the map.
     */
    private static final Long NONEXISTENT = -1L;

    private BiMap<MctMeasureStatus, Long> statusBiMap;
    private Function<Long, MctMeasureStatus> toStatusFunction;
    private Function<MctMeasureStatus, Long> toIdFunction;

    public MeasureStatusHashFunction(){
        Map<MctMeasureStatus, Long> map = new HashMap<MctMeasureStatus, Long>();
        map.put(MctMeasureStatus.IN_PROGRESS, 102L);
        map.put(MctMeasureStatus.FINISHED, 103L);
        map.put(MctMeasureStatus.STARTED, 105L);

        // Copies the three entries into an enum-keyed bimap; Guava rejects two statuses with the
        // same id with IllegalArgumentException.
        statusBiMap = EnumHashBiMap.create(map);

        // The inner classes are non-static, so both functions share this instance's map.
        this.toStatusFunction = new ToStatusFunction();
        this.toIdFunction = new ToIdFunction();
    }

    public Function<Long, MctMeasureStatus> getToStatusFunction() {
        return toStatusFunction;
    }

    public Function<MctMeasureStatus, Long> getToIdFunction() {
        return toIdFunction;
    }

    public class ToStatusFunction implements Function<Long, MctMeasureStatus>{
        @Override
        public MctMeasureStatus apply(Long input){
            // Looks up through the inverse view, so 102 gives IN_PROGRESS and an unmapped id gives
            // null.
            return statusBiMap.inverse().get(input);
        }
    }

    public class ToIdFunction implements Function<MctMeasureStatus, Long>{
        @Override
        public Long apply(MctMeasureStatus input){
            // Any status without an entry yields -1 rather than null; STARTED, for example, yields
            // 105.
            if(statusBiMap.containsKey(input)){
                return statusBiMap.get(input);
            }
            return NONEXISTENT;
        }
    }

}
