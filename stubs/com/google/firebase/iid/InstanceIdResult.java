// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (Firebase is not served here).
package com.google.firebase.iid;

/**
 * The result of an instance-id request: the messaging token.
 */
public interface InstanceIdResult {
    String getToken();
}
