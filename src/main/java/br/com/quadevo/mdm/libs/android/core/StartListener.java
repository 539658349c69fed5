package br.com.quadevo.mdm.libs.android.core;

/**
 * Callback that MdmStarter and DeviceBehavior call from their worker threads once a start run
 * finishes.
 */
public interface StartListener {
    void onStart();
}
