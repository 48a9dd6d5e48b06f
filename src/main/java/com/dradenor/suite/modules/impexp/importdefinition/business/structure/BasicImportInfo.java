/*
 * Holder filled per import record and read when the record's objects are built. The code sets
 * start as LinkedHashSets, so values keep their insertion order and repeated codes are kept once.
 * Getters return the live collections, so callers add to them directly, and setters replace them
 * outright (null included). Participants are added through getParticipantRoleMap, since that map
 * has no setter.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.participant.IParticipantRole;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Data common to the objects of a business import (one per record): code, status, template,
 * supplier, scope, participants with their roles and attachments.
 */
public class BasicImportInfo implements IAttachmentsSupportable {

    private String code;

    private String title;

    private String status;

    private String templateCode;

    private String supplierCode;

    /**
     * Each getter returns this same set, not a copy. A setter call swaps in the caller's set.
     */
    private Set<String> categoryCodes = new LinkedHashSet<>();

    private Set<String> organizationCodes = new LinkedHashSet<>();

    /**
     * Login to the roles it is given.
     */
    private final Multimap<String, IParticipantRole> participantRoleMap = HashMultimap.create();

    /**
     * AttachmentData defines no equals or hashCode, so two instances with the same file name and
     * title are both kept.
     */
    private Set<AttachmentData> attachments = new LinkedHashSet<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public Set<String> getCategoryCodes() {
        return categoryCodes;
    }

    public void setCategoryCodes(Set<String> categoryCodes) {
        this.categoryCodes = categoryCodes;
    }

    public Set<String> getOrganizationCodes() {
        return organizationCodes;
    }

    public void setOrganizationCodes(Set<String> organizationCodes) {
        this.organizationCodes = organizationCodes;
    }

    public Multimap<String, IParticipantRole> getParticipantRoleMap() {
        return participantRoleMap;
    }

    @Override
    public Set<AttachmentData> getAttachments() {
        return attachments;
    }

    @Override
    public void setAttachments(Set<AttachmentData> attachments) {
        this.attachments = attachments;
    }
}
