/*
 * User subtype that adds an organization key and a wrapper of category keys. Both are written
 * after the inherited elements, in propOrder sequence.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "internalUser",
	propOrder = { "categories", "organization" })
public class InternalUser extends User {

	// Null until set, and the categories element is omitted while it stays null. Setting a wrapper
	// with an empty list writes an empty element instead.
	protected InternalUser.Categories categories;
	protected OrganizationKey organization;

	public InternalUser.Categories getCategories() {
		return categories;
	}

	public void setCategories(InternalUser.Categories value) {
		this.categories = value;
	}

	public OrganizationKey getOrganization() {
		return organization;
	}

	public void setOrganization(OrganizationKey value) {
		this.organization = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "category" })
	public static class Categories {

		protected List<CategoryKey> category;

		// Lazily creates the list of keys and returns it live, so callers add category keys to it
		// directly. Duplicates are kept exactly as added.
		public List<CategoryKey> getCategory() {
			if (category == null) {
				category = new ArrayList<CategoryKey>();
			}
			return this.category;
		}

	}

}
