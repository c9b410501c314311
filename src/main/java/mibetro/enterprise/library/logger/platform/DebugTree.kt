/*
 * Timber debug tree that sets the tag to "[CE]" or "[CE:tag]". It prefixes each message with a
 * priority emoji, the thread's name and id, and the caller's line number, simple class name and
 * method, read from a fresh stack trace.
 */
package mibetro.enterprise.library.logger.platform

import java.util.regex.Matcher
import java.util.regex.Pattern
import timber.log.Timber

@Suppress("ImplicitDefaultLocale")
class DebugTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag.prepareTag(), prepareMessage(priority, message), t)
    }

    /**
     * Tag "Net" gives "[CE:Net]"; a null tag gives "[CE]".
     */
    private fun String?.prepareTag(): String = "[CE${this?.let { ":$it]" } ?: "]"}"

    private fun prepareMessage(priority: Int, message: String?): String {
        // caller location is taken from a fixed depth of the synthetic stack trace
        var tag: String = Throwable().stackTrace.let { stackTrace ->
            check(stackTrace.size > CALL_STACK_INDEX) {
                "Synthetic stacktrace didn't have enough elements: are you using proguard?"
            }
            val element: StackTraceElement = stackTrace[CALL_STACK_INDEX]
            var className = element.className.let { fullClassName ->
                val m: Matcher = ANONYMOUS_CLASS.matcher(fullClassName)
                if (m.find()) {
                    // Strips trailing anonymous-class suffixes, so "a.b.Foo$1$2" becomes
                    // "a.b.Foo".
                    m.replaceAll("")
                } else fullClassName
            }

            className = className.substring(className.lastIndexOf('.') + 1)
            "[${element.lineNumber}] $className.${element.methodName}"
        }

        Thread.currentThread().let {
            tag = "[${it.name}:${it.id}] $tag"
        }
        tag = "${LogEmoji.fromPriority(priority).icon} $tag"

        return message?.let { "$tag: $it" } ?: tag
    }

    private companion object {
        /**
         * Frame read as the caller; it assumes a fixed call depth through Timber and this class,
         * so adding or removing a wrapper call shifts the reported location.
         */
        const val CALL_STACK_INDEX = 6
        val ANONYMOUS_CLASS: Pattern by lazy { Pattern.compile("(\\$\\d+)+$") }
    }
}
