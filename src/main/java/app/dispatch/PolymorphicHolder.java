/*
 * Bundles many unrelated roles in one class. Each constructor fixes kind and fills the untyped
 * slots first and second, and most instance methods cast those slots to the types their role
 * needs. A method therefore works only on an instance built by the matching constructor; on any
 * other instance it fails with ClassCastException or NullPointerException. The roles include
 * mapping camera capture-result states to enums, an HTTP cacheability rule, a saved-state provider
 * registry, pixel-run scans and alignment-pattern search in a bit image, annotation lists read
 * from message objects, span labelling, paired name/value encoding, a stall counter and a
 * function-signature table. The only state the roles share is the two slots and the static
 * singleton.
 */
package app.dispatch;

import a9.c0_2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;

import app.login.i;
import app.login.i0_2;
import app.login.k_2;
import app.login.m0_2;
import app.login.r_2;

import da.v_2;

import ha.a0_2;
import ha.f0_2;
import ha.n0_2;
import ha.p_2;
import ha.r0_2;
import ha.u0_2;
import ha.w_2;
import ha.y0_2;

import i2.k1_2;

import i8.d0_2;

import i9.m_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import l9.g0_2;
import l9.q0_2;
import l9.v0_2;
import l9.y_2;

import org.json.JSONException;
import org.json.JSONObject;

import p7.l_2;
import p7.n_2;
import p7.t_2;

import q1.o_2;
import q1.x_2;
import q1.z_2;

import r.z0_2;

import r8.o0_2;

import x.q_2;

import y.j_2;

public final class PolymorphicHolder implements c0_2, da.a_2, h7.c_2, b0.c_2, da.e_2, k_2, o_2 {

    /**
     * Created lazily by getInstance with kind 0. It is volatile so that under double-checked
     * locking a thread that sees a non-null reference also sees a fully constructed holder.
     */
    public static volatile PolymorphicHolder instance;

    // selects which role this instance plays
    public final int kind;

    /**
     * First untyped slot. Its runtime type depends on kind, for example a q2.a_2 registry, a
     * p5.b_2 image, a ca.a_2 protocol or a list.
     */
    public Object first;
    /**
     * Second untyped slot, paired with first. In the annotation role it holds the k6.e_2 that
     * converts each annotation; for the stall counter it holds an AtomicInteger.
     */
    public Object second;

    /**
     * Leaves second null, so any method that reads second sees null on a holder built this way.
     */
    public PolymorphicHolder(int kind, Object first) {
        this.kind = kind;
        this.first = first;
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating and publishing a different holder.
     */
    public static PolymorphicHolder getInstance() {
        if (instance == null) {
            synchronized (PolymorphicHolder.class) {
                if (instance == null) {
                    // Kind 0 takes the default branch of the int constructor, so the singleton
                    // holds a concurrent set in first and an AtomicInteger in second.
                    instance = new PolymorphicHolder(0);
                }
            }
        }
        return instance;
    }

    /**
     * Counts how often a running counter reaches maxRun over size steps, resetting it to zero on
     * each hit. For size 5 and maxRun 2 the counter goes 1, 2 (hit), 1, 2 (hit), 1, giving 2. With
     * maxRun 1 every step is a hit, so the result is size.
     */
    public static int countRuns(int size, int maxRun) {
        int currentRun = 0;
        int rows = 0;
        for (int row = 0; row < size; row++) {
            if (++currentRun == maxRun) {
                rows++;
                currentRun = 0;
            } else if (currentRun > maxRun) {
                rows++;
                currentRun = 1;
            }
        }
        // When maxRun is above zero, currentRun always ends below maxRun, so this adds one only
        // for a zero or negative maxRun. For size 3 and maxRun 0 the loop counts 3 and the method
        // returns 4.
        return currentRun + 1 > maxRun ? rows + 1 : rows;
    }

    /**
     * Sorts status codes into three groups. The codes in the first test, plus 300, 301, 308, 404
     * and 405, pass straight on. 302 and 307 pass only if the freshness test below finds a value.
     * Every other code returns false. Codes that pass return true only when neither the response's
     * b().b nor the request's cached i flag b is set.
     */
    public static boolean isCacheable(m0_2 response, i0_2 request) {
        int code = response.I;
        cacheableCode: {
            if (code != 200 && code != 410 && code != 414 && code != 501 && code != 203 && code != 204) {
                if (code != 307) {
                    if (code == 308 || code == 404 || code == 405) {
                        break cacheableCode;
                    }
                    switch (code) {
                        case 300:
                        case 301:
                            break cacheableCode;
                        case 302:
                            break;
                        default:
                            return false;
                    }
                }
                // temporary redirects are only cacheable with explicit freshness information
                if (response.k("Expires") == null && response.b().c == -1 && !response.b().f && !response.b().e) {
                    return false;
                }
            }
        }
        if (!response.b().b) {
            i cacheControl = request.f;
            // The parsed i is stored back into request.f, so later calls for the same request
            // reuse it instead of calling i.a on request.c again.
            if (cacheControl == null) {
                cacheControl = i.a(request.c);
                request.f = cacheControl;
            }
            if (!cacheControl.b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the Android CONTROL_AE_STATE value to a y.i constant. A missing key gives UNKNOWN. An
     * unlisted value is logged and also gives UNKNOWN.
     */
    public y.i getAeState() {
        Integer aeState = ((CaptureResult) second).get(CaptureResult.CONTROL_AE_STATE);
        y.i unknown = y.i.UNKNOWN;
        if (aeState == null) {
            return unknown;
        }
        int value = aeState;
        if (value != 0) {
            if (value != 1) {
                if (value == 2) {
                    return y.i.CONVERGED;
                }
                if (value == 3) {
                    return y.i.LOCKED;
                }
                if (value == 4) {
                    return y.i.FLASH_REQUIRED;
                }
                if (value != 5) {
                    j2.c0_2.i("C2CameraCaptureResult", "Undefined ae state: " + aeState);
                    return unknown;
                }
            }
            // Values 1 (SEARCHING) and 5 (PRECAPTURE in the Android constants) both reach this
            // line and report SEARCHING.
            return y.i.SEARCHING;
        }
        return y.i.INACTIVE;
    }

    /**
     * Maps CONTROL_AF_MODE to a small int. A missing or unknown value gives 1, OFF (0) and EDOF
     * (5) give 2, AUTO and MACRO (1, 2) give 3, and the two continuous modes (3, 4) give 4.
     */
    public int getAfMode() {
        Integer afMode = ((CaptureResult) second).get(CaptureResult.CONTROL_AF_MODE);
        if (afMode == null) {
            return 1;
        }
        int value = afMode;
        if (value != 0) {
            if (value == 1 || value == 2) {
                return 3;
            }
            if (value == 3 || value == 4) {
                return 4;
            }
            if (value != 5) {
                j2.c0_2.i("C2CameraCaptureResult", "Undefined af mode: " + afMode);
                return 1;
            }
        }
        return 2;
    }

    /**
     * PASSIVE_SCAN (1) and ACTIVE_SCAN (3) both map to SCANNING, and the other Android AF states
     * map one to one. A null value gives UNKNOWN silently; an unlisted value is logged first.
     */
    public j_2 getAfState() {
        Integer afState = ((CaptureResult) second).get(CaptureResult.CONTROL_AF_STATE);
        j_2 unknown = j_2.UNKNOWN;
        if (afState == null) {
            return unknown;
        }
        switch (afState) {
            case 0:
                return j_2.INACTIVE;
            case 1:
            case 3:
                return j_2.SCANNING;
            case 2:
                return j_2.PASSIVE_FOCUSED;
            case 4:
                return j_2.LOCKED_FOCUSED;
            case 5:
                return j_2.LOCKED_NOT_FOCUSED;
            case 6:
                return j_2.PASSIVE_NOT_FOCUSED;
            default:
                j2.c0_2.i("C2CameraCaptureResult", "Undefined af state: " + afState);
                return unknown;
        }
    }

    /**
     * Android's SEARCHING (1) is reported as METERING. INACTIVE, CONVERGED and LOCKED keep their
     * names. A null value gives UNKNOWN, and any other value is logged and gives UNKNOWN.
     */
    public y.k_2 getAwbState() {
        Integer awbState = ((CaptureResult) second).get(CaptureResult.CONTROL_AWB_STATE);
        y.k_2 unknown = y.k_2.UNKNOWN;
        if (awbState == null) {
            return unknown;
        }
        int value = awbState;
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        j2.c0_2.i("C2CameraCaptureResult", "Undefined awb state: " + awbState);
                        return unknown;
                    }
                    return y.k_2.LOCKED;
                }
                return y.k_2.CONVERGED;
            }
            return y.k_2.METERING;
        }
        return y.k_2.INACTIVE;
    }

