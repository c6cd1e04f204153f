/*
 * Holds a volume name and relative path taken from a document id; fullPath joins them with a
 * colon, as in primary:Music.
 */
package com.fenvolia.common

data class VolumeNameAndPath(
    val volumeName: String,
    val path: String
) {
    val fullPath get() = "$volumeName:$path"
}
