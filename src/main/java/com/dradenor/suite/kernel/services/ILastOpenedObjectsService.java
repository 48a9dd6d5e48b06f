package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.UserLastOpenedObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

/**
 * Keeps a per-account record of opened objects, each identified by an id and class pair with a
 * description, and can list or delete that record.
 */
public interface ILastOpenedObjectsService {

    void save(Account account, IdClassPair objectIC, String description);

    List<UserLastOpenedObject> getUserLastOpenedObjects(Account account);

    void deleteLastOpenedObjectsInfo(Account account);
}
