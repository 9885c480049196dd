/*
 * Runs the two-step signup through its real fragments against the backend. Step one takes the
 * email; step two takes a photo from a gallery pick, gender, birth year from a number popup,
 * nickname and description. A valid step two finishes signup and starts MainActivity. Results of
 * screens started for result are produced by building the popup or writing a real PNG, then handed
 * back through the Robolectric shadow. The tests then read the stored session user and ask the
 * backend by device id to confirm what was sent.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopSelectAgeActivity;
import com.weldanix.bridge.response.LoginResponse;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSession;
import unnamed.DateUtils;
import unnamed.UdidProvider;

public class SignupActivityTest extends AppTest {

    @Test
    public void signupWithPhotoAgeAndGenderReachesMainActivity() throws Exception {
        IntroActivity login = Robolectric.buildActivity(IntroActivity.class,
                new Intent().putExtra("intro", false)).setup().get();
        press(login, login.getString(R.string.label_signup));
        final SignupActivity signup = next(login, SignupActivity.class);
        View step1 = signup.mPagerAdapter.getItem(0).getView();
        ((EditText) step1.findViewById(R.id.emailText)).setText("sora@example.com");
        step1.findViewById(R.id.nextButton).performClick();
        // Pressing next moves the pager to step two, whose fragment view is then read from the
        // activity.
        View step2 = signup.signupStep2Fragment.getView();

        step2.findViewById(R.id.photoButton).performClick();
        // Item 1 of the photo dialog starts the picker for result, while item 2, used in the next
        // test, removes the photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(signup).getNextStartedActivityForResult();
        File photo = new File(signup.getCacheDir(), "me.png");
        // A real 8 by 8 PNG in the cache directory gives the app a file URI that it can decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(signup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image is handled asynchronously, so the wait ends only once the user model
        // holds a path.
        waitUntil(() -> signup.user.getImagePath() != null);

        step2.findViewById(R.id.femaleButton).performClick();
        step2.findViewById(R.id.ageButton).performClick();
        IntentForResult ask = shadowOf(signup).getNextStartedActivityForResult();
        // The age popup is built from the very intent that signup started for result, and its
        // result is returned through that same intent.
        PopSelectAgeActivity pop = Robolectric.buildActivity(PopSelectAgeActivity.class, ask.intent).setup().get();
        ListView years = (ListView) pop.findViewById(R.id.listView);
        years.performItemClick(null, 60, 60); // 2000
        shadowOf(signup).receiveResult(ask.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());

        ((EditText) step2.findViewById(R.id.nicknameText)).setText("Sora");
        ((EditText) step2.findViewById(R.id.descriptionText)).setText("Hello there");
        step2.findViewById(R.id.nextButton).performClick();
        waitUntil(signup::isFinishing);
        next(signup, MainActivity.class);

        User me = AppSession.getInstance().getUser();
        assertEquals("Sora", me.getName());
        assertEquals("sora@example.com", me.getEmail());
        assertEquals(1, me.getGender().intValue());
        // The expected age is derived from the picked birth year with the same DateUtils.getAge
        // call.
        assertEquals(DateUtils.getAge(2000), me.getAge().intValue());
        // imgExist of 1 shows that the photo was sent with the signup.
        assertEquals(1, me.getImgExist().intValue());
        assertFalse(me.toString().contains(me.getAccessToken()));
        // The device id sent with the signup is the one udid validation finds.
        String udid = new UdidProvider(signup).getUdid().toString();
        LoginResponse byDevice = new Gson().fromJson(post("v3/user/udid/validate", null, "udid=" + udid), LoginResponse.class);
        assertEquals(me.getUserSeq(), byDevice.getUser().getUserSeq());
    }

    @Test
    public void aPhotoPickedWhileTheScreenIsRecreatedShowsAndCanBeRemoved() throws Exception {
        ActivityController<SignupActivity> controller = Robolectric.buildActivity(SignupActivity.class).setup();
        controller.get().mPager.setCurrentItem(1);
        controller.get().signupStep2Fragment.getView().findViewById(R.id.photoButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The gallery result must then reach the new instance, whose step two fragment is found
        // again by its pager tag.
        controller.recreate();   // while the gallery is open
        final SignupActivity signup = controller.get();
        // FragmentPagerAdapter tags its pages with "android:switcher:" followed by the pager id
        // and the position, so this finds the restored step two.
        View step2 = signup.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        ImageView photo = (ImageView) step2.findViewById(R.id.profileImage);
        File png = new File(signup.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The result goes straight to the recreated instance's onActivityResult with the pick's
        // request code, since the pick was started by the instance that no longer exists.
        shadowOf(signup).callOnActivityResult(291, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Both the stored path and the image view must change, the view away from the placeholder
        // drawable.
        waitUntil(() -> signup.user.getImagePath() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.contents_photo_bg);

        step2.findViewById(R.id.photoButton).performClick();
        // Removing the photo clears the path and puts the placeholder drawable back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // remove the photo
        assertNull(signup.user.getImagePath());
        assertEquals(R.drawable.contents_photo_bg, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nicknameNeedsThreeCharactersBeforeAnythingIsSent() throws Exception {
        final SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.mPager.setCurrentItem(1);
        View step2 = signup.signupStep2Fragment.getView();
        EditText nickname = (EditText) step2.findViewById(R.id.nicknameText);
        // Each refused nickname must show the same message both as a toast and as the field's
        // error.
        String[][] refused = {{"", signup.getString(R.string.required_nickname)},
                {"ab", signup.getString(R.string.required_nickname_min)}};
        for (String[] c : refused) {
            nickname.setText(c[0]);
            step2.findViewById(R.id.nextButton).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[1], String.valueOf(nickname.getError()));
        }
        // No refused attempt stored a name on the user model, so nothing was sent.
        assertNull(signup.user.getName());

        // Three characters is the shortest nickname that is accepted.
        nickname.setText("abc");
        step2.findViewById(R.id.nextButton).performClick();
        waitUntil(signup::isFinishing);
        next(signup, MainActivity.class);
        assertEquals("abc", AppSession.getInstance().getUser().getName());
        assertEquals(1, AppSession.getInstance().getUser().getUserSeq().intValue()); // the first user the backend made
    }
}
