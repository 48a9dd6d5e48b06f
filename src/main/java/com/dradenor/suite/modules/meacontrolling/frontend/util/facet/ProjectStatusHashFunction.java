/*
 * Translates project statuses to numeric facet ids and back, using one bidirectional map filled in
 * the constructor. Two inner functions, created once and returned by the getters, read that map in
 * opposite directions.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.util.facet;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumHashBiMap;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectStatus;

import java.util.HashMap;
import java.util.Map;

public final class ProjectStatusHashFunction {

    /**
     * Id returned for project statuses outside the map.
     */
    private static final Long NONEXISTENT = -1L;

    private BiMap<MctProjectStatus, Long> statusBiMap;
    private Function<Long, MctProjectStatus> toStatusFunction;
    private Function<MctProjectStatus, Long> toIdFunction;

    public ProjectStatusHashFunction(){
        Map<MctProjectStatus, Long> map = new HashMap<MctProjectStatus, Long>();
        map.put(MctProjectStatus.IN_PROGRESS, 102L);
        // Only two statuses are mapped, so 105 has no project status here.
        map.put(MctProjectStatus.FINISHED, 103L);

        // Enum-keyed bimap copy; ids must stay unique, or Guava throws IllegalArgumentException.
        statusBiMap = EnumHashBiMap.create(map);

        this.toStatusFunction = new ToStatusFunction();
        this.toIdFunction = new ToIdFunction();
    }

    public Function<Long, MctProjectStatus> getToStatusFunction() {
        return toStatusFunction;
    }

    public Function<MctProjectStatus, Long> getToIdFunction() {
        return toIdFunction;
    }

    public class ToStatusFunction implements Function<Long, MctProjectStatus>{
        @Override
        public MctProjectStatus apply(Long input){
            // Example: 103 gives FINISHED, and 105 gives null.
            return statusBiMap.inverse().get(input);
        }
    }

    public class ToIdFunction implements Function<MctProjectStatus, Long>{
        @Override
        public Long apply(MctProjectStatus input){
            // A status with no entry gives -1, never null.
            if(statusBiMap.containsKey(input)){
                return statusBiMap.get(input);
            }
            return NONEXISTENT;
        }
    }
}
