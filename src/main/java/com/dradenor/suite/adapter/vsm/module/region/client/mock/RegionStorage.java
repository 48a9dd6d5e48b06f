/*
 * Holds the mock region list that JAXB reads and writes under a RegionDTOStorage root. Each
 * element is converted through RegionAdapter.
 */
package com.dradenor.suite.adapter.vsm.module.region.client.mock;

import com.melnenix.vsm.sync.dto.RegionDTO;
import com.dradenor.suite.adapter.module.client.mock.IStorage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "RegionDTOStorage")
public class RegionStorage implements IStorage {

    private List<RegionDTO> dtoList = new ArrayList<RegionDTO>();

    /**
     * Wraps the items in a RegionDTOList element, names each item RegionDTO and converts it
     * through RegionAdapter.
     */
    @XmlElementWrapper(name = "RegionDTOList")
    @XmlElement(name = "RegionDTO")
    @XmlJavaTypeAdapter(RegionAdapter.class)
    public List<RegionDTO> getDtoList() {
        return dtoList;
    }

    /**
     * Does a linear search and returns the first region whose vsmId matches, or null if none
     * matches. A null vsmId throws a NullPointerException.
     */
    public RegionDTO getRegion(String vsmId) {
        RegionDTO regionDTO = null;

        for (RegionDTO currentRegionDTO : getDtoList()) {
            if (vsmId.equals(currentRegionDTO.getVsmId())){
                regionDTO = currentRegionDTO;
                break;
            }
        }

        return regionDTO;
    }
}
