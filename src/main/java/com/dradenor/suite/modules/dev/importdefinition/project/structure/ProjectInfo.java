/*
 * Holds one imported project on top of BasicImportInfo: confidentiality and scope as raw text,
 * plus a set of action codes.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.structure;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One imported project: besides the common import data, its title, confidentiality, scope text and the codes of its actions.
 */
public class ProjectInfo extends BasicImportInfo {

    private String confidential;
    private String scope;
    /**
     * Starts empty, keeps insertion order and drops repeated codes; setActions stores the given
     * set itself, so a null argument leaves it null.
     */
    private Set<String> actions = new LinkedHashSet<>();

    public String getConfidential() {
        return confidential;
    }

    public void setConfidential(String confidential) {
        this.confidential = confidential;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Set<String> getActions() {
        return actions;
    }

    public void setActions(Set<String> actions) {
        this.actions = actions;
    }
}
