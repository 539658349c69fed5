/*
 * Lets FileStorage.loadJson migrate any stored model type into JSON text.
 */
package br.com.quadevo.mdm.libs.android.core.storage;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson();
}