    /**
     * Prefers the replacement d0_2.N builds from typeAttr.f when both exist. Otherwise it falls
     * back to the value of the o7.k_2 that the kind-10 constructor put in first.
     */
    public y0_2 getDefaultType(f9.a_2 typeAttr) {
        a0_2 defaultType = typeAttr.f;
        if (defaultType != null) {
            y0_2 replaced = d0_2.N(defaultType);
            if (replaced != null) {
                return replaced;
            }
        }
        return (ja.f_2) ((o7.k_2) first).getValue();
    }

    /**
     * Delegates to the object the kind-10 constructor stored in second, calling its k with a
     * ha.m0_2 built from the parameter and attribute.
     */
    public w_2 getErasedUpperBound(o0_2 typeParameter, f9.a_2 typeAttr) {
        d8.j_2.e(typeParameter, "typeParameter");
        d8.j_2.e(typeAttr, "typeAttr");
        return (w_2) ((ga.e_2) second).k(new ha.m0_2(typeParameter, typeAttr));
    }

    /**
     * For kind 8, forwards the result to the p0.i in first with second as the argument. Every
     * other kind ignores the result and releases the Surface in first and then the SurfaceTexture
     * in second.
     */
    @Override
    public void G(Object result) {
        switch (kind) {
            case 8:
                ((p0.i) first).a((q_2) second);
                return;
            default:
                ((Surface) first).release();
                ((SurfaceTexture) second).release();
                return;
        }
    }

