/*
 * Lets the user edit their profile. When the view is created, the fields and avatar are filled
 * from the hosting MainActivity's profile. The save button runs validate() and then save(), which
 * posts the edited names and phone. The avatar button opens the system photo picker, and
 * pickMedia's callback copies and shrinks the chosen image in the cache directory before handing
 * it to updateProfileImage() for preview and upload. context and activity are captured in onCreate
 * and used by every later step, so the host must be a MainActivity.
 */
package com.ralledor.maxis7567.mrmovie.main.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hinext.maxis7567.mstools.Validation;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.dialog.DialogLoading;
import com.ralledor.maxis7567.mrmovie.main.MainActivity;
import com.ralledor.maxis7567.mrmovie.model.Profile;
import com.ralledor.maxis7567.mrmovie.services.Api;
import com.ralledor.maxis7567.mrmovie.services.volley.LocalError;
import com.ralledor.maxis7567.mrmovie.services.volley.RespondError;
import com.ralledor.maxis7567.mrmovie.services.volley.Response;
import com.ralledor.maxis7567.mrmovie.services.volley.ResponseError;
import com.ralledor.maxis7567.mrmovie.tools.Picasso;
import com.google.common.io.Files;
import com.squareup.picasso.MemoryPolicy;
import com.melsavo.ktoastlib.KToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.echodev.resizer.Resizer;

public class EditProfileFragment extends Fragment {

    private Context context;
    private View view;
    private EditText username, name, lName, displayName, phone;
    private MainActivity activity;
    private ImageView avatar;
    // Registers a photo picker activity launcher in single-select mode.
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            // Starts null so that a failed copy or resize falls back to the originally picked URI below.
            File compressedImageFile = null;
            // Any IOException from opening, copying or resizing jumps to the catch below and skips
            // the rest of this block.
            try {
                // The resizer takes a File, so the picked content (the picker gives a content: URI,
                // not a file path) is copied into the cache directory first.
                File actualImage = new File(context.getCacheDir(), "picked_image");
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // picked_image has a fixed name, so each pick overwrites the previous copy and
                    // the cache keeps only the latest source.
                    Files.asByteSink(actualImage).writeFrom(in);
                }
                //Max length for resized image
                final int MAX_IMAGE_WIDTH = 640;
//Name for resized image
                String RESIZED_IMAGE_NAME = "resized_image";
//Path where resized image will be stored
                String RESIZED_IMAGE_PATH = context.getCacheDir().getPath();
                // The resizer writes resized_image into the same cache directory as picked_image;
                // because the name is fixed, each new pick replaces the previous result.
                Resizer resizer = new Resizer(activity)
                        .setTargetLength(MAX_IMAGE_WIDTH)
                        .setQuality(100)
                        .setOutputFormat("JPEG")
                        .setOutputFilename(RESIZED_IMAGE_NAME)
                        .setOutputDirPath(RESIZED_IMAGE_PATH)
                        .setSourceImage(actualImage);
                // Resizing runs synchronously inside the picker callback, which is delivered on
                // the main thread.
                compressedImageFile = resizer.getResizedFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri imageUri;
            if (compressedImageFile != null) {
                imageUri = Uri.fromFile(compressedImageFile);
            } else imageUri = uri;

