/*
 * Splits an input stream into byte arrays of at most size bytes, reading one chunk at a time as
 * iteration goes on. Both hasNext and next call prepareNext. It reads a new chunk only after next
 * has taken the previous one, so calling hasNext repeatedly loses no data.
 */
package mibetro.enterprise.shared.document.content.data

import java.io.InputStream
import java.util.NoSuchElementException

class ChunkedInputStreamIterator(
    private val inputStream: InputStream,
    private val size: Int,
) : Iterator<ByteArray> {

    private lateinit var next: ByteArray
    private var finished: Boolean = false
    private var nextPrepared: Boolean = false

    fun prepareNext() {
        if (!nextPrepared && !finished) {
            next = readNextChunk()
            nextPrepared = true
            // An empty chunk comes back only at end of stream, so it ends iteration instead of
            // being returned.
            finished = next.isEmpty()
        }
    }

    override fun hasNext(): Boolean {
        prepareNext()
        return !finished
    }

    override fun next(): ByteArray {
        prepareNext()
        val finished = finished
        if (finished) throw NoSuchElementException()
        nextPrepared = false
        return next
    }

    // Reads up to `size` bytes; a non-positive size reads the whole stream at once.
    fun readNextChunk(): ByteArray {
        if (size <= 0) {
            return inputStream.readBytes()
        }
        var buffer = ByteArray(size)
        var read = 0

        // One read may return fewer bytes than asked, so this keeps reading. For example, size 8
        // is filled by reads of 5 and then 3.
        while (read < size) {
            val chunkRead = inputStream.read(buffer, read, size - read)
            if (chunkRead == -1) break
            read += chunkRead
        }

        if (read == 0) {
            buffer = ByteArray(0)
        } else if (read < size) {
            buffer = buffer.copyOfRange(0, read)
        }

        return buffer
    }
}
