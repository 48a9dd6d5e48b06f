// Stand-in for AnnotationType of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.annotation), which no registry serves: the
// one constant this code uses.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.annotation;

public enum AnnotationType {
    NETWORK_ADDRESS
}
