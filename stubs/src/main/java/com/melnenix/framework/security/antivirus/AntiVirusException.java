// Stand-in for the Melnenix framework's antivirus exception (outside code no registry serves).
package com.melnenix.framework.security.antivirus;

public class AntiVirusException extends Exception {
}
