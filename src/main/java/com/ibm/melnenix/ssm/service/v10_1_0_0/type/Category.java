/*
 * JAXB type for a category record built on its inherited key. Its name, description, keywords and
 * status are plain strings, and the parent is a key reference. Custom attributes and translated
 * names, descriptions and keywords each sit in a wrapper. Each wrapper is a nested anonymous type
 * holding one lazily created list, so list items in the XML sit one level inside the wrapper
 * element.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.CategoryKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists every field alphabetically. Any new field has to be added here as well, or
 * building the JAXBContext fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "category",
	propOrder = {
		"customAttributes",
		"description",
		"keywords",
		"name",
		"parent",
		"status",
		"translatedDescriptions",
		"translatedKeywords",
		"translatedNames" })
public class Category extends CategoryKey {

	protected Category.CustomAttributes customAttributes;
	protected String description;
	protected String keywords;
	protected String name;
	// A bare key is enough to name the parent. A full Category also fits here because Category
	// extends CategoryKey.
	protected CategoryKey parent;
	protected String status;
	protected Category.TranslatedDescriptions translatedDescriptions;
	protected Category.TranslatedKeywords translatedKeywords;
	protected Category.TranslatedNames translatedNames;

	public Category.CustomAttributes getCustomAttributes() {
		return customAttributes;
	}

	public void setCustomAttributes(Category.CustomAttributes value) {
		this.customAttributes = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String value) {
		this.keywords = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public CategoryKey getParent() {
		return parent;
	}

	public void setParent(CategoryKey value) {
		this.parent = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public Category.TranslatedDescriptions getTranslatedDescriptions() {
		return translatedDescriptions;
	}

	public void setTranslatedDescriptions(Category.TranslatedDescriptions value) {
		this.translatedDescriptions = value;
	}

	public Category.TranslatedKeywords getTranslatedKeywords() {
		return translatedKeywords;
	}

	public void setTranslatedKeywords(Category.TranslatedKeywords value) {
		this.translatedKeywords = value;
	}

	public Category.TranslatedNames getTranslatedNames() {
		return translatedNames;
	}

	public void setTranslatedNames(Category.TranslatedNames value) {
		this.translatedNames = value;
	}

	// name "" makes this an anonymous XML type, defined inline under the customAttributes element
	// rather than as a reusable named type.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "customAttribute" })
	public static class CustomAttributes {

		protected List<CustomAttribute> customAttribute;

		public List<CustomAttribute> getCustomAttribute() {
			if (customAttribute == null) {
				customAttribute = new ArrayList<CustomAttribute>();
			}
			return this.customAttribute;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "translatedDescription" })
	public static class TranslatedDescriptions {

		protected List<TranslatedText> translatedDescription;

		// Creates the list on the first call and returns it live. Callers add TranslatedText
		// entries in place, and an empty list writes no translatedDescription children.
		public List<TranslatedText> getTranslatedDescription() {
			if (translatedDescription == null) {
				translatedDescription = new ArrayList<TranslatedText>();
			}
			return this.translatedDescription;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "translatedKeyword" })
	public static class TranslatedKeywords {

		protected List<TranslatedText> translatedKeyword;

		// Uses the same lazy pattern for keywords: the field is null until first read, then every
		// later call returns the same list instance.
		public List<TranslatedText> getTranslatedKeyword() {
			if (translatedKeyword == null) {
				translatedKeyword = new ArrayList<TranslatedText>();
			}
			return this.translatedKeyword;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "translatedName" })
	public static class TranslatedNames {

		protected List<TranslatedText> translatedName;

		// Uses the same pattern for names. The wrapper must be set on the category first, because
		// its getter returns null rather than creating one.
		public List<TranslatedText> getTranslatedName() {
			if (translatedName == null) {
				translatedName = new ArrayList<TranslatedText>();
			}
			return this.translatedName;
		}

	}

}
