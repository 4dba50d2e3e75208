/*
 * Decides whether flash is present from a quirk lookup chosen by the constructor, then uses that
 * fixed flag to scan capture requests for torch or auto/always-flash exposure modes. It also
 * copies a capture configuration and adds a flash-off option. Both scans return false whenever the
 * flag or the caller's selected flag is false.
 */
package camera.compat;

import android.hardware.camera2.CaptureRequest;

import device.FlashPresenceQuirk;
import device.QuirkSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import provider.QuirkProvider;

import quirk.AutoFlashQuirk;
import quirk.FlashUnitQuirk;
import quirk.QuirksRegistry;
import quirk.FlashQuirk;

import config.MutableOptions;
import config.ImmutableOptions;
import config.CaptureConfigBuilder;
import config.CaptureConfig;
import config.CaptureSurface;

import request.CaptureRequestConfig;

public final class FlashCompat {

    public final boolean hasFlash;

    public FlashCompat(QuirkProvider provider) {
        this.hasFlash = provider.contains(FlashUnitQuirk.class);
    }

    public static CaptureConfig createFlashOffRequest(CaptureConfig config) {
        CaptureConfigBuilder b = new CaptureConfigBuilder();
        b.templateType = config.templateType;
        // Surfaces are added one by one from a read-only view of the source list, so the builder
        // holds the same surfaces in the same order.
        for (Iterator iterator = Collections.unmodifiableList(config.surfaces).iterator(); iterator.hasNext();) {
            CaptureSurface surface = (CaptureSurface) iterator.next();
            b.surfaces.add(surface);
        }
        // The source options go in first and the FLASH_MODE_OFF option is added after them.
        b.addOptions(config.options);
        MutableOptions options = MutableOptions.create();
        options.insertOption(
                CaptureRequestConfig.createOption(CaptureRequest.FLASH_MODE),
                CaptureRequest.FLASH_MODE_OFF);
        b.addOptions(new CaptureRequestConfig(23, ImmutableOptions.from(options)));
        return b.build();
    }

    /**
     * Returns true at the first request whose FLASH_MODE is TORCH; requests without a flash mode
     * are skipped, and an empty list gives false.
     */
    public boolean isTorchEnabled(ArrayList requests, boolean selected) {
        if (hasFlash && selected) {
            for (CaptureRequest request : (ArrayList<CaptureRequest>) requests) {
                Integer flashMode = request.get(CaptureRequest.FLASH_MODE);
                if (flashMode != null && flashMode.intValue() == CaptureRequest.FLASH_MODE_TORCH) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAeFlashActive(ArrayList requests, boolean selected) {
        if (hasFlash && selected) {
            for (CaptureRequest request : (ArrayList<CaptureRequest>) requests) {
                // Unboxing means each request must carry CONTROL_AE_MODE; a missing value raises
                // NullPointerException.
                int aeMode = request.get(CaptureRequest.CONTROL_AE_MODE).intValue();
                if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                        || aeMode == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * kind 1 checks FlashQuirk and kind 2 AutoFlashQuirk in QuirksRegistry; any other value checks
     * FlashPresenceQuirk in QuirkSettings, and the flag is true when the lookup is non-null.
     */
    public FlashCompat(int kind) {
        switch (kind) {
            case 1:
                hasFlash = QuirksRegistry.quirks.get(FlashQuirk.class) != null;
                return;
            case 2:
                hasFlash = QuirksRegistry.quirks.get(AutoFlashQuirk.class) != null;
                return;
            default:
                hasFlash = QuirkSettings.quirks.get(FlashPresenceQuirk.class) != null;
                return;
        }
    }
}
