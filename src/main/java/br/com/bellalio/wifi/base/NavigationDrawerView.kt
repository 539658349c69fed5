/*
 * Routes taps in the drawer menu to analytics tracking and listener events, and fills the drawer
 * header from the sponsored-user cache when it holds a user. bindListeners installs one item
 * listener. For each known item it records a click, then updates the highlight, then calls
 * notifyListener with the matching drawer event. Map, FAQ, networks and home become the remembered
 * checkedItem, while wizard, settings and about re-check that remembered item instead. Both header
 * methods fall back to the base class whenever the cache holds no sponsored user.
 */
package br.com.bellalio.wifi.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.domain.cache.UserSponsoredCache
import br.com.bellalio.wifi.analytics.AnalyticsEvents
import br.com.bellalio.wifi.analytics.CompositeTracker
import br.com.bellalio.wifi.util.StringUtil

/**
 * @constructor Creates an instance of the drawer.
 * @param activity The AppCompatActivity in which the drawer is to be created.
 */
class NavigationDrawerView(activity: AppCompatActivity)
    : AbstractBaseDrawerView(activity) {

    /**
     * Keeps the base class's listeners first, then replaces the menu item listener on
     * navigationView.
     */
    override fun bindListeners() {
        super.bindListeners()

        navigationView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                // Screen items are checked and stored in checkedItem, and returning true tells
                // NavigationView to show the tapped item as selected.
                R.id.navigation_item_hotspot_map -> {
                    CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_HOTSPOTS.toString())
                    menuItem.isChecked = true
                    checkedItem = menuItem
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_MAP_CLICKED)
                    true
                }

                R.id.navigation_item_wizard -> {
                    CompositeTracker.getInstance(context)
                            .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_WIZARD.toString())
                    // Wizard, settings and about keep the previous screen item highlighted.
                    // checkedItem must already be set here, or !! throws.
                    checkedItem!!.isChecked = true
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_WIZARD_CLICKED)
                    // Returning false stops NavigationView from marking the wizard item as
                    // selected, so the re-checked previous item stays highlighted.
                    false
                }

                R.id.navigation_item_faq -> {
                    CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_FAQ.toString())
                    menuItem.isChecked = true
                    checkedItem = menuItem
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_FAQ_CLICKED)
                    true
                }

                R.id.navigation_item_networks -> {
                    CompositeTracker.getInstance(context)
                            .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_AVAILABLE_NETWORKS.toString())
                    menuItem.isChecked = true
                    checkedItem = menuItem
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_NETWORKS_CLICKED)
                    true
                }

                R.id.navigation_item_home -> {
                    CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_HOME.toString())
                    menuItem.isChecked = true
                    checkedItem = menuItem
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_HOME_CLICKED)
                    true
                }

                R.id.navigation_item_settings -> {
                    CompositeTracker.getInstance(context)
                            .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_SETTINGS.toString())
                    // Like the wizard branch, this returns false, so settings never becomes
                    // checkedItem itself.
                    checkedItem!!.isChecked = true
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_SETTINGS_CLICKED)
                    false
                }

                R.id.navigation_item_about -> {
                    CompositeTracker.getInstance(context)
                            .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ABOUT.toString())
                    checkedItem!!.isChecked = true
                    notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_ABOUT_CLICKED)
                    false
                }

                else -> false
            }
        }
    }

    override fun toggleDrawer() {
    }

    /**
     * With a sponsored user cached, username is ignored. userNameView gets the fixed label, and
     * msisdnView gets the social-network first name, or the full name when the first name is
     * empty.
     */
    override fun showLoggedInHeader(username: String) {
        val userSponsored = UserSponsoredCache.getInstance().userSponsored

        if (userSponsored != null) {
            userNameView.visibility = View.VISIBLE
            userNameView.text = "USUÁRIO" // default name
            val userInfo = userSponsored.socialNetworkUserInfoId
            // If userInfo is null, both safe calls give null and the view is left blank. If
            // firstName is empty and name is set, name is shown.
            msisdnView.text = if (StringUtil.isNotEmpty(userInfo?.firstName)) userInfo?.firstName else userInfo?.name
            // The header click listener is set only in this branch. Tapping the header then tracks
            // the account click and sends the logged-in header event.
            headerInfoContainer.setOnClickListener {
                CompositeTracker.getInstance(context)
                        .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ACCOUNT.toString())
                notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN)
            }
        }
        else {
            // With no sponsored user cached, the base class builds the header.
            super.showLoggedInHeader(username)
        }
    }

    /**
     * Works like showLoggedInHeader, but the text comes from the sponsored user itself:
     * formattedName, or socialNetworkId when that is empty. displayName is only passed on in the
     * fallback.
     */
    override fun showLoggedInHeaderNamed(username: String, displayName: String) {
        val userSponsored = UserSponsoredCache.getInstance().userSponsored

        if (userSponsored != null) {
            userNameView.visibility = View.VISIBLE
            userNameView.text = "USUÁRIO" // default name
            msisdnView.text = if (StringUtil.isNotEmpty(userSponsored.formattedName)) userSponsored.formattedName else userSponsored.socialNetworkId
            headerInfoContainer.setOnClickListener {
                CompositeTracker.getInstance(context)
                        .trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ACCOUNT.toString())
                notifyListener(AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN)
            }
        } else {
            super.showLoggedInHeaderNamed(username, displayName)
        }
    }
}
