/*
 * Holds the hook that CmDailyJob calls on each daily run.
 */
package app.jobs

class DailyTasks {

    companion object {
        fun runTasks() {
        }
    }
}
