// Stand-in for PropertyScreen of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: a
// grouping node of the appliance configuration tree.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

public class PropertyScreen extends Node {
}