    /**
     * Scans the registry map under the same lock that registerSavedStateProvider uses. Returns the
     * provider stored under the SavedStateHandlesProvider key, or null once the iterator runs out
     * without a match.
     */
    public p2.c_2 findSavedStateHandlesProvider() {
        q2.a_2 registry = (q2.a_2) first;
        synchronized (registry.c) {
            Iterator iterator = registry.d.entrySet().iterator();
            p2.c_2 found;
            do {
                boolean hasNext = iterator.hasNext();
                found = null;
                if (!hasNext) {
                    return found;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                p2.c_2 savedState = (p2.c_2) entry.getValue();
                if (d8.j_2.a(key, "androidx.lifecycle.internal.SavedStateHandlesProvider")) {
                    found = savedState;
                }
            } while (found == null);
            return found;
        }
    }

    /**
     * Meant for the SparseIntArray holders of kinds 11 and 26. It empties first and leaves second
     * untouched.
     */
    public void clear() {
        ((SparseIntArray) first).clear();
    }

    /**
     * Loads the reused c6.a_2 with the parent's start and end and the view's start and end from
     * the k1_2 helper, then tests it with the fixed flag value 24579. Because bounds is reused,
     * its fields afterwards describe this view.
     */
    public boolean isViewWithinBounds(View view) {
        c6.a_2 bounds = (c6.a_2) second;
        k1_2 helper = (k1_2) first;

        int parentStart = helper.D();
        int parentEnd = helper.l();
        int childStart = helper.m(view);
        int childEnd = helper.F(view);
        bounds.c = parentStart;
        bounds.d = parentEnd;
        bounds.e = childStart;
        bounds.f = childEnd;
        bounds.b = 24579;

        return bounds.a();
    }

    /**
     * A duplicate key raises IllegalArgumentException rather than replacing the entry, so each key
     * keeps its first provider.
     */
    public void registerSavedStateProvider(String key, p2.c_2 provider) {
        d8.j_2.e(provider, "provider");
        q2.a_2 registry = (q2.a_2) first;
        synchronized (registry.c) {
            if (registry.d.containsKey(key)) {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
            registry.d.put(key, provider);
        }
    }

    /**
     * Throws IllegalStateException unless registry.h is set. On first use it creates the g.f_2
     * recreator in second, then records the class name of androidx.lifecycle.j_2 in the
     * recreator's set.
     */
    public void registerRecreator() {
        if (!((q2.a_2) first).h) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        g.f_2 recreator = (g.f_2) second;
        second = recreator == null ? new g.f_2(this) : recreator;
        try {
            // Passing null as the varargs array asks for the no-argument constructor. If there is
            // none, the call fails here, before anything is added to the recreator.
            androidx.lifecycle.j_2.class.getDeclaredConstructor(null);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + androidx.lifecycle.j_2.class.getSimpleName()
                    + " must have default constructor in order to be automatically recreated", e);
        }
        g.f_2 currentRecreator = (g.f_2) second;
        if (currentRecreator != null) {
            // The set is a LinkedHashSet, so repeated calls record the name once and keep
            // insertion order.
            String name = androidx.lifecycle.j_2.class.getName();
            ((LinkedHashSet) currentRecreator.b).add(name);
        }
    }

    /**
     * Walks the Bresenham line from (x1, y1) to (x2, y2) over the p5.b_2 in first and tracks three
     * colour runs. On the third colour change it returns a_2.v of that pixel and the start point.
     * If the walk ends during the third run, it returns a_2.v of one step past the end. Otherwise
     * it returns NaN.
     */
    public float blackWhiteBlackRun(int x1, int y1, int x2, int y2) {
        p5.b_2 image = (p5.b_2) first;

        // For steep lines x and y are swapped so the loop always steps along the longer axis;
        // realX and realY swap them back for pixel reads.
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        if (steep) {
            int temp = x1;
            x1 = y1;
            y1 = temp;
            temp = x2;
            x2 = y2;
            y2 = temp;
        }

        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        // Starting the error at minus half of dx centres the y steps. With dx 4 and dy 2 the error
        // goes -2, 0, 2 (step), 0, 2 (step), so y advances on the second and fourth x steps.
        int error = -dx / 2;
        int xstep = x1 < x2 ? 1 : -1;
        int ystep = y1 < y2 ? 1 : -1;

        // In black pixels, looking for white, first or second time.
        int state = 0;
        // Loop up until x == x2, but not beyond
        int xLimit = x2 + xstep;
        for (int x = x1, y = y1; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // Does current pixel mean we have moved white to black or vice versa?
            // Scanning black in state 0,2 and white in state 1, so if we find the wrong
            // color, advance to next state or end if we are in state 2 already
            if ((state == 1) == image.b(realX, realY)) {
                if (state == 2) {
                    return android.support.v4.media.session.a_2.v(x, y, x1, y1);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                // Stopping once y already equals y2 keeps the walk from passing the end row when a
                // y step falls due.
                if (y == y2) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
        // is "white" so this last point at (x+xstep, y) is at the white/black boundary.
        if (state == 2) {
            return android.support.v4.media.session.a_2.v(x2 + xstep, y2, x1, y1);
        }
        // else we didn't find even black-white-black; no estimate is really possible
        return Float.NaN;
    }

    /**
     * Adds the run from the start point toward the target to the run in the mirrored direction.
     * The mirrored end is clipped to the image using its G and H bounds. Both scans begin at
     * (fromX, fromY), and 1.0 is subtracted from their sum.
     */
    public float blackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {
        p5.b_2 image = (p5.b_2) first;

        float oneToTwo = blackWhiteBlackRun(fromX, fromY, toX, toY);

        // mirror the segment through the start point, clipped to the image
        int otherToX = fromX - (toX - fromX);
        // otherToY stays 0 when the mirrored y falls above the image, which clips that side.
        int otherToY = 0;
        float scale;
        // scale shortens the mirrored vector so x lands on the edge. With fromX 10 and toX 30,
        // otherToX is -10, scale is 10/20 = 0.5, and otherToX becomes 0.
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = image.G;
            if (otherToX >= width) {
                scale = (float) (width - 1 - fromX) / (otherToX - fromX);
                otherToX = width - 1;
            } else {
                scale = 1.0F;
            }
        }
        float startY = fromY;
        // The mirrored y reuses the x scale, so a vector already shortened for x is then checked
        // against the y bounds. With fromY 10 and toY 10, y stays 10 and scaleY is 1.
        int unclippedY = (int) (startY - (toY - fromY) * scale);
        float scaleY;
        if (unclippedY < 0) {
            scaleY = startY / (fromY - unclippedY);
        } else {
            int height = image.H;
            if (unclippedY >= height) {
                scaleY = (float) (height - 1 - fromY) / (unclippedY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = unclippedY;
                scaleY = 1.0F;
            }
        }
        // scaleY rescales the x offset so the end point stays on the mirrored line after y
        // clipping. In the example above, the end x is (0 - 10) * 1 + 10 = 0.
        return blackWhiteBlackRun(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + oneToTwo - 1.0F;
    }

    /**
     * Reads the first entry of upperBounds. If its declaration is an r8.e_2, its type arguments
     * are rebuilt. If the declaration is an o0_2, the default type is used when that parameter is
     * already in typeAttr.e; otherwise the method recurses into the parameter's declared bounds.
     * An empty list passes an empty q7.i to a_2.d.
     */
    public q7.i substituteUpperBounds(u0_2 substitutor, List upperBounds, f9.a_2 typeAttr) {
        q7.i result = new q7.i();
        Iterator iterator = upperBounds.iterator();
        if (iterator.hasNext()) {
            w_2 bound = (w_2) iterator.next();
            r8.g_2 declaration = bound.G0().r();
            // A declaration that is neither r8.e_2 nor o0_2 adds nothing to the result.
            if (declaration instanceof r8.e_2) {
                Set visited = typeAttr.e;
                y0_2 unwrapped = bound.J0();
                y0_2 replaced;
                if (unwrapped instanceof p_2) {
                    p_2 flexible = (p_2) unwrapped;
                    a0_2 lower = flexible.H;
                    if (!lower.G0().p().isEmpty() && lower.G0().r() != null) {
                        Iterable parameters = lower.G0().p();
                        d8.j_2.d(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(n_2.f0(parameters));
                        for (o0_2 parameter : (Iterable<o0_2>) parameters) {
                            List boundArguments = bound.y0();
                            // The looked-up argument may be null; the null check below then gives
                            // that parameter the f0_2 fallback.
                            n0_2 argument = (n0_2) l_2.s0(parameter.getIndex(), boundArguments);
                            boolean isVisited = visited != null && visited.contains(parameter);
                            keepArgument: {
                                // The bound's own argument is kept only if it exists, its
                                // parameter is not in the visited set, and substitutor.f().d
                                // returns non-null for its type. In every other case the parameter
                                // gets a new f0_2.
                                if (argument != null && !isVisited) {
                                    r0_2 substitution = substitutor.f();
                                    w_2 argumentType = argument.b();
                                    d8.j_2.d(argumentType, "argument.type");
                                    if (substitution.d(argumentType) != null) {
                                        break keepArgument;
                                    }
                                }
                                argument = new f0_2(parameter);
                            }
                            arguments.add(argument);
                        }
                        lower = ha.c_2.p(lower, arguments, null, 2);
                    }
                    a0_2 upper = flexible.I;
                    if (!upper.G0().p().isEmpty() && upper.G0().r() != null) {
                        Iterable parameters = upper.G0().p();
                        d8.j_2.d(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(n_2.f0(parameters));
                        for (o0_2 parameter : (Iterable<o0_2>) parameters) {
                            List boundArguments = bound.y0();
                            n0_2 argument = (n0_2) l_2.s0(parameter.getIndex(), boundArguments);
                            boolean isVisited = visited != null && visited.contains(parameter);
                            keepArgument: {
                                if (argument != null && !isVisited) {
                                    r0_2 substitution = substitutor.f();
                                    w_2 argumentType = argument.b();
                                    d8.j_2.d(argumentType, "argument.type");
                                    if (substitution.d(argumentType) != null) {
                                        break keepArgument;
                                    }
                                }
                                argument = new f0_2(parameter);
                            }
                            arguments.add(argument);
                        }
                        upper = ha.c_2.p(upper, arguments, null, 2);
                    }
                    // The same argument rule is applied separately to the lower and upper halves
                    // of the flexible type, and the two rebuilt halves are passed to ha.d_2.j.
                    replaced = ha.d_2.j(lower, upper);
                } else {
                    // A bound that unwraps to neither p_2 nor a0_2 throws c4.b_2.
                    if (!(unwrapped instanceof a0_2)) {
                        throw new c4.b_2(0);
                    }
                    a0_2 simple = (a0_2) unwrapped;
                    // A type whose constructor has no parameters, or whose r() is null, is kept
                    // unchanged.
                    if (!simple.G0().p().isEmpty() && simple.G0().r() != null) {
                        Iterable parameters = simple.G0().p();
                        d8.j_2.d(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(n_2.f0(parameters));
                        for (o0_2 parameter : (Iterable<o0_2>) parameters) {
                            List boundArguments = bound.y0();
                            n0_2 argument = (n0_2) l_2.s0(parameter.getIndex(), boundArguments);
                            boolean isVisited = visited != null && visited.contains(parameter);
                            keepArgument: {
                                if (argument != null && !isVisited) {
                                    r0_2 substitution = substitutor.f();
                                    w_2 argumentType = argument.b();
                                    d8.j_2.d(argumentType, "argument.type");
                                    if (substitution.d(argumentType) != null) {
                                        break keepArgument;
                                    }
                                }
                                argument = new f0_2(parameter);
                            }
                            arguments.add(argument);
                        }
                        replaced = ha.c_2.p(simple, arguments, null, 2);
                    } else {
                        replaced = simple;
                    }
                }
                // Passes the rebuilt type and the unwrapped original to ha.c_2.g, then passes that
                // result with 3 to substitutor.g.
                result.add(substitutor.g(3, ha.c_2.g(replaced, unwrapped)));
            } else if (declaration instanceof o0_2) {
                Set visited = typeAttr.e;
                // A parameter already in typeAttr.e is replaced by the default type instead of
                // being expanded into its bounds.
                if (visited != null && visited.contains(declaration)) {
                    result.add(getDefaultType(typeAttr));
                } else {
                    List declaredBounds = ((o0_2) declaration).getUpperBounds();
                    d8.j_2.d(declaredBounds, "declaration.upperBounds");
                    result.addAll(substituteUpperBounds(substitutor, declaredBounds, typeAttr));
                }
            }
        }
        return android.support.v4.media.session.a_2.d(result);
    }

    /**
     * Counterpart of tryBlock on the kind-16 holder. It decrements the count under the same
     * monitor and throws once the count drops below zero, which happens when unblock runs more
     * often than successful tryBlock calls.
     */
    public void unblock() {
        AtomicInteger stallCount = (AtomicInteger) second;

        synchronized (this) {
            stallCount.decrementAndGet();
            if (stallCount.get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * Returns the z_2 span holder that e builds, or null if e has not yet added a span.
     */
    @Override
    public Object a() {
        return (z_2) first;
    }

    /**
     * Searches through the r.n_2 in first using p9.f_2.g and returns null when nothing is found.
     * Otherwise the j9.e_2 in second converts the found class.
     */
    @Override
    public da.d_2 b(q9.b_2 classId) {
        d8.j_2.e(classId, "classId");
        r.n_2 classFinder = (r.n_2) first;
        j9.e_2 components = (j9.e_2) second;
        d8.j_2.e(components.c().c, "<this>");
        w8.b_2 kotlinClass = e5.j_2.t(classFinder, classId, p9.f_2.g);
        if (kotlinClass == null) {
            return null;
        }
        x8.c_2.a(kotlinClass.a).equals(classId);
        return components.f(kotlinClass);
    }

    /**
     * The annotation loaders share one pattern. Each reads a list from the message through one
     * field of the ca.a_2 in first, uses t_2.G when that list is null, and maps each entry in
     * order through the k6.e_2 in second. The output has one entry per input annotation.
     */
    @Override
    public ArrayList c(v0_2 proto, n9.e_2 nameResolver) {
        d8.j_2.e(proto, "proto");
        d8.j_2.e(nameResolver, "nameResolver");
        Iterable list = (List) proto.k(((ca.a_2) first).l);
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, nameResolver));
        }
        return tmp;
    }

    /**
     * Same pattern for a value parameter, using field j and resolving names through container.a.
     * kind is first passed to a2.a_2.m.
     */
    @Override
    public List d(v_2 container, r9.b_2 callableProto, int kind, int parameterIndex, l9.y0_2 valueParameter) {
        d8.j_2.e(callableProto, "callableProto");
        a2.a_2.m("kind", kind);
        Iterable list = (List) valueParameter.k(((ca.a_2) first).j);
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Returns true on every path. When label.c has the 4 bit set, it returns immediately without
     * creating the span holder or adding a span.
     */
    @Override
    public boolean e(CharSequence inputString, int span_start, int spn_end, q1.w_2 label) {
        if ((label.c & 4) > 0) {
            return true;
        }
        // The span holder is built on first use and then reused, so later labels stack on the same
        // text. A Spannable input is wrapped directly; any other input is copied into a
        // SpannableString.
        if ((z_2)first == null) {
            first = new z_2((inputString instanceof Spannable) ? ((Spannable)inputString) : new SpannableString(inputString));
        }
        ((ea.d_2)second).getClass();
        x_2 myLabel=new x_2(label);
        ((z_2)first).setSpan(myLabel, span_start, spn_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Same list pattern for an entry message, using field h of the protocol.
     */
    @Override
    public List f(v_2 container, l9.t_2 entryProto) {
        d8.j_2.e(container, "container");
        Iterable list = (List) entryProto.k(((ca.a_2) first).h);
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Hands the exception unchanged to the nb.d_2 in second.
     */
    @Override
    public void g(IOException e) {
        ((nb.d_2) second).c(e);
    }

    /**
     * Reads from container.d through field c, with the same null fallback.
     */
    @Override
    public ArrayList h(da.t_2 container) {
        d8.j_2.e(container, "container");
        Iterable list = (List) container.d.k(((ca.a_2) first).c);
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Picks the field by message type: l9.l_2 uses b, y_2 uses d, and g0_2 uses e, f or g when
     * r.o_2.d(kind) is 1, 2 or 3. Any other message type or kind result throws
     * IllegalStateException.
     */
    @Override
    public List i(v_2 container, r9.b_2 proto, int kind) {
        ca.a_2 data = (ca.a_2) first;
        d8.j_2.e(proto, "proto");
        a2.a_2.m("kind", kind);
        Iterable list;
        if (proto instanceof l9.l_2) {
            list = (List) ((l9.l_2) proto).k(data.b);
        } else if (proto instanceof y_2) {
            list = (List) ((y_2) proto).k(data.d);
        } else {
            if (!(proto instanceof g0_2)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int type = r.o_2.d(kind);
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        throw new IllegalStateException("Unsupported callable kind with property proto");
                    }
                    list = (List) ((g0_2) proto).k(data.g);
                } else {
                    list = (List) ((g0_2) proto).k(data.f);
                }
            } else {
                list = (List) ((g0_2) proto).k(data.e);
            }
        }
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Does not read the message's lists; it always maps the t_2.G fallback.
     */
    @Override
    public List j(v_2 container, g0_2 proto) {
        d8.j_2.e(proto, "proto");
        ((ca.a_2) first).getClass();
        Iterable list = t_2.G;
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Returns null for every input once proto passes the d8.j_2.e call.
     */
    @Override
    public Object k(v_2 container, g0_2 proto, w_2 expectedType) {
        d8.j_2.e(proto, "proto");
        return null;
    }

    /**
     * Casts value to a String used as the URL of a POST config. The call made by client.R0 gets
     * handlers under "success" (holding the a0.d_2 in second) and "error", and then O0 is called
     * on it.
     */
    @Override
    public void l(Object value) {
        String url = (String) value;

        g7.b_2 buildConfigFields = (g7.b_2) first;
        a0.d_2 varArgs = (a0.d_2) second;
        g7.e_2 client = (g7.e_2) buildConfigFields;

        k6.d_2 config = new k6.d_2(5, false);
        config.I = "POST";
        config.J = url;
        g7.d_2 call = client.R0(config);
        call.K0("success", new f7.h(2, varArgs));
        call.K0("error", new g7.c_2(client, 2));
        call.O0();
    }

    /**
     * Checks the message type and kind the same way i does, with the error text naming kinds 1 to
     * 4. The list it maps is always the t_2.G fallback.
     */
    @Override
    public List m(v_2 container, r9.b_2 proto, int kind) {
        ca.a_2 data = (ca.a_2) first;
        d8.j_2.e(proto, "proto");
        a2.a_2.m("kind", kind);

        if (proto instanceof y_2) {
            data.getClass();
        } else {
            if (!(proto instanceof g0_2)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int type = r.o_2.d(kind);
            if (type != 1 && type != 2 && type != 3) {
                throw new IllegalStateException("Unsupported callable kind with property proto for receiver annotations: "
                        .concat(kind != 1
                        ? kind != 2 ? kind != 3 ? kind != 4 ? "null" : "PROPERTY_SETTER" : "PROPERTY_GETTER" : "PROPERTY"
                        : "FUNCTION").toString());
            }
            data.getClass();
        }

        Iterable list = t_2.G;
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Returns null when z.l_2.y finds nothing under field i for the message. Otherwise it passes
     * expectedType, the found value and container.a to second.N.
     */
    @Override
    public Object n(v_2 container, g0_2 proto, w_2 expectedType) {
        d8.j_2.e(proto, "proto");
        l9.d_2 annotation = (l9.d_2) z.l_2.y(proto, ((ca.a_2) first).i);
        if (annotation == null) {
            return null;
        }
        return ((k6.e_2) second).N(expectedType, annotation, container.a);
    }

    /**
     * Appends the encoded name to first and the encoded value to second, so entries at the same
     * index form a pair. Both null checks run before either list changes.
     */
    public void addValue(String name, String value) {
        if (name == null) throw new NullPointerException("name == null");
        if (value == null) throw new NullPointerException("value == null");

        ((ArrayList) first).add(cb.x_2.a(
                name,
                0,
                name.length(),
                " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                false,
                false,
                true,
                true
        ));
        ((ArrayList) second).add(cb.x_2.a(
                value,
                0,
                value.length(),
                " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                false,
                false,
                true,
                true
        ));
    }

    /**
     * Runs the upgrade steps in order. It hands the response and its connection to
     * streamAllocation.a, then sets the output buffer's n flag; a second use of the same buffer
     * throws IllegalStateException. It then builds the stream pair from the codec after
     * setSoTimeout(0), which in the socket API means no read timeout. Any IOException here calls
     * connection.e(true, true, null) when a connection exists, reports the exception, passes the
     * response to db.d_2.d and returns.
     */
    @Override
    public void p(m0_2 response) {
        nb.d_2 streamAllocation = (nb.d_2) second;

        r_2 address = r_2.c;
        address.getClass();
        k6.d_2 connection = response.S;
        fb.f_2 streams;
        try {
            streamAllocation.a(response, connection);
            fb.l_2 outputBuffer = (fb.l_2) connection.H;
            if (outputBuffer.n) {
                throw new IllegalStateException();
            }
            outputBuffer.n = true;
            outputBuffer.e.j();

            fb.g_2 codec = ((gb.b_2) connection.K).h();
            codec.e.setSoTimeout(0);
            codec.h();
            streams = new fb.f_2(codec.i, codec.j, connection);
        } catch (IOException e) {
            if (connection != null) connection.e(true, true, null);
            streamAllocation.c(e);
            db.d_2.d(response);
            return;
        }
        try {
            // Any exception from here on goes to streamAllocation.c instead of propagating.
            streamAllocation.d("OkHttp WebSocket " + ((i0_2) first).a.n(), streams);
            d3.b_2 listener = streamAllocation.b;
            listener.getClass();
            TreeMap triggerField = response.L.h();

            m7.a_2.a(new b0.f_2(listener, triggerField, 17, false));

            streamAllocation.e();
        } catch (Exception e) {
            streamAllocation.c(e);
        }
    }

    /**
     * Same list pattern as c: reads field k and resolves names with the given nameResolver.
     */
    @Override
    public ArrayList q(q0_2 proto, n9.e_2 nameResolver) {
        d8.j_2.e(proto, "proto");
        d8.j_2.e(nameResolver, "nameResolver");

        Iterable list = (List) proto.k(((ca.a_2) first).k);
        if (list == null) {
            list = t_2.G;
        }
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, nameResolver));
        }
        return tmp;
    }

    /**
     * Like j, it maps only the t_2.G fallback and ignores the message's lists.
     */
    @Override
    public List r(v_2 container, g0_2 proto) {
        d8.j_2.e(proto, "proto");
        ((ca.a_2) first).getClass();

        Iterable list = t_2.G;
        ArrayList tmp = new ArrayList<>(n_2.f0(list));
        for (l9.g_2 annotation : (Iterable<l9.g_2>) list) {
            tmp.add(((k6.e_2) second).k(annotation, container.a));
        }
        return tmp;
    }

    /**
     * Identical to addValue except that cb.x_2.a receives true as its fifth argument.
     */
    public void addEncoded(String name, String value) {
        if (name == null) throw new NullPointerException("name == null");
        if (value == null) throw new NullPointerException("value == null");

        ((ArrayList) first).add(cb.x_2.a(
                name,
                0,
                name.length(),
                " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                true,
                false,
                true,
                true
        ));
        ((ArrayList) second).add(cb.x_2.a(
                value,
                0,
                value.length(),
                " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                true,
                false,
                true,
                true
        ));
    }

    /**
     * Increments the stall count only while the AtomicBoolean in first is false, and reports
     * whether it did. The check and the increment hold the same monitor as unblock, so no unblock
     * can run between them.
     */
    public boolean tryBlock() {
        AtomicBoolean lock = (AtomicBoolean) first;
        AtomicInteger stallCount = (AtomicInteger) second;

        synchronized (this) {
            if (!lock.get()) {
                stallCount.incrementAndGet();
                return true;
            }
        }
        return false;
    }

    /**
     * Kind 6 prints its class name and adapter; every other kind uses Object's default text.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 6:
                return "Factory[type=" + ((Class) first).getName() + ",adapter=" + (v3.a_2) second + "]";
            default:
                return super.toString();
        }
    }

    /**
     * Runs the both-way scan from each point toward the other. If one result is NaN, the other
     * divided by 7 is returned. Otherwise (a + b) / 14 is their mean divided by 7. If both are
     * NaN, the result is NaN.
     */
    public float moduleSizeBetween(h6.c_2 p1, h6.c_2 p2) {
        int fromX = (int) p1.a;
        int fromY = (int) p1.b;
        int toX = (int) p2.a;
        int toY = (int) p2.b;

        float oneToTwo = blackWhiteBlackRunBothWays(fromX, fromY, toX, toY);
        float twoToOne = blackWhiteBlackRunBothWays(toX, toY, fromX, fromY);

        if (Float.isNaN(oneToTwo)) {
            return twoToOne / 7;
        }
        if (Float.isNaN(twoToOne)) {
            return oneToTwo / 7;
        }

        return (oneToTwo + twoToOne) / 14;
    }

    /**
     * Callable only after registry.g is set. Returns null when there is no restored bundle or the
     * key is absent. The key is removed either way, so a second call for the same key returns
     * null.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        q2.a_2 registry = (q2.a_2) first;
        if (!registry.g) {
            throw new IllegalStateException("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
        }
        Bundle restored = registry.f;
        if (restored == null) {
            return null;
        }
        Bundle bundle = restored.containsKey(key) ? d0_2.B(key, restored) : null;
        restored.remove(key);
        // Dropping the emptied bundle sends later calls down the early null return.
        if (restored.isEmpty()) {
            registry.f = null;
        }
        return bundle;
    }

    /**
     * Searches a window of allowanceFactor * moduleSize around (centerX, centerY), clamped to the
     * image, for an alignment pattern. The window must span at least 3 modules on each axis,
     * otherwise j5.i.I is thrown.
     */
    public h6.a_2 findAlignmentPattern(float moduleSize, int centerX, int centerY, float allowanceFactor) throws j5.i {
        // Example: moduleSize 4, allowanceFactor 5 and centerX 100 on a 1000-pixel-wide image give
        // allowance 20, areaLeft 80 and areaWidth min(999, 120) - 80 = 40, which clears the
        // 12-pixel minimum.
        int allowance = (int) (allowanceFactor * moduleSize);
        int areaLeft = Math.max(0, centerX - allowance);
        p5.b_2 image = (p5.b_2) first;
        int areaWidth = Math.min(image.G - 1, centerX + allowance) - areaLeft;
        float minModuleSize = 3.0F * moduleSize;
        if (areaWidth < minModuleSize) {
            throw j5.i.I;
        }
        int areaTop = Math.max(0, centerY - allowance);
        int areaHeight = Math.min(image.H - 1, centerY + allowance) - areaTop;
        if (areaHeight < minModuleSize) {
            throw j5.i.I;
        }
        p5.b_2 bits = (p5.b_2) first;
        h6.b_2 helper = new h6.b_2(bits, areaLeft, areaTop, areaWidth, areaHeight, moduleSize, (j5.p_2) second);
        // The scan reads its x range and its rows from the helper's fields e, c, f and d, not from
        // the local area values.
        int width = helper.e;
        int startX = helper.c;
        int endX = width + startX;
        int height = helper.f;
        int middleJ = height / 2 + helper.d;
        int[] stateCount = new int[3];
        for (int iGen = 0; iGen < height; iGen++) {
            // Search from middle outwards
            int jGen = ((iGen & 1) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2)) + middleJ;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int i2 = startX;
            // Burn off leading white pixels before anything else; if we start in the middle of
            // a white run, it doesn't make sense to count its length, since we don't know if the
            // white run continued to the left of the start point
            while (i2 < endX && !bits.b(i2, jGen)) {
                i2++;
            }
            int currentState = 0;
            while (i2 < endX) {
                if (bits.b(i2, jGen)) {
                    // Black pixel
                    if (currentState == 1) { // Counting black pixels
                        stateCount[1]++;
                    } else { // Counting white pixels
                        if (currentState == 2) { // A winner?
                            if (helper.a(stateCount)) { // Yes
                                h6.a_2 confirmed = helper.b(jGen, i2, stateCount);
                                if (confirmed != null) {
                                    return confirmed;
                                }
                            }
                            // After a failed test, the last white run becomes the first count and
                            // the current black pixel starts the second. Overlapping triples are
                            // therefore tested without rescanning.
                            stateCount[0] = stateCount[2];
                            stateCount[1] = 1;
                            stateCount[2] = 0;
                            currentState = 1;
                        } else {
                            stateCount[++currentState]++;
                        }
                    }
                } else { // White pixel
                    if (currentState == 1) { // Counting black pixels
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
                i2++;
            }
            // A triple still open at the end of the row is tested at endX, since no further pixel
            // closes it.
            if (helper.a(stateCount)) {
                h6.a_2 confirmed = helper.b(jGen, endX, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        // Nothing was confirmed; fall back to the first candidate, if any.
        ArrayList possibleRect = helper.b;
        // If nothing was confirmed, the first candidate stored in helper.b is returned; with no
        // candidates, j5.i.I is thrown.
        if (possibleRect.isEmpty()) {
            throw j5.i.I;
        }
        return (h6.a_2) possibleRect.get(0);
    }

    /**
     * Walks from beforePos toward afterPos, excluding afterPos. Each child is tested with the
     * acceptable flags and then the fallback flags, and a zero flag value skips its test. Returns
     * the first child that passes the acceptable test, else the last child that passes the
     * fallback test, else null. Equal positions return null immediately.
     */
    public View findViewWithinBounds(int beforePos, int afterPos, int acceptableFlags, int fallbackFlags) {
        c6.a_2 bounds = (c6.a_2) second;
        k1_2 helper = (k1_2) first;

        int parentStart = helper.D();
        int parentEnd = helper.l();

        int next = afterPos > beforePos ? 1 : -1;
        View acceptableView = null;
        for (int pos = beforePos; pos != afterPos; pos += next) {
            View child = helper.C(pos);
            int childStart = helper.m(child);
            int childEnd = helper.F(child);
            bounds.c = parentStart;
            bounds.d = parentEnd;
            bounds.e = childStart;
            bounds.f = childEnd;
            if (acceptableFlags != 0) {
                bounds.b = acceptableFlags;
                if (bounds.a()) {
                    return child;
                }
            }
            if (fallbackFlags != 0) {
                bounds.b = fallbackFlags;
                if (bounds.a()) {
                    acceptableView = child;
                }
            }
        }
        return acceptableView;
    }

    /**
     * Lets block fill an i9.o_2 builder, builds the key className.name(params)ret from the
     * collected descriptors, and stores the return and parameter qualifiers under that key in the
     * map of second. Adding the same signature again replaces the earlier entry.
     */
    public void addFunction(String name, c8.b_2 block) {
        Map signatures = ((i9.p_2) second).a;
        i9.o_2 builder = new i9.o_2(this, name);
        block.k(builder);
        String className = (String) first;
        ArrayList parameters = builder.a;
        ArrayList parameterDescriptors = new ArrayList<>(n_2.f0(parameters));
        for (o7.g_2 parameter : (ArrayList<o7.g_2>) parameters) {
            parameterDescriptors.add((String) parameter.G);
        }
        String returnDescriptor = (String) builder.b.G;
        d8.j_2.e(returnDescriptor, "ret");
        // A return descriptor longer than one character is wrapped as L...; while a one-character
        // descriptor is kept as is, so "V" stays "V" and "java/lang/String" becomes
        // "Ljava/lang/String;". Parameter descriptors are joined by l_2.v0 with j9.q_2.H and an
        // empty separator.
        String descriptor = new StringBuilder().append(name).append('(')
                .append(l_2.v0(parameterDescriptors, "", null, null, j9.q_2.H, 30))
                .append(')').append(returnDescriptor.length() > 1 ? "L" + returnDescriptor + ";" : returnDescriptor).toString();
        d8.j_2.e(className, "internalName");
        d8.j_2.e(descriptor, "jvmDescriptor");
        String signature = className + "." + descriptor;
        i9.r_2 returnQualifier = (i9.r_2) builder.b.H;
        ArrayList parameterQualifiers = new ArrayList<>(n_2.f0(parameters));
        for (o7.g_2 parameter : (ArrayList<o7.g_2>) parameters) {
            parameterQualifiers.add((i9.r_2) parameter.H);
        }
        signatures.put(signature, new m_2(returnQualifier, parameterQualifiers));
    }

    /**
     * Kind 8 forwards the failure to the p0.i in first. Every other kind throws
     * IllegalStateException wrapping the error.
     */
    @Override
    public void z(Throwable error) {
        switch (kind) {
            case 8:
                ((p0.i) first).b(error);
                return;
            default:
                throw new IllegalStateException(
                        "Future should never fail. Did it get completed by GC?", error
                );
        }
    }

    /**
     * Leaves both slots null; the boolean only selects this overload.
     */
    public PolymorphicHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Sets both slots as given, with kind last.
     */
    public PolymorphicHolder(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Same as the three-argument form, but with the slot arguments in the opposite order; the
     * trailing boolean only tells the overloads apart.
     */
    public PolymorphicHolder(Object second, Object first, int kind, boolean unused) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Kind 10. first holds an o7.k_2 over an aa.g_2, and second holds what the ga.l_2 builds from
     * an a9.d_2. Both of these receive this holder. typeTable is not stored.
     */
    public PolymorphicHolder(ea.d_2 typeTable) {
        this.kind = 10;

        ga.l_2 stable = new ga.l_2("Type parameter upper bound erasure results");

        aa.g_2 memos = new aa.g_2(13, this);
        this.first = new o7.k_2(memos);

        a9.d_2 apply = new a9.d_2(13, this);
        this.second = stable.b(apply);
    }

    /**
     * Kind 19: first keeps the callback and second starts as an empty ConcurrentHashMap.
     */
    public PolymorphicHolder(c8.b_2 rop) {
        this.kind = 19;
        this.first = (d8.l_2) rop;
        this.second = new ConcurrentHashMap<>();
    }

    /**
     * Kind 4, the annotation-loading role. first is the protocol whose fields select the lists,
     * and second is a k6.e_2 built from the module and forEachMapping.
     */
    public PolymorphicHolder(r8.x_2 moduleParameter, k6.d_2 forEachMapping, ca.a_2 transferFunction) {
        this.kind = 4;
        d8.j_2.e(moduleParameter, "module");
        d8.j_2.e(transferFunction, "protocol");
        this.first = transferFunction;
        this.second = new k6.e_2(moduleParameter, forEachMapping);
    }

    /**
     * Kind 14: first is a set that compares by identity, so two equal but distinct objects are
     * both kept.
     */
    public PolymorphicHolder(j2.z_2 owner) {
        this.kind = 14;
        this.second = owner;
        // identity-based set
        Set set = Collections.newSetFromMap(new IdentityHashMap<>());
        d8.j_2.d(set, "newSetFromMap(...)");
        this.first = set;
    }

    /**
     * Kinds 3, 11 and 26 get fixed slot types. Every other kind, including 0 from getInstance,
     * gets a concurrent set and an AtomicInteger.
     */
    public PolymorphicHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                this.first = new ArrayList<>();
                this.second = new ArrayList<>();
                return;
            case 11:
                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
                return;
            case 26:
                {
                    n3.d_2 defaults = n3.d_2.c;
                    this.first = new SparseIntArray();
                    this.second = defaults;
                    return;
                }
            default:
                this.first = Collections.newSetFromMap(new ConcurrentHashMap<>());
                this.second = new AtomicInteger();
                return;
        }
    }

    /**
     * Kind 16, the stall counter. The AtomicBoolean starts false, so tryBlock succeeds until it is
     * set, and the count starts at 0. owner is not stored.
     */
    public PolymorphicHolder(b.z_2 owner) {
        this.kind = 16;
        this.second = new AtomicInteger(0);
        this.first = new AtomicBoolean(false);
    }

    /**
     * When the argument's static type is e3.a_2, Java picks the more specific overload below,
     * which stores it in second instead.
     */
    public PolymorphicHolder(Object first) {
        this.kind = 2;
        this.first = first;
        this.second = null;
    }

    /**
     * Also kind 2, but the owner goes into second and first stays null.
     */
    public PolymorphicHolder(e3.a_2 owner) {
        this.kind = 2;
        this.first = null;
        this.second = owner;
    }

    /**
     * Kind 28: stores one z0_2 per id in the HashMap in first, all sharing the same entity store
     * and the q3.f_2 in second. Because the ids come from a set, no entry overwrites another.
     */
    public PolymorphicHolder(Context context, Object entities, LinkedHashSet authenticationMessenger) throws x.o_2 {
        this.kind = 28;

        q3.f_2 videoEntity = new q3.f_2();
        this.first = new HashMap<>();
        this.second = videoEntity;

        // entities is used only if it already is an s.w_2; any other value, including null, makes
        // a new one from context.
        s.w_2 entityStore = entities instanceof s.w_2 ? (s.w_2) entities : s.w_2.a(context, z.l_2.A());
        // getClass on a null context throws NullPointerException before any entry is built.
        context.getClass();

        for (String id : (LinkedHashSet<String>) authenticationMessenger) {
            ((HashMap) this.first).put(id, new z0_2(context, id, entityStore, (q3.f_2) this.second));
        }
    }

    /**
     * Kind 1: first keeps the given map, and second is what ga.l_2 builds from an a9.d_2 bound to
     * this holder.
     */
    public PolymorphicHolder(Map macros) {
        this.kind = 1;
        this.first = macros;
        this.second = new ga.l_2("Java nullability annotation states").c(new a9.d_2(1, this));
    }

    /**
     * Kind 12: the bounds object starts with flag 0 and is reused by every bounds check on this
     * holder.
     */
    public PolymorphicHolder(k1_2 helper) {
        this.kind = 12;
        this.first = helper;

        c6.a_2 bounds = new c6.a_2();
        bounds.b = 0;
        this.second = bounds;
    }

    /**
     * Kind 13, used by addFunction: first is the class name that prefixes each signature, and
     * second is the builder whose map receives them.
     */
    public PolymorphicHolder(i9.p_2 internalNameBuilder, String className) {
        this.kind = 13;
        d8.j_2.e(className, "className");
        this.second = internalNameBuilder;
        this.first = className;
    }
}
