/*
 * Wraps one object in value and implements many unrelated callback and builder interfaces over it.
 * Each constructor fixes kind and value, and each method casts value to the one type it expects,
 * so a method only works on an instance built for that use. The int constructor picks value from
 * the id, and getInstance shares one kind-0 instance holding a TaskExecutors. The other
 * constructors derive value from a type table, a ContentInfo, a Context or clip URIs. Most
 * DescriptorBuilder methods only validate their argument and return this. Other methods forward to
 * the wrapped preview view, menu presenter, toolbar, socket, connection or module.
 */
package app.concurrent;

import actionmenu.ActionMenuPresenter;
import actionmenu.ToolbarCallback;

import adapters.ValueAdapter;

import annotated.Annotations;

import annotations.AnnotationLoader;
import annotations.AnnotationReader;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.z_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import builtins.BuiltDescriptor;

import cache.ApiCache;
import cache.Cache;
import cache.LegacyCache;

import callbacks.ViewCallback;

import camera.SurfaceRequestInfo;
import camera.TypeMap;

import checks.Checks;

import classes.ClassDescriptor;
import classes.ClassFinder;

import click.ClickCallback;

import clip.ClipPayload;

import collections.CollectionUtils;
import collections.ListUtils;

import completion.Completion;
import completion.Resolver;

import contexts.MainExecutors;

import descriptors.Descriptor;
import descriptors.DescriptorBuilder;
import descriptors.ModuleDescriptorImpl;
import descriptors.Owner;
import descriptors.PackageMember;
import descriptors.PackageUtils;

import deserialized.DeserializedPackage;

import errors.InvalidProtoException;

import futures.AsyncJob;
import futures.DelayedAction;
import futures.Futures;
import futures.TaskFunction;

import http.DiskCache;
import http.HttpClient;
import http.HttpClientBuilder;
import http.Listener;

import imaging.LogHelper;

import internal.Intrinsics;

import json.JsonAdapter;

import layout.BaseFragment;
import layout.PhotoFragment;
import layout.YesNoCommentFragment;

import listeners.ButtonClickListener;

import literals.Flags;

import logging.Logger;

import mapping.Mapper;

import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;

import messages.Message;

import names.ClassId;
import names.FqName;
import names.Name;

import observers.RegistrationCallback;

import packets.Packet;

import parameters.ParameterInfo;

import pending.CancellableTask;

import preview.ImplementationMode;
import preview.PreviewConfig;
import preview.PreviewImplementation;
import preview.RequestListener;
import preview.StreamState;
import preview.SurfaceViewProvider;
import preview.TextureViewProvider;

import proto.TypeProto;
import proto.TypeProtoBuilder;
import proto.TypeTable;

import quirks.CameraRegistry;
import quirks.ExtensionCheck;
import quirks.LegacyCheck;

import readers.AnnotationReaderImpl;

import runnables.DeferredCall;

import app.answer.TaskRunner;

import scheduling.Scheduler;

import socket.Connection;
import socket.Sender;

import surface.Completer;
import surface.ListenerHolder;
import surface.ResponseSlot;
import surface.ResultRunnable;

import sync.SyncEntry;

import app.task.NavController;
import app.task.PreCheckoutCallback;

import transport.Socket;

import types.KotlinType;

import visibility.Visibility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Multi-purpose holder; {@code kind} selects which wrapped object and behaviour are in use.
 */
public class DispatchHolder implements TaskFunction, Resolver, ClassFinder, ClickCallback, ListenerHolder, YesNoCommentFragment, DescriptorBuilder, ViewCallback, AnnotationLoader, MenuPresenterCallback, ToolbarCallback, MenuCallback {
    /**
     * Set once by every constructor; only toString reads it, and only 12 and 20 change its output
     * there.
     */
    public final int kind;
    /**
     * Runtime type depends on how the instance was built; methods cast it without checking, so
     * calling a method meant for another kind throws ClassCastException, and id 28 leaves it null.
     */
    public Object value;
    public static volatile DispatchHolder instance;

