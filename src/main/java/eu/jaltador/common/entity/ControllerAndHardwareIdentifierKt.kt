/*
 * Joins cid and hwid with a semicolon: "c1" and "h1" give "c1;h1".
 */
@file:JvmName("ControllerAndHardwareIdentifierKt")

package eu.jaltador.common.entity

fun createControllerAndHardwareIdentifier(cid: String, hwid: String): String =
    "$cid;$hwid"
