/*
 * Robolectric tests for the profile page, each opening it through the user helper's external-page
 * route from UserTestEnv's host after signing in. Child screens such as the city list, the sex
 * chooser and the picture sheet are built from the Intents the profile recorded. Their results are
 * handed back through receiveResult, which mirrors the startActivityForResult round trip.
 * Assertions cover both the profile's views and the helper's cached user, which the saves update.
 * Server replies arrive later, so the tests poll with idleUntil and assert that it returned true.
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.module.user.ui.activity.LocationCityActivity;
import com.evvenix.module.user.ui.activity.SelectPicPopupWindow;
import com.evvenix.module.user.ui.activity.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 42, edit my profile: the profile page (user slot 8) shows the signed-in user and the bound
 * role; the city comes from LocationCityActivity and is saved (user.saveuserinfo), the sex from
 * ChangeSexActivity (saved, then locked), and the picture SelectPicPopupWindow gives is uploaded
 * as the avatar (user.newavatar at the upload server).
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * The profile page under test, rebuilt by setUp before each test.
     */
    private UserInfoActivity mProfile;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        // The environment is started and a user signed in before the page is opened, so the page
        // reads a signed-in user on creation.
        UserTestEnv.start();
        UserTestEnv.signIn();
        Activity host = UserTestEnv.host();
        // The profile is opened with no extras, and the next line picks up the activity the host
        // was asked to start.
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(host, 8, null);
        mProfile = UserTestEnv.follow(host, UserInfoActivity.class);
    }

    private String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) mProfile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndSavesAPickedCity() {
        assertEquals("测试玩家", text(R.id.personal_nickname_tv));
        assertEquals("10001", text(R.id.personal_uid_tv));
        assertEquals("男", text(R.id.personal_sex_tv));
        // The bound role's name comes from a later request, so it is polled rather than read at
        // once.
        assertTrue("the bound role's name (user.getgamebindinfo)", UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "吃鸡小能手".equals(text(R.id.personal_bind_tv));
            }
        }));

        mProfile.findViewById(R.id.personal_city_layout).performClick();
        ShadowActivity.IntentForResult cityIntent = shadowOf(mProfile).getNextStartedActivityForResult();
        LocationCityActivity city = Robolectric.buildActivity(LocationCityActivity.class, cityIntent.intent).setup().get();
        ListView list = (ListView) city.findViewById(R.id.city_list);
        // Clicks the fourth row with position and id 3; the child index matches the position
        // because the freshly built list shows from its top row.
        list.performItemClick(list.getChildAt(3), 3, 3);
        ShadowActivity shadowCity = shadowOf(city);
        // The city page answers with the profile's own city result code rather than RESULT_OK, and
        // the profile keys on that code.
        assertEquals(UserInfoActivity.ACTIVITY_RESULT_CODE_CITY, shadowCity.getResultCode());

        // Passes back exactly the code and Intent the city page set, as the framework would.
        shadowOf(mProfile).receiveResult(cityIntent.intent, shadowCity.getResultCode(), shadowCity.getResultIntent());
        assertEquals("深圳", text(R.id.personal_city_tv));
        // The signature dialog's positive button with the signature code; the city and the
        // signature are checked on the cached user only after the save's success toast.
        mProfile.onPositiveButtonClicked(UserInfoActivity.DIALOG_CODE_SIGN, "一起吃鸡");
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals("深圳", AppEngine.getInstance().getUserInfoHelper().getUser().getCity());
        assertEquals("一起吃鸡", AppEngine.getInstance().getUserInfoHelper().getUser().getSignature());

    }

    @Test
    public void aPickedPictureIsUploadedAsTheAvatar() throws Exception {
        mProfile.findViewById(R.id.personal_avatar_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mProfile).getNextStartedActivityForResult();
        // The avatar row must open SelectPicPopupWindow; the test then plays that sheet's part
        // itself instead of running it.
        assertEquals(SelectPicPopupWindow.class.getName(), pick.intent.getComponent().getClassName());
        // What SelectPicPopupWindow returns for a picture: the file's path.
        File picture = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // Three bytes are enough, because only the upload's outcome is checked, not the picture's
        // contents.
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent data = new Intent();
        data.putExtra("CROP_IMAGE_URL", picture.getAbsolutePath());

        // Uses the photo result code with the CROP_IMAGE_URL extra, the same pair the sheet is
        // checked to return in the next test.
        shadowOf(mProfile).receiveResult(pick.intent, UserInfoActivity.ACTIVITY_RESULT_CODE_PHOTO, data);

        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "上传头像成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The avatar URL is the one the upload server's reply gives for user 10001.
        assertEquals("http://127.0.0.1:18800/avatar/10001.png",
                AppEngine.getInstance().getUserInfoHelper().getUser().getAvatar_small());
    }

    @Test
    public void aPhotoTakenWhileTheSheetIsRecreatedIsReturned() throws Exception {
        mProfile.findViewById(R.id.personal_avatar_layout).performClick();
        ActivityController<SelectPicPopupWindow> sheet = Robolectric.buildActivity(SelectPicPopupWindow.class,
                shadowOf(mProfile).getNextStartedActivityForResult().intent).setup();
        // Taking a photo must launch the camera with an output content URI rather than a file
        // path.
        sheet.get().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(sheet.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes the photo through the uri it was given
        OutputStream out = sheet.get().getContentResolver().openOutputStream(output);
        out.write(new byte[]{1, 2, 3});
        out.close();

        // the sheet is recreated while the camera is in front
        SelectPicPopupWindow recreated = sheet.recreate().get();
        // The camera's result carries no data, so the sheet can only use the URI it kept.
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(UserInfoActivity.ACTIVITY_RESULT_CODE_PHOTO, shadowOf(recreated).getResultCode());
        // A returned file of length 3 shows that the three bytes written through the URI reached
        // the path handed back.
        assertEquals(3, new File(shadowOf(recreated).getResultIntent().getStringExtra("CROP_IMAGE_URL")).length());
    }

    @Test
    public void sexIsSavedOnceThenLocked() {
        mProfile.findViewById(R.id.personal_sex_layout).performClick();
        Intent sexIntent = shadowOf(mProfile).getNextStartedActivityForResult().intent;
        final ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, sexIntent).setup().get();
        // Pressing done with no sex chosen only shows a prompt, and the page stays open.
        sex.findViewById(R.id.done).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        ((RadioButton) sex.findViewById(R.id.female_radio)).setChecked(true);
        sex.findViewById(R.id.done).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return sex.isFinishing();
            }
        }));
        // The chooser finishes with result code 401, and the cached user's sex becomes 2 for the
        // female choice.
        assertEquals(401, shadowOf(sex).getResultCode());
        assertEquals(2, AppEngine.getInstance().getUserInfoHelper().getUser().getSex());

        // The same 401 code handed to the profile updates its label and disables the row.
        shadowOf(mProfile).receiveResult(sexIntent, 401, null);
        assertEquals("女", text(R.id.personal_sex_tv));
        assertTrue("a changed sex can't be changed again", !mProfile.findViewById(R.id.personal_sex_layout).isEnabled());
    }
}
