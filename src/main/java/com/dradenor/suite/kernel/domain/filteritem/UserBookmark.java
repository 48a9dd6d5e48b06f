/*
 * Persistent entity linking an account to a SearchPanelConfiguration with a timestamp, using plain
 * getters and setters.
 */
package com.dradenor.suite.kernel.domain.filteritem;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Records when an account last used a saved filter setting.
 */
@Entity
@Table(name="FILTERSETTINGBMARK")
public class UserBookmark extends DomainObjectVersionable {
 
  @ManyToOne
  @JoinColumn(name="FCFSBM_FILTERSETTING")
  private SearchPanelConfiguration filtersetting;

  /**
   * Effectively set once: the account column is required and excluded from updates, so changing it
   * after the first insert does not reach the database.
   */
  @ManyToOne
  @JoinColumn(name="FCFSBM_ACCOUNT",updatable=false, nullable=false)
  private Account account_id;


  /**
   * Holds a full timestamp, not just a date, and is required on insert; the getter passes it
   * through DateUtil.safeCopy.
   */
  @Column(name="FSBM_USEDATE",nullable=false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date lastUseDate;

  public SearchPanelConfiguration getFiltersetting() {
    return filtersetting;
  }

  public void setFiltersetting(SearchPanelConfiguration filtersetting) {
    this.filtersetting = filtersetting;
  }

  public Account getAccount_id() {
    return account_id;
  }

  public void setAccount_id(Account account_id) {
    this.account_id = account_id;
  }

  public Date getLastUseDate() {
    return DateUtil.safeCopy(lastUseDate);
  }

  public void setLastUseDate(Date lastUseDate) {
    this.lastUseDate = lastUseDate;
  }
  
  /**
   * Reports version 0, whatever the inherited version field holds.
   */
  @Override
  public Long getVersion() {
    return 0L;
  }
}
