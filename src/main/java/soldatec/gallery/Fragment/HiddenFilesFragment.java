/*
 * Shows a hidden-files screen with two entries, one opening HiddenImagesActivity and one opening
 * HiddenVideoActivity, behind a numeric keypad lock when the MY_PREF preferences say a password is
 * set. onCreateView loads a native ad and binds the views, and only then applies the lock, so a
 * locked screen hides the ad container the ad code may have just shown, along with the entries.
 * Every keypad and entry click goes through onClick, which edits a local copy of the typed text
 * and writes it back to the password field. OK compares that text with the stored MY_PASSWORD. The
 * ad object created while online is destroyed in onDestroyView.
 */
package soldatec.gallery.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import soldatec.gallery.Activity.HiddenImagesActivity;
import soldatec.gallery.Activity.HiddenVideoActivity;
import soldatec.gallery.Activity.LockActivity;
import soldatec.gallery.Activity.Main2Activity;
import soldatec.gallery.Other_Class.Glob;
import soldatec.gallery.R;
import soldatec.gallery.View.CuboidButton;

public class HiddenFilesFragment extends Fragment implements View.OnClickListener {

    private LinearLayout native_ad_container, llImageContainer, llVideoContainer, llImageVideoContainer;
    private View rootView;


    private LinearLayout llLockScreenContainer;
    private EditText etEnterPassword;
    private CuboidButton btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    private CuboidButton btnOk, btnDelete;
    private Button btnForgotPassword;
    private SharedPreferences sharedPreferences;
    ImageView ivHiddenVideoFolder;
    ImageView ivHiddenImageFolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This private preferences file holds MY_ISPASSWORDSET and MY_PASSWORD; the flag is stored
        // as a string, not a boolean.
        sharedPreferences = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

        rootView = inflater.inflate(R.layout.fragment_hidden_files, container, false);

        loadFbNativeAd(rootView);
        // This assigns the folder images the blink animations use next, so it has to run before
        // them.
        bindViewForLock(rootView);

        Animation animBlink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        ivHiddenVideoFolder.startAnimation(animBlink);

        // A second Animation object is loaded so each folder icon runs its own blink.
        Animation animBlink1 = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        ivHiddenImageFolder.startAnimation(animBlink1);



