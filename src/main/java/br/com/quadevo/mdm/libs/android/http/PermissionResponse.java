package br.com.quadevo.mdm.libs.android.http;

/**
 * Used to confirm the permission set if the method requested permission to user.
 */
public interface PermissionResponse {
    /**
     * hasPermission is a boxed Boolean, so unboxing it without a null check throws if a caller
     * passes null.
     */
    void onFinished(Boolean hasPermission);
}
