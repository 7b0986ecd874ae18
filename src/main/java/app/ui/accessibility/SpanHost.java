/*
 * A single callback that a span invokes with its host index and arguments.
 */
package app.ui.accessibility;

import android.os.Bundle;

/**
 * Receives the clicks of AccessibilityClickableSpan; the code that sets the span hands it in.
 */
public interface SpanHost {
    void onSpanClicked(int hostIndex, Bundle arguments);
}
