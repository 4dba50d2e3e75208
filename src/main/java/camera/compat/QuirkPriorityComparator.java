/*
 * Orders processing items for sorting by the container class recorded on each item's surface.
 */
package camera.compat;

import android.media.MediaCodec;

import java.util.Comparator;

import usecase.DeferredRequest;
import usecase.ImageCaptureAdapter;

import config.ProcessingItem;

public final class QuirkPriorityComparator implements Comparator {

    public final FlashCompat helper;

    public QuirkPriorityComparator(FlashCompat helper) {
        this.helper = helper;
    }

    // Lower values sort first: image capture outputs, then others, then media codec and deferred outputs.
    @Override
    public int compare(Object input0, Object input1) {
        ProcessingItem item0 = (ProcessingItem) input0;
        ProcessingItem item1 = (ProcessingItem) input1;
        Class containerClass0 = item0.surface.containerClass;
        // Example: an ImageCaptureAdapter item (0) against a MediaCodec item (2) gives 0 - 2 = -2,
        // so the image capture item sorts first; two items in the same group compare as 0, so a
        // stable sort keeps their order.
        int priority0 = containerClass0 != MediaCodec.class && containerClass0 != DeferredRequest.class
                ? containerClass0 == ImageCaptureAdapter.class ? 0 : 1 : 2;
        Class containerClass1 = item1.surface.containerClass;
        return priority0 - (containerClass1 != MediaCodec.class && containerClass1 != DeferredRequest.class
                ? containerClass1 == ImageCaptureAdapter.class ? 0 : 1 : 2);
    }
}
