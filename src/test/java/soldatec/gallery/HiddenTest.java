/*
 * Covers the hidden section. It checks how Main2Activity's Hidden tab chooses between a PIN pad
 * and the image and video entries, and how SetPasswordActivity and LockActivity check their fields
 * and write the password. It also checks how the hidden image and video lists show, unhide, share,
 * copy, move and delete files. Password state lives in the MY_PREF shared preferences under
 * MY_PASSWORD, MY_NUMBER and MY_ISPASSWORDSET, all stored as strings; passwordIsSet writes it
 * before a screen is built, since the screens act on it as soon as they start. File tests create
 * pictures and videos under the Glob hidden folders and use a temporary folder on /dev/shm as a
 * destination that a rename cannot reach.
 */
package soldatec.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import soldatec.gallery.Activity.HiddenImagesActivity;
import soldatec.gallery.Activity.HiddenVideoActivity;
import soldatec.gallery.Activity.LockActivity;
import soldatec.gallery.Activity.Main2Activity;
import soldatec.gallery.Activity.SetPasswordActivity;
import soldatec.gallery.Activity.ViewImageActivity;
import soldatec.gallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden section, its password and the hidden files. */
@RunWith(RobolectricTestRunner.class)
public class HiddenTest {
    /**
     * The storage root; unhidden files are expected in its Gallery folder.
     */
    private File root;
    /**
     * The app's MY_PREF preferences, read back to check what each screen saved.
     */
    private SharedPreferences preferences;
    /**
     * Set by openHiddenTab, or directly in one test. press, visibility and next all read it, so
     * they only work after it is set.
     */
    private Main2Activity main;
    /** A memory card: /dev/shm is a file system of its own, so nothing can be renamed onto it. */
    @Rule
    public TemporaryFolder card = new TemporaryFolder(new File("/dev/shm"));

    @Before
    public void setUp() {
        root = Device.storage();
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // A static flag outlives any one activity, so it is reset before each test to keep one
        // test's forgot-password flow from steering the next.
        Main2Activity.blnIsFromForgotPassword = false;
    }

    private void passwordIsSet() {
        // commit writes synchronously, so the values are in place before the next activity reads
        // them; 1234 and 9876 are what the tests later type as correct.
        preferences.edit().putString("MY_PASSWORD", "1234").putString("MY_NUMBER", "9876").putString("MY_ISPASSWORDSET", "true").commit();
    }

    private void openHiddenTab() {
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Idled after the tap so the visibility and toast checks see the tab's settled state.
        main.findViewById(R.id.btnHidden).performClick();
        Device.idle();
    }

    private void press(String... keys) {
        for (String key : keys) {
            // Keys are view id names such as "btn1" or "btnOk", resolved at run time and clicked
            // in the order given.
            main.findViewById(main.getResources().getIdentifier(key, "id", main.getPackageName())).performClick();
        }
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(android.app.Activity activity, int id) {
        // The error text validation set on the field, or null if none.
        return ((EditText) activity.findViewById(id)).getError();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private Intent next() {
        // Takes the next intent the main activity started off Robolectric's queue, so each call
        // consumes one; two clicks need two calls.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutPasswordTheEntriesAreOpenAndTheAdBlockStaysEmpty() {
        openHiddenTab();
        // With no password saved, the tab prompts with a toast and shows the entries directly.
        assertEquals("Set Password For this Folder...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.llImageVideoContainer));
        assertEquals(View.GONE, visibility(R.id.llLockScreenContainer));
        // No ad views are added to either container in this state.
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.ad_choices_container)).getChildCount());

        main.findViewById(R.id.llImageContainer).performClick();
        // Each entry starts its own list screen, and next() is read after every click because it
        // consumes the intent.
        assertEquals(HiddenImagesActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.llVideoContainer).performClick();
        assertEquals(HiddenVideoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void setPasswordFirstTimeChecksEachField() {
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Reached from the main screen's button; with no password saved, the action button reads
        // SET.
        main.findViewById(R.id.btnSetPassword).performClick();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next()).setup().get();
        View btnSet = set.findViewById(R.id.btnSetNewPassword);
        assertEquals("SET", ((TextView) btnSet).getText().toString());

        // Fields are checked one at a time, new password first. The test expects 3- and
        // 5-character passwords and a 2-digit security number to be refused, while 4-character
        // entries pass.
        type(set, R.id.etNewEnterPassword, "123");
        btnSet.performClick();
        assertEquals("Enter Proper Field", error(set, R.id.etNewEnterPassword));
        type(set, R.id.etNewEnterPassword, "1234");
        type(set, R.id.etConfirmEnterPassword, "12345");
        btnSet.performClick();
        assertEquals("Enter Proper Field", error(set, R.id.etConfirmEnterPassword));
        type(set, R.id.etConfirmEnterPassword, "4321");
        type(set, R.id.etSecurityNumber, "98");
        btnSet.performClick();
        assertEquals("Enter Proper Number", error(set, R.id.etSecurityNumber));
        type(set, R.id.etSecurityNumber, "9876");
        btnSet.performClick();
        // All three fields are well formed but 1234 and 4321 differ, so only a toast shows and
        // nothing is saved.
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.contains("MY_PASSWORD"));

        // A confirmation with spaces round it is expected to match 1234, so surrounding whitespace
        // must not count in the comparison.
        type(set, R.id.etConfirmEnterPassword, " 1234 ");
        btnSet.performClick();
        assertEquals("1234", preferences.getString("MY_PASSWORD", ""));
        assertEquals("9876", preferences.getString("MY_NUMBER", ""));
        assertEquals("true", preferences.getString("MY_ISPASSWORDSET", ""));
        assertTrue(set.isFinishing());
    }

