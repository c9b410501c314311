/*
 * Keeps three stored security flags and works out from them whether logging is allowed, which it
 * publishes as a state flow. Each setter saves its value to SecurityKeyValueStorage, calls Log to
 * refresh, and then recomputes the flow. The flow therefore follows changes made through this
 * class. Until one of the setters runs, the flow holds true, whatever is stored. Sensitivity
 * settings come from a fixed table and are emitted once.
 */
package com.mibetro.common.security

import com.mibetro.common.Log
import com.mibetro.corrigonet.MibetroContext

import mibetro.enterprise.library.logger.platform.LogSensitivity
import mibetro.enterprise.library.logger.platform.LogType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

class SecurityRepository constructor(
    private val mibetroContext: MibetroContext,
    private val securityKeyValueStorage: SecurityKeyValueStorage,
) {
    /**
     * Starts at true and changes only inside updateLoggingEnabled, which runs only from the
     * setters below.
     */
    private val _loggingEnabled = MutableStateFlow(true)
    val loggingEnabled = _loggingEnabled as Flow<Boolean>
    val currentLoggingEnabledValue: Boolean get() = _loggingEnabled.value

    var localEnhancedSecurityEnabled: Boolean
        get() = securityKeyValueStorage.load(SecurityKeyValueStorage.localLoggingEnabled) ?: false
        set(value) {
            // The save has to come first, because updateLoggingEnabled reads the flags back from
            // storage through the getters.
            securityKeyValueStorage.save(SecurityKeyValueStorage.localLoggingEnabled, value)
            Log.updateIsLoggingEnabled(mibetroContext)
            updateLoggingEnabled()
        }

    var serverEnhancedSecurityEnabled: Boolean
        get() = securityKeyValueStorage.load(SecurityKeyValueStorage.serverLoggingEnabled) ?: false
        set(value) {
            securityKeyValueStorage.save(SecurityKeyValueStorage.serverLoggingEnabled, value)
            Log.updateIsLoggingEnabled(mibetroContext)
            updateLoggingEnabled()
        }

    /**
     * Defaults to true when nothing is stored, while the other two flags default to false.
     */
    var sendLogInEnhancedSecurityModeAllowed: Boolean
        get() = securityKeyValueStorage.load(SecurityKeyValueStorage.allowSendLogInEnhancedSecurityMode) ?: true
        set(value) {
            securityKeyValueStorage.save(SecurityKeyValueStorage.allowSendLogInEnhancedSecurityMode, value)
            Log.updateIsLoggingEnabled(mibetroContext)
            updateLoggingEnabled()
        }

    /**
     * Logging is on only when local enhanced security is off and either server enhanced security
     * is off or sending logs is allowed. For example, local=false, server=true and allowed=false
     * gives false, while local=false, server=true and allowed=true gives true. On a
     * MutableStateFlow, tryEmit always succeeds and sets the value.
     */
    private fun updateLoggingEnabled() {
        _loggingEnabled.tryEmit(
            value = !localEnhancedSecurityEnabled && (!serverEnhancedSecurityEnabled || sendLogInEnhancedSecurityModeAllowed)
        )
    }

    /**
     * Emits one map with an entry for every LogType. UNSPECIFIED is not sensitive, PASSWORD is
     * secret, and every other type is sensitive.
     */
    fun getSensitivitySettings(): Flow<Map<LogType, LogSensitivity>> =
        flowOf(LogType.values().associateWith {
            when (it) {
                LogType.UNSPECIFIED -> LogSensitivity.NOT_SENSITIVE
                LogType.PASSWORD -> LogSensitivity.SECRET
                else -> LogSensitivity.SENSITIVE
            }
        })

}
