/*
 * Contract shared by the hard-fact answer entities: each carries an Aggregation it draws its value
 * from, a manual-overwrite flag and a free-text reason for that overwrite.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution.hardfact;

import com.dradenor.suite.modules.hardfact.domain.Aggregation;

public interface HardFactAnswer {
    public Aggregation getAggregation();

    public void setAggregation( Aggregation aggregation );

    public boolean isManualOverwrite();

    public void setManualOverwrite( boolean manualOverwrite );

    public String getOverwriteReason();

    public void setOverwriteReason( String overwriteReason );
}
