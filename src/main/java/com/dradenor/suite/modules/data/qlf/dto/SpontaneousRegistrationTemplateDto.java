/*
 * Extends the shared spontaneous template settings for registration and binds to the
 * qlfSpontaneousRegistrationTemplate XML element. It adds a login generation type, a list of
 * redirects and three flags for forced user accounts, auto release and auto start.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.data.qlf.dto.redirect.GenericRedirectDto;
import com.dradenor.suite.modules.qlf.domain.process.enums.UserLoginGenerationType;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfSpontaneousRegistrationTemplate")
public class SpontaneousRegistrationTemplateDto extends BaseSpontaneousTemplateDto {
    private UserLoginGenerationType loginGenerationType;
    /**
     * Concrete ArrayList type, matched by getter and setter. The getter returns the stored list,
     * so changes made through it change this DTO.
     */
    private ArrayList<GenericRedirectDto> redirects;
    private boolean forceUserAccount;
    private boolean useAutoRelease;
    private boolean enableAutoStart;

    public UserLoginGenerationType getLoginGenerationType() {
        return loginGenerationType;
    }

    public void setLoginGenerationType(UserLoginGenerationType loginGenerationType) {
        this.loginGenerationType = loginGenerationType;
    }

    /**
     * Redirects are written inside a wrapper element, each named by the root element of its
     * GenericRedirectDto type, which lets subtypes keep their own elements.
     */
    @XmlElementWrapper
    @XmlElementRef(type = GenericRedirectDto.class)
    public ArrayList<GenericRedirectDto> getRedirects() {
        return redirects;
    }

    public void setRedirects(ArrayList<GenericRedirectDto> redirects) {
        this.redirects = redirects;
    }

    public boolean isForceUserAccount() {
        return forceUserAccount;
    }

    public void setForceUserAccount(boolean forceUserAccount) {
        this.forceUserAccount = forceUserAccount;
    }

    public boolean isUseAutoRelease() {
        return useAutoRelease;
    }

    public void setUseAutoRelease(boolean useAutoRelease) {
        this.useAutoRelease = useAutoRelease;
    }

    public boolean isEnableAutoStart() {
        return enableAutoStart;
    }

    public void setEnableAutoStart(boolean enableAutoStart) {
        this.enableAutoStart = enableAutoStart;
    }
}
