/*
 * Abstract XML-mapped base for a segment. It carries display metadata, resource links and
 * pagination state, and its subclasses store the segment's table info of type TI. Several fields
 * are renamed in XML, for example beanId is written as resourceId. The links list starts as an
 * empty LinkedList, so getLinks returns a list until setLinks is passed null.
 * TotalTableInfoService reads currentPage and pageSize and writes hasNextPage and links.
 * currentPage and pageSize are Integer, so a null value fails when they are unboxed into its int
 * parameters.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IPaginationListAware;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.segments.Presentment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "entitySegment")
@XmlType(name = "entitySegment", namespace = "http://vendor.example/suite/segments")
public abstract class EntitySegmentDTO<TI extends SegmentTableInfo> extends AbstractRestObject implements IResourceLinkAware, IPaginationListAware {
	@XmlElement(name = "resourceId")
	private String beanId;
	@XmlElement(name = "title")
	private String title;
	@XmlElement(name = "description")
	private String description;
	@XmlElement(name = "icon")
	private String icon;
	@XmlElement(name = "linked")
	private boolean linked;
	@XmlElement(name = "presentment")
	private Presentment presentment;
	@XmlElements({ @XmlElement(name = "link") })
	private List<ResourceLink> links = new LinkedList<>();
	private List<Set<String>> basePillarColumnNames;
	private List<String> additionalPillarHeadersTitles;
	private HashMap<String, String> basePillarHeadersTranslations;
	/**
	 * It is unboxed when passed to an int parameter, so it must be set before the rows are
	 * paginated.
	 */
	private Integer currentPage;
	/**
	 * Set by TotalTableInfoService to true only when the merged rows run beyond the end of the
	 * current page.
	 */
	private boolean hasNextPage;
	private Integer pageSize;

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public Presentment getPresentment() {
		return presentment;
	}

	public void setPresentment(Presentment presentment) {
		this.presentment = presentment;
	}

	public abstract void setSegmentTableInfo(TI segmentTableInfo);

	public abstract TI getSegmentTableInfo();

	@Override
	public void setLinks(List<ResourceLink> links) {
		this.links = links;
	}

	@Override
	public List<ResourceLink> getLinks() {
		return links;
	}

	@Override
	public Integer getCurrentPage() {
		return currentPage;
	}

	@Override
	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public boolean hasNextPage() {
		return hasNextPage;
	}

	@Override
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	@Override
	public Integer getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public List<Set<String>> getBasePillarColumnNames() {
		return basePillarColumnNames;
	}

	public void setBasePillarColumnNames(List<Set<String>> basePillarColumnNames) {
		this.basePillarColumnNames = basePillarColumnNames;
	}

	public HashMap<String, String> getBasePillarHeadersTranslations() {
		return basePillarHeadersTranslations;
	}

	public void setBasePillarHeadersTranslations(HashMap<String, String> basePillarHeadersTranslations) {
		this.basePillarHeadersTranslations = basePillarHeadersTranslations;
	}

	public List<String> getAdditionalPillarHeadersTitles() {
		return additionalPillarHeadersTitles;
	}

	public void setAdditionalPillarHeadersTitles(List<String> additionalPillarHeadersTitles) {
		this.additionalPillarHeadersTitles = additionalPillarHeadersTitles;
	}
}
