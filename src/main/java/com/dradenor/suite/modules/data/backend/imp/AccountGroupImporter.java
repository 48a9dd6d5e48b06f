/*
 * Imports account groups from DTOs and matches each one to a stored group by name. A found group
 * is loaded; otherwise a new internal or external group is instantiated. AccountGroupDtoConverter
 * then copies the DTO fields onto it. New groups go through the persister and existing ones
 * through the updater, and the DAO is flushed once after the whole list. The instantiator, loader,
 * persister and updater fields have @Operator markers and no setters here, so they must be filled
 * before importEntities runs.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.data.backend.dto.AccountGroupDto;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IEntityImporter;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Required;

public class AccountGroupImporter implements IEntityImporter {

    private static Logger logger = Log.getLogger(AccountGroupImporter.class);

    private DAO<DomainObject> dao;

    private AccountGroupDtoConverter converter;
    @Operator(InternalAccountGroup.class)
    private Instantiator<InternalAccountGroup> internalAccountGroupInstantiator;
    @Operator(ExternalAccountGroup.class)
    private Instantiator<ExternalAccountGroup> externalAccountGroupInstantiator;
    @Operator(AccountGroup.class)
    private Persister<AccountGroup> accountGroupPersister;
    @Operator(AccountGroup.class)
    private Loader<AccountGroup> accountGroupLoader;
    @Operator(AccountGroup.class)
    private Updator<AccountGroup> accountGroupUpdater;

    /**
     * The importer contract supplies a code registry and a translation filler. This importer uses
     * neither, so both setters ignore their argument.
     */
    @Override
    public void setCodeRegistry(CodeRegistry codeRegistry) {}

    @Override
    public void setTranslationFiller(ITranslationFiller translationFiller) {}

    @Override
    public void importEntities(List<IEntityDto> dtoList) {
        logger.info("Import of AccountGroups is started");
        // Every element must be an AccountGroupDto; any other IEntityDto fails this cast with
        // ClassCastException.
        for (IEntityDto dto : dtoList) {
            createOrUpdateAccountGroup((AccountGroupDto) dto);
        }
        // One flush after the loop sends the persists and updates of the whole batch to the
        // database together.
        dao.flush();
        logger.info("Import of AccountGroups is finished");
    }

    private void createOrUpdateAccountGroup(AccountGroupDto dto) {
        AccountGroup accountGroup = null;
        Boolean isCreateMode = null;
        // The group name is the matching key. For example, a second import of a DTO with the same
        // name loads and updates the stored group rather than creating another one.
        Long groupId = findAccountGroupByName(dto.getName());
        //create new account group
        if (groupId == null) {
            isCreateMode = true;
            // The internal flag picks the concrete subclass only on creation. An existing group
            // keeps its stored type whatever the DTO says.
            accountGroup = dto.isInternal()
                    ? internalAccountGroupInstantiator.instantiate()
                    : externalAccountGroupInstantiator.instantiate();
        //update existing account group
        } else {
            isCreateMode = false;
            accountGroup = accountGroupLoader.load(groupId);
        }
        converter.convert(accountGroup, dto);
        if (isCreateMode) {
            accountGroupPersister.persist(accountGroup);
        } else {
            accountGroupUpdater.update(accountGroup);
        }
    }

    /**
     * The query projects to ids only, so no entities are loaded. An empty result returns null,
     * which means create mode. If several groups share the name, the first id returned is used.
     */
    private Long findAccountGroupByName(String groupName) {
        DetachedCriteria criteria = DetachedCriteria.forClass(AccountGroup.class);
        criteria.add(Property.forName("name").eq(groupName));
        criteria.setProjection(Projections.id());
        List<Long> groups = dao.findByCriteria(criteria);
        if (groups.isEmpty()) {
            return null;
        } else {
            return groups.get(0);
        }
    }

    @Required
    public void setDao(DAO<DomainObject> dao) {
        this.dao = dao;
    }

    @Required
    public void setConverter(AccountGroupDtoConverter converter) {
        this.converter = converter;
    }
}
