/*
 * Keeps one Socket.IO connection per process, reached through getInstance, and turns its lifecycle
 * into EventBus events: connect, disconnect, connection errors and refresh_config messages each
 * post a matching event. The constructor builds the socket from Config values, and connectToSocket
 * then attaches the lifecycle listeners and connects. Listeners are kept in fields so the same
 * instances can be passed to off, which lets every registration be undone before it is repeated.
 * disconnectFromSocket detaches the listeners, drops the socket and clears the singleton, so the
 * next getInstance builds a fresh client.
 */
package com.pelvazo.visitormanagement.helper

import android.content.Context
import android.util.Log

import com.pelvazo.visitormanagement.event.RefreshConfigEvent
import com.pelvazo.visitormanagement.event.ServerConnectedEvent
import com.pelvazo.visitormanagement.event.ServerConnectionErrorEvent
import com.pelvazo.visitormanagement.event.ServerDisconnectedEvent

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URISyntaxException

import org.greenrobot.eventbus.EventBus

class SocketClient private constructor(private val context: Context) {
    private var mSocket: Socket? = null
    private var moshiWrapper: MoshiWrapper = MoshiWrapper()
    private val generalServerResponse = Emitter.Listener { args: Array<Any> -> Log.e("SocketClient", args[0].toString()) }
    /**
     * Parses the first argument as SocketError JSON and posts its message. A parsed error with a
     * null message posts nothing, and a parse failure posts a generic message instead.
     */
    private val onConnectionError =
        Emitter.Listener { args ->
            try {
                val error = moshiWrapper.fromJson(SocketError::class.java, args[0].toString()) as? SocketError
                error?.message?.let {
                    EventBus.getDefault().post(ServerConnectionErrorEvent(it))
                }
            } catch (e: Exception) {
                EventBus.getDefault().post(ServerConnectionErrorEvent("Server connection error"))
            }
        }

    private val onServerConnect = Emitter.Listener {
        Log.d("SocketClient", "Connected")
        // The refresh_config handler dropped on a disconnect is put back on every connect,
        // reconnections included; it is removed first so it is never registered twice.
        unRegisterHandlers()
        registerHandlers()
        EventBus.getDefault().post(ServerConnectedEvent("Server connected"))
    }

    private val onServerDisconnect = Emitter.Listener {
        Log.d("SocketClient", "Server Disconnected")
        // The refresh_config handler is dropped on disconnect; it returns when the socket connects
        // again.
        unRegisterHandlers()
        EventBus.getDefault().post(ServerDisconnectedEvent("Server disconnected"))
    }

    /**
     * The socket must exist right after construction, because makeConnection does nothing while
     * mSocket is null.
     */
    init {
        getSocket()
        Log.d("SocketClient", "Start SocketClient class")
    }

    /**
     * off matches by listener instance, so the listener in this field when unRegisterHandlers runs
     * must be the one that was registered.
     */
    var onRefreshConfig: Emitter.Listener = Emitter.Listener {
        EventBus.getDefault().post(RefreshConfigEvent(it[0].toString()))
    }


    fun connectToSocket() {
        try {
            makeConnection()
        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        }
    }
    /**
     * Built lazily and reused; only disconnectFromSocket sets mSocket back to null, so a later
     * call builds a new socket.
     */
    fun getSocket(): Socket {
        if (mSocket != null) {
            return mSocket!!
        } else {
            val opts = IO.Options()
            // 1000 * 60 * 2 = 120000 ms, two minutes. After a lost connection the client makes up
            // to 10 reconnection attempts with a 1000 ms base delay.
            opts.timeout = CONNECTION_TIMEOUT
            opts.reconnection = true
            opts.reconnectionAttempts = RECONNECTION_ATTEMPT
            opts.reconnectionDelay = 1000
            // forceNew gives this socket its own manager instead of reusing a cached one for the
            // same host.
            opts.forceNew = true
            val header = HashMap<String, String>()
            header["token"] = Config.DEVICE_JWT
            header["imei"] = Config.IMEI
            // The token and imei values travel in the auth payload of the connect handshake.
            opts.auth = header
            SocketSSL().set(opts)
            mSocket = IO.socket(Config.SOCKET_HOST, opts)
            return mSocket!!
        }
    }
    fun makeConnection() {
        // Listeners are registered only before a connect, so calling this while connected adds no
        // duplicates; those of an earlier connect are removed first.
        if (mSocket != null && !mSocket!!.connected()) {
            Log.e("SocketClient", "not connected")
            unregisterConnectionAttributes()
            registerConnectionAttributes()
            mSocket!!.connect()
        }
    }

