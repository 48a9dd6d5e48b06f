package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.CodeGenerator;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.modules.container.domain.Container;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Util class for generating unique code.
 */
@Configurable
public class UniqueCodeUtil {

    /**
     * Name of unique code field.
     */
    protected static final String UNIQUE_CODE_FIELD_NAME = "code";

    /**
     * Singlentone implementation.
     */
    private static UniqueCodeUtil instance = null;

    /**
     * Hibernate operations template.
     */
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * Generate unique code for given domain object.
     * 
     * @param domainObject
     *            - domain object to generate unique code for.
     * @return - generated code.
     * @usageSample String generatedCode =
     *              UniqueCodeUtil.getInstance().generateCode
     *              (productTypeClassification);
     */
    @SuppressWarnings("static-access")
    public String generateCode(final IDomainObject domainObject) {
        return generateCode(domainObject, false);
    }

    /**
     * Generate unique code for given domain object.
     * 
     * @param domainObject
     *            - domain object to generate unique code for.
     * @param forceGenerate
     *            - force generation of unique code. By default will be false,
     *            && generation will applies to regular business objects only.
     * @return - generated code.
     * @usageSample String generatedCode =
     *              UniqueCodeUtil.getInstance().generateCode
     *              (productTypeClassification);
     */
    public String generateCode(final IDomainObject domainObject, final boolean forceGenerate) {
        assert domainObject != null;
        // Master data without forcing gets an empty code instead of a generated one, and no
        // generator row is touched.
        if (domainObject instanceof IUniqueCodeMasterData && !forceGenerate) {
            return "";
        }
        // Without forcing, only business and config objects may get a generated code; any other
        // type is a usage error. With forcing, every type is accepted.
        if (!forceGenerate
            && !(domainObject instanceof IUniqueCodeBusinessObject || domainObject instanceof IUniqueCodeConfigObject)) {
            throw new InappropriateUsageException();
        }
        return generateCodeFromDB(domainObject);
    }

    /**
     * Generate unique code for given domain object.
     * 
     * @param domainObject
     *            - domain object to generate unique code for.
     * @return - generated code.
     * @usageSample String generatedCode =
     *              UniqueCodeUtil.getInstance().generateCode
     *              (productTypeClassification);
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private String generateCodeFromDB(final IDomainObject domainObject) {
        // The generator row is keyed by the code class name (see getCodeClass) and read under a pessimistic
        // write lock, so concurrent callers for the same class wait here until this transaction ends.
        final Class codeClass = getCodeClass(domainObject.getClass());
        try {
            /* Load from DB. */
            CodeGenerator codeGenerator =
                hibernateTemplate.get(CodeGenerator.class, codeClass.getName(),
                    LockMode.PESSIMISTIC_WRITE);

            /* If not found creating new one. */
            if (codeGenerator == null) {
                // The first call for a class starts the counter at 0, so the first code handed out
                // is "1".
                codeGenerator = new CodeGenerator();
                codeGenerator.setDomainObjectClassName(codeClass.getName());
                codeGenerator.setCurrentId(0L);
            }

            boolean uniqueCode;
            Long code;
            // Each pass advances the counter by one and keeps going past codes already stored,
            // e.g. with codes "1" and "2" taken and counter 0, the loop ends at 3.
            do {
                /*
                 * Incrementing current id value (because if new object will be
                 * saved in DB with this ID that will be busy).
                 */
                code = codeGenerator.getCurrentId() + 1;

                /* Storing new id to CodeGenerator object. */
                codeGenerator.setCurrentId(code);

                /* Checking for unique code (for corresponding entity). */
                final DetachedCriteria criteriaUniqueCode = DetachedCriteria.forClass(codeClass);
                // The code is compared as text, so a stored value such as "03" does not block the
                // numeric code 3.
                criteriaUniqueCode.add(Restrictions.eq(UNIQUE_CODE_FIELD_NAME, code.toString()));
                // The object being coded is excluded, so a code it already holds does not count as
                // a clash.
                if (domainObject.getId() != null) {
                    criteriaUniqueCode.add(Restrictions.not(Restrictions.idEq(domainObject.getId())));
                }
                criteriaUniqueCode.setProjection(Projections.id());
                uniqueCode = hibernateTemplate.findByCriteria(criteriaUniqueCode).isEmpty();

            } while (!uniqueCode);

            /* Saving code generator. */
            hibernateTemplate.saveOrUpdate(codeGenerator);

            /* Flush */
            hibernateTemplate.flush();

            /* Return new code. */
            return code.toString();
        } catch (final DataAccessException exception) {
            throw new InfrastructureException(exception);
        }
    }

    /**
     * The class whose objects share one range of codes: every kind of container, as they share the unique code
     * column of the CONTAINER table; any other class has its own.
     */
    public static Class getCodeClass(final Class domainObjectClass) {
        return Container.class.isAssignableFrom(domainObjectClass) ? Container.class : domainObjectClass;
    }

    /**
     * Getting instance of UniqueCodeUtil.
     */
    public static UniqueCodeUtil getInstance() {
        // Lazy creation is unsynchronized; concurrent first calls may create separate instances.
        // Instances made with new are not the ones fixSelfReference registers.
        if (instance == null) {
            instance = new UniqueCodeUtil();
        }
        return instance;
    }

    /**
     * Method necessary to fix self-reference.
     * 
     * @param uniqueCodeUtil
     *            - unique code util.
     */
    public static void fixSelfReference(final UniqueCodeUtil uniqueCodeUtil) {
        // Replaces the shared instance with the supplied one, so later getInstance calls return it
        // instead of a newly constructed one.
        instance = uniqueCodeUtil;
    }

    private UniqueCodeUtil() {
    }

}
