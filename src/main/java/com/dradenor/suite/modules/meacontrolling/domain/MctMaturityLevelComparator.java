/*
 * Comparator that orders maturity levels ascending by rank.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import java.util.Comparator;

/**
 * Custom Comparator for sorting MCT maturity levels
 */
public class MctMaturityLevelComparator implements Comparator<MctMaturityLevel> {

    @Override
    public int compare(MctMaturityLevel maturityLevel1, MctMaturityLevel maturityLevel2) {

        // For ranks 2 and 5 this gives -3, so rank 2 sorts first.
        return maturityLevel1.getLevel() - maturityLevel2.getLevel();
    }
}
