/*
 * Entity recording, for one registration, a supplier id and a user login, with a flag for each
 * telling whether it has been synchronized. The registration is fetched eagerly, so loading a
 * ClearingInfo also loads its Registration. Fields are package-private, so code in the same
 * package can bypass the setters.
 */
package com.dradenor.suite.modules.qlf.domain.process.registration;

import com.dradenor.suite.kernel.domain.DomainObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "LSA_CLEARINGINFO")
public class ClearingInfo extends DomainObject {

    /**
     * Held as a bare id rather than a mapped relation, so no Supplier entity is loaded with it.
     */
    @Column(name = "SUPPLIER_ID")
    Long supplierId;

    @Column(name = "USER_LOGIN")
    String userLogin;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "REGISTRATION_ID")
    Registration registration;

    boolean supplierSynchronized = false;
    boolean userSynchronized = false;

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public Registration getRegistration() {
        return registration;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public boolean isSupplierSynchronized() {
        return supplierSynchronized;
    }

    public void setSupplierSynchronized(boolean supplierSynchronized) {
        this.supplierSynchronized = supplierSynchronized;
    }

    public boolean isUserSynchronized() {
        return userSynchronized;
    }

    public void setUserSynchronized(boolean userSynchronized) {
        this.userSynchronized = userSynchronized;
    }
}
