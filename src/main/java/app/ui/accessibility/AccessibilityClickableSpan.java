/*
 * Forwards a click on a text span to its host: onClick puts the span id into a Bundle under a
 * fixed key, then passes that Bundle and the stored host index to host.onSpanClicked.
 */
package app.ui.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final SpanHost host;
    private final int hostIndex;

    public AccessibilityClickableSpan(int spanId, SpanHost host, int hostIndex) {
        this.spanId = spanId;
        this.host = host;
        this.hostIndex = hostIndex;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);

        host.onSpanClicked(hostIndex, arguments);
    }
}
