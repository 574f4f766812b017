/*
 * Holds a day count paired with a text description, both read-only.
 */
package com.mivovo.leadscape.pojo

class Freshness(val days: Int, val desc: String)
