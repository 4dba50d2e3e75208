/*
 * Packs many small deferred steps into one Runnable. Each instance holds an integer kind and two
 * untyped slots, and run() switches on kind, casts the slots and performs one step. The steps
 * include delivering a finished future's result to a callback, opening a socket connection,
 * sending an ack, pausing a polling transport, decoding a polling response and relaying WebSocket
 * events. Other code, such as Futures, builds instances and hands them to executors, listener
 * lists or the event loop. The kind chosen at construction must match the runtime types put in the
 * slots, or run() fails with ClassCastException.
 */
package app.async;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import account.AccountAccessor;

import activity.LifecycleCallbacks;
import activity.ReflectionUtil;

import adapter.Completion;

import app.concurrent.DispatchHolder;
import app.dispatch.PolymorphicHolder;
import app.task.DispatchTask;
import app.task.NamedThreadFactory;

import bytes.ByteSequence;

import callbacks.ResponseListener;

import client.ApiClient;

import connection.ClientConnection;

import context.EmptyContext;

import coroutines.ExceptionHandlers;
import coroutines.TaskDispatcher;

import emitter.EmitterListener;

import engine.EngineSocket;
import engine.EngineTask;
import engine.Transport;
import engine.TransportException;

import errors.RequestError;

import eventloop.EventLoop;

import fonts.FontCallback;

import functions.ValueConsumer;

import future.CancellableTask;

import manager.ApiConnection;
import manager.ApiKey;
import manager.ApiManager;

import network.Request;

import parser.Base64Alphabet;
import parser.Packet;
import parser.PacketParser;

import posting.PendingPost;
import posting.PostDispatcher;

import protocol.SocketPacket;

import registry.Registration;
import registry.RegistrationKey;

import scheduling.BoundedDispatcher;

import socket.Ack;
import socket.ConnectListener;
import socket.ConnectTimeout;
import socket.ConnectionManager;
import socket.EngineConnection;
import socket.SocketClient;
import socket.SocketDefaults;
import socket.Subscription;
import socket.TimeoutTask;
import socket.TimerSubscription;
import socket.TransportListener;

import status.ConnectionStatus;

import storage.WelcomeDao;

