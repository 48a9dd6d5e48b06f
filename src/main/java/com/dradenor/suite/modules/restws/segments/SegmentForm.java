/*
 * Describes a form, with its action, method, accept type, input parameters and links, bound to XML
 * under the root element form and exposing its links through IResourceLinkAware. The copy
 * constructor copies every field except links. A copy therefore starts with an empty link list
 * while sharing the same inputParameters list as the source.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "form")
public class SegmentForm extends AbstractRestObject implements
		IResourceLinkAware, Cloneable {
	private String resourceId;
	private String pillar;
	private String module;
	private String action;
	/**
	 * nillable means a null method is written as an element marked xsi:nil instead of being left
	 * out; the same holds for accept.
	 */
	@XmlElement(nillable = true)
	private String method;
	@XmlElement(nillable = true)
	private String accept;

	/**
	 * Wrapped in an inputParameters element with each entry as input; a null list yields a nil
	 * wrapper.
	 */
	@XmlElementWrapper(name = "inputParameters", nillable = true)
	@XmlElement(name = "input")
	private List<SegmentFormInput> inputParameters;

	/**
	 * Starts as an empty LinkedList so a new form has a non-null list to add links to; setLinks
	 * may replace it with any list.
	 */
	@XmlElements(@XmlElement(name = "link"))
	private List<ResourceLink> links = new LinkedList<ResourceLink>();
	private String segmentType;

	/**
	 * Names two segmentType values; setSegmentType accepts any string, not only these.
	 */
	public static class SEGMENT_TYPE {
		public static String DEFAULT_SEGMENT = "default_segment";
		public static String STATISTICS_SEGMENT = "statistics_segment";
	}

	public SegmentForm() {
	}

	public SegmentForm(SegmentForm oldSegmentForm){
			resourceId = oldSegmentForm.resourceId;
			pillar = oldSegmentForm.pillar;
			module = oldSegmentForm.module;
			action = oldSegmentForm.action;
			method = oldSegmentForm.method;
			accept = oldSegmentForm.accept;
			// Shares the source's list rather than copying it, so changing the inputs of one form
			// changes the other.
			inputParameters = oldSegmentForm.inputParameters;
			segmentType = oldSegmentForm.segmentType;
	}
	
	public String getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(String segmentType) {
		this.segmentType = segmentType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public List<SegmentFormInput> getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List<SegmentFormInput> inputParameters) {
		this.inputParameters = inputParameters;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getPillar() {
		return pillar;
	}

	public void setPillar(String pillar) {
		this.pillar = pillar;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public List<ResourceLink> getLinks() {
		return links;
	}

	@Override
	public void setLinks(List<ResourceLink> links) {
		this.links = links;
	}

}
