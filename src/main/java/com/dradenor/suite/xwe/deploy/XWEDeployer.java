/*
 * Finds every XWEDeployData bean, rejects duplicate process keys and duplicate task identities,
 * deploys the accepted processes through XWEPersister inside one transaction, then warns about
 * stored process definitions whose description class cannot be loaded. Calls must come in order:
 * setApplicationContext, then injectOuterReferences, which fills both deploy maps, then initialize
 * or init. init hands a closure to Spring's AspectJ transaction aspect, which runs
 * init_aroundBody0 within the transaction. createKey both builds the process key and records the
 * participants property name in XWECache.
 */
package com.dradenor.suite.xwe.deploy;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.xwe.IXWEProcessMetaData;
import com.dradenor.suite.xwe.XWECache;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.domain.XWEProcessDefinition;
import com.dradenor.suite.xwe.exception.XWEDeployException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Deployer for workflow processes
 */
public class XWEDeployer implements ApplicationContextAware, ISubsystemInitializer, ISubsystemReferenceInjector {
    /**
     * Bean name to XWEDeployData, filled by injectOuterReferences; it is null until then, so init
     * must not run earlier.
     */
    @SuppressWarnings("rawtypes")
    Map deployDataMap;
    /**
     * Holds no entry for deploy data whose metadata class could not be instantiated, and init
     * skips those.
     */
    Map<XWEDeployData, IXWEProcessMetaData> deployDataProcessMetaInstanceMap;
    ApplicationContext applicationContext;

    @Autowired
    XWEPersister persister;

    @Autowired
    XWECache xweCache;

    Logger log = Log.getLogger(XWEDeployer.class);

    /**
     * Never cleared, so init can run only once per instance: a second run finds every key already
     * present and throws.
     */
    Map<String, XWEDeployData> map = new HashMap<>(); // process key to process deploy data

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Deploys all workflow processes within a transaction
     */
    @Transactional
    public void init() {
        // The aspect begins a transaction from the @Transactional settings, calls the closure's
        // run, which reaches init_aroundBody0, and then commits or rolls back.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] os = new Object[1];
        os[0] = this;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new XWEDeployer$AjcClosure1(os), ajc$tjp_0);
    }

    /**
     * Transactional body of {@link #init()}
     */
    static final void init_aroundBody0(XWEDeployer deployer) {
        for (XWEDeployData workflowProcessData : (Collection<XWEDeployData>) deployer.deployDataMap.values()) {
            final IXWEProcessMetaData processMetaData = deployer.deployDataProcessMetaInstanceMap.get(workflowProcessData);
            // Instantiation already failed and was logged in injectOuterReferences.
            if (processMetaData == null) {
                continue;
            }
            // For module "hr", class Employee and workflow "approval" the key is "hr--class
            // pkg.Employee--approval", since appending a Class adds its toString.
            String key = deployer.createKey(workflowProcessData);
            if (deployer.map.containsKey(key)) {
                throw new XWEDeployException(new TranslatableLabel("There are duplicated deployable data for the same process " + key, false));
            }
            for (final XWETask task : processMetaData.getAllWorkflowTasks()) {
                // Each task matches itself, so the count is at least 1, and only a count above 1
                // means two tasks share an identity.
                if (CollectionUtils.countMatches(
                        processMetaData.getAllWorkflowTasks(),
                        new Predicate() {

                            public boolean evaluate(Object object) {
                                return ((XWETask) object).getTaskIdentity().equals(task.getTaskIdentity());
                            }
                        }
                ) > 1) {
                    throw new XWEDeployException(new TranslatableLabel("Workflow process with key [" + key
                            + "] cannot be deployed because of duplicated workflow task names."));
                }
            }
            // Registered only after both checks pass for this process.
            deployer.map.put(key, workflowProcessData);
        }
        // Deployment starts only after every process has been checked, so a duplicate aborts
        // before anything is persisted.
        for (XWEDeployData data : deployer.map.values()) {
            deployer.persister.deploy(data);
        }
        //validate consistency

        DAO dao = DAOImpl.createDAO(XWEProcessDefinition.class);
        List processDefinitionList = dao.loadAll();
        for (Object item : processDefinitionList) {
            XWEProcessDefinition pd = (XWEProcessDefinition) item;
            try {
                // A missing class only logs a warning, so stale rows in the database do not stop
                // startup.
                Class.forName(pd.getDescriptionClassName());
            } catch (ClassNotFoundException notFoundException) {
                deployer.log.warn("Process definition is present in db, but not supported by libraries :: " + pd.getProcessName());
            }
        }
    }

    private String createKey(XWEDeployData data) {
        // Metadata is looked up in the cache by class name, not taken from
        // deployDataProcessMetaInstanceMap.
        IXWEProcessMetaData processMetaData = xweCache.getProcessMetaData(data.getProcessMetaData().getName());
        // Side effect: each call records the participants property name for the workflow object
        // class, including the calls that only build a log message.
        xweCache.storeParticipantsPropertyName(data.getWorkflowObjectClass(),
                processMetaData.getParticipantsPropertyName());
        StringBuffer buf = new StringBuffer();
        buf.append(data.getWorkflowModule()).append("--")
                .append(data.getWorkflowObjectClass()).append("--")
                .append(processMetaData.getWorkflowName());
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() throws Exception {
        // Delegates to init so the transaction aspect still wraps the deployment.
        init();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectInnerReferences() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectOuterReferences() {
        // With both flags false, only singleton beans are returned, and lazy or factory-made beans
        // are not created just to be found.
        deployDataMap = applicationContext.getBeansOfType(XWEDeployData.class, false, false);
        deployDataProcessMetaInstanceMap = Maps.newHashMap();
        for (Object object : deployDataMap.values()) {
            XWEDeployData data = (XWEDeployData) object;
            try {
                // newInstance needs an accessible no-argument constructor; on failure the data is
                // left out of the map and a warning is logged.
                deployDataProcessMetaInstanceMap.put(data, data.getProcessMetaData().newInstance());
            } catch (InstantiationException e) {
                log.warn("Workflow process with key [" + createKey(data) + "] cannot be deployed", e);
            } catch (IllegalAccessException e) {
                log.warn("Workflow process with key [" + createKey(data) + "] cannot be deployed", e);
            }
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("XWEDeployer.java", XWEDeployer.class);
        // Describes the method-execution join point of the public void init, which init passes to
        // the aspect.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "init", "com.dradenor.suite.xwe.deploy.XWEDeployer", "", "", "", "void"), 63);
    }
}
