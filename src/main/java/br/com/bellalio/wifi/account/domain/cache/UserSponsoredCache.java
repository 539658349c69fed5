/*
 * Lazily created singleton that stores one UserSponsored under a single Hawk key. save writes only
 * when Hawk has been built and otherwise drops the value without error. getUserSponsored re-reads
 * from Hawk on every call. The static field just mirrors the last value read, saved or cleared.
 */
package br.com.bellalio.wifi.account.domain.cache;

import br.com.bellalio.wifi.account.domain.UserSponsored;

import com.orhanobut.hawk.Hawk;

import org.jetbrains.annotations.Nullable;

public class UserSponsoredCache {

  private static final String KEY_USER_SPONSORED = "userSponsored";

  private static UserSponsoredCache sUserSponsoredCache;
  private static UserSponsored sUserSponsored;

  private UserSponsoredCache() {
  }

  public static UserSponsoredCache getInstance() {
    if (sUserSponsoredCache == null) {
      sUserSponsoredCache = new UserSponsoredCache();
    }

    return sUserSponsoredCache;
  }

  public void clear() {
    Hawk.delete(KEY_USER_SPONSORED);
    sUserSponsored = null;
  }

  @Nullable
  public UserSponsored getUserSponsored() {
    // Returns null when nothing is stored under the key.
    sUserSponsored = Hawk.get(KEY_USER_SPONSORED, null);

    return sUserSponsored;
  }

  public void save(UserSponsored userSponsored) {
    if (Hawk.isBuilt()) {
      Hawk.put(KEY_USER_SPONSORED, userSponsored);
      sUserSponsored = userSponsored;
    }
  }
}
