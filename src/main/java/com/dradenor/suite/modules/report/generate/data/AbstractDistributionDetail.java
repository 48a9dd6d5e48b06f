/*
 * Collects SupplierPerClass entries, each pairing a class name with a supplier count.
 * SupplierPerClass is a non-static inner class, so getSupplierPerClass creates one bound to this
 * instance. An entry joins the list only when it is passed to addSupplierPerClass.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple data structure to hold data about distributions.
 */
public class AbstractDistributionDetail {
    
	public class SupplierPerClass {
		private String className;
		private long numberOfSuppliers;
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		/**
		 * Returns the number of suppliers set through setNumberOfSuppliers.
		 */
		public long getSuppliersPart() {
			return numberOfSuppliers;
		}
		public void setNumberOfSuppliers(long numberOfSuppliers) {
			this.numberOfSuppliers = numberOfSuppliers;
		}
		
		
    };
    
    /**
     * getClassList returns this list itself, so callers can change the entries directly.
     */
    List<SupplierPerClass> classList = new ArrayList<SupplierPerClass>();

	public List<SupplierPerClass> getClassList() {
		return classList;
	}

	public void addSupplierPerClass(SupplierPerClass pClass) {
		this.classList.add(pClass);
	}
    
	public SupplierPerClass getSupplierPerClass() {
		return new SupplierPerClass();
	}

}
