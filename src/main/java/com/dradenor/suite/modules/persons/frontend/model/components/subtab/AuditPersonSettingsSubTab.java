/*
 * Audit sub-tab that shows the change history of the current user's account and of its linked
 * person as one list. It merges the change logs of both objects, keeps one entry per revision
 * number and sorts them newest first. The last revision date is the later of the two objects' last
 * dates. To compare two revisions, it reads each object at each revision through a Hibernate
 * Envers AuditReader bound to the current session. It then builds one CompareDataProxy for each
 * object that exists in at least one of the two revisions. Every method reads the account and
 * person again from CurrentUser instead of keeping them in fields.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.business.CompareDataProxy;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Subtab pro zobrazeni audit informaci pro nastaveni osoby
 * 
 * 
 */
public class AuditPersonSettingsSubTab extends AuditSubTab {

    /**
     * Nazev atributu uctu v ramci data proxy
     */
    private static final String ACCOUNT_ATTRIBUTE = "account";

    /**
     * Nazev atributu osoby v ramci data proxy
     */
    private static final String PERSON_ATTRIBUTE = "person";

    /**
     * Sada session z hibernatu
     */
    @Autowired
    @Qualifier("hibernateSessionFactory")
    private SessionFactory sessionFactory;

    @Override
    protected Collection<BusinessObjectChangeLog> initChangeLogCollection() {

        Account account = CurrentUser.get();
        Person person = account.getPerson();

        // Both histories come from the inherited auditService, keyed by each object's id/class
        // pair.
        Collection<BusinessObjectChangeLog> accountChangeLogs = auditService
                .getChangeLogOfBusinessObject(account.toIdClassPair());
        Collection<BusinessObjectChangeLog> personChangeLogs = auditService
                .getChangeLogOfBusinessObject(person.toIdClassPair());

        List<BusinessObjectChangeLog> changeLogs = new LinkedList<BusinessObjectChangeLog>();

        changeLogs.addAll(accountChangeLogs);
        changeLogs.addAll(personChangeLogs);

        // Duplicates are removed before sorting, and account logs are added first, so an account
        // entry is kept over a person entry with the same revision number. For example, if
        // revision 42 appears in both lists, the account's log for 42 stays.
        removeDuplicateBusinessObjectChangeLogs(changeLogs);

        Collections.sort(changeLogs, new Comparator<BusinessObjectChangeLog>() {

            @Override
            public int compare(BusinessObjectChangeLog o1, BusinessObjectChangeLog o2) {

                // Newest first: for o1 at timestamp 1000 and o2 at 2000, 2000 minus 1000 gives
                // signum 1, so o1 sorts after o2. signum reduces the long difference to -1, 0 or 1
                // before the int cast, so the sign survives the cast.
                return (int) Math.signum(o2.getRevisionModifier().getTimestamp()
                        - o1.getRevisionModifier().getTimestamp());
            }
        });

        return changeLogs;
    }

    /**
     * Metoda najde datum a cas posledni revize objektu
     * 
     * @return datum a cas posledni revize objektu
     */
    @Override
    protected Date findLastRevisionDate() {

        Account account = CurrentUser.get();
        Person person = account.getPerson();

        Date accountDate = auditService.findLastRevisionDate(account.toIdClassPair());
        Date personDate = auditService.findLastRevisionDate(person.toIdClassPair());

        // The account date is returned only when it is strictly later; on equal dates the person
        // date is returned, which is the same instant.
        return accountDate.compareTo(personDate) > 0 ? accountDate : personDate;
    }

