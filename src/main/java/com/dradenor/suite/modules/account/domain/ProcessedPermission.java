/*
 * Holds a permission's evaluated result in memory, not as an entity. It records whether the
 * permission is available without restrictions, plus a list, starting empty, of sets of
 * SimilarRestrictionsGroup. The fields are package-visible, and the accessors read and write them
 * directly.
 */
package com.dradenor.suite.modules.account.domain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ProcessedPermission {

    boolean avaliableWithoutRestrictions;

    List<HashSet<SimilarRestrictionsGroup>> restrictionGroups = new ArrayList<>();

    public boolean isAvailableWithoutRestrictions() {
        return avaliableWithoutRestrictions;
    }

    public void setAvailableWithoutRestrictions(boolean avaliableWithoutRestrictions) {
        this.avaliableWithoutRestrictions = avaliableWithoutRestrictions;
    }

    public List<HashSet<SimilarRestrictionsGroup>> getRestrictionGroups() {
        return restrictionGroups;
    }

    public void setRestrictionGroups(List<HashSet<SimilarRestrictionsGroup>> restrictionGroups) {
        this.restrictionGroups = restrictionGroups;
    }
}