        // parseBoolean is true only for "true" in any letter case. A missing key falls back to
        // "false", so the screen opens unlocked and only shows a reminder toast.
        if (Boolean.parseBoolean(sharedPreferences.getString("MY_ISPASSWORDSET", "false"))) {

            llLockScreenContainer.setVisibility(View.VISIBLE);
            native_ad_container.setVisibility(View.GONE);
            llImageVideoContainer.setVisibility(View.GONE);
        } else {
            Toast.makeText(getActivity(), "Set Password For this Folder...", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }


    private void loadImageList() {
        // Empties the shared static Glob.fileList every time this fragment resumes.
        Glob.fileList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImageList();
    }

    private void bindViewForLock(View rootView) {

        // This is the same view the ad code fetches as nativeAdContainer; this reference is the
        // one the lock check hides.
        native_ad_container = (LinearLayout) rootView.findViewById(R.id.native_ad_container);

        llImageVideoContainer = (LinearLayout) rootView.findViewById(R.id.llImageVideoContainer);
        llImageContainer = (LinearLayout) rootView.findViewById(R.id.llImageContainer);
        llVideoContainer = (LinearLayout) rootView.findViewById(R.id.llVideoContainer);
        llImageContainer.setOnClickListener(this);
        llVideoContainer.setOnClickListener(this);

        llLockScreenContainer = (LinearLayout) rootView.findViewById(R.id.llLockScreenContainer);
        etEnterPassword = (EditText) rootView.findViewById(R.id.etEnterPassword);
        ivHiddenVideoFolder = (ImageView) rootView.findViewById(R.id.ivHiddenVideoFolder);
        ivHiddenImageFolder = (ImageView) rootView.findViewById(R.id.ivHiddenImageFolder);

        btn0 = (CuboidButton) rootView.findViewById(R.id.btn0);
        btn1 = (CuboidButton) rootView.findViewById(R.id.btn1);
        btn2 = (CuboidButton) rootView.findViewById(R.id.btn2);
        btn3 = (CuboidButton) rootView.findViewById(R.id.btn3);
        btn4 = (CuboidButton) rootView.findViewById(R.id.btn4);
        btn5 = (CuboidButton) rootView.findViewById(R.id.btn5);
        btn6 = (CuboidButton) rootView.findViewById(R.id.btn6);
        btn7 = (CuboidButton) rootView.findViewById(R.id.btn7);
        btn8 = (CuboidButton) rootView.findViewById(R.id.btn8);
        btn9 = (CuboidButton) rootView.findViewById(R.id.btn9);


        btnOk = (CuboidButton) rootView.findViewById(R.id.btnOk);
        btnDelete = (CuboidButton) rootView.findViewById(R.id.btnDelete);
        btnForgotPassword = (Button) rootView.findViewById(R.id.btnForgotPassword);

        // Every digit, OK, delete, forgot-password and entry click is routed to this fragment's
        // onClick.
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);

        btnOk.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each edit starts from the field's current text, trimmed. The cases below append to or
        // trim this copy, and the end of the method writes it back.
        String strTemp = etEnterPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn0:
                // Each digit is taken from the button's own label. For example, a field holding
                // "12" plus a btn3 labelled "3" becomes "123".
                strTemp = strTemp + btn0.getText().toString();
                break;

            case R.id.btn1:
                strTemp = strTemp + btn1.getText().toString();
                break;

            case R.id.btn2:
                strTemp = strTemp + btn2.getText().toString();
                break;

            case R.id.btn3:
                strTemp = strTemp + btn3.getText().toString();
                break;

            case R.id.btn4:
                strTemp = strTemp + btn4.getText().toString();
                break;

            case R.id.btn5:
                strTemp = strTemp + btn5.getText().toString();
                break;

            case R.id.btn6:
                strTemp = strTemp + btn6.getText().toString();
                break;

            case R.id.btn7:
                strTemp = strTemp + btn7.getText().toString();
                break;

            case R.id.btn8:
                strTemp = strTemp + btn8.getText().toString();
                break;

            case R.id.btn9:
                strTemp = strTemp + btn9.getText().toString();
                break;

            case R.id.btnDelete:

                // Delete writes the field itself and returns early, skipping the write-back below.
                // "123" becomes "12", "1" becomes empty, and an empty field only gets an error
                // message.
                if (strTemp.length() == 0) {
                    etEnterPassword.setError("Please Enter Password");
                    return;
                } else if (strTemp.length() == 1) {
                    etEnterPassword.setText("");
                    return;
                } else {
                    etEnterPassword.setText(strTemp.substring(0, strTemp.length() - 1));
                    return;
                }

            case R.id.btnForgotPassword:
                startActivity(new Intent(getActivity(), LockActivity.class));

                Main2Activity.blnIsFromForgotPassword = true;
                break;

            case R.id.btnOk:
                // This is an exact string match against MY_PASSWORD. On success the lock container
                // and field are hidden and the entries are shown. On failure the method returns
                // with the typed digits left in place.
                if (sharedPreferences.getString("MY_PASSWORD", "").equals(strTemp)) {
                    llImageVideoContainer.setVisibility(View.VISIBLE);
                    llLockScreenContainer.setVisibility(View.GONE);
                    etEnterPassword.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getActivity(), "Incorrect Password...", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            case R.id.llImageContainer:
                startActivity(new Intent(getActivity(), HiddenImagesActivity.class));
                break;

            case R.id.llVideoContainer:
                startActivity(new Intent(getActivity(), HiddenVideoActivity.class));
                break;
            default:
                break;

        }
        // Clearing and then setting the text rewrites the field with strTemp on every path that
        // reaches here. That includes the entry and forgot-password clicks, which leave it
        // unchanged.
        etEnterPassword.requestFocus();
        etEnterPassword.setText("");
        etEnterPassword.setText(strTemp);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // nativeAd is only created when the device was online at load time, hence the null check.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Needs an attached activity to reach the connectivity service. Returns false when
     * getActiveNetworkInfo gives null, meaning no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    private LinearLayout adViewLayout;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;

    private void loadFbNativeAd(View rootView) {
        nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);
        // When offline, no ad is requested and the container is hidden.
        if (isOnline()){
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The placement id comes from the native_fb string resource. Loading is asynchronous,
            // and the ad layout is only built in onAdLoaded.
            nativeAd = new NativeAd(getActivity(), getString(R.string.native_fb));
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("onAdLoaded", "true");
                    // The user may have left before the ad arrived.
                    if (getActivity() == null) {
                        return;
                    }
                    // The ad layout is inflated with attachToRoot set to false and then added by
                    // hand, so the container receives it exactly once.
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Add the Ad view into the ad container.
                    adViewLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb, nativeAdContainer, false);
                    nativeAdContainer.addView(adViewLayout);

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) adViewLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adViewLayout.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adViewLayout.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adViewLayout.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adViewLayout.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adViewLayout.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    // Download and display the ad icon.
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    // The SDK's static helper fetches the icon and sets it on the image view; the
                    // cover image goes through the MediaView below.
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    // Download and display the cover image.
                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) rootView.findViewById(R.id.ad_choices_container);
                    // The AdChoices container was looked up in the fragment root passed to this
                    // method, not in the inflated ad layout.
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    Log.e("native_ad_container", "native_ad_container");
                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The whole container is passed as the ad view, but only the title and the
                    // call-to-action button are registered to respond to clicks.
                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                    Log.e("native_ad_container", "native_ad_container");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Request an ad
            nativeAd.loadAd();
        }
        else{
            nativeAdContainer.setVisibility(View.GONE);
        }
    }
}
