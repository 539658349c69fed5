/*
 * Stand-in for Katana's Android module (org.rewedigital.katana:katana-android, not served here):
 * the module that binds the Application, and its Context under the name "APPLICATION_CONTEXT".
 */
package org.rewedigital.katana.android.modules

import android.app.Application
import android.content.Context
import org.rewedigital.katana.Module
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

const val APPLICATION_CONTEXT = "APPLICATION_CONTEXT"

fun createApplicationModule(app: Application): Module =
    createModule("applicationModule") {
        singleton<Application> { app }
        singleton<Context>(APPLICATION_CONTEXT) { app }
    }