    fun disconnectFromSocket() {
        // The disconnect listener is removed before disconnecting, so a deliberate disconnect
        // posts no ServerDisconnectedEvent.
        unregisterConnectionAttributes()
        if (mSocket != null) {
            mSocket!!.disconnect()
            mSocket = null
            // Clearing the singleton makes getInstance create a new client. Code still holding
            // this object sees a null socket: makeConnection does nothing, and sendDataToServer
            // posts a connection error.
            Companion.instance = null
        }
    }

    //region Handler and Connection
    fun registerConnectionAttributes() {
        try {


            if (mSocket != null) {
                mSocket!!.on(Socket.EVENT_CONNECT_ERROR, onConnectionError)
                mSocket!!.on(Socket.EVENT_DISCONNECT, onServerDisconnect)
                mSocket!!.on(Socket.EVENT_CONNECT, onServerConnect)
                registerHandlers()
            }

        }catch (ex: Exception){

            Log.e("TAG", "An unexpected error occurred", ex)

        }

    }
    fun unregisterConnectionAttributes() {
        try {


            if (mSocket != null) {
                mSocket!!.off(Socket.EVENT_CONNECT_ERROR, onConnectionError)
                mSocket!!.off(Socket.EVENT_DISCONNECT, onServerDisconnect)
                mSocket!!.off(Socket.EVENT_CONNECT, onServerConnect)
                unRegisterHandlers()
            }
        }catch (ex:Exception){
            Log.e("TAG", "An unexpected error occurred", ex)

        }

    }
    /**
     * With a null mSocket the thrown exception is caught and only logged.
     */
    private fun unRegisterHandlers() {

        try {

            mSocket!!.off("refresh_config", onRefreshConfig)

        }catch (ex:Exception){
            Log.e("TAG", "An unexpected error occurred", ex)

        }
    }

    private fun registerHandlers() {

        try {

            mSocket!!.on("refresh_config", onRefreshConfig)

        }catch (ex:Exception){
            Log.e("TAG", "An unexpected error occurred", ex)

        }
    }


    /**
     * Caller handlers stay on this socket across reconnects. They are lost once
     * disconnectFromSocket replaces the socket, and removing one needs the same listener instance.
     */
    fun registerHandler(methodOnServer: String?, handler: Emitter.Listener?) {
        try {
            if (mSocket != null) {
                mSocket!!.on(methodOnServer, handler)
            }
        }catch (ex: Exception){
            Log.e("TAG", "An unexpected error occurred", ex)
        }
    }

    fun unRegisterHandler(methodOnServer: String?, handler: Emitter.Listener?) {
        try {
            if (mSocket != null) {
                mSocket!!.off(methodOnServer, handler)
            }
        }catch (ex: Exception){
            Log.e("TAG", "An unexpected error occurred", ex)
        }
    }
    /**
     * Nothing is queued: when the socket is missing or not connected, the message is dropped and a
     * ServerConnectionErrorEvent is posted instead.
     */
    fun sendDataToServer(methodOnServer: String?, request: String) {

        try {


            if (mSocket != null && mSocket!!.connected()) {
                mSocket!!.emit(methodOnServer, request)
            } else {
                EventBus.getDefault().post(ServerConnectionErrorEvent("Server connection error"))
            }
        }catch (ex:Exception){
            Log.e("TAG", "An unexpected error occurred", ex)

        }
    }
    //endregion

    companion object {
        private const val CONNECTION_TIMEOUT = (1000 * 60 * 2).toLong()
        private const val RECONNECTION_ATTEMPT = 10

        @Volatile
        private  var instance: SocketClient? = null

        fun getInstance(context: Context): SocketClient {
            return instance ?: synchronized(this) {
               instance ?: SocketClient(context).also { instance = it }
            }
        }

    }
}
