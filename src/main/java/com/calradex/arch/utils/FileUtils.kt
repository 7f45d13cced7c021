// File helpers for the cache: the size of a folder and emptying it.
package com.calradex.arch.utils

import java.io.File

object FileUtils {
    /**
     * The total length of the files under [folder], sub-folders included; a plain file gives its own length.
     */
    fun getFolderSize(folder: File): Long {
        val children = folder.listFiles() ?: return folder.length()
        return children.sumOf { if (it.isDirectory) getFolderSize(it) else it.length() }
    }

    /**
     * Deletes everything inside [folder]; the folder itself stays, so whoever writes into it can go on.
     */
    fun deleteFolder(folder: File) {
        folder.listFiles()?.forEach {
            if (it.isDirectory) deleteFolder(it)
            it.delete()
        }
    }
}
