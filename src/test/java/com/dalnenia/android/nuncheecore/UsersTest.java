/*
 * Drives the core's user calls through Reply callbacks and checks each result. It logs in with
 * Facebook, logs in again passing back the token the first login returned, and reads a profile. A
 * lookup for an unknown id must end in failure with a 404. Each call waits on its own Reply before
 * the next call starts, so the steps run strictly one after another.
 */
package com.dalnenia.android.nuncheecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /**
     * Both tests share the one singleton instance returned by getInstance.
     */
    private final NuncheeCore core = NuncheeCore.getInstance();

    /**
     * The login callback stores data.token as the device token and sends it with the next login
     * (the re-login timer); the device keeps it. The profile then gives the user's name.
     */
    @Test
    public void loginKeepsTheDeviceTokenAndProfileGivesTheName() throws Exception {
        Reply<NuncheeUser> first = new Reply<>();
        core.users.loginFacebook("facebook-token", "users-test-device", 1, null, first);
        NuncheeUser login = first.await().value;
        assertEquals("OK", login.getMessage());
        assertTrue(login.getData().isStatus());

        Reply<NuncheeUser> again = new Reply<>();
        // The fourth argument now carries the first login's token instead of null, and the
        // assertion below requires the reply to return that same token.
        core.users.loginFacebook("facebook-token", "users-test-device", 1, login.getData().getToken(), again);
        assertEquals(login.getData().getToken(), again.await().value.getData().getToken());

        Reply<NuncheeUser> profile = new Reply<>();
        core.users.userFacebook("1", profile);
        assertEquals("Ana", profile.await().value.getData().getName());
        assertEquals("Soto", profile.value.getData().getLastName());
    }

    @Test
    public void unknownUserReachesFailure() throws Exception {
        Reply<NuncheeUser> profile = new Reply<>();
        core.users.userFacebook("nobody", profile);

        assertTrue(profile.await().failed);
        // The 404 takes the failure path, so value stays null and the HTTP status is read from the
        // error's response.
        assertEquals(404, profile.error.getResponse().getStatus());
    }
}