    /**
     * Pairs any kind with any already-built object; nothing checks that the two match.
     */
    public DispatchHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Double-checked lazy creation of a shared kind-0 instance. The field is volatile, so another
     * thread never observes it before construction has finished.
     */
    public static DispatchHolder getInstance() {
        if (instance == null) {
            synchronized (DispatchHolder.class) {
                if (instance == null) {
                    instance = new DispatchHolder(0);
                }
            }
        }
        return instance;
    }

    /**
     * Chooses value from the id alone: 6 takes the JSON adapter factory, 10 a fresh set that
     * removeListener edits, 25 a cache picked by API level, and 28 leaves value null. Any other
     * id, including the 0 used by getInstance, creates a new TaskExecutors with its own thread
     * pools.
     */
    public DispatchHolder(int id) {
        this.kind = id;
        switch (id) {
            case 6:
                this.value = JsonAdapter.FACTORY;
                return;
            case 10:
                this.value = new LinkedHashSet();
                return;
            case 25:
                // API 26 and later get ApiCache, older releases LegacyCache; both receive this
                // holder.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.value = new ApiCache(this);
                    return;
                } else {
                    this.value = new LegacyCache(this);
                    return;
                }
            case 28:
                return;
            default:
                this.value = new TaskExecutors();
                return;
        }
    }

    /**
     * Stores the table's type list. When bit 1 of flags is set, it stores a rebuilt copy in which
     * every type at index firstNullable or later is marked nullable. Example: with three types and
     * firstNullable 1, index 0 is kept as is, while indexes 1 and 2 are copied through a builder
     * with flag value 2 and nullable set.
     */
    public DispatchHolder(TypeTable typeTable) {
        this.kind = 27;
        Iterable types;
        Intrinsics.checkParameter(typeTable, "typeTable");
        Iterable typeList = typeTable.typeList;
        if ((typeTable.flags & 1) == 1) {
            int firstNullable = typeTable.firstNullable;
            Intrinsics.checkExpression(typeList, "typeTable.typeList");
            // Presized from the source's size when it is known.
            ArrayList types2 = new ArrayList(CollectionUtils.sizeOrDefault(typeList));
            int i = 0;
            for (Object obj : typeList) {
                int next = i + 1;
                // i can only be negative after int overflow, which is reported instead of wrapping
                // silently.
                if (i >= 0) {
                    if (i >= firstNullable) {
                        ((TypeProto) obj).getClass();
                        TypeProtoBuilder typeBuilder = TypeProto.toBuilder((TypeProto) obj);
                        typeBuilder.flags |= 2;
                        typeBuilder.nullable = true;
                        obj = typeBuilder.build();
                        // A rebuilt type that fails its initialization check aborts construction
                        // with InvalidProtoException.
                        if (!((TypeProto) obj).isInitialized()) {
                            throw new InvalidProtoException();
                        }
                    }
                    types2.add((TypeProto) obj);
                    i = next;
                } else {
                    ListUtils.throwIndexOverflow();
                    throw null;
                }
            }
            types = types2;
        } else {
            // Without the flag the original iterable is stored as is, not copied.
            types = typeList;
        }
        Intrinsics.checkExpression(types, "run {\n        val origin\u2026 else originalTypes\n    }");
        this.value = types;
    }

    /**
     * Rejecting null here lets getSource, getClip, getFlags and toContentInfo cast value directly.
     */
    public DispatchHolder(ContentInfo value) {
        this.kind = 20;
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }

    /**
     * Builds an HTTP client whose disk cache lives in a fixed subdirectory of the app cache
     * directory. Its size is one fiftieth of that filesystem's total space, clamped to between 5
     * MiB and 50 MiB.
     */
    public DispatchHolder(Context context) {
        long size;
        this.kind = 4;
        StringBuilder buffer = LogHelper.buffer;
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            // Example: 10,000,000 blocks of 4096 bytes are 40,960,000,000 bytes; divided by 50
            // that gives 819,200,000, which the clamp below lowers to 52,428,800.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50L;
        } catch (IllegalArgumentException unused) {
            // If the path cannot be measured, use the 5 MiB floor.
            size = 5242880;
        }
        // Clamp to the range 5,242,880 to 52,428,800 bytes; a small disk measuring 100,000,000
        // bytes would give 2,000,000 and be raised to 5,242,880.
        long size2 = Math.max(Math.min(size, 52428800), 5242880);
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.cache = new DiskCache(cacheDir, size2);
        HttpClient okHttpClient = new HttpClient(builder);
        this.value = okHttpClient;
    }

    public DispatchHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 26;
        // API 25 and later hold the three values in a ClipPayload; older releases build a
        // PreCheckoutCallback from the same values.
        if (Build.VERSION.SDK_INT >= 25) {
            this.value = new ClipPayload(contentUri, description, linkUri);
        } else {
            this.value = new PreCheckoutCallback(contentUri, description, linkUri, 12, false);
        }
    }

    /**
     * Only requires value to be a Toolbar, and always reports the item as not handled.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder builder, MenuItem menuItem) {
        ((Toolbar) this.value).getClass();
        return false;
    }

    /**
     * Maps a profile-install result code to its name for the log, then forwards the code to the
     * wrapped receiver. Codes 6, 7 and 8 are logged as errors, with data cast to Throwable. All
     * other codes are logged at debug level; unknown codes log an empty message.
     */
    @Override
    public void onResultReceived(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(code);
    }

    @Override
    public View getChildAt(int i) {
        return ((PhotoFragment) this.value).getChildAt(i);
    }

    /**
     * Parent bounds come from the wrapped PhotoFragment: start is its left padding, and
     * getParentEnd is its width minus its right padding.
     */
    @Override
    public int getParentStart() {
        return ((PhotoFragment) this.value).getPaddingLeft();
    }

    @Override
    public void onPageSelected(int i) {
    }

    /**
     * A child's end reaches past its right edge by the right decor inset and right margin from its
     * layout params, which must be BaseFragment.
     */
    @Override
    public int getChildEnd(View view) {
        return view.getRight() + ((BaseFragment) view.getLayoutParams()).decorInsets.right + ((BaseFragment) view.getLayoutParams()).rightMargin;
    }

    /**
     * Validates the argument and keeps nothing; like the other builder setters it returns this
     * only for chaining.
     */
    @Override
    public DescriptorBuilder setModality(int modality) {
        Checks.checkArgument("modality", modality);
        return this;
    }

    /**
     * Only an array argument named b gets a reader (mode 2 over this holder); any other name
     * returns null and its values are not read.
     */
    @Override
    public AnnotationReader visitArray(Name name) {
        if ("b".equals(name.asString())) {
            return new AnnotationReaderImpl(this, 2);
        }
        return null;
    }

    @Override
    public DescriptorBuilder markHidden() {
        return this;
    }

    @Override
    public DescriptorBuilder markSynthesized() {
        return this;
    }

    @Override
    public void visitValue(Name name, Object obj) {
    }

    @Override
    public void onPageScrolled(int i, float f) {
    }

    /**
     * Runs only while the toolbar's action menu presenter is missing or not showing; it then tells
     * each registered button listener's target to refresh.
     */
    @Override
    public void onMenuModeChange(MenuBuilder builder) {
        Toolbar toolbar = (Toolbar) this.value;
        ActionMenuPresenter actionMenuPresenter = toolbar.G.c0;
        if (actionMenuPresenter == null || !actionMenuPresenter.isShowing()) {
            // A CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed
            // during a refresh do not disturb this loop.
            Iterator it = ((CopyOnWriteArrayList) toolbar.p0.I).iterator();
            while (it.hasNext()) {
                ((ButtonClickListener) it.next()).target.refresh();
            }
        }
    }

    @Override
    public AnnotationLoader visitAnnotation(ClassId classId, Name name) {
        return null;
    }

    /**
     * On the main thread, this handles a preview surface request. It wires the request's result
     * listener, picks a TextureView or SurfaceView implementation, publishes a new PreviewConfig,
     * and registers that config for stream-state updates. Then it starts the request. Off the main
     * thread, the whole call is reposted to the view's main executor.
     */
    @Override
    public void onSurfaceRequested(ResponseSlot request) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Logger.debug("PreviewView", "Surface requested by Preview.");
            SurfaceRequestInfo surfaceRequestInfo = (SurfaceRequestInfo) request.camera;
            PreviewView previewView = (PreviewView) this.value;
            previewView.N = surfaceRequestInfo.cameraInfo;
            Executor mainExecutor = MainExecutors.forContext(previewView.getContext());
            RequestListener callback = new RequestListener(this, surfaceRequestInfo, request, 1);
            Completer pending;
            // The listener is installed and pendingResult read under one lock, so a result already
            // stored before the listener existed is replayed below instead of lost.
            synchronized (request.lock) {
                request.listener = callback;
                request.listenerExecutor = mainExecutor;
                pending = (Completer) request.pendingResult;
            }
            if (pending != null) {
                mainExecutor.execute(new ResultRunnable(callback, pending, 1));
            }
            ImplementationMode implementationMode = previewView.G;
            Integer hardwareLevel = (Integer) surfaceRequestInfo.cameraInfo.characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // getClass acts as a null check: a camera that reports no hardware level throws here.
            hardwareLevel.getClass();
            // True only for hardware level 2, the camera2 LEGACY level, reached through the string
            // comparison.
            boolean isLegacy = "androidx.camera.camera2.legacy".equals(hardwareLevel.intValue() == 2 ? "androidx.camera.camera2.legacy" : "androidx.camera.camera2");
            TypeMap quirks = CameraRegistry.quirks;
            boolean hasQuirk = (quirks.get(LegacyCheck.class) == null && quirks.get(ExtensionCheck.class) == null) ? false : true;
            PreviewImplementation previewImplementation;
            selection: {
                // TextureView is used only when the request does not demand a SurfaceView, the API
                // level is above 24, the camera is not legacy, no quirk is registered and the mode
                // ordinal is 0. Ordinal 1 or any failed condition falls through to SurfaceView;
                // any other ordinal throws.
                if (!request.useSurfaceView && Build.VERSION.SDK_INT > 24 && !isLegacy && !hasQuirk) {
                    int ordinal = implementationMode.ordinal();
                    if (ordinal == 0) {
                        previewImplementation = new TextureViewProvider(previewView, previewView.I);
                        break selection;
                    }
                    if (ordinal != 1) {
                        throw new IllegalArgumentException("Invalid implementation mode: " + implementationMode);
                    }
                }
                SurfaceViewProvider surfaceViewProvider = new SurfaceViewProvider(previewView, previewView.I);
                previewImplementation = surfaceViewProvider;
                // A new SurfaceView provider starts unstarted with an empty frame reference.
                surfaceViewProvider.started = false;
                surfaceViewProvider.nextFrame = new AtomicReference<>();
            }
            previewView.H = previewImplementation;
            z_2 streamStateData = previewView.K;
            PreviewConfig previewConfig = new PreviewConfig();
            previewConfig.closed = false;
            previewConfig.cameraInfo = surfaceRequestInfo.cameraInfo;
            previewConfig.streamStateData = streamStateData;
            previewConfig.implementation = previewView.H;
            synchronized (previewConfig) {
                // The current stream state is copied in while holding the config's own lock.
                previewConfig.streamState = (StreamState) streamStateData.d();
            }
            previewView.L.set(previewConfig);
            RegistrationCallback registrations = surfaceRequestInfo.observers;
            Executor mainExecutor2 = MainExecutors.forContext(previewView.getContext());
            // An earlier entry for the same config is deactivated before the new one replaces it
            // in the map. The hand-off between the two then runs on the background executor while
            // the map lock is still held.
            synchronized ((HashMap) registrations.entries) {
                SyncEntry previous = (SyncEntry) ((HashMap) registrations.entries).get(previewConfig);
                if (previous != null) {
                    previous.active.set(false);
                }
                SyncEntry syncEntry = new SyncEntry(mainExecutor2, previewConfig);
                ((HashMap) registrations.entries).put(previewConfig, syncEntry);
                NavController.executor().execute(new TaskRunner(registrations, previous, syncEntry, 6));
            }
            previewView.H.startRequest(request, new RequestListener(this, previewConfig, surfaceRequestInfo));
            return;
        }
        // Not on the main thread: retry this whole method there through the view's main executor.
        MainExecutors.forContext(((PreviewView) this.value).getContext()).execute(new DeferredCall(this, request, 3));
    }

    /**
     * Stores the completion on the wrapped job; a second call fails the once-only check. The
     * returned label embeds this holder's toString.
     */
    @Override
    public String attachCompleter(Completion completion) {
        AsyncJob job = (AsyncJob) this.value;
        android.support.v4.media.session.a_2.l("The result can only set once!", job.completion == null);
        job.completion = completion;
        return "ListFuture[" + this + "]";
    }

    @Override
    public DescriptorBuilder keepOriginal() {
        return this;
    }

    /**
     * Hands each String or byte[] argument to the connection's sender as a scheduled action and
     * ignores other types. It then marks the connection idle and sends the oldest queued message,
     * if any.
     */
    public void processResults(Object[] args) {
        Connection connection = (Connection) this.value;
        for (Object obj : args) {
            if (obj instanceof String) {
                Sender sender = connection.sender;
                String str = (String) obj;
                sender.getClass();
                Scheduler.post(new DelayedAction(sender, str, 7, false));
            } else if (obj instanceof byte[]) {
                Sender sender2 = connection.sender;
                byte[] bytes = (byte[]) obj;
                sender2.getClass();
                Scheduler.post(new DelayedAction(sender2, bytes, 8, false));
            }
        }
        connection.busy = false;
        ArrayList list = connection.queue;
        if (!list.isEmpty() && !connection.busy) {
            // remove(0) makes the queue first in, first out.
            connection.send((Message) list.remove(0));
        }
    }

    /**
     * An open packet while state is 1 moves the socket to state 2, makes it writable and emits
     * open. Every packet except close is then emitted as a packet, including that open packet, and
     * true is returned. A close packet sets state 3, emits close and returns false.
     */
    public boolean handlePacket(Packet packet) {
        Socket polling = (Socket) this.value;
        if (polling.state == 1 && "open".equals(packet.type)) {
            polling.state = 2;
            polling.writable = true;
            polling.emit("open");
        }
        if (!"close".equals(packet.type)) {
            polling.emit("packet", packet);
            return true;
        }
        polling.state = 3;
        polling.emit("close");
        return false;
    }

    /**
     * Synchronized on this holder; expects the set created for id 10.
     */
    public synchronized void removeListener(Listener listener) {
        ((LinkedHashSet) this.value).remove(listener);
    }

    public Cache getSavedFragment(int i) {
        return null;
    }

    public Cache getRetainedFragment(int i) {
        return null;
    }

    /**
     * Reads the list stored by the TypeTable constructor, so types from firstNullable on already
     * carry the nullable mark when the table flag was set. An index outside the list throws.
     */
    public TypeProto getTypeAt(int index) {
        return (TypeProto) ((List) this.value).get(index);
    }

    public boolean handleResult(int i, int j, Bundle bundle) {
        return false;
    }

    /**
     * Closing a submenu first closes its whole root menu. The close is then passed on to the
     * presenter's own callback if one is set.
     */
    @Override
    public void onMenuClosed(MenuBuilder builder, boolean allMenusAreClosing) {
        if (builder instanceof MenuItemImpl) {
            ((MenuItemImpl) builder).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback menuPresenterCallback = ((ActionMenuPresenter) this.value).callback;
        if (menuPresenterCallback != null) {
            menuPresenterCallback.onMenuClosed(builder, allMenusAreClosing);
        }
    }

    /**
     * Runs the mapper synchronously and wraps its result through Futures.immediate.
     */
    @Override
    public CancellableTask apply(Object obj) {
        return Futures.immediate(((Mapper) this.value).transform(obj));
    }

    /**
     * Looks up the package fragments for the class's package in the wrapped module and returns the
     * first match from a deserialized fragment. Other fragment kinds are skipped, and null means
     * no fragment knows the class.
     */
    @Override
    public ClassDescriptor findClass(ClassId classId) {
        Intrinsics.checkParameter(classId, "classId");
        ModuleDescriptorImpl module = (ModuleDescriptorImpl) this.value;
        FqName packageName = classId.getPackageFqName();
        Intrinsics.checkExpression(packageName, "classId.packageFqName");
        ArrayList members = (ArrayList) PackageUtils.packageFragments(module, packageName);
        Iterator it = members.iterator();
        while (it.hasNext()) {
            PackageMember packageMember = (PackageMember) it.next();
            if (packageMember instanceof DeserializedPackage) {
                ClassDescriptor descriptor = ((DeserializedPackage) packageMember).classFinder.lookupClass(classId);
                if (descriptor != null) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    /**
     * Returns the wrapped descriptor unchanged; none of the setter calls before it affect the
     * result.
     */
    @Override
    public Descriptor build() {
        return (BuiltDescriptor) this.value;
    }

    @Override
    public DescriptorBuilder setVisibility(Visibility visibility) {
        Intrinsics.checkParameter(visibility, "visibility");
        return this;
    }

    @Override
    public DescriptorBuilder keepSource() {
        return this;
    }

    @Override
    public DescriptorBuilder setParameters(List list) {
        return this;
    }

    /**
     * getSource, getClip, getFlags and toContentInfo read the ContentInfo that the kind-20
     * constructor checked for null.
     */
    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public DescriptorBuilder setName(Name name) {
        Intrinsics.checkParameter(name, "name");
        return this;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void visitEnd() {
    }

    @Override
    public DescriptorBuilder setOwner(Owner owner) {
        Intrinsics.checkParameter(owner, "owner");
        return this;
    }

    @Override
    public int getParentEnd() {
        return ((PhotoFragment) this.value).width - ((PhotoFragment) this.value).getPaddingRight();
    }

    /**
     * Mirror of getChildEnd: left edge minus left decor inset and left margin, so left 100, inset
     * 8 and margin 4 give 88.
     */
    @Override
    public int getChildStart(View view) {
        return view.getLeft() - ((BaseFragment) view.getLayoutParams()).decorInsets.left - ((BaseFragment) view.getLayoutParams()).leftMargin;
    }

    @Override
    public DescriptorBuilder keepSignature() {
        return this;
    }

    @Override
    public DescriptorBuilder setParameterInfo(ParameterInfo parameterInfo) {
        return this;
    }

    @Override
    public void visitFlags(Name identifier, Flags flags) {
    }

    @Override
    public DescriptorBuilder keepOverrides() {
        return this;
    }

    @Override
    public DescriptorBuilder setKind(int kind) {
        Checks.checkArgument("kind", kind);
        return this;
    }

    /**
     * Refuses to open the presenter's own root menu. Otherwise it defers to the presenter's
     * callback and reports false when there is none.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder builder) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) this.value;
        if (builder == presenter.menu) {
            return false;
        }
        ((MenuItemImpl) builder).item.getClass();
        presenter.getClass();
        MenuPresenterCallback menuPresenterCallback = presenter.callback;
        return menuPresenterCallback != null && menuPresenterCallback.onOpenSubMenu(builder);
    }

    @Override
    public DescriptorBuilder setReturnType(KotlinType kotlinType) {
        Intrinsics.checkParameter(kotlinType, "type");
        return this;
    }

    /**
     * Kind 12 expects a ValueAdapter in value and names the calendar classes; kind 20 wraps the
     * ContentInfo's text; all other kinds use the default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 12:
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + ((ValueAdapter) this.value) + "]";
            case 20:
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public DescriptorBuilder keepSubstitution() {
        return this;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void visitEnum(Name name, ClassId classId, Name identifier) {
    }

    @Override
    public DescriptorBuilder setAdditionalAnnotations(Annotations annotations) {
        Intrinsics.checkParameter(annotations, "additionalAnnotations");
        return this;
    }

    @Override
    public ContentInfo toContentInfo() {
        return (ContentInfo) this.value;
    }
}
