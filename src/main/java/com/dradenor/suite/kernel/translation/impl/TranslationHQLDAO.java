package com.dradenor.suite.kernel.translation.impl;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.translation.ITranslationDAO;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Container of Data Access Operations, defined by {@link ITranslationDAO} interface. All operations are based on raw HQL code
 * execution.
 *
 */
public class TranslationHQLDAO implements ITranslationDAO {

  /** Used to perform HQL execution. */
  @Autowired
  private HibernateTemplate hibernateTemplate;

  @Override
  public void insert(final String curKey, final String curTranslation, final Language language) {
    // insert a placeholder translation holding the key label, then fill in the real values
    String insertFakeTranslationHQL =
        "insert into Translation " + "(id, translation, translationKey, language)"
            + "select cast(:traslationId as long), tkey.label, tkey, lng from TranslationKey as tkey, "
            + "com.dradenor.suite.kernel.domain.Language as lng "
            + "where tkey.label = :translationKey and lng.id = :languageId";
    final long translationId = DomainObjectUtil.instance().getNextId();
    Query insertTranslationQuery =
        hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(insertFakeTranslationHQL)
            .setLong("traslationId", translationId)
            .setString("translationKey", curKey).setLong("languageId", language.getId());

    // If no key with this label exists the insert affects no rows, and the update that follows
    // then changes nothing either.
    insertTranslationQuery.executeUpdate();

    // The update is limited to the row with the id just inserted whose text still equals the key
    // label, so only the placeholder just inserted is changed.
    String updateFakeTranslationWithRealDataHQL =
        "update versioned Translation tr "
            + "set tr.translation = :translation,"
            + "tr.language = (from com.dradenor.suite.kernel.domain.Language lng where lng.id = :languageId) "
            + "where tr.translationKey = (from TranslationKey tkey where tkey.label = :translationKey) "
            + "and tr.translation = :translationKey and tr.id = :translationId";
    Query updateTranslationQuery =
        hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(updateFakeTranslationWithRealDataHQL)
            .setString("translation", curTranslation).setLong("languageId", language.getId())
            .setString("translationKey", curKey).setLong("translationId", translationId);

    updateTranslationQuery.executeUpdate();
  }

  @Override
  public void update(final String curKey, final String curTranslation, final Language language) {
    // This changes only existing rows for this key and language; with no such row nothing is
    // written.
    String updateFakeTranslationWithRealDataHQL =
        "update versioned Translation tr " + "set tr.translation = :translation "
            + "where tr.translationKey = (from TranslationKey tkey where tkey.label = :translationKey) "
            + "and tr.language = (from com.dradenor.suite.kernel.domain.Language lng where lng.id = :languageId)";
    Query updateTranslationQuery =
        hibernateTemplate.getSessionFactory().getCurrentSession().createQuery(updateFakeTranslationWithRealDataHQL)
            .setString("translation", curTranslation).setLong("languageId", language.getId())
            .setString("translationKey", curKey);

    updateTranslationQuery.executeUpdate();
  }
}
