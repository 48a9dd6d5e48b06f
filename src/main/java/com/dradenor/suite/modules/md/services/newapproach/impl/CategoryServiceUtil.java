/*
 * Master data service for material groups: it creates, finds and updates MaterialGroup entities by
 * reference code or from XML nodes, fetching the Persister, Loader or Updator from the service
 * register on each call and delegating property writes to the XML updater service. The XML path
 * collects the properties, resolves the group and its parent by code, applies the remaining
 * properties, then persists or updates.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.exception.business.ParentNotFountException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.MDMService;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import java.util.Map;

import org.w3c.dom.Node;

public class CategoryServiceUtil
        extends AbstractVsmIdEntityServiceUtil<MaterialGroup> implements MDMService {

    @Override
    public IDomainObject createNewDomainObject(IDomainObject localObject, String referenceCode) {
        Persister<MaterialGroup> persister = nServiceRegister.getService(MaterialGroup.class, Persister.class);
        MaterialGroup materialGroup = (MaterialGroup) localObject;
        // The reference code becomes the group's code and, when no name is set, also its name in
        // the current user's preferred language, or the system language when there is no current
        // user.
        materialGroup.setCode(referenceCode);
        if (materialGroup.getName() == null) {
            UIMultilanguageString multilanguageString = new UIMultilanguageString();
            Language language = CurrentUser.get() != null ? CurrentUser.get().getPreferences().getLanguage() : LanguageUtil.getInstance().getSystemLanguage();
            multilanguageString.addTranslation(language, referenceCode);
            materialGroup.setName(multilanguageString);
        }
        persister.persist(materialGroup);
        return materialGroup;
    }

    @Override
    public IDomainObject find(Long id) {
        Loader<MaterialGroup> loader = nServiceRegister.getService(MaterialGroup.class,
                Loader.class);
        return loader.load(id);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            value = "WMI - WMI_WRONG_MAP_ITERATOR",
            justification = "key is used in business logic")
    @Override
    public IDomainObject createOrUpdateDomainObjectFromXML(Node node) {
        // Keys are property paths; only code, name, parent.code and language.code are picked out
        // below, while all keys are considered later.
        Map<String/*path*/, String> properties = domainObjectUpdaterService.getPropertiesList(node);
        String code = null;
        String parent = null;
        String name = null;
        String lngCode = null;
        for (String key : properties.keySet()) {
            if (key.equals("code")) {
                code = properties.get(key);
            }
            if (key.equals("name")) {
                name = properties.get(key);
            }
            if (key.equals("parent.code")) {
                parent = properties.get(key);
            }
            if (key.equals("language.code")) {
                lngCode = properties.get(key);
            }
        }
        // Without a code there is nothing to look the group up by, so nothing is created and null
        // is returned.
        if (code == null) {
            return null;
        }
        MaterialGroup domainObject;
        domainObject = findByCode(code);
        if (domainObject == null) {
            domainObject = new MaterialGroup();
        }

        // An existing name with no translations gets the code as name when the node gives none;
        // the put happens before the second loop, so that loop applies it.
        if (name == null && domainObject.getName() != null && domainObject.getName().getMultilanguageSet().size() == 0) {
            properties.put("name", code);
        }

        // The parent must already exist by code, otherwise ParentNotFountException; it is set
        // directly, which is why parent.code is skipped below.
        if (parent != null) {
            MaterialGroup parentMaterialGroup = findByCode(parent);
            if (parentMaterialGroup == null) {
                throw new ParentNotFountException();
            }
            domainObject.setParent(parentMaterialGroup);
        }

        for (String key : properties.keySet()) {
            String value = properties.get(key);
            // language.code only serves as the language for name: for {code: C1, name: Steel,
            // language.code: en}, code is written with no language and name with en; without
            // language.code, name is written with no language.
            if (!key.equals("parent.code") && !key.equals("language.code") && !(key.equals("name") && lngCode != null)) {
                domainObjectUpdaterService.updateDomainObjectProperty(domainObject, key, value, null);
            }
            if (key.equals("name") && lngCode != null) {
                domainObjectUpdaterService.updateDomainObjectProperty(domainObject, key, value, lngCode);
            }
        }

        try {
            // isNew decides between persisting and updating; an InappropriateReferenceException
            // from either is rethrown as ParentNotFountException.
            if (domainObject.isNew()) {
                Persister<MaterialGroup> persister = nServiceRegister.getService(MaterialGroup.class,
                        Persister.class);
                persister.persist(domainObject);
            } else {
                Updator<MaterialGroup> updator = nServiceRegister.getService(MaterialGroup.class,
                        Updator.class);
                updator.update(domainObject);
            }
            return domainObject;
        } catch (InappropriateReferenceException ex) {
            throw new ParentNotFountException();
        }
    }

    @Override
    public void updateProperty(IDomainObject domainObject, String property, Object value) {
        // Writes one property with no language.
        domainObjectUpdaterService.updateDomainObjectProperty(domainObject, property, value, null);
    }

    @Override
    public Class getReferenceClass() {
        return MaterialGroup.class;
    }

}
