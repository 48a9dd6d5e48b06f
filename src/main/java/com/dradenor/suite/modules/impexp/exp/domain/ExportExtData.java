/*
 * Maps a read-only row of EXPORT_VIEW that Export joins on its ID to report progress. All three
 * columns are non-insertable and non-updatable and only getters exist, so the values come only
 * from the database.
 */
package com.dradenor.suite.modules.impexp.exp.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "EXPORT_VIEW")
@RelatedEntity(name = "exportExtData", XGOClass = Export.class)
public class ExportExtData  extends DomainObject {
    /**
     * Whole-number progress; Export.getProgress appends the percent sign and uses 0 when this is
     * null.
     */
    @Column(name = "PROGRESS", insertable = false, updatable = false)
    private Long progress;
    
    @Column(name = "DURATION_IN_SECONDS", insertable = false, updatable = false)
    private Long durationInSeconds;
    
    @Column(name = "ERROR_DESCR", insertable = false, updatable = false)
    private String errorDescription;
    
    public Long getProgress() {
        return progress;
    }

    public Long getDurationInSeconds() {
        return durationInSeconds;
    }
    
    public String getErrorDescription() {
        return errorDescription;
    }
}
