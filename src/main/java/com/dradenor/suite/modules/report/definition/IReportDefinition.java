package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * All entities, including their sub-entity definitions,
 * that are used for proper operating of created report
 * shall implement this interface.
 * 
 * It is used for <b>operating with report configurations</b>.
 */
public interface IReportDefinition {
    
    /**
     * The simple setter for report title
     * 
     * @param title
     */
    void setTitle(final String title);

    /**
     * The simple getter for report title
     * 
     * @return
     */
    String getTitle();

    /**
     * The simple getter for owner of saved report.
     * 
     * @return
     */
    Account getOwner();

    /**
     * The simple setter for owner of saved report.
     * 
     * @param owner
     */
    void setOwner(final Account owner);

}
