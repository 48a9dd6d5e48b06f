/*
 * Maps activity statuses to fixed numeric ids and back through one bidirectional map, for use as
 * facet keys. The constructor fills the map, and the two inner functions read it in opposite
 * directions. Callers get those functions through the getters, which reuse one instance of each.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.util.facet;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumHashBiMap;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatusHashFunction {

    /**
     * Returned for any status that the constructor did not map.
     */
    private static final Long NONEXISTENT = -1L;

    private BiMap<MctActivityStatus, Long> statusBiMap;
    private Function<Long, MctActivityStatus> toStatusFunction;
    private Function<MctActivityStatus, Long> toIdFunction;

    public ActivityStatusHashFunction(){
        Map<MctActivityStatus, Long> map = new HashMap<MctActivityStatus, Long>();
        map.put(MctActivityStatus.IN_PROGRESS, 102L);
        map.put(MctActivityStatus.FINISHED, 103L);
        map.put(MctActivityStatus.STARTED, 105L);

        // Copies the map into an enum-keyed bimap; ids must be unique, and Guava rejects a
        // duplicate value with IllegalArgumentException.
        statusBiMap = EnumHashBiMap.create(map);

        // Inner, non-static classes, so each function reads this instance's statusBiMap.
        this.toStatusFunction = new ToStatusFunction();
        this.toIdFunction = new ToIdFunction();
    }

    public Function<Long, MctActivityStatus> getToStatusFunction() {
        return toStatusFunction;
    }

    public Function<MctActivityStatus, Long> getToIdFunction() {
        return toIdFunction;
    }

    public class ToStatusFunction implements Function<Long, MctActivityStatus>{
        @Override
        public MctActivityStatus apply(Long input){
            // Example: 105 gives STARTED, while an unmapped id such as 104 gives null.
            return statusBiMap.inverse().get(input);
        }
    }

    public class ToIdFunction implements Function<MctActivityStatus, Long>{
        @Override
        public Long apply(MctActivityStatus input){
            // Example: FINISHED gives 103; a status absent from the map gives -1 instead of null.
            if(statusBiMap.containsKey(input)){
                return statusBiMap.get(input);
            }
            return NONEXISTENT;
        }
    }

}