    /**
     * Ziskani data proxy
     * 
     * @return {@link CompareDataProxy} mezi dvema revizemi
     */
    @Override
    protected Collection<CompareDataProxy> getCompareDataProxyCollection(BusinessObjectChangeLog firstRevChangeLog,
            BusinessObjectChangeLog secondRevChangeLog) {

        Account account = CurrentUser.get();
        Person person = account.getPerson();

        Account firstRevisionAccount = null;
        Person firstRevisionPerson = null;

        // When both change logs carry the same revision number, the first-revision objects stay
        // null, so each proxy holds only the second revision's state.
        if (!firstRevChangeLog.getRevNumber().equals(secondRevChangeLog.getRevNumber())) {

            firstRevisionAccount = findAuditDomainObject(account, firstRevChangeLog.getRevNumber());
            firstRevisionPerson = findAuditDomainObject(person, firstRevChangeLog.getRevNumber());
        }

        Account secondRevisionAccount = findAuditDomainObject(account, secondRevChangeLog.getRevNumber());
        Person secondRevisionPerson = findAuditDomainObject(person, secondRevChangeLog.getRevNumber());

        Collection<CompareDataProxy> result = new LinkedList<CompareDataProxy>();

        // Envers find yields null when an object has no audited state at that revision, so a proxy
        // is added only if at least one side exists.
        if (firstRevisionAccount != null || secondRevisionAccount != null) {
            result.add(new CompareDataProxy(new BusinessObjectChangeLog(firstRevisionAccount,
                    firstRevChangeLog.getRevisionModifier(), firstRevChangeLog.getRevisionType()),
                    new BusinessObjectChangeLog(secondRevisionAccount, secondRevChangeLog.getRevisionModifier(),
                            secondRevChangeLog.getRevisionType()), ACCOUNT_ATTRIBUTE, auditService));
        }

        // The person proxy comes after the account proxy, and each is labelled with its attribute
        // name.
        if (firstRevisionPerson != null || secondRevisionPerson != null) {
            result.add(new CompareDataProxy(
                    new BusinessObjectChangeLog(firstRevisionPerson, firstRevChangeLog.getRevisionModifier(),
                            firstRevChangeLog.getRevisionType()),
                    new BusinessObjectChangeLog(secondRevisionPerson, secondRevChangeLog.getRevisionModifier(),
                            secondRevChangeLog.getRevisionType()), PERSON_ATTRIBUTE, auditService));
        }

        return result;
    }

    /**
     * Metoda odstrani zaznamy se stejnym cislem revize; ponecha se vzdy prvni vyskyt.
     * 
     * @param changeLogs
     *            kolekce pro smazani duplicitnich zaznamu o revizich
     */
    private static void removeDuplicateBusinessObjectChangeLogs(Collection<BusinessObjectChangeLog> changeLogs) {
        List<BusinessObjectChangeLog> changeLogsToDelete = new LinkedList<BusinessObjectChangeLog>();

        // Holds the revision numbers seen so far during the scan.
        Set<Long> revisionModifiers = new HashSet<Long>();

        for (BusinessObjectChangeLog changeLog : changeLogs) {

            // An entry is collected only if its revision number was already seen; for revisions 5,
            // 7, 5 only the second 5 is collected.
            if (revisionModifiers.contains(changeLog.getRevNumber())) {
                changeLogsToDelete.add(changeLog);
            }

            revisionModifiers.add(changeLog.getRevNumber());
        }

        // Removal waits until after the loop, because changing the collection during the for-each
        // iteration would throw ConcurrentModificationException.
        changeLogs.removeAll(changeLogsToDelete);
    }

    /**
     * Metoda najde audit objekt podle revizi
     * 
     * @param domainObject
     *            domenovy objekt, ktery se hleda
     * @param revision
     *            audit verze objektu
     * @return odpovidajici audit objekt
     */
    @Transactional(readOnly = true)
    private <T extends IDomainObject> T findAuditDomainObject(T domainObject, Long revision) {
        // The lookup uses the object's runtime class and id, so the result has the same concrete
        // class as the argument, and the cast to T relies on that.
        return (T) getAuditReader().find(domainObject.getClass(), domainObject.getId(), revision);
    }

    /**
     * Ziskani aktualniho AuditReaderu
     * 
     * @return aktualni AuditReader
     */
    private AuditReader getAuditReader() {
        // A new AuditReader is taken on each call from the session bound to the current context,
        // so a current session must exist when the audit lookups run.
        return AuditReaderFactory.get(sessionFactory.getCurrentSession());
    }
}
