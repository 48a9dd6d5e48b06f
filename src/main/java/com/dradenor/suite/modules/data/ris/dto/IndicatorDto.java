/*
 * Indicator entity, marshalled as risIndicator, with a multilingual title and description, one
 * polymorphic IndicatorTypeDto, and a set of dependency strings exposed through IDependent.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "risIndicator")
public class IndicatorDto extends EntityDto implements IDependent {
   
    private MlStringDto title;
    private MlStringDto description;
    private IndicatorTypeDto type;
    /**
     * Starts empty; as a HashSet it drops duplicate strings and keeps no order.
     */
    private Set<String> dependsOn = Sets.newHashSet();
    
    public MlStringDto getTitle() {
        return title;
    }
    
    public void setTitle(MlStringDto title) {
        this.title = title;
    }
    
    public MlStringDto getDescription() {
        return description;
    }
    
    public void setDescription(MlStringDto description) {
        this.description = description;
    }
    
    @XmlElementRef
    public IndicatorTypeDto getType() {
        return type;
    }

    public void setType(IndicatorTypeDto type) {
        this.type = type;
    }

    /**
     * Transient for JAXB, so the dependencies are neither written nor read; after unmarshalling,
     * the set is the empty one created at construction.
     */
    @XmlTransient
    @Override
    public Set<String> getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(Set<String> dependsOn) {
        this.dependsOn = dependsOn;
    }        
}
