package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Category;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of categories.
 * 
 */
@XmlType(name = "categoryResults", propOrder = {"categories"})
@XmlAccessorType(XmlAccessType.FIELD)
public class CategoryResults extends Results {

    // Null leaves out the categories element entirely; totalCount from Results is still written
    // before it.
    protected Categories categories;

    /**
     * Gets the value of the categories property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryResults.Categories }
     *     
     */
    public Categories getCategories() {
        return categories;
    }

    /**
     * Sets the value of the categories property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryResults.Categories }
     *     
     */
    public void setCategories(Categories value) {
        this.categories = value;
    }

    /**
     * Collection of categories retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "category")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Categories {

        /**
         * Entries are written as repeated category elements, in list order.
         */
        protected List<Category> category;

        /**
         * Gets the value of the category property.
         * 
         */
        public List<Category> getCategory() {
            // Created on first read so the getter never returns null; callers add to the returned
            // list, which is the stored one.
            if (category == null) {
                category = new ArrayList<Category>();
            }
            return this.category;
        }

    }

}
