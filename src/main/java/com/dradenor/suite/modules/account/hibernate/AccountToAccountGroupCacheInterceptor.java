/*
 * Hibernate interceptor that evicts collection cache entries when an account or group membership
 * collection is updated. The constructor fills roleToCacheMapping, which is keyed by collection
 * role (owner class canonical name plus property). Each key maps to the roles to clear and a flag
 * choosing between clearing only the owner's entry and clearing every entry of that role.
 * onCollectionUpdate looks up the updated collection's role and clears each listed cache through
 * HibernateSessionUtil.
 */
package com.dradenor.suite.modules.account.hibernate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.HibernateSessionUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.collection.PersistentCollection;
import org.springframework.beans.factory.annotation.Autowired;

public class AccountToAccountGroupCacheInterceptor extends EmptyInterceptor {

  /**
   * Injected by Spring. onCollectionUpdate uses it for every mapped role, so it must be set before
   * Hibernate calls this interceptor.
   */
  @Autowired
  private HibernateSessionUtil hibernateSessionUtil;

  /**
   * The field initializers below run before this constructor body, so the role strings and the map
   * are already set here even though they are declared later.
   */
  public AccountToAccountGroupCacheInterceptor() {
    // When an account's groups change, any group's member lists may be stale. So the accounts and
    // accountIds caches are cleared for all groups (flag false).
    roleToCacheMapping.put(
      groupsOfInternalAccount, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfInternalGroup, false),
        new Pair<String, Boolean>(accountIdsOfInternalGroup, false))
    );

    roleToCacheMapping.put(
      groupsOfExternalAccount, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfExternalGroup, false),
        new Pair<String, Boolean>(accountIdsOfExternalGroup, false))
    );

    // When group G's accounts change, only G's own accounts and accountIds entries are cleared
    // (flag true). The groups cache of internal accounts is cleared for every account, because the
    // owners of those collections are not known here.
    roleToCacheMapping.put(
      accountsOfInternalGroup, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfInternalGroup, true),
        new Pair<String, Boolean>(accountIdsOfInternalGroup, true),
        new Pair<String, Boolean>(groupsOfInternalAccount, false))
    );

    roleToCacheMapping.put(
      accountIdsOfInternalGroup, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfInternalGroup, true),
        new Pair<String, Boolean>(accountIdsOfInternalGroup, true),
        new Pair<String, Boolean>(groupsOfInternalAccount, false))
    );

    roleToCacheMapping.put(
      accountsOfExternalGroup, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfExternalGroup, true),
        new Pair<String, Boolean>(accountIdsOfExternalGroup, true),
        new Pair<String, Boolean>(groupsOfExternalAccount, false))
    );

    roleToCacheMapping.put(
      accountIdsOfExternalGroup, Lists.newArrayList(
        new Pair<String, Boolean>(accountsOfExternalGroup, true),
        new Pair<String, Boolean>(accountIdsOfExternalGroup, true),
        new Pair<String, Boolean>(groupsOfExternalAccount, false))
    );
  }

  private String groupsOfInternalAccount = InternalAccount.class.getCanonicalName() + ".groups";
  private String groupsOfExternalAccount = ExternalAccount.class.getCanonicalName() + ".groups";
  private String accountsOfInternalGroup = InternalAccountGroup.class.getCanonicalName() + ".accounts";
  private String accountsOfExternalGroup = ExternalAccountGroup.class.getCanonicalName() + ".accounts";
  private String accountIdsOfInternalGroup = InternalAccountGroup.class.getCanonicalName() + ".accountIds";
  private String accountIdsOfExternalGroup = ExternalAccountGroup.class.getCanonicalName() + ".accountIds";


  /**
   * Role string -> list of (role to evict, evict-only-for-owner flag); written only in the
   * constructor.
   */
  private Map<String, List<Pair<String, Boolean>>> roleToCacheMapping = Maps.newHashMap();


  @Override
  public void onCollectionUpdate(Object collection, Serializable key) throws CallbackException {
    // Anything that is not a persistent collection owned by a DomainObject is ignored, because the
    // owner id is needed for per-owner eviction.
    if (collection instanceof PersistentCollection &&
      ((PersistentCollection) collection).getOwner() instanceof DomainObject) {
      PersistentCollection persistentCollection = ((PersistentCollection) collection);
      if (roleToCacheMapping.containsKey(persistentCollection.getRole())) {
        List<Pair<String, Boolean>> pairs = roleToCacheMapping.get(persistentCollection.getRole());
        for (Pair<String, Boolean> pair : pairs) {
          // For example, an update to InternalAccountGroup.accounts owned by id 5 clears that role
          // for id 5, clears accountIds for id 5, and clears the whole InternalAccount.groups
          // cache.
          if (pair.getSecond()) {
            Object owner = persistentCollection.getOwner();
            hibernateSessionUtil.clearEntityCollectionCache(pair.getFirst(), ((DomainObject) owner).getId());
          } else {
            hibernateSessionUtil.clearEntityCollectionCache(pair.getFirst());
          }
        }
      } else {
        return;
      }
    }
    // ignore
  }
}