    @Test
    public void setPasswordLaterNeedsTheSecurityNumberFirst() {
        passwordIsSet();
        // Built without an intent. With a password saved it starts in check mode: the button reads
        // OK and the new-password field is gone.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        TextView btnSet = set.findViewById(R.id.btnSetNewPassword);
        assertEquals("OK", btnSet.getText().toString());
        assertEquals(View.GONE, set.findViewById(R.id.etNewEnterPassword).getVisibility());

        // A wrong number gives a toast and leaves the screen in check mode.
        type(set, R.id.etSecurityNumber, "1111");
        btnSet.performClick();
        assertEquals("Incorrect Security Number...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, set.findViewById(R.id.etNewEnterPassword).getVisibility());

        // The saved number 9876 switches the button to SET and shows the new-password field; a
        // matching pair then replaces the password.
        type(set, R.id.etSecurityNumber, "9876");
        btnSet.performClick();
        assertEquals("SET", btnSet.getText().toString());
        assertEquals(View.VISIBLE, set.findViewById(R.id.etNewEnterPassword).getVisibility());
        type(set, R.id.etNewEnterPassword, "5555");
        type(set, R.id.etConfirmEnterPassword, "5555");
        btnSet.performClick();
        assertEquals("5555", preferences.getString("MY_PASSWORD", ""));
        assertTrue(set.isFinishing());
    }

    @Test
    public void pinPadOpensTheEntriesOnlyOnTheRightPassword() {
        passwordIsSet();
        openHiddenTab();
        // With a password saved the tab opens on the PIN pad, and the ad container is hidden
        // rather than just empty.
        assertEquals(View.VISIBLE, visibility(R.id.llLockScreenContainer));
        assertEquals(View.GONE, visibility(R.id.llImageVideoContainer));
        assertEquals(View.GONE, visibility(R.id.native_ad_container));
        EditText etEnterPassword = main.findViewById(R.id.etEnterPassword);

        // Delete on an empty field sets an error instead of doing nothing.
        press("btnDelete");
        assertEquals("Please Enter Password", etEnterPassword.getError());
        // Each digit key appends to the field.
        press("btn1", "btn2", "btn3", "btn5");
        assertEquals("1235", etEnterPassword.getText().toString());
        // 1235 is wrong: a toast shows and the entries stay hidden.
        press("btnOk");
        assertEquals("Incorrect Password...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.llImageVideoContainer));

        // Delete removes only the last digit, so 1235 becomes 123, and then 4 makes 1234.
        press("btnDelete", "btn4");
        assertEquals("1234", etEnterPassword.getText().toString());
        press("btnOk");
        // The right password swaps the PIN pad for the entries.
        assertEquals(View.VISIBLE, visibility(R.id.llImageVideoContainer));
        assertEquals(View.GONE, visibility(R.id.llLockScreenContainer));
    }

    @Test
    public void forgotPasswordChecksTheSecurityNumberThenTakesANewPassword() {
        passwordIsSet();
        openHiddenTab();
        // Forgot-password starts LockActivity, whose new-password fields stay hidden until the
        // number checks out.
        press("btnForgotPassword");
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next()).setup().get();
        View btnSet = lock.findViewById(R.id.btnSetNewPassword);
        assertEquals(View.GONE, lock.findViewById(R.id.etNewEnterPasswordContainer).getVisibility());

        // Wrong, too-short and empty numbers all give the same toast and keep the fields hidden.
        for (String wrong : new String[]{"1111", "98", ""}) {
            type(lock, R.id.etSecurityNumber, wrong);
            btnSet.performClick();
            assertEquals("Incorrect Security Number", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, lock.findViewById(R.id.etNewEnterPasswordContainer).getVisibility());
        }
        type(lock, R.id.etSecurityNumber, "9876");
        btnSet.performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.etNewEnterPassword).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.etConfirmEnterPassword).getVisibility());

        type(lock, R.id.etNewEnterPassword, "4321");
        type(lock, R.id.etConfirmEnterPassword, "4322");
        // A mismatched pair gives a toast. The matching pair then saves, starts Main2Activity and
        // finishes the lock screen.
        btnSet.performClick();
        assertEquals("Enter Proper Password", ShadowToast.getTextOfLatestToast());
        type(lock, R.id.etConfirmEnterPassword, "4321");
        btnSet.performClick();
        assertEquals("4321", preferences.getString("MY_PASSWORD", ""));
        assertEquals(Main2Activity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenSetsAFirstPasswordThenOpensOnTheSecurityNumber() {
        // With no password saved, LockActivity takes number, password and confirmation in one step
        // and saves all three.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        type(lock, R.id.etSecurityNumber, "9876");
        type(lock, R.id.etNewEnterPassword, "1234");
        type(lock, R.id.etConfirmEnterPassword, "1234");
        lock.findViewById(R.id.btnSetNewPassword).performClick();
        assertEquals("1234", preferences.getString("MY_PASSWORD", ""));
        assertEquals("9876", preferences.getString("MY_NUMBER", ""));
        assertEquals("true", preferences.getString("MY_ISPASSWORDSET", ""));
        assertTrue(lock.isFinishing());

        // A second LockActivity, now with a password saved, checks the number first: the saved
        // number reveals the new-password container.
        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        type(lock, R.id.etSecurityNumber, "9876");
        lock.findViewById(R.id.btnSetNewPassword).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.etNewEnterPasswordContainer).getVisibility());
    }

    @Test
    public void hiddenImagesAreListedViewedAndUnhidden() throws Exception {
        // One image at the top of the hidden image folder and one in its trip subfolder; the count
        // of 2 shows that subfolders are listed too.
        Device.jpeg(Glob.fileHiddenImageFolder, "a.jpg", 40, 30);
        File b = Device.jpeg(new File(Glob.fileHiddenImageFolder, "trip"), "b.jpg", 40, 30);
        openHiddenTab();
        main.findViewById(R.id.llImageContainer).performClick();
        HiddenImagesActivity hidden = Robolectric.buildActivity(HiddenImagesActivity.class, next()).setup().get();
        GridView grid = hidden.findViewById(R.id.gvHiddenFolderImages);
        assertEquals(2, grid.getCount());

        // Opening position 1 hands the viewer the index and the whole list of 2.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(hidden).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("position", -1));
        assertEquals(2, ((ArrayList<?>) view.getSerializableExtra("imageList")).size());

        // A long press starts selection. The edit button then opens a popup whose fourth item,
        // menuMoveToHidden, reads UnHide on this screen.
        Device.longPress(grid, 1);
        hidden.findViewById(R.id.ivEdit).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("UnHide", popup.getMenu().getItem(3).getTitle().toString());
        Device.menu(R.id.menuMoveToHidden);
        // Unhiding moves b out of its subfolder into Gallery under the storage root and drops it
        // from the grid.
        assertTrue(new File(root, "Gallery/b.jpg").exists());
        assertFalse(b.exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void hiddenImagesShareCopyMoveAndDelete() throws Exception {
        File a = Device.jpeg(Glob.fileHiddenImageFolder, "a.jpg", 40, 30);
        File b = Device.jpeg(Glob.fileHiddenImageFolder, "b.jpg", 40, 30);
        File c = Device.jpeg(Glob.fileHiddenImageFolder, "c.jpg", 40, 30);
        // Backup is created beforehand so it can be chosen as a destination.
        new File(root, "Backup").mkdirs();
        HiddenImagesActivity hidden = Robolectric.buildActivity(HiddenImagesActivity.class).setup().get();
        GridView grid = hidden.findViewById(R.id.gvHiddenFolderImages);

        // A long press selects a; once selection is on, a tap at position 2 adds c instead of
        // opening it.
        Device.longPress(grid, 0);
        grid.performItemClick(null, 2, 2);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuShare);
        // Share starts a chooser, and the send intent inside it carries both selected files as
        // streams.
        Intent send = shadowOf(hidden).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuCopy);
        Device.choose("Backup");
        // Copy leaves the originals in place and clears the selection, so the next action needs a
        // new long press.
        assertTrue(new File(root, "Backup/a.jpg").exists() && new File(root, "Backup/c.jpg").exists());
        assertTrue(a.exists());
        assertTrue(hidden.selectedImagePosition.isEmpty());

        // Copying a onto its own folder must not truncate or change it, so its length is compared
        // before and after.
        long size = a.length();
        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuCopy);
        Device.type(Glob.fileHiddenImageFolder.getPath());
        assertEquals(size, a.length());
        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuMove);
        // The card is on another file system, so the move is expected to fail, leave a in place
        // and say that some files could not be moved.
        Device.type(card.getRoot().getPath());
        assertTrue(a.exists());
        assertEquals("Some Files could not be moved", ShadowToast.getTextOfLatestToast());

        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuMove);
        // The move to Backup succeeds even though a.jpg is already there from the earlier copy.
        Device.choose("Backup");
        assertFalse(a.exists());
        assertEquals(2, grid.getCount());

        // With a gone the grid holds b and c, so position 1 is c; button1 is the dialog's positive
        // answer.
        Device.longPress(grid, 1);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuDelete);
        Device.answer(android.R.id.button1);
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void hiddenVideosAreListedUnhiddenCopiedMovedAndDeleted() throws Exception {
        // Two videos in the hidden video folder; listing, selection and the menu work as on the
        // image screen.
        File m = Device.video(Glob.fileHiddenVideoFolder, "m.mp4");
        Device.video(Glob.fileHiddenVideoFolder, "n.mp4");
        HiddenVideoActivity hidden = Robolectric.buildActivity(HiddenVideoActivity.class).setup().get();
        GridView grid = hidden.findViewById(R.id.gvHiddenFolderVideos);
        assertEquals(2, grid.getCount());

        Device.longPress(grid, 0);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.ivEdit).getVisibility());
        hidden.findViewById(R.id.ivEdit).performClick();
        assertEquals("UnHide", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(3).getTitle().toString());
        Device.menu(R.id.menuMoveToHidden);
        // Unhide moves m into Gallery and out of the list.
        assertTrue(new File(root, "Gallery/m.mp4").exists());
        assertFalse(m.exists());
        assertEquals(1, grid.getCount());

        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuCopy);
        Device.type(Glob.fileHiddenVideoFolder.getPath());
        // Copying n onto its own folder keeps its 8 bytes.
        assertEquals(8, new File(Glob.fileHiddenVideoFolder, "n.mp4").length());
        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuMove);
        Device.type(card.getRoot().getPath());
        // The move across file systems fails, and n stays in the list.
        assertEquals(1, grid.getCount());
        assertEquals("Some Files could not be moved", ShadowToast.getTextOfLatestToast());

        Device.longPress(grid, 0);
        hidden.findViewById(R.id.ivEdit).performClick();
        Device.menu(R.id.menuDelete);
        Device.answer(android.R.id.button1);
        // A confirmed delete empties both the grid and the folder.
        assertEquals(0, grid.getCount());
        assertEquals(0, Glob.fileHiddenVideoFolder.list().length);
    }
}
