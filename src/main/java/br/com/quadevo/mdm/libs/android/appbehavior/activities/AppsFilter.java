package br.com.quadevo.mdm.libs.android.appbehavior.activities;

/**
 * The orders the app list can be shown in: by name, by size, by last update and by install date,
 * each way round.
 */
enum AppsFilter {
    ALL,
    SIZE_MORE,
    SIZE_LESS,
    UPDATE_MORE,
    UPDATE_LESS,
    INSTALL_MORE,
    INSTALL_LESS
}
