/*
 * Describes a realm rule, read by Gson under the annotated JSON names, that rewrites a login.
 */
package br.com.bellalio.wifi.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserTypeRealm implements Serializable {
    private static final String PREFIX = "prefix";
    private static final String SUFFIX = "suffix";
    @SerializedName("id")
    @Nullable
    String id;
    @SerializedName("realm")
    @Nullable
    String realm;
    @SerializedName("realmPosition")
    @Nullable
    String realmPosition;
    @SerializedName("realmSeparator")
    @Nullable
    String realmSeparator;
    @SerializedName("sponsored")
    boolean isSponsored;

    /**
     * Position "prefix" with realm "corp" and separator "/" turns login "ana" into "corp/ana";
     * "suffix" gives "ana/corp"; any other position, including null, returns the login unchanged.
     */
    @NotNull
    public String getLogin(@NotNull String login) {
        if (PREFIX.equals(realmPosition)) {
            return realm + realmSeparator + login;
        } else if (SUFFIX.equals(realmPosition)) {
            return login + realmSeparator + realm;
        }
        return login;
    }

    public boolean isSponsored() {
        return isSponsored;
    }
}
