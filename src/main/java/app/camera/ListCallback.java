/*
 * Bundles many unrelated callbacks behind one class: the int type picks the branch taken in
 * onSuccess and onError, and target holds the object the chosen behaviour works on, as set by a
 * constructor. Most methods cast target to the class they need (a Stack of rope nodes, a GenericGF
 * field, an image plane, a CoordinatorLayout, a camera, a capture session, a camera controller or
 * a fragment), so calling a method on an instance built with another target fails with
 * ClassCastException. The heaviest routines are addRope, which merges byte-string nodes on a
 * size-ordered stack, and decode, which corrects a received codeword in place. The other methods
 * forward to the target or react to network, camera and inset events.
 */
package app.camera;

import app.task.CameraExecutors;
import app.task.MainThreadExecutor;

import a2.LogHelper;

import app.ui.animation.ErrorNotifier;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.media.Image;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.b0_2;

import app.async.AsyncCallback;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.SignatureActivity;

import d.ActivityResult;

import e3.ResultEvent;

import g3.Function;

import j2.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import k1.OnApplyWindowInsetsListener;
import k1.ViewCompat;
import k1.WindowInsetsCompat;
import k1.WindowInsetsImpl;


import n6.AppConstants;

import o.ResponseListener;

import o6.DestinationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r.CameraImpl;
import r.CaptureSession;
import r.QuirkProvider;
import r.SessionOpenerImpl;
import r.SessionState;

import r5.GenericGF;
import r5.PreCheckinCallback;
import r5.ReedSolomonException;

import app.checkin.ChecklistQuestionsCallback;

import r9.ByteStringNode;
import r9.ByteStringNodes;

import u.CameraQuirk;
import u.DeviceQuirks;
import u.PrimaryQuirk;
import u.SecondaryQuirk;

import app.listeners.PhotoCaptureClickListener;
import app.listeners.QuestionFragment;

import v1.FragmentHolder;
import v1.FragmentHost;

import v6.CameraController;

import x.CloseableImage;
import x.ErrorResponse;
import x.SessionErrorListener;
import x.StateError;

import x0.ChildLayoutParams;

import y.CaptureSurface;
import y.Owner;
import y.OwnerProvider;
import y.SessionConfig;
import y.SurfaceClosedException;

public class ListCallback implements AsyncCallback, Function, ResponseListener, OwnerProvider, OnApplyWindowInsetsListener {
    // Selects which of the shared behaviours this instance provides.
    public final int type;
    /**
     * Object the active behaviour operates on; its runtime class must match what the called method
     * casts it to, and it stays null for type 10 and for type 17 when the provider has no
     * CameraQuirk.
     */
    public Object target;

    public ListCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onSuccess(Object obj) {
        // Every branch only casts the result to Void, so the call succeeds for null and throws
        // ClassCastException for any other value; nothing else happens on success.
        switch (this.type) {
            case 1:
                {
                    Void result = (Void) obj;
                    return;
                }
            case 2:
                {
                    Void result = (Void) obj;
                    return;
                }
            default:
                {
                    Void result = (Void) obj;
                    return;
                }
        }
    }

    @Override
    public Owner getOwner() {
        return (Owner) this.target;
    }

