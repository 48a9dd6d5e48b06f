/*
 * Finds the child entities of a hierarchical domain object with HQL through a Hibernate template,
 * and walks a whole subtree by recursion. Each public query method passes its body, as an
 * AroundClosure, to the AnnotationTransactionAspect's around advice along with a static join-point
 * descriptor. Inside the body, any Throwable goes to TransactionalExceptionsTranslatorAspect and
 * is then rethrown. getChildrenHierarchicaly picks getHistorizableChildren or getChildren for each
 * node and recurses into every child it gets back. The seven static descriptors are built once by
 * ajc$preClinit in the static initializer, and the two constructors use the last two of them to
 * request dependency injection from the bean configurer aspect.
 */
package com.dradenor.suite.kernel.dao.newapproach.impl;

import com.dradenor.suite.kernel.dao.newapproach.HierarchicalBasicEntityDAO;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.translator.impl.TransactionalExceptionsTranslatorAspect;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Configurable
public class HierarchicalBasicEntityDAOImpl<HBE extends IHierarchical> extends DAOImpl<HBE> implements HierarchicalBasicEntityDAO<HBE> {
    /**
     * Descriptors ajc$tjp_0 to ajc$tjp_6 are assigned only in ajc$preClinit, and each advice call
     * below passes exactly one of them to identify its member.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_2;

    private static JoinPoint.StaticPart ajc$tjp_3;

    private static JoinPoint.StaticPart ajc$tjp_4;

    private static JoinPoint.StaticPart ajc$tjp_5;

    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        // This must run during class initialization, before any constructor or query method reads
        // the descriptors; otherwise those would be null.
        ajc$preClinit();
    }

    protected HierarchicalBasicEntityDAOImpl() {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_5, this, this);
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))) {
            if (AbstractDependencyInjectionAspect.ajc$if$6f1(makeJP)) {
                ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf()).ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
            }
        }
    }

    /**
     * Passes type to the DAOImpl constructor, then follows the same configurer check as the no-arg
     * constructor, using ajc$tjp_6 with type among the join-point arguments.
     */
    public HierarchicalBasicEntityDAOImpl(Class<HBE> type) {
        super(type);
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_6, this, this, type);
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(((Object) this).getClass().getAnnotation(Configurable.class))) {
            if (AbstractDependencyInjectionAspect.ajc$if$6f1(makeJP)) {
                ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf()).ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<HBE> getChildren(HBE domainObject) {
        // The transaction advice is part of the method body, so it also runs for calls through
        // this, such as the recursion in getChildrenHierarchicaly. On failure the exception
        // translator sees the exception first, then the transaction advice. The exception is
        // rethrown unchanged.
        return (List<HBE>) ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AroundClosure(null) {
            // The args array is ignored; domainObject comes from the enclosing method.
            public Object run(Object[] args) throws Throwable {
            List list;
                try {
                    // Example: for entity class com.x.Node this runs "from com.x.Node entity where
                    // entity.parent.id=?", and the parent's id is bound to the single placeholder.
                    list = getTemplate().find(
                            "from " + getType().getName() + " entity where entity.parent.id=?", domainObject.getId());
                } catch (Throwable e) {
                    TransactionalExceptionsTranslatorAspect.aspectOf().afterThrowingException(HierarchicalBasicEntityDAOImpl.this, e);
                    throw e;
                }
            return list;
            }
        }, ajc$tjp_0);
    }

    /**
     * <p>
     * Returns children of the specified domain object
     * (via {@link com.dradenor.suite.kernel.domain.historizable.IHistorizable}, with help of the
     * object pointers.)
     * </p>
     *
     * @param domainObject the domain object parent of the results to return
     * @return the children of the specified domain object
     */
    @Deprecated
    @Transactional(readOnly = true)
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC - BC_UNCONFIRMED_CAST", justification = "cast is correct here")
    public List<HBE> getHistorizableChildren(HBE domainObject) {
        // Follows the same advice order as getChildren, with ajc$tjp_1 as the descriptor.
        return (List<HBE>) ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AroundClosure(null) {
            public Object run(Object[] args) throws Throwable {
            List list;
                try {
                    // This query matches parentPointer.id, not parent.id, using the id of the
                    // pointer reached through the history description. The cast throws
                    // ClassCastException for a non-IHistorizable object, which is why
                    // getChildrenHierarchicaly checks the type before calling this.
                    list = getTemplate().find(
                            "from " + getType().getName() + " entity where entity.parentPointer.id=?", ((IHistorizable) domainObject).getHistoryDescription().getHistorizableObjectPointer().getId());
                } catch (Throwable e) {
                    TransactionalExceptionsTranslatorAspect.aspectOf().afterThrowingException(HierarchicalBasicEntityDAOImpl.this, e);
                    throw e;
                }
            return list;
            }
        }, ajc$tjp_1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<HBE> getChildren(final HBE domainObject, final LockMode lockMode) {
        // Follows the same advice order as getChildren, with ajc$tjp_2 as the descriptor.
        return (List<HBE>) ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AroundClosure(null) {
            public Object run(Object[] args) throws Throwable {
            List list;
                try {
                    // executeFind with a HibernateCallback gives direct Session access, which find
                    // does not, and setLockMode needs that. The name "entity" passed to
                    // setLockMode must stay equal to the alias in the query string.
                    list = getTemplate().executeFind(new HibernateCallback() {
                        public Object doInHibernate(Session session) throws HibernateException, SQLException {
                            // setLong uses zero-based position 0 for the only placeholder, and
                            // longValue() unboxes the id.
                            return session.createQuery(
                                    "from " + HierarchicalBasicEntityDAOImpl.this.getType().getName() + " entity where entity.parent.id=?")
                                    .setLockMode("entity", lockMode).setLong(0, domainObject.getId().longValue()).list();
                        }
                    });
                } catch (Throwable e) {
                    TransactionalExceptionsTranslatorAspect.aspectOf().afterThrowingException(HierarchicalBasicEntityDAOImpl.this, e);
                    throw e;
                }
            return list;
            }
        }, ajc$tjp_2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public List<HBE> getLockedChildren(HBE domainObject) {
        // Follows the same advice flow as getChildren, using ajc$tjp_3 as the descriptor.
        return (List<HBE>) ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AroundClosure(null) {
            public Object run(Object[] args) throws Throwable {
            List list;
                try {
                    // The array values bind to the placeholders in order: the parent id first,
                    // then Boolean.TRUE. As a result, only children whose parentLocked is true are
                    // returned.
                    list = getTemplate().find(
                            "from " + getType().getName() + " entity where entity.parent.id=? and entity.parentLocked=?",
                            new Object[]{domainObject.getId(), Boolean.TRUE});
                } catch (Throwable e) {
                    TransactionalExceptionsTranslatorAspect.aspectOf().afterThrowingException(HierarchicalBasicEntityDAOImpl.this, e);
                    throw e;
                }
            return list;
            }
        }, ajc$tjp_3);
    }

    /**
     * <p>
     * Returns children of children: the subtree of the children of the
     * specified domain object is spanned and all the children are returned
     * in an unordered list.
     * </p>
     *
     * @param domainObject the domain object for which to retrieve all children
     * @return all the children of children of the specified domain object
     */
    @Override
    @Transactional(readOnly = true)
    public List<HBE> getChildrenHierarchicaly(HBE domainObject) {
        // Each recursive call to this method passes through the transaction advice again, using
        // ajc$tjp_4.
        return (List<HBE>) ((AbstractTransactionAspect) AnnotationTransactionAspect.aspectOf()).ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AroundClosure(null) {
            public Object run(Object[] args) throws Throwable {
            List<HBE> allChildren;
                try {
                    allChildren = new ArrayList<HBE>();
                    // The choice depends on the runtime class of each node, not of the root, so it
                    // is made again at every level of the recursion.
                    List<HBE> currLevelChildren = IHistorizable.class.isAssignableFrom(domainObject.getClass()) ?
                            getHistorizableChildren(domainObject) : getChildren(domainObject);
                    // The direct children are added before any descendants. Example: root A has
                    // children B and C, and B has child D. The list becomes [B, C], then D is
                    // added from B's recursion and nothing from C's, giving [B, C, D].
                    allChildren.addAll(currLevelChildren);
                    // The loop walks currLevelChildren by index and collects each child's full
                    // subtree. A leaf returns an empty list, which ends the recursion on that
                    // branch.
                    for (int i = 0; i < currLevelChildren.size(); i++) {
                        allChildren
                                .addAll(getChildrenHierarchicaly(currLevelChildren.get(i)));
                    }
                } catch (Throwable e) {
                    TransactionalExceptionsTranslatorAspect.aspectOf().afterThrowingException(HierarchicalBasicEntityDAOImpl.this, e);
                    throw e;
                }
            return allChildren;
            }
        }, ajc$tjp_4);
    }

    /**
     * Builds one static descriptor per advised method and constructor. Indices 0 to 4 go to the
     * transaction advice of the matching method, and 5 and 6 go to the two constructors. Renumbering one
     * side without the other would describe the wrong member.
     */
    private static void ajc$preClinit() {
        // The signature strings give class and parameter type names literally, so renaming the
        // class, its package or a parameter type does not update them.
        Factory factory = new Factory("HierarchicalBasicEntityDAOImpl.java", HierarchicalBasicEntityDAOImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChildren", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "com.dradenor.suite.kernel.domain.IHierarchical", "entity", "", "java.util.List"), 46);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getHistorizableChildren", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "com.dradenor.suite.kernel.domain.IHierarchical", "entity", "", "java.util.List"), 56);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChildren", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "com.dradenor.suite.kernel.domain.IHierarchical:org.hibernate.LockMode", "entity:lockMode", "", "java.util.List"), 64);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLockedChildren", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "com.dradenor.suite.kernel.domain.IHierarchical", "entity", "", "java.util.List"), 77);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChildrenHierarchicaly", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "com.dradenor.suite.kernel.domain.IHierarchical", "entity", "", "java.util.List"), 83);
        // The initialization descriptors, indices 5 and 6, are used only by the no-arg constructor
        // and the Class constructor respectively.
        ajc$tjp_5 = factory.makeSJP("initialization", factory.makeConstructorSig("4", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "", "", ""), 36);
        ajc$tjp_6 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl", "java.lang.Class", "clazz", ""), 40);
    }
}
