/*
 * Holds a list of user DTOs that JAXB reads from and writes to XML, with the list inside a wrapper
 * element and one element per DTO, and finds a single DTO by uuid.
 */
package com.dradenor.suite.adapter.vsm.module.account.client.mock;

import com.melnenix.vsm.sync.dto.UserDTO;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AccountDTOStorage")
public class AccountStorage {

    private List<UserDTO> dtoList = new ArrayList<>();

    @XmlElementWrapper(name = "AccountDTOList")
    @XmlElement(name = "AccountDTO")
    public List<UserDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<UserDTO> dtoList) {
        this.dtoList = dtoList;
    }

    /**
     * Scans the list in order and returns the first DTO whose uuid equals the argument, or null
     * when none matches; a null argument throws NullPointerException.
     */
    public UserDTO getAccount(String uuid) {
        UserDTO supplierDTO = null;
        for (UserDTO dto : getDtoList()) {
            if (uuid.equals(dto.getUuId())) {
                supplierDTO = dto;
                break;
            }
        }
        return supplierDTO;
    }
}