            // This is normally a file: URI for the resized copy, and the picker's content: URI
            // only when the copy or resize threw.
            updateProfileImage(imageUri);
        }
    });

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, before any view or click exists; the picker callback, both requests
        // and all toasts use these fields.
        context = getContext();
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Read from the host each time the view is built, so the fields show whatever profile
        // MainActivity holds then; a null profile would throw on the first getter.
        Profile profile = activity.profile;

        avatar = view.findViewById(R.id.frag_profile_edit_avatar);
        username = view.findViewById(R.id.frag_profile_edit_username);
        name = view.findViewById(R.id.frag_profile_edit_name);
        lName = view.findViewById(R.id.frag_profile_edit_last_name);
        displayName = view.findViewById(R.id.frag_profile_edit_display_name);
        phone = view.findViewById(R.id.frag_profile_edit_phone);

        // Uses the app's tools.Picasso helper, while updateProfileImage calls the library directly
        // so it can turn off the memory cache.
        Picasso.load(profile.getImage(), avatar, R.drawable.img_user_placholder);
        // The username is displayed but save() does not include it in the request.
        username.setText(profile.getUsername());
        name.setText(profile.getFirstName());
        lName.setText(profile.getLastName());
        displayName.setText(profile.getDisplayName());
        phone.setText(profile.getPhone());

        view.findViewById(R.id.frag_profile_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save() runs only after every check in validate() passes, so a rejected form
                // sends nothing.
                if (validate())
                    save();
            }
        });
        view.findViewById(R.id.frag_profile_edit_upload_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the photo picker and let the user choose only images.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });

        return view;
    }

    /**
     * Shows a loading dialog, sends the four edited fields as JSON through Api.editProfile, and
     * relies on each callback to dismiss the dialog.
     */
    private void save() {
        DialogLoading loading = new DialogLoading(context);
        loading.show();
        // The JSON keys are snake_case; the text is sent as typed, without trimming.
        JsonObject json = new JsonObject();
        json.addProperty("first_name", name.getText().toString());
        json.addProperty("last_name", lName.getText().toString());
        json.addProperty("display_name", displayName.getText().toString());
        json.addProperty("phone", phone.getText().toString());

        Api.editProfile(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject response) {
                // The success callback only dismisses the dialog and shows no confirmation.
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respondError) {
                // Server errors and local errors are handled the same way: dismiss the dialog and
                // show the request_failed toast.
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                loading.dismiss();
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, json);
    }

    /**
     * Checks run in a fixed order: first name, last name, display name, then phone. The first
     * failure shows its own toast and returns, so a tap shows at most one message.
     */
    private boolean validate() {
        // length() counts characters in the field, so "ab" is rejected and "abc" passes.
        if (name.length() < 3) {
            KToast.warningToast(activity, "نام باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (lName.length() < 3) {
            KToast.warningToast(activity, "نام خانوادگی باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (displayName.length() < 3) {
            KToast.warningToast(activity, "نام نمایشی خانوادگی باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        } else if (Validation.checkPhoneNumber(phone.getText().toString())) {
            // Reached when Validation.checkPhoneNumber returned true for the phone text, which
            // blocks saving.
            KToast.warningToast(activity, "شماره موبایل نادرست است", Gravity.BOTTOM, 2000, 12323);
            return false;
        }
        // Reached only when none of the four checks rejected the form.
        return true;
    }

    private void updateProfileImage(Uri uri) {
        // The avatar shows the new image at once, before the upload has finished, and the profile's
        // own again if the upload fails. Every pick is written to the same file, so the memory cache
        // is skipped, or it would answer with the first picture.
        com.squareup.picasso.Picasso.get().load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).into(avatar);

        DialogLoading loading = new DialogLoading(context);
        loading.show();
        // The URI is passed as-is, so the upload reads either the resized cache file or the
        // picker's original content.
        Api.updateProfilePicture(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject response) {
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respondError) {
                loading.dismiss();
                // Restores the avatar to the profile's stored image, undoing the preview shown
                // before the upload.
                Picasso.load(activity.profile.getImage(), avatar, R.drawable.img_user_placholder);
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                loading.dismiss();
                Picasso.load(activity.profile.getImage(), avatar, R.drawable.img_user_placholder);
                KToast.warningToast(activity, context.getString(R.string.request_failed), Gravity.BOTTOM, 2000, 12323);
            }
        }, uri);
    }

    /**
     * Only forwards to the superclass; the photo picker result arrives through pickMedia's
     * callback instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only forwards to the superclass; nothing in this fragment requests permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
