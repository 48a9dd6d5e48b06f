/*
 * XML root element for a list of SegmentContainerStatic entries. It implements EntityList's entity
 * accessors over one field. On output the list is wrapped in a conjoint-segments element and each
 * entry is written as conjoint-segment. Because the wrapper is nillable, a null list is written as
 * a nil wrapper element rather than being left out.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conjoint-segment-search-resource")
public class SegmentContainerStaticList extends EntityList<SegmentContainerStatic> {

    @XmlElementWrapper(name = "conjoint-segments", nillable = true)
    @XmlElement(name = "conjoint-segment")
    private List<SegmentContainerStatic> segmentsContainers;

    @Override
    public List<SegmentContainerStatic> getEntities() {
	return segmentsContainers;
    }

    @Override
    public void setEntities(List<SegmentContainerStatic> entities) {
	segmentsContainers = entities;
    }

}
