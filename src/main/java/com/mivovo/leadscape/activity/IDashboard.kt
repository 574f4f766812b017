/*
 * A single-method contract through which a dashboard can be told to reset.
 */
package com.mivovo.leadscape.activity

interface IDashboard {
    fun reset()
}
