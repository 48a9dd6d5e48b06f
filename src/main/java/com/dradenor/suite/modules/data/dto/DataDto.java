/*
 * Holds one entity type's export as the JAXB root element "data", with the version and the entity
 * dtos written in that order. The translation pack travels with it in memory only and is kept out
 * of the XML.
 */
package com.dradenor.suite.modules.data.dto;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "data")
@XmlType(propOrder = { "version", "entities" })
public class DataDto {

	private String version;
	private List<IEntityDto> entities;
	private TranslationPack translationPack;

	public DataDto() {
		// Starts with an empty list, so a fresh object never hands out null entities.
		entities = Lists.newArrayList();
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	// With lax set, JAXB maps each child to the class whose root element name matches, such as
	// notificationTemplate, inside an entities wrapper.
	@XmlAnyElement(lax = true)
	@XmlElementWrapper
	public List<IEntityDto> getEntities() {
		return entities;
	}

	public void setEntities(List<IEntityDto> entities) {
		this.entities = entities;
	}

	@XmlTransient
	public TranslationPack getTranslationPack() {
		return translationPack;
	}

	public void setTranslationPack(TranslationPack translationPack) {
		this.translationPack = translationPack;
	}
}
