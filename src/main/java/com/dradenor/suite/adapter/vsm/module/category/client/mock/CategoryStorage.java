/*
 * Root XML element holding the category DTOs. Each DTO is written as a CategoryDTO element,
 * converted through CategoryAdapter, inside a CategoryDTOList wrapper. Callers can look a DTO up
 * by its VSM id.
 */
package com.dradenor.suite.adapter.vsm.module.category.client.mock;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.adapter.module.client.mock.IStorage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "CategoryDTOStorage")
public class CategoryStorage implements IStorage {

    private List<CategoryDTO> dtoList = new ArrayList<>();

    @XmlElementWrapper(name = "CategoryDTOList")
    @XmlElement(name = "CategoryDTO")
    @XmlJavaTypeAdapter(value = CategoryAdapter.class)
    public List<CategoryDTO> getDtoList() {
        return dtoList;
    }

    /**
     * Scans the list in order and returns the first DTO whose VSM id equals uuid, or null when
     * none match. equals is called on uuid, so a null uuid throws.
     */
    public CategoryDTO getCategory(String uuid) {
        CategoryDTO dto = null;
        for (CategoryDTO item : getDtoList()) {
            if (uuid.equals(item.getVsmId())) {
                return item;
            }
        }
        return dto;
    }
}
