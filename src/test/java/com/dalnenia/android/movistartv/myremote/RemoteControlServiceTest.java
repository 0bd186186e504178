package com.dalnenia.android.movistartv.myremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.myremote.StandInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlServiceTest extends StandInTestBase {

    @Test
    public void floatingKeypadSendsDigitsToTheBox() throws Exception {
        assertEquals(0, pair("ABC123"));
        // Creates the service and delivers one start command, as the system would.
        ServiceController<RemoteControlService> controller = Robolectric.buildService(RemoteControlService.class,
                new Intent(context, RemoteControlService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The service must have posted a foreground notification.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // Takes the window view that contains button1; if several match, the last one wins.
        View widget = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.button1) != null) {
                widget = view;
            }
        }
        widget.findViewById(R.id.button1).performClick();
        await(() -> standIn.getOperations().contains("op=remoteKey&key=1"));

        // Lets the widget's animations end, so none is left running for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Stops the service so it does not outlive this test.
        controller.destroy();
    }
}
