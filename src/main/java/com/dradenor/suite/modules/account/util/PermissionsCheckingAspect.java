/*
 * Checks that the current user may see a given Organization. Inside a nested transaction it scans
 * the user's active, non-revoked VIEWALL permissions on the "organization" object type and accepts
 * the first one whose restrictions admit the organization. canFind and checkRestriction match
 * those restrictions, and checkRestriction queries the organization hierarchy through the
 * HibernateTemplate. When no permission matches, the transaction is committed and a
 * DataAccessException is thrown. A failure during the scan rolls the transaction back and is
 * rethrown wrapped in a RuntimeException.
 */
package com.dradenor.suite.modules.account.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.CustomHibernateTransactionManager;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.PermissionMode;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.exception.DataAccessException;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class PermissionsCheckingAspect {
        
    private static Logger logger = Log.getLogger(PermissionsCheckingAspect.class.getName());
    
    @Autowired
    HibernateTemplate template;
    
    @Autowired
    CustomHibernateTransactionManager txManager;
    
    public void test(){
        System.out.println("TEST ASPECTJ 2");
        logger.info("TEST ASPECTJ");
    }
    
    public void checkFindDataAccess(Object object){
        // The cast runs before the transaction opens, so a non-Organization argument fails with
        // ClassCastException and there is no transaction to roll back.
        Organization org = (Organization) object;
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        // Nested propagation runs the check as a savepoint inside any surrounding transaction, so
        // the rollback in the catch block undoes only this check's work.
        def.setPropagationBehavior(DefaultTransactionDefinition.PROPAGATION_NESTED);
        TransactionStatus status = txManager.getTransaction(def);
        try{
            // Loads the object's state inside the transaction before canFind and checkRestriction
            // read its id.
            template.initialize(object);
            logger.debug("checking data acces for find method");
            Account account = CurrentUser.get();
            Collection<Permission> accountPermissions = account.getPermissions();
            for(Permission permission:accountPermissions){
                if(permission.isActive() && !permission.isRevoke() && permission.getProtectedObjectType().equalsIgnoreCase("organization") && permission.getLevel().equals(PermissionLevel.VIEWALL.getId())){
                    // The first matching permission commits the nested transaction and returns here.
                    if(canFind(org, permission.getRestrictions())){
                        txManager.commit(status);
                        return;
                    }
                }
            }
        }
        catch(Exception ex){
            txManager.rollback(status);
            // The DataAccessException below is thrown after the try block, so it is never wrapped
            // here.
            throw new RuntimeException(ex);
        }
        txManager.commit(status);
        // Reached when no permission matched, including when the account has no permissions at
        // all.
        throw new DataAccessException(new TranslatableLabel("exception.business.data.access.invalidPermissions"));
        
    }
    
    private  boolean  canFind(Organization org, Collection<Restriction> restrictions){
        logger.debug("checking data acces for find organization "+org.getId());
        // An empty restriction set means the permission is unrestricted and admits every
        // organization.
        if(restrictions.size() == 0)
            return true;
        for(Restriction restriction:restrictions){
            // Only object-based restrictions are evaluated; other restriction kinds neither grant
            // nor deny.
            if(restriction instanceof ObjectBasedRestriction){
                ObjectBasedRestriction obr = (ObjectBasedRestriction) restriction;
                if(checkRestriction(obr,org))
                    return true;
            }
        }
        return false;
    }
    
    private boolean checkRestriction(ObjectBasedRestriction restriction, Organization org){
        // ONLYTHIS admits exactly the restricted organization, e.g. restriction object 5 admits
        // organization 5 only.
        if(restriction.getPermissionMode().equals(PermissionMode.ONLYTHIS.getId()) && restriction.getObjectId().equals(org.getId())){
            return true;
        }else if(restriction.getPermissionMode().equals(PermissionMode.THISANDCHILD.getId())){
            // THISANDCHILD admits the restricted organization and its direct children, one level
            // down. With object 5, an organization whose parentId is 5 passes, but a grandchild
            // does not.
            List ids = template.find("select id from HOrganizaion where parentId=?", restriction.getObjectId());
            if(ids.contains(org.getId()))
                return true;
            else if(org.getId().equals(restriction.getObjectId()))
                return true;
        }else if(restriction.getPermissionMode().equals(PermissionMode.THISANDPARENT.getId())){
            // THISANDPARENT admits the restricted organization and its direct parent. With object
            // 5 whose parentId is 2, organizations 5 and 2 pass.
            List ids = template.find("select parentId from HOrganizaion where id=?", restriction.getObjectId());
            if(ids.contains(org.getId()))
                return true;
            else if(org.getId().equals(restriction.getObjectId()))
                return true;
        }else{
            // Reached for any other mode, and also for ONLYTHIS when the ids differ, because that
            // case skips the two other mode branches.
            return false;
        }
        // Reached when a THISANDCHILD or THISANDPARENT restriction does not match.
        return false;
    }
    
    
}