import transports.PauseListener;
import transports.PollingTransport;
import transports.WebSocketTransport;
import transports.XhrCallback;
import transports.XhrPollingTransport;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelayedAction implements Runnable {

    /**
     * Selects the branch taken by run() and toString(): 0 to 28 have their own cases, and any
     * other value falls to the reflective activity-stop call.
     */
    public final int kind;
    /**
     * Argument slot, read by run() as its input. It is not final because kind 26 replaces it with
     * the next queued task while running.
     */
    public Object first;
    /**
     * Target slot: the object the action works on or delivers to.
     */
    public final Object second;

    // Same as the three-argument form, but stores the two values the other way round.
    public DelayedAction(Object first, Object second, int kind, boolean isImmediate) {
        this.kind = kind;
        this.second = first;
        this.first = second;
    }

    /**
     * Stores first as the argument and second as the target, so callers pass (argument, target,
     * kind); for example, Futures builds kind 0 as (future, callback, 0).
     */
    public DelayedAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind-25 action whose target is the dispatcher and whose argument is a new
     * WelcomeDao created with 26, from which run() takes one pending post via pollPending.
     */
    public DelayedAction(posting.PostDispatcher dispatcher) {
        this.kind = 25;
        this.second = dispatcher;
        this.first = new WelcomeDao(26, false);
    }

    @Override
    public String toString() {
        // Only kind 0 gets a custom form: the simple class name, a comma and the callback's own
        // string; every other kind uses Object's default.
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append(DelayedAction.class.getSimpleName());
                sb.append(",");
                sb.append((ResultCallback) this.second);
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void run() {
        String readyStateName;
        // The fields are copied into locals once; note that target comes from the second slot and
        // argument from the first.
        int kind = this.kind;
        Object target = this.second;
        Object argument = this.first;
        switch (kind) {
            // Kind 0: argument is a Future that must already be complete and target is a
            // ResultCallback; the value is read once and sent to onSuccess, and an
            // ExecutionException is unwrapped to its cause before onFailure.
            case 0:
                Object doneValue;
                try {
                    doneValue = Futures.getDoneValue((Future) argument);
                } catch (ExecutionException e) {
                    ((ResultCallback) target).onFailure(e.getCause());
                    return;
                } catch (RuntimeException | Error e2) {
                    ((ResultCallback) target).onFailure(e2);
                    return;
                }
                ((ResultCallback) target).onSuccess(doneValue);
                return;
            // Kind 1: target is a TransformFuture waiting on the argument; the argument's outcome
            // is copied into the transform's completion when it has one.
            case 1:
                try {
                    AdapterFuture adapterFuture = (TransformFuture) target;
                    Object result = Futures.getUninterruptibly((CancellableTask) argument);
                    Completion completion = adapterFuture.completion;
                    if (completion != null) {
                        completion.set(result);
                    }
                } catch (CancellationException cancelled) {
                    ((TransformFuture) target).cancel(false);
                } catch (ExecutionException e3) {
                    AdapterFuture failedFuture = (TransformFuture) target;
                    Throwable cause = e3.getCause();
                    Completion failedCompletion = failedFuture.completion;
                    if (failedCompletion != null) {
                        failedCompletion.setException(cause);
                    }
                } finally {
                    ((TransformFuture) target).pendingFuture = null;
                }
                return;
            // Kind 2: delivers the JSON held in the holder's first slot to the request's listener,
            // if one is set, then finishes the request in either case.
            case 2:
                Request request = (Request) target;
                PolymorphicHolder responseHolder = (PolymorphicHolder) argument;
                ResponseListener responseListener = request.listener;
                if (responseListener != null) {
                    responseListener.onResponse((JSONObject) responseHolder.first);
                }
                request.finish();
                return;
            // Kind 3: under the registration's lock, removes the entry's key from the map held in
            // the WelcomeDao's second slot.
            case 3:
                Registration registration = (Registration) target;
                synchronized (registration.lock) {
                    PolymorphicHolder entry = registration.entry;
                    ((Map) ((WelcomeDao) entry.second).second).remove((RegistrationKey) entry.first);
                }
                return;
            // Kind 4: lowers the current thread to background priority, then runs the wrapped
            // Runnable; any failure while changing priority is swallowed, so the task still runs.
            case 4:
                try {
                    ((NamedThreadFactory) target).getClass();
                    // Any failure in this block is swallowed, so the wrapped task still runs.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) {
                }
                ((Runnable) argument).run();
                return;
            // Kind 5: starts a connection attempt unless readyState is already 3 (OPEN) or 2
            // (OPENING), so repeated calls while connecting do nothing.
            case 5:
                ConnectionManager manager = (ConnectionManager) target;
                URI uri = manager.uri;
                LinkedList subscriptions = manager.subscriptions;
                Logger logger = ConnectionManager.LOGGER;
                Level level = Level.FINE;
                // The state name is looked up only when FINE logging is enabled.
                if (logger.isLoggable(level)) {
                    switch (manager.readyState) {
                        case 1:
                            readyStateName = "CLOSED";
                            break;
                        case 2:
                            readyStateName = "OPENING";
                            break;
                        case 3:
                            readyStateName = "OPEN";
                            break;
                        default:
                            readyStateName = "null";
                            break;
                    }
                    logger.fine("readyState ".concat(readyStateName));
                }
                int managerState = manager.readyState;
                if (managerState != 3) {
                    if (managerState != 2) {
                        if (logger.isLoggable(level)) {
                            logger.fine("opening " + uri);
                        }
                        // Each attempt creates a fresh engine and stores it on the manager, with
                        // state set to OPENING, before any listener is attached.
                        EngineConnection engine = new EngineConnection(uri, manager.options);
                        manager.engine = engine;
                        manager.readyState = 2;
                        manager.stopped = false;
                        engine.on("transport", new TransportListener(manager, 0));
                        ConnectListener openListener = new ConnectListener(this, manager, 0);
                        engine.on("open", openListener);
                        // Each Subscription pairs a listener with its engine and event name; they
                        // are kept in the manager's subscriptions list.
                        Subscription openSubscription = new Subscription(engine, "open", openListener);
                        ConnectListener errorListener = new ConnectListener(this, manager, 1);
                        engine.on("error", errorListener);
                        Subscription errorSubscription = new Subscription(engine, "error", errorListener);
                        // With a timeout of 0, the timeout handler is queued at once on the event
                        // loop and the method returns without storing subscriptions or queuing the
                        // engine's open task. A negative timeout sets no timer but still opens.
                        long timeout = manager.timeout;
                        ConnectTimeout onTimeout = new ConnectTimeout(timeout, openSubscription, engine);
                        if (timeout == 0) {
                            EventLoop.execute(onTimeout);
                        } else {
                            // A positive timeout schedules ConnectTimeout on a new java.util.Timer
                            // after that many milliseconds; the timer, wrapped in a
                            // TimerSubscription, is stored with the other subscriptions.
                            if (timeout > 0) {
                                logger.fine(String.format("connection attempt will timeout after %d", Long.valueOf(timeout)));
                                Timer timer = new Timer();
                                timer.schedule(new TimeoutTask(0, onTimeout), timeout);
                                subscriptions.add(new TimerSubscription(timer, 0));
                            }
                            subscriptions.add(openSubscription);
                            subscriptions.add(errorSubscription);
                            EngineConnection engine2 = manager.engine;
                            engine2.getClass();
                            // The engine is started last, through a kind-5 EngineTask on the event
                            // loop, after the listeners and the timer are in place.
                            EventLoop.execute(new EngineTask(engine2, 5));
                        }
                        return;
                    }
                    return;
                }
                return;
            // Kind 6: sends an acknowledgement at most once; the shared one-element sent flag
            // makes every later call return early.
            case 6:
                Object[] ackArgs = (Object[]) argument;
                Ack ack = (Ack) target;
                boolean[] sent = ack.sent;
                if (sent[0]) {
                    return;
                }
                sent[0] = true;
                Logger logger2 = SocketClient.LOGGER;
                if (logger2.isLoggable(Level.FINE)) {
                    // An empty argument list is logged as null.
                    Object[] loggedArgs = ackArgs.length == 0 ? null : ackArgs;
                    logger2.fine(String.format("sending ack %s", loggedArgs));
                }
                JSONArray ackPayload = new JSONArray();
                for (Object item : ackArgs) {
                    ackPayload.put(item);
                }
                // Packet type 3 carries the ack arguments as a JSON array and is tagged with the
                // ack's id.
                SocketPacket ackPacket = new SocketPacket(3, ackPayload);
                ackPacket.id = ack.id;
                ack.socket.sendPacket(ackPacket);
                return;
            // Kinds 7 and 8 send a text or binary payload as a message packet on the engine
            // socket.
            case 7:
                EngineSocket engineSocket = (EngineSocket) target;
                String text = (String) argument;
                engineSocket.getClass();
                engineSocket.send(new Packet(text, "message"));
                return;
            case 8:
                EngineSocket binarySocket = (EngineSocket) target;
                byte[] payload = (byte[]) argument;
                binarySocket.getClass();
                binarySocket.send(new Packet(payload, "message"));
                return;
            // Kind 9: the target array's first listener is registered once for upgrade and once
            // for upgradeError.
            case 9:
                ((EngineSocket) argument).once("upgrade", ((EmitterListener[]) target)[0]);
                ((EngineSocket) argument).once("upgradeError", ((EmitterListener[]) target)[0]);
                return;
            // Kind 10: packets are written only while the transport's readyState is 2; any other
            // state throws.
            case 10:
                Transport transport = (Transport) target;
                if (transport.readyState != 2) {
                    throw new RuntimeException("Transport not open");
                }
                transport.write((Packet[]) argument);
                return;
            // Kind 11 completes a pause: it marks the transport paused (4) and runs the
            // DispatchTask held in the argument slot of the kind-12 action that created it.
            case 11:
                PollingTransport.LOGGER.fine("paused");
                ((PollingTransport) argument).readyState = 4;
                DispatchTask dispatchTask = (DispatchTask) ((DelayedAction) target).first;
                dispatchTask.run();
                return;
            // Kind 12: pauses a polling transport. When it is neither polling nor in the middle of
            // a write, the pause completes at once through a kind-11 action; otherwise it waits
            // for pollComplete, drain or both.
            case 12:
                PollingTransport pausing = (PollingTransport) target;
                pausing.readyState = 4;
                // The four-argument constructor swaps the values, so this action becomes the
                // kind-11 target and the transport its argument.
                final DelayedAction action = new DelayedAction(this, pausing, 11, false);
                if (pausing.polling || !pausing.writable) {
                    // Counts the events still awaited before the pause completes.
                    final int[] pending = {0};
                    if (pausing.polling) {
                        PollingTransport.LOGGER.fine("we are currently polling - waiting to pause");
                        // Each awaited event adds one to the counter; the counter and the
                        // completion action are shared by both PauseListeners.
                        pending[0] = pending[0] + 1;
                        pausing.once("pollComplete", new PauseListener(pending, action, 0));
                    }
                    if (!pausing.writable) {
                        PollingTransport.LOGGER.fine("we are currently writing - waiting to pause");
                        pending[0] = pending[0] + 1;
                        pausing.once("drain", new PauseListener(pending, action, 1));
                    }
                    return;
                }
                action.run();
                return;
            // Kind 13: re-emits the first callback argument as responseHeaders on the XHR
            // transport.
            case 13:
                ((XhrCallback) target).transport.emit("responseHeaders", ((Object[]) argument)[0]);
                return;
            // Kind 14: emits an xhr post error on the transport, with the first argument as its
            // cause when it is an Exception and null otherwise.
            case 14:
                XhrCallback postCallback = (XhrCallback) target;
                Object[] postArgs = (Object[]) argument;
                Exception postError = postArgs.length > 0 && postArgs[0] instanceof Exception ? (Exception) postArgs[0] : null;
                XhrPollingTransport postTransport = postCallback.transport;
                Logger logger3 = XhrPollingTransport.XHR_LOGGER;
                postTransport.emit("error", new TransportException("xhr post error", postError));
                return;
            // Kind 15 handles a finished poll: it decodes the response text into packets, feeds
            // them to the packet handler, then either polls again or stops.
            case 15:
                XhrCallback pollCallback = (XhrCallback) target;
                Object[] pollArgs = (Object[]) argument;
                String data = pollArgs.length > 0 ? (String) pollArgs[0] : null;
                XhrPollingTransport pollingTransport = pollCallback.transport;
                pollingTransport.getClass();
                Logger logger4 = PollingTransport.LOGGER;
                if (logger4.isLoggable(Level.FINE)) {
                    logger4.fine("polling got data " + data);
                }
                DispatchHolder packetHandler = new DispatchHolder(13, pollingTransport);
                Packet errorPacket = PacketParser.ERROR_PACKET;
                // A null or empty response is handed on as the parser's error packet.
                if (data == null || data.length() == 0) {
                    packetHandler.onPacket(errorPacket);
                } else {
                    // Payloads are separated by character 30, so a body made of two payloads
                    // joined by that character gives two chunks, each decoded on its own.
                    String[] chunks = data.split(String.valueOf((char) 30));
                    for (String encoded : chunks) {
                        // A chunk starting with 'b' is base64 binary: the rest is decoded to bytes
                        // and wrapped as a message packet. Any other chunk goes through the text
                        // decoder.
                        Packet packet = encoded == null ? errorPacket : encoded.charAt(0) == 'b' ? new Packet(decodeBase64(encoded.substring(1).getBytes()), "message") : PacketParser.decodePacket(encoded);
                        // A packet equal to the error packet in both type and data is delivered
                        // and ends the loop; a handler that returns false also ends it.
                        if (!errorPacket.type.equals(packet.type) || !((String) errorPacket.data).equals(packet.data)) {
                            if (!packetHandler.onPacket(packet)) {
                                break;
                            }
                        } else {
                            packetHandler.onPacket(errorPacket);
                            break;
                        }
                    }
                }
                // Nothing more happens once the transport is closed (3). Otherwise polling is
                // cleared and pollComplete is emitted, which lets a pause waiting in kind 12 go
                // ahead.
                if (pollingTransport.readyState != 3) {
                    pollingTransport.polling = false;
                    pollingTransport.emit("pollComplete");
                    int transportState = pollingTransport.readyState;
                    // Only an open transport (2) starts the next poll; a paused or opening one
                    // just logs when FINE is enabled.
                    if (transportState != 2) {
                        if (logger4.isLoggable(Level.FINE)) {
                            String stateName = "null";
                            // The transport numbers its states differently from the manager in
                            // kind 5: here 1 is OPENING and 3 is CLOSED.
                            switch (transportState) {
                                case 1:
                                    stateName = "OPENING";
                                    break;
                                case 2:
                                    stateName = "OPEN";
                                    break;
                                case 3:
                                    stateName = "CLOSED";
                                    break;
                                case 4:
                                    stateName = "PAUSED";
                                    break;
                            }
                            StringBuilder stateMessage = new StringBuilder("ignoring poll - transport state '");
                            stateMessage.append(stateName);
                            stateMessage.append("'");
                            logger4.fine(stateMessage.toString());
                            return;
                        }
                        return;
                    }
                    pollingTransport.poll();
                    return;
                }
                return;
            // Kind 16 does for a failed poll request what kind 14 does for a failed post.
            case 16:
                XhrCallback pollErrorCallback = (XhrCallback) target;
                Object[] pollErrorArgs = (Object[]) argument;
                Exception pollError = pollErrorArgs.length > 0 && pollErrorArgs[0] instanceof Exception ? (Exception) pollErrorArgs[0] : null;
                XhrPollingTransport pollErrorTransport = pollErrorCallback.transport;
                Logger logger5 = XhrPollingTransport.XHR_LOGGER;
                pollErrorTransport.getClass();
                pollErrorTransport.emit("error", new TransportException("xhr poll error", pollError));
                return;
            // Kind 17 handles the WebSocket opening: the response headers are emitted first, then
            // the transport is marked open (2) and writable before open is emitted, so open
            // listeners see the final state.
            case 17:
                DispatchHolder openHolder = (DispatchHolder) target;
                ((WebSocketTransport) openHolder.value).emit("responseHeaders", (TreeMap) argument);
                WebSocketTransport openedTransport = (WebSocketTransport) openHolder.value;
                openedTransport.readyState = 2;
                openedTransport.writable = true;
                openedTransport.emit("open");
                return;
            // Kinds 18 and 19 turn an incoming WebSocket text frame, decoded by the packet parser,
            // or binary frame, wrapped raw as a message, into a packet event.
            case 18:
                WebSocketTransport textTransport = (WebSocketTransport) ((DispatchHolder) target).value;
                String message = (String) argument;
                Logger logger6 = WebSocketTransport.LOGGER;
                textTransport.emit("packet", PacketParser.decodePacket(message));
                return;
            case 19:
                WebSocketTransport binaryTransport = (WebSocketTransport) ((DispatchHolder) target).value;
                byte[] frame = ((ByteSequence) argument).toByteArray();
                Logger logger7 = WebSocketTransport.LOGGER;
                SocketDefaults defaults = PacketParser.DEFAULTS;
                binaryTransport.emit("packet", new Packet(frame, "message"));
                return;
            // Kind 20: wraps a WebSocket failure as the cause of a transport error event.
            case 20:
                WebSocketTransport errorTransport = (WebSocketTransport) ((DispatchHolder) target).value;
                Exception socketError = (Exception) argument;
                Logger logger8 = WebSocketTransport.LOGGER;
                errorTransport.emit("error", new TransportException("websocket error", socketError));
                return;
            // Kind 21: hands the loaded Typeface to the holder's font callback when one is set.
            case 21:
                CallbackHolder fontHolder = (CallbackHolder) argument;
                Typeface typeface = (Typeface) target;
                FontCallback fontCallback = (FontCallback) fontHolder.target;
                if (fontCallback != null) {
                    fontCallback.onFontLoaded(typeface);
                    return;
                }
                return;
            // Kind 22: passes the target to the consumer held in the argument slot.
            case 22:
                ((ValueConsumer) argument).accept(target);
                return;
            // Kind 23: reports the error to the request's listener only if nothing was delivered
            // yet, then marks it delivered. The request is finished afterwards, outside the lock,
            // in every case.
            case 23:
                Request errorRequest = (Request) argument;
                RequestError requestError = (RequestError) target;
                synchronized (errorRequest) {
                    try {
                        if (!errorRequest.delivered) {
                            ResponseListener errorResponseListener = errorRequest.listener;
                            if (errorResponseListener != null) {
                                errorResponseListener.onError(requestError);
                            }
                        }
                        errorRequest.delivered = true;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                errorRequest.finish();
                return;
            // Kind 24 handles the result of connecting an API client; nothing happens unless the
            // manager still holds a connection for this client's key.
            case 24:
                ConnectionStatus status = (ConnectionStatus) argument;
                ClientConnection clientConnection = (ClientConnection) target;
                ApiClient apiClient = (ApiClient) clientConnection.client;
                ApiConnection apiConnection = (ApiConnection) ((ApiManager) clientConnection.apiManager).connections.get((ApiKey) clientConnection.apiKey);
                if (apiConnection != null) {
                    // Error code 0 means success; any other status goes unchanged to the
                    // connection's failure handler.
                    boolean succeeded = status.errorCode == 0;
                    if (succeeded) {
                        clientConnection.connected = true;
                        // Clients that need sign-in connect only when an account accessor is set,
                        // using the stored scopes; other clients connect with no accessor and
                        // their own scopes.
                        if (apiClient.requiresSignIn()) {
                            if (clientConnection.connected) {
                                AccountAccessor accessor = (AccountAccessor) clientConnection.accountAccessor;
                                if (accessor != null) {
                                    apiClient.connectService(accessor, (Set) clientConnection.scopes);
                                }
                            }
                        } else {
                            try {
                                apiClient.connectService(null, apiClient.getScopes());
                            } catch (SecurityException e5) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e5);
                                apiClient.disconnect("Failed to get service from broker.");
                                apiConnection.onConnectionFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        apiConnection.onConnectionFailed(status, null);
                    }
                }
                return;
            // Kind 25: delivers one pending post; running with nothing queued throws
            // IllegalStateException.
            case 25:
                PendingPost pendingPost = ((WelcomeDao) argument).pollPending();
                if (pendingPost != null) {
                    ((PostDispatcher) target).deliver(pendingPost);
                    return;
                } else {
                    throw new IllegalStateException("No pending post available");
                }
            case 26:
                BoundedDispatcher boundedDispatcher = (BoundedDispatcher) target;
                TaskDispatcher taskDispatcher = boundedDispatcher.dispatcher;
                // After the 16th task, the loop ends only when the dispatcher reports that a
                // dispatch is needed; otherwise it keeps draining on this thread until the queue
                // is empty.
                int runCount = 0;
                // Runs queued tasks in turn; after 16 of them, hands itself back to the dispatcher if it wants to dispatch.
                do {
                    try {
                        ((Runnable) this.first).run();
                    } catch (Throwable failure) {
                        // A failing task goes to the shared exception handler, so the tasks queued
                        // after it still run.
                        ExceptionHandlers.handleException(EmptyContext.INSTANCE, failure);
                    }
                    Runnable nextTask = boundedDispatcher.nextTask();
                    if (nextTask == null) {
                        return;
                    }
                    // Storing the next task in this object lets the same runnable be handed back
                    // to the dispatcher below.
                    this.first = nextTask;
                } while (++runCount < 16 || !taskDispatcher.isDispatchNeeded());
                taskDispatcher.dispatch(boundedDispatcher, this);
                return;
            // Kind 27: records the target as the callbacks' current activity.
            case 27:
                ((LifecycleCallbacks) argument).currentActivity = target;
                return;
            // Kind 28: unregisters the lifecycle callbacks from the application.
            case 28:
                ((Application) argument).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) target);
                return;
            // Any other kind calls the stored stop method on the argument with the target and
            // false, preferring the variant that also takes a reason string when it is present.
            default:
                Object receiver = argument;
                try {
                    Method method = ReflectionUtil.performStopWithReason;
                    if (method != null) {
                        method.invoke(receiver, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ReflectionUtil.performStop.invoke(receiver, target, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e6) {
                    if (e6.getClass() == RuntimeException.class && e6.getMessage() != null && e6.getMessage().startsWith("Unable to stop")) {
                        throw e6;
                    }
                    return;
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                    return;
                }
        }
    }

    // Decodes base64 text; malformed input throws IllegalArgumentException.
    private static byte[] decodeBase64(byte[] input) {
        int length = input.length;
        // The size estimate assumes every byte is a digit: 4 input bytes give at most 3 output
        // bytes, so 8 bytes give 6, and the result is trimmed if fewer are written.
        int capacity = length * 3 / 4;
        byte[] output = new byte[capacity];
        // Non-negative entries are 6-bit digits, -1 marks a byte to skip and -2 marks padding; any
        // other negative entry rejects the input.
        int[] table = Base64Alphabet.DECODE;
        int pos = 0;
        // state counts the digits of the current group (0 to 3); 4 means one pad came after two
        // digits, and 5 means padding is complete and only skippable bytes may follow.
        int state = 0;
        int value = 0;
        int outPos = 0;
        while (true) {
            inputEnd: {
                if (pos < length) {
                    if (state == 0) {
                        // Fast path: whole groups of four valid characters.
                        while (true) {
                            int next = pos + 4;
                            if (next <= length) {
                                // Any non-digit gives a negative entry, so the combined value is
                                // negative and the fast path hands that position to the per-byte
                                // loop.
                                value = table[input[pos] & 0xff] << 18
                                        | table[input[pos + 1] & 0xff] << 12
                                        | table[input[pos + 2] & 0xff] << 6
                                        | table[input[pos + 3] & 0xff];
                                if (value >= 0) {
                                    // The 24 bits are split big-endian: a value of 0x414243 gives
                                    // the bytes 0x41, 0x42 and 0x43.
                                    output[outPos + 2] = (byte) value;
                                    output[outPos + 1] = (byte) (value >> 8);
                                    output[outPos] = (byte) (value >> 16);
                                    outPos += 3;
                                    pos = next;
                                    continue;
                                }
                            }
                            if (pos >= length) {
                                break inputEnd;
                            }
                            break;
                        }
                    }
                    // Per-byte path: handles skippable bytes, padding and groups that straddle
                    // them.
                    int next = pos + 1;
                    int digit = table[input[pos] & 0xff];
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                if (state != 3) {
                                    if (state != 4) {
                                        if (state == 5 && digit != -1) {
                                            break;
                                        }
                                    } else if (digit == -2) {
                                        state++;
                                    } else if (digit != -1) {
                                        break;
                                    }
                                } else if (digit >= 0) {
                                    value = value << 6 | digit;
                                    output[outPos + 2] = (byte) value;
                                    output[outPos + 1] = (byte) (value >> 8);
                                    output[outPos] = (byte) (value >> 16);
                                    outPos += 3;
                                    state = 0;
                                } else if (digit == -2) {
                                    // A pad after three digits leaves 18 bits, giving two bytes
                                    // from bits 17-10 and 9-2; the lowest two bits are dropped.
                                    output[outPos + 1] = (byte) (value >> 2);
                                    output[outPos] = (byte) (value >> 10);
                                    outPos += 2;
                                    state = 5;
                                } else if (digit != -1) {
                                    break;
                                }
                            } else if (digit < 0) {
                                if (digit == -2) {
                                    // A pad after two digits leaves 12 bits, giving one byte from
                                    // bits 11-4, and a second pad is still expected (state 4).
                                    output[outPos] = (byte) (value >> 4);
                                    outPos++;
                                    state = 4;
                                } else if (digit != -1) {
                                    break;
                                }
                            } else {
                                state++;
                                value = value << 6 | digit;
                            }
                        } else if (digit < 0) {
                            // Padding after a single digit is rejected.
                            if (digit != -1) {
                                break;
                            }
                        } else {
                            state++;
                            value = value << 6 | digit;
                        }
                    } else if (digit >= 0) {
                        state++;
                        value = digit;
                    } else if (digit != -1) {
                        break;
                    }
                    pos = next;
                    continue;
                }
            }
            // At the end of input, a lone digit (state 1) or a single pad after two digits (state
            // 4) is rejected; states 2 and 3 without padding still emit their final one or two
            // bytes.
            if (state != 1) {
                int end;
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            break;
                        }
                    } else {
                        int nextOut = outPos + 1;
                        output[outPos] = (byte) (value >> 10);
                        outPos += 2;
                        output[nextOut] = (byte) (value >> 2);
                    }
                    end = outPos;
                } else {
                    end = outPos + 1;
                    output[outPos] = (byte) (value >> 4);
                }
                // When fewer bytes than the estimate were written, the output is copied to its
                // exact length.
                if (end != capacity) {
                    byte[] trimmed = new byte[end];
                    System.arraycopy(output, 0, trimmed, 0, end);
                    output = trimmed;
                }
                return output;
            }
            break;
        }
        throw new IllegalArgumentException("bad base-64");
    }
}