    /**
     * Appends node to the right end of a rope being balanced on the Stack in target. Balanced
     * nodes are merged into the stack, unbalanced concatenations are split and their halves added
     * left then right, and any other node class is rejected.
     */
    public void addRope(ByteStringNode node) {
        if (node.isBalanced()) {
            int size = node.size();
            int[] minLengths = ByteStringNodes.minLengthByDepth;
            // On a miss, Arrays.binarySearch returns -(insertionPoint)-1, so -result-2 is the
            // index of the largest table entry below size. For example, a size between entries 3
            // and 4 gives -5, which becomes 3; an exact hit keeps its own index.
            int depthIndex = Arrays.binarySearch(minLengths, size);
            if (depthIndex < 0) {
                depthIndex = (-depthIndex) - 2;
            }
            int nextMinLength = minLengths[depthIndex + 1];
            Stack stack = (Stack) this.target;
            // The node is pushed as is when the stack is empty or the top already reaches the next
            // band's minimum length, which keeps larger nodes lower in the stack.
            if (stack.isEmpty() || ((ByteStringNode) stack.peek()).size() >= nextMinLength) {
                stack.push(node);
                return;
            }
            // Otherwise, the top and any nodes beneath it that are shorter than this node's band
            // minimum are folded into one prefix. Each node popped later lies earlier in the byte
            // sequence, so it becomes the left child and byte order is kept.
            int minLength = minLengths[depthIndex];
            ByteStringNode prefix = (ByteStringNode) stack.pop();
            while (!stack.isEmpty() && ((ByteStringNode) stack.peek()).size() < minLength) {
                ByteStringNode left = (ByteStringNode) stack.pop();
                prefix = new ByteStringNodes(left, prefix);
            }
            ByteStringNodes combined = new ByteStringNodes(prefix, node);
            // The merged node keeps absorbing stack entries while the top is shorter than the
            // minimum of the band above combined's total length, so after the push the stack
            // ordering holds again.
            while (!stack.isEmpty()) {
                int[] depthLengths = ByteStringNodes.minLengthByDepth;
                int combinedIndex = Arrays.binarySearch(depthLengths, combined.totalLength);
                if (combinedIndex < 0) {
                    combinedIndex = (-combinedIndex) - 2;
                }
                int nextIndex = combinedIndex + 1;
                int combinedMinLength = depthLengths[nextIndex];
                if (((ByteStringNode) stack.peek()).size() >= combinedMinLength) {
                    break;
                }
                ByteStringNode left = (ByteStringNode) stack.pop();
                combined = new ByteStringNodes(left, combined);
            }
            stack.push(combined);
            return;
        }
        // An unbalanced concatenation is walked left then right, so its pieces reach the stack in
        // byte order.
        if (node instanceof ByteStringNodes) {
            ByteStringNodes rope = (ByteStringNodes) node;
            addRope(rope.left);
            addRope(rope.right);
            return;
        }
        String valueOf = String.valueOf(node.getClass());
        StringBuilder sb = new StringBuilder(valueOf.length() + 49);
        sb.append("Has a new type of ByteString been created? Found ");
        sb.append(valueOf);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Corrects received in place using the GenericGF field in target; coefficients are stored
     * highest degree first. Syndromes are computed, the extended Euclidean algorithm yields error
     * locator and evaluator polynomials, a root search finds error positions, and Forney's formula
     * gives the values XORed back in. Throws ReedSolomonException when the errors cannot be
     * located consistently.
     */
    public void decode(int[] received, int twoS) throws ReedSolomonException {
        int[] coefficients = received;
        GenericGF field = (GenericGF) this.target;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Leading zero coefficients are dropped from a copy so the degree is the real one.
        // received itself is untouched here, and an all-zero input becomes the single coefficient
        // 0.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int newLength = length - firstNonZero;
                coefficients = new int[newLength];
                System.arraycopy(received, firstNonZero, coefficients, 0, newLength);
            }
        }
        int[] syndromes = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            // Syndrome i is the polynomial evaluated at expTable[generatorBase + i]. A point of 0
            // takes the constant term, 1 takes the XOR of all coefficients (their sum in
            // characteristic 2), and any other point uses Horner's rule from the leading
            // coefficient.
            int exponent = field.generatorBase + i;
            int point = field.expTable[exponent];
            int evaluation;
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int count = coefficients.length;
                evaluation = 0;
                for (int j = 0; j < count; j++) {
                    int coefficient = coefficients[j];
                    GenericGF sharedField = GenericGF.h;
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                int count = coefficients.length;
                for (int j = 1; j < count; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            // Syndromes are stored reversed so index 0 holds the highest-degree coefficient,
            // matching the highest-first layout the polynomial class uses.
            syndromes[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // When every syndrome is zero, received is returned unchanged.
        if (!noError) {
            PreCheckinCallback lastRemainder = new PreCheckinCallback(field, syndromes);
            PreCheckinCallback zero = field.zero;
            if (twoS < 0) {
                throw new IllegalArgumentException();
            }
            // x^twoS in highest-first form: a leading 1 followed by twoS zeros.
            int[] monomialCoefficients = new int[twoS + 1];
            monomialCoefficients[0] = 1;
            PreCheckinCallback remainder = new PreCheckinCallback(field, monomialCoefficients);
            // The algorithm needs the higher-degree polynomial as the first dividend, so the pair
            // is swapped if needed.
            if (remainder.getDegree() >= lastRemainder.getDegree()) {
                PreCheckinCallback swap = remainder;
                remainder = lastRemainder;
                lastRemainder = swap;
            }
            // locator and lastLocator carry the Bezout coefficients t_i and t_(i-1), starting at
            // one and zero.
            PreCheckinCallback locator = field.one;
            PreCheckinCallback lastLocator = zero;
            // Division rounds continue until the remainder's degree drops below twoS/2; with twoS
            // = 4, the loop stops once the remainder has degree 1 or less.
            while (remainder.getDegree() >= twoS / 2) {
                if (remainder.isZero()) {
                    throw new ReedSolomonException("r_{i-1} was zero");
                }
                int leadingInverse = field.inverse(remainder.getCoefficient(remainder.getDegree()));
                PreCheckinCallback quotient = zero;
                PreCheckinCallback term;
                // Long division of lastRemainder by remainder: each pass cancels the leading term
                // with scale x^degreeDiff, where scale is the ratio of the leading coefficients.
                // It adds that monomial to the quotient and subtracts the shifted, scaled divisor;
                // addition and subtraction are both XOR in this field.
                for (; lastRemainder.getDegree() >= remainder.getDegree() && !lastRemainder.isZero(); lastRemainder = lastRemainder.addOrSubtract(term)) {
                    int degreeDiff = lastRemainder.getDegree() - remainder.getDegree();
                    int scale = field.multiply(lastRemainder.getCoefficient(lastRemainder.getDegree()), leadingInverse);
                    if (degreeDiff < 0) {
                        throw new IllegalArgumentException();
                    }
                    PreCheckinCallback monomial;
                    if (scale == 0) {
                        monomial = zero;
                    } else {
                        int[] monomialTerms = new int[degreeDiff + 1];
                        monomialTerms[0] = scale;
                        monomial = new PreCheckinCallback(field, monomialTerms);
                    }
                    quotient = quotient.addOrSubtract(monomial);
                    int[] remainderCoefficients = (int[]) remainder.coefficients;
                    GenericGF remainderField = (GenericGF) remainder.field;
                    if (degreeDiff < 0) {
                        throw new IllegalArgumentException();
                    }
                    if (scale == 0) {
                        term = remainderField.zero;
                    } else {
                        // shifted holds each divisor coefficient times scale followed by
                        // degreeDiff trailing zeros, which is the divisor multiplied by scale
                        // x^degreeDiff.
                        int remainderLength = remainderCoefficients.length;
                        int[] shifted = new int[degreeDiff + remainderLength];
                        for (int k = 0; k < remainderLength; k++) {
                            shifted[k] = remainderField.multiply(remainderCoefficients[k], scale);
                        }
                        term = new PreCheckinCallback(remainderField, shifted);
                    }
                }
                GenericGF quotientField = (GenericGF) quotient.field;
                if (!quotientField.equals((GenericGF) locator.field)) {
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                }
                PreCheckinCallback product;
                // Schoolbook product of quotient and locator: coefficient a of one times
                // coefficient b of the other lands at a + b, with terms summed by XOR.
                if (!quotient.isZero() && !locator.isZero()) {
                    int[] quotientCoefficients = (int[]) quotient.coefficients;
                    int quotientLength = quotientCoefficients.length;
                    int[] locatorCoefficients = (int[]) locator.coefficients;
                    int locatorLength = locatorCoefficients.length;
                    int[] productCoefficients = new int[quotientLength + locatorLength - 1];
                    for (int a = 0; a < quotientLength; a++) {
                        int quotientCoefficient = quotientCoefficients[a];
                        for (int b = 0; b < locatorLength; b++) {
                            productCoefficients[a + b] ^= quotientField.multiply(quotientCoefficient, locatorCoefficients[b]);
                        }
                    }
                    product = new PreCheckinCallback(quotientField, productCoefficients);
                } else {
                    product = quotientField.zero;
                }
                // New locator t_i = q t_(i-1) + t_(i-2).
                PreCheckinCallback nextLocator = product.addOrSubtract(lastLocator);
                if (lastRemainder.getDegree() >= remainder.getDegree()) {
                    throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
                }
                // The pairs shift one step: the divisor becomes the next dividend, the new
                // remainder becomes the next divisor, and the locators follow.
                PreCheckinCallback reduced = lastRemainder;
                lastRemainder = remainder;
                remainder = reduced;
                lastLocator = locator;
                locator = nextLocator;
            }
            // Both polynomials are scaled by the inverse of the locator's constant term so the
            // error locator has constant term 1. A zero constant term cannot be normalised and is
            // rejected.
            int sigmaTildeAtZero = locator.getCoefficient(0);
            if (sigmaTildeAtZero == 0) {
                throw new ReedSolomonException("sigmaTilde(0) was zero");
            }
            PreCheckinCallback[] sigmaOmega = new PreCheckinCallback[2];
            int inverse = field.inverse(sigmaTildeAtZero);
            sigmaOmega[0] = locator.multiply(inverse);
            sigmaOmega[1] = remainder.multiply(inverse);
            PreCheckinCallback errorLocator = sigmaOmega[0];
            PreCheckinCallback errorEvaluator = sigmaOmega[1];
            int numErrors = errorLocator.getDegree();
            int[] errorLocations;
            // With one error, the normalised locator is c x + 1, whose root is c^-1, so the
            // location c is read straight from coefficient 1 without a search.
            if (numErrors == 1) {
                errorLocations = new int[]{errorLocator.getCoefficient(1)};
            } else {
                errorLocations = new int[numErrors];
                int found = 0;
                // Otherwise, each field element from 1 to size-1 is tried as a root, and each
                // root's inverse is an error location. The search stops early once numErrors roots
                // are found; fewer roots than the degree makes decoding fail.
                for (int candidate = 1; candidate < field.size && found < numErrors; candidate++) {
                    if (errorLocator.evaluateAt(candidate) == 0) {
                        errorLocations[found] = field.inverse(candidate);
                        found++;
                    }
                }
                if (found != numErrors) {
                    throw new ReedSolomonException("Error locator degree does not match number of roots");
                }
            }
            int locationCount = errorLocations.length;
            int[] errorMagnitudes = new int[locationCount];
            // Forney's formula: magnitude_i = evaluator(X_i^-1) / product over j != i of (1 + X_j
            // X_i^-1).
            for (int i = 0; i < locationCount; i++) {
                int locationInverse = field.inverse(errorLocations[i]);
                int denominator = 1;
                for (int j = 0; j < locationCount; j++) {
                    if (i != j) {
                        int factor = field.multiply(errorLocations[j], locationInverse);
                        // Flipping the lowest bit computes factor XOR 1, which is 1 + factor in
                        // characteristic 2.
                        denominator = field.multiply(denominator, (factor & 1) == 0 ? factor | 1 : factor & ~1);
                    }
                }
                int magnitude = errorMagnitudes[i] = field.multiply(errorEvaluator.evaluateAt(locationInverse), field.inverse(denominator));
                // With a non-zero generator base, each magnitude is further multiplied by X_i^-1.
                if (field.generatorBase != 0) {
                    errorMagnitudes[i] = field.multiply(magnitude, locationInverse);
                }
            }
            for (int i = 0; i < errorLocations.length; i++) {
                int lastIndex = received.length - 1;
                int location = errorLocations[i];
                // Zero has no logarithm, so a zero location is rejected before the table lookup.
                if (location == 0) {
                    throw new IllegalArgumentException();
                }
                // Location alpha^k marks the coefficient of x^k, which sits at index lastIndex -
                // k. For example, with 10 symbols and k = 3 the correction goes to index 6; a k
                // beyond the array gives a negative index and fails. lastIndex counts the leading
                // zeros stripped earlier.
                int position = lastIndex - field.logTable[location];
                if (position < 0) {
                    throw new ReedSolomonException("Bad error location");
                }
                received[position] ^= errorMagnitudes[i];
            }
        }
    }

    /**
     * Synchronized pass-throughs to the Image.Plane in target; all three share this instance's
     * monitor.
     */
    public synchronized ByteBuffer getBuffer() {
        return ((Image.Plane) this.target).getBuffer();
    }

    public synchronized int getPixelStride() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public synchronized int getRowStride() {
        return ((Image.Plane) this.target).getRowStride();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsImpl impl = insets.a;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!Objects.equals(coordinatorLayout.mLastInsets, insets)) {
            coordinatorLayout.mLastInsets = insets;
            boolean willNotDraw = true;
            // A positive insets.d() turns on the status bar background. The view skips drawing
            // only when it has neither that background nor a background drawable of its own.
            boolean drawStatusBarBackground = insets.d() > 0;
            coordinatorLayout.mDrawStatusBarBackground = drawStatusBarBackground;
            if (drawStatusBarBackground || coordinatorLayout.getBackground() != null) {
                willNotDraw = false;
            }
            coordinatorLayout.setWillNotDraw(willNotDraw);
            // Children are scanned only while the insets are unconsumed. The scan stops at the
            // first child that fits system windows, has a behavior and finds the insets consumed.
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = coordinatorLayout.getChildAt(index);
                    WeakHashMap weakHashMap = ViewCompat.a;
                    if (childAt.getFitsSystemWindows() && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public void onError(Throwable throwable) {
        // Type 1 handles camera configuration failures, type 2 handles failures while opening a
        // capture session, and every other type closes the CloseableImage in target.
        switch (this.type) {
            case 1:
                // A closed surface is traced to the attached session config containing it. If that
                // config has error listeners, only the first is notified, via the main-thread
                // executor; a surface owned by no config is ignored.
                if (throwable instanceof SurfaceClosedException) {
                    CameraImpl camera = (CameraImpl) this.target;
                    CaptureSurface captureSurface = ((SurfaceClosedException) throwable).surface;
                    SessionConfig matchingConfig = null;
                    for (SessionConfig config : (Collection<SessionConfig>) camera.attachState.getAttachedSessionConfigs()) {
                        if (config.getSurfaces().contains(captureSurface)) {
                            matchingConfig = config;
                            break;
                        }
                    }
                    if (matchingConfig != null) {
                        CameraImpl cameraImpl = (CameraImpl) this.target;
                        MainThreadExecutor executor = CameraExecutors.mainThreadExecutor();
                        List errorListeners = matchingConfig.errorListeners;
                        if (!errorListeners.isEmpty()) {
                            SessionErrorListener listener = (SessionErrorListener) errorListeners.get(0);
                            cameraImpl.debugLog("Posting surface closed", new Throwable());
                            executor.execute(new ErrorNotifier(listener, matchingConfig));
                            return;
                        }
                    }
                    return;
                } else if (throwable instanceof CancellationException) {
                    ((CameraImpl) this.target).debugLog("Unable to configure camera cancelled", null);
                    return;
                } else {
                    if (((CameraImpl) this.target).state == 4) {
                        ((CameraImpl) this.target).setState(4, new StateError(4, throwable), true);
                    }
                    // Access failures go to the camera's debug log, timeouts are logged as an
                    // error naming the camera id, and other throwables produce no log.
                    if (throwable instanceof CameraAccessException) {
                        ((CameraImpl) this.target).debugLog("Unable to configure camera due to " + throwable.getMessage(), null);
                        return;
                    } else if (throwable instanceof TimeoutException) {
                        Logger.error("Camera2CameraImpl", "Unable to configure camera " + ((CameraImpl) this.target).cameraInfo.cameraId + ", timeout!");
                        return;
                    } else {
                        return;
                    }
                }
            case 2:
                // Runs under the session lock so the stop, the state read and finishClose see one
                // state. Cancellation never closes the session here; only the states with ordinals
                // 3, 5 and 6 do.
                synchronized (((CaptureSession) this.target).sessionLock) {
                    ((SessionOpenerImpl) ((CaptureSession) this.target).sessionOpener.impl).stop();
                    int stateOrdinal = SessionState.ordinal(((CaptureSession) this.target).state);
                    if ((stateOrdinal == 3 || stateOrdinal == 5 || stateOrdinal == 6) && !(throwable instanceof CancellationException)) {
                        Logger.warn("CaptureSession", "Opening session with fail ".concat(SessionState.name(((CaptureSession) this.target).state)), throwable);
                        ((CaptureSession) this.target).finishClose();
                    }
                }
                return;
            default:
                ((CloseableImage) this.target).close();
                return;
        }
    }

    @Override
    public void onEvent(ResultEvent resultEvent) {
    }

    /**
     * Posts the preview-failed message to the controller's handler only while the controller is
     * open. The check and the send both run under the controller's lock.
     */
    public void onPreviewFailed() {
        CameraController cameraController = (CameraController) this.target;
        synchronized (cameraController.lock) {
            if (cameraController.isOpen) {
                cameraController.handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("destinations");
            ArrayList arrayList = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                int id = jsonArray.getJSONObject(index).getInt("id");
                String destination = Html.fromHtml(jsonArray.getJSONObject(index).getString("destination")).toString();
                jsonArray.getJSONObject(index).getString("area");
                DestinationItem destinationItem = new DestinationItem();
                destinationItem.id = id;
                destinationItem.name = destination;
                arrayList.add(destinationItem);
            }
            ((b0_2) this.target).k(arrayList);
        } catch (JSONException e) {
            LogHelper.logError(e, new StringBuilder("Error parsing JSON response "), AppConstants.TAG);
        }
    }

    @Override
    public Object apply(Object obj) {
        Void input = (Void) obj;
        FragmentHolder fragmentHolder = (QuestionFragment) this.target;
        FragmentHost host = fragmentHolder.host;
        return host != null ? host.activity.resultRegistry : fragmentHolder.requireActivity().resultRegistry;
    }

    /**
     * Type 17: target is the value of the provider's CameraQuirk, or null when the provider has
     * none.
     */
    public ListCallback(QuirkProvider provider) {
        this.type = 17;
        CameraQuirk quirk = (CameraQuirk) provider.get(CameraQuirk.class);
        this.target = quirk == null ? null : quirk.value;
    }

    /**
     * Type 8 wraps the EditText in a ChecklistQuestionsCallback held as target.
     */
    public ListCallback(EditText editText) {
        this.type = 8;
        this.target = new ChecklistQuestionsCallback(editText);
    }

    /**
     * Builds the target a bare type implies: 6 gets the Stack that addRope needs, 3 a plain
     * Object, 18 and 19 the matching device quirks, 10 nothing, and any other type an empty
     * HashSet.
     */
    public ListCallback(int type) {
        this.type = type;
        switch (type) {
            case 3:
                this.target = new Object();
                return;
            case 6:
                this.target = new Stack<>();
                return;
            case 10:
                return;
            case 18:
                this.target = (PrimaryQuirk) DeviceQuirks.quirks.get(PrimaryQuirk.class);
                return;
            case 19:
                this.target = (SecondaryQuirk) DeviceQuirks.quirks.get(SecondaryQuirk.class);
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }
}
