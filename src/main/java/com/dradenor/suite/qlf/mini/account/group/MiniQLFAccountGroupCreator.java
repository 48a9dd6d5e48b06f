/*
 * Makes sure an account group of the configured class and name exists and holds the configured
 * permissions. initialize looks the group up by its name property and, if none is found,
 * instantiates and names a new one. It replaces the permission set when permissions were injected,
 * then either persists a new group or stamps a change date on an existing one and updates it.
 * groupClass and groupName must be set before initialize runs, because both the lookup and the
 * instantiation use them.
 */
package com.dradenor.suite.qlf.mini.account.group;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Takes permissions from Spring's configuration files and stores them on the account group.
 * <p/>
 * On initialization an account group with the configured name and class is created (if not already existing).
 * If permissions are injected by Spring, they replace the permissions of the account group.
 */
public class MiniQLFAccountGroupCreator implements ISubsystemInitializer {
  /**
   * Mapped property of groupClass that the lookup compares with groupName.
   */
  public static final String ACCOUNT_GROUP_SEARCH_PROPERTY_NAME = "name";
  private Set<Permission> permissions;
  private String groupName;
  private Class groupClass;

  @Required
  public void setPermissions(Set<Permission> permissions) {
    this.permissions = permissions;
  }

  @SuppressWarnings({"unchecked"})
  private AccountGroup findAccountGroup() {
    DetachedCriteria accountGroupCriteria = DetachedCriteria.forClass(groupClass);
    accountGroupCriteria.add(Property.forName(ACCOUNT_GROUP_SEARCH_PROPERTY_NAME).eq(groupName));
    List<AccountGroup> foundAccountGroups = DAOImpl.<AccountGroup>createDAO(groupClass).findByCriteria(accountGroupCriteria);
    // With no match this yields null, so the caller creates the group; with several matches only
    // the first is used.
    return foundAccountGroups.isEmpty() ? null : foundAccountGroups.get(0);
  }

  @SuppressWarnings({"unchecked"})
  @Transactional
  private void createAccountGroup() {
    AccountGroup accountGroup = findAccountGroup();
    if (accountGroup == null) {
      accountGroup = new DOInstantiatorImpl<AccountGroup>(groupClass).instantiate();
      accountGroup.setName(groupName);
    }
    // A null set keeps the stored permissions, while an empty set clears them all; clearing before
    // adding leaves exactly the injected permissions.
    if (permissions != null) {
      accountGroup.getPermissions().clear();
      accountGroup.getPermissions().addAll(permissions);
    }
    // isNew chooses an insert for a freshly instantiated group, and an update with a new change
    // date for a group that was found.
    if (accountGroup.isNew()) new DOPersisterImpl<AccountGroup>(groupClass).persist(accountGroup);
    else {
      accountGroup.setChangeDate(new Date());
      DAOImpl.<AccountGroup>createDAO(groupClass).update(accountGroup);
    }
  }

  @Override
  public void initialize() throws Exception {
    createAccountGroup();
  }

  @Required
  public void setGroupClass(Class groupClass) {
    this.groupClass = groupClass;
  }

  @Required
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }
}
