/*
 * Tests of the profile settings screens. Each edit is made in its child activity, and deliver()
 * hands the child's result back to SettingProfileActivity. The outcome is then checked three ways:
 * the server's copy from v3/user/validate, the session's User, and the visible texts, including
 * MainActivity's left menu. The second test checks the name's validation toasts and that an empty
 * description is saved. Each test must set token before serverUser() is called.
 */
package com.weldanix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopSelectAgeActivity;
import com.weldanix.bridge.profile.SettingAgeActivity;
import com.weldanix.bridge.profile.SettingDescriptionActivity;
import com.weldanix.bridge.profile.SettingGenderActivity;
import com.weldanix.bridge.profile.SettingNameActivity;
import com.weldanix.bridge.profile.SettingProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSession;
import unnamed.DateUtils;

public class ProfileTest extends SignedInTest {
    /**
     * Set from signIn in each test; serverUser() sends it.
     */
    private String token;

    /** Hands the finished child's result back to the activity that started it. */
    private static void deliver(Activity parent, Activity child) {
        // The child's starting intent identifies the request the parent made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private JsonObject serverUser() throws Exception {
        // The validate reply holds the user under "user".
        return JsonParser.parseString(post("v3/user/validate", token, "")).getAsJsonObject().getAsJsonObject("user");
    }

    @Test
    public void profileEditsReachServerSessionAndLeftMenu() throws Exception {
        token = signIn("Mina", 1).getAccessToken();
        // Built through setup so the left menu exists for the final name check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final User user = AppSession.getInstance().getUser();
        main.onSettingProfileButton(null);
        final SettingProfileActivity profile = next(main, SettingProfileActivity.class);

        profile.onNicknameButton(null);
        final SettingNameActivity name = next(profile, SettingNameActivity.class);
        ((EditText) name.findViewById(R.id.nameText)).setText("Minako");
        name.onOkButton(null);
        // The save is asynchronous and the activity finishes only after it, so the result is
        // delivered after the wait.
        waitUntil(name::isFinishing);
        deliver(profile, name);

        profile.onAgeButton(null);
        final SettingAgeActivity age = next(profile, SettingAgeActivity.class);
        age.onAgeButton(null);
        PopSelectAgeActivity pop = next(age, PopSelectAgeActivity.class);
        ListView years = (ListView) pop.findViewById(R.id.listView);
        // Position 2000 - 1940 = 60 picks the year 2000, so the list runs from 1940 at position 0.
        years.performItemClick(null, 2000 - 1940, 0);
        deliver(age, pop);
        waitUntil(() -> user.getAge() == DateUtils.getAge(2000));

        profile.onGenderButton(null);
        SettingGenderActivity gender = next(profile, SettingGenderActivity.class);
        gender.onMaleButton(null);
        // Gender is saved on the click itself, with no OK step; back then returns the result.
        waitUntil(() -> user.getGender() == 0);
        gender.onBackButton(null);
        deliver(profile, gender);

        profile.onDescriptionButton(null);
        final SettingDescriptionActivity description = next(profile, SettingDescriptionActivity.class);
        ((EditText) description.findViewById(R.id.descriptionText)).setText("Hello there");
        description.onOkButton(null);
        waitUntil(description::isFinishing);
        deliver(profile, description);

        // Photo from the gallery: the picker hands back a file, which is uploaded and then shown.
        File photo = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onPhotoChangeButton(null);
        // Item 1 of the photo dialog starts the gallery picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The result_modified toast marks the finished upload.
        waitUntil(() -> profile.getString(R.string.result_modified).equals(ShadowToast.getTextOfLatestToast()));
        final ImageView image = (ImageView) profile.findViewById(R.id.profileImage);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);   // the uploaded photo is shown

        // With a photo shown the menu offers removal.
        profile.onPhotoChangeButton(null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // With a photo shown the menu has three items, and item 2 removes the photo, setting
        // imgExist to 0.
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(2);
        waitUntil(() -> user.getImgExist() == 0);

        JsonObject saved = serverUser();
        assertEquals("Minako", saved.get("name").getAsString());
        assertEquals(DateUtils.getAge(2000), saved.get("age").getAsInt());
        assertEquals(0, saved.get("gender").getAsInt());
        assertEquals("Hello there", saved.get("description").getAsString());
        assertEquals(0, saved.get("imgExist").getAsInt());
        assertTrue(visibleTexts(profile).containsAll(Arrays.asList(
                "Minako", "Hello there", "" + DateUtils.getAge(2000), profile.getString(R.string.male))));
        assertEquals("Minako", ((TextView) main.leftMenu.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void nameNeedsThreeCharactersDescriptionMayBeEmpty() throws Exception {
        token = signIn("Mina", 1).getAccessToken();
        SettingNameActivity name = Robolectric.buildActivity(SettingNameActivity.class).setup().get();
        // Each case pairs an input with its toast: empty gives required_nickname, two characters
        // give required_nickname_min.
        Object[][] cases = {{"", R.string.required_nickname}, {"ab", R.string.required_nickname_min}};
        for (Object[] c : cases) {
            ((EditText) name.findViewById(R.id.nameText)).setText((String) c[0]);
            name.onOkButton(null);
            assertEquals(name.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            assertFalse(name.isFinishing());
        }
        // Neither failed attempt reached the server, so the name is still Mina.
        assertEquals("Mina", serverUser().get("name").getAsString());

        // An empty description has no check and is saved.
        final SettingDescriptionActivity description = Robolectric.buildActivity(SettingDescriptionActivity.class).setup().get();
        ((EditText) description.findViewById(R.id.descriptionText)).setText("");
        description.onOkButton(null);
        waitUntil(description::isFinishing);
        assertEquals("", serverUser().get("description").getAsString());
    }
}
