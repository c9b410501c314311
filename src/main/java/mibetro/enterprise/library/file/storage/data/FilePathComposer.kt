/*
 * Builds relative storage paths under a fresh random UUID directory. The plain variant nests the
 * given name inside it, and the encrypted variant ignores the name completely.
 */
package mibetro.enterprise.library.file.storage.data

import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID

fun interface FilePathComposer {

    /**
     * Plain: path = [uuid]/[name], Encrypted: path = [uuid]
     */
    fun compose(name: String?): Path

    object Plain : FilePathComposer {
        override fun compose(name: String?): Path {
            val dirName = UUID.randomUUID().toString()
            // A null name falls back to a second random UUID, so the file still gets a leaf name.
            val fileName = name ?: UUID.randomUUID().toString()
            return Paths.get(dirName, fileName)
        }
    }

    object Encrypted : FilePathComposer {
        override fun compose(name: String?): Path {
            return Paths.get(UUID.randomUUID().toString())
        }
    }
}
