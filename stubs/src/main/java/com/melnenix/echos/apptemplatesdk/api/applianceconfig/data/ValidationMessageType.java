// Stand-in for ValidationMessageType of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: the one
// constant this code uses.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

public enum ValidationMessageType {
    error
}
