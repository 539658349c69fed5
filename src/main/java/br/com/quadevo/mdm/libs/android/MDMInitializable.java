/*
 * Callback whose onFinished method receives an MDM instance.
 */
package br.com.quadevo.mdm.libs.android;

public interface MDMInitializable {
    void onFinished(MDM mdm);
}
