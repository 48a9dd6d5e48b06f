/*
 * Stored map of named values whose entries are themselves value entities, possibly maps, so maps
 * nest to any depth.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.MapValue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

@Entity(name = "FORKMAPVALUE")
@DiscriminatorValue("MAP")
@Getter
@Setter
public class DomainForkMapValue extends DomainForkAbstractValue {

    /**
     * Entries live in a join table keyed by ENTRYKEY; cascade ALL saves and deletes the entry
     * values together with the map.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "FORKMAPVALUE_ENTRY", joinColumns = @JoinColumn(name = "FKMAP_ID"),
            inverseJoinColumns = @JoinColumn(name = "FKVALUE_ID"))
    @MapKeyColumn(name = "ENTRYKEY")
    private Map<String, DomainForkAbstractValue> values = new HashMap<String, DomainForkAbstractValue>();

    @Override
    public Value convertValue(ForkDomainObjectConverter forkDomainObjectConverter) {
        // The stored map is a HashMap, so entry order is not kept; the LinkedHashMap only fixes
        // whatever order this loop sees.
        Map<String, Value> result = new LinkedHashMap<String, Value>();
        for (Map.Entry<String, DomainForkAbstractValue> entry : values.entrySet()) {
            // Null entries come back as NullValue through convertDOValue, and nested maps recurse
            // through it.
            result.put(entry.getKey(), forkDomainObjectConverter.convertDOValue(entry.getValue()));
        }
        return new MapValue(result);
    }
}
