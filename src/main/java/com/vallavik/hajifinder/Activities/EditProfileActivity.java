/*
 * Lets the signed-in user view and edit their profile (name, phone, date of birth, gender, time
 * zone and photo) and link a second email address by sending and checking a code. Starting values
 * are read from PrefsManager; on start the activity asks the server for the time zone list when
 * online, or offers only the saved zone when offline. Most server calls go through NetworkManager
 * with a short string tag, and onSuccess and onFailure receive the replies and branch on that tag.
 * The photo is the exception: it is sent by a direct OkHttp multipart request on a worker thread.
 * The save button appears only after the user touches a field while online, and the email dialog
 * must be shown before its buttons are used, because their handlers read the views it stores in
 * fields.
 */
package com.vallavik.hajifinder.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vallavik.hajifinder.Adapter.TimeZoneRecViewAdapter;
import com.vallavik.hajifinder.CustomFilter.TimeZoneCustomAdapter;
import com.vallavik.hajifinder.Model.AllTimeZoneModel;
import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseListner for every NetworkManager request it starts, so replies for all five
 * tags ("21", "1", "2", "3", "4") come back through the same onSuccess and onFailure pair.
 */
public class EditProfileActivity extends AppCompatActivity implements ResponseListner {
    TimeZoneCustomAdapter timeZoneCustomAdapter;
    private ProgressDialog dialog;
    String token;
    String name;
    String number;
    String userEmail;
    LinearLayoutManager llm;
    String dob;
    CircleImageView imageProfile;
    EditText mobileNumberET;
    EditText fullnameProfile;
    EditText dobProfile;
    Button saveBtnProfile;
    TextView emailAddressProfile;
    RadioButton male;
    RadioButton Others;
    RadioButton female;
    String userId;
    ImageView addEmailBtn;
    AlertDialog alertDialog;
    /**
     * Shared between the time zone reply handler, which fills it, and the spinner's selection
     * listener, which indexes into it by position. Both depend on the spinner adapter being built
     * from this list in the same order.
     */
    List<AllTimeZoneModel> allTimeZoneList;
    TimeZoneRecViewAdapter mAdapter;
    TextView timezoneTV;
    EditText SecondEmailTv;
    Button saveBtn;
    Button verifyBtn;
    LinearLayout addProviderLayout;
    LinearLayout verifyProviderLayout;
    TextView emailVerifyTv;
    EditText verficationEt;
    RecyclerView timeZoneRecycler;
    SearchView sv;
    /**
     * Position of the saved time zone in the loaded list. It starts at 0 and stays there when no
     * entry matches, so the spinner then shows the first zone.
     */
    int timezone_index;
    private static final int IMAGE_PICK_GALLERY_CODE = 1000;
    Uri image_uri;
    private static final int IMAGE_PICK_CAMERA_CODE = 1000;
    private static final int CAMERA_REQUEST_CODE = 200;
    private static final int STORAGE_REQUEST_CODE = 400;
    String[] cameraPermission;
    String[] storagePermission;
    String timezone;
    String userType;
    String gender;
    SearchableSpinner timeZone;
    /**
     * The "0" start value is replaced in onCreate by the saved preference before it is used. After
     * that it holds the full display label of the chosen zone, and that label is what
     * changeProfile sends.
     */
    String selectedTimeZone = "0";
    /**
     * Set only from the cropper's result in onActivityResult, and read by uploadImage on its
     * worker thread.
     */
    Uri file_path;
    boolean internet= false;
    String savedgender;
    LinearLayout email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        ImageView arrow = findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // One spinner dialog is reused for every request, and it cannot be cancelled. Each success
        // or failure path therefore has to dismiss it, or the screen stays blocked.
        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        timeZone = findViewById(R.id.searchtimeZone);
        // Empty strings are the defaults here, so a missing preference gives an empty field
        // instead of a null.
        token = PrefsManager.read("UserToken", "");
        userId = PrefsManager.read("UserId", "");
        userType = PrefsManager.read("UserType", "");
        name = PrefsManager.read("Username", "");
        dob = PrefsManager.read("profile_dob", "");
        savedgender = PrefsManager.read("profile_gender","");
        number = PrefsManager.read("profile_phone", "");
        userEmail = PrefsManager.read("UserEmail", "");
        selectedTimeZone = PrefsManager.read("profile_timezone", "");

        mobileNumberET = findViewById(R.id.mobileNumberET);
        mobileNumberET.setText(number);

        //          CHECK INTERNET CONNECTION!
        if (Utilss.IsInternetAvailable(EditProfileActivity.this)) {
            // Online, the spinner stays empty until the tag "21" reply builds its adapter, so no
            // selection events fire before allTimeZoneList exists.
            allTimeZone();
            internet= false;
        } else {
            internet = true;
            // Offline, a one-item list holds the saved label, so the selection listener can still
            // read index 0 without the server list. Because timezone_index is still 0 here, the
            // saved zone is the one shown.
            AllTimeZoneModel myTimeZoneModel = new AllTimeZoneModel();
            allTimeZoneList = new ArrayList<>();
            myTimeZoneModel.time_zone = selectedTimeZone;
            allTimeZoneList.add(myTimeZoneModel);

            List<String> timeZoneList = new ArrayList<>();
            for (AllTimeZoneModel country : allTimeZoneList) {
                timeZoneList.add(country.time_zone);
            }
            ArrayAdapter<String> myadapter = new ArrayAdapter<String>(EditProfileActivity.this , android.R.layout.simple_spinner_dropdown_item, timeZoneList);
            myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            myadapter.notifyDataSetChanged();
            timeZone.setAdapter(myadapter);
            timeZone.setTitle("No Internet Available");
            timeZone.setSelection(timezone_index);
            Toasty.warning(EditProfileActivity.this, Constant.no_Internet, Toast.LENGTH_SHORT).show();
        }

        saveBtnProfile = findViewById(R.id.saveBtnProfile);
        // Starts hidden. The touch and click listeners below reveal it only while a connection
        // exists, so an unchanged or offline screen offers no save.
        saveBtnProfile.setVisibility(View.GONE);
        saveBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)) {
                    changeProfile();
                } else {
                    Toasty.warning(EditProfileActivity.this, Constant.no_Internet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailAddressProfile = findViewById(R.id.emailAddressProfile);

        fullnameProfile = findViewById(R.id.fullnameProfile);
        // Returning false lets the touch carry on to the field's normal handling, such as focusing
        // and opening the keyboard. The listener only reveals the save button as a side effect.
        fullnameProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        dobProfile = findViewById(R.id.dobProfile);
        // Not focusable, so tapping it does not open the keyboard. The click below opens the date
        // picker instead, and the picker is then the only way to change the text.
        dobProfile.setFocusable(false);
        dobProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                // The picker opens even when offline. In that case the save button stays hidden,
                // so the picked date cannot be sent until the field is touched again while online.
                chooseDate();

            }
        });

        male = findViewById(R.id.male);
        male.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        female = findViewById(R.id.female);
        female.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        Others = findViewById(R.id.Others);
        Others.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        mobileNumberET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        imageProfile = findViewById(R.id.imageProfile);
        String imagePath = PrefsManager.read("profile_photo_path", "");
        // An empty saved path skips Picasso, so the layout's own image stays in place. A path that
        // fails to load shows default_icon.
        if (!imagePath.equals("")) {
            Picasso.with(this)
                    .load(imagePath)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(imageProfile);
        }

        emailAddressProfile.setText(userEmail);
        fullnameProfile.setText(name);
        dobProfile.setText(dob);

        // Gender is stored as a code: "1" checks male, "2" checks female, and any other value,
        // including an empty preference, checks Others. changeProfile writes "3" for Others.
        if (savedgender.equals("1")){
            male.setChecked(true);
        }else if (savedgender.equals("2")){
            female.setChecked(true);
        }else{
            Others.setChecked(true);

        }
///////////////----------------------Email Section---------------------->
        addEmailBtn = findViewById(R.id.addEmailBtn);
        addEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddEmailDialog();

            }
        });
///////////////---------------------IMAGE CROPPING------------------------->
        cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo starts the cropper with no source URI given. Its result
                // arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is then
                // uploaded.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(EditProfileActivity.this);
            }
        });

        timeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) timeZone.getSelectedView()).setTextColor(ContextCompat.getColor(EditProfileActivity.this, R.color.greyColor));
                // The position i is used directly as an index into allTimeZoneList. This works
                // because the adapter's strings were built from that list in order. For example,
                // picking row 3 stores the label of the fourth model.
                selectedTimeZone = allTimeZoneList.get(i).time_zone;
                if (Utilss.IsInternetAvailable(EditProfileActivity.this)){
                    saveBtnProfile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Scans the items in order and returns the first one whose text matches case-insensitively.
     * With items "A" and "B", asking for "b" gives 1. When nothing matches it returns 0, which
     * cannot be told apart from a match on the first item.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break; // terminate loop
            }
        }
        return index;
    }

    /////////////-------------------------- See All Time Zones-------------------->>>>>
    private void allTimeZone() {
        // The spinner is shown before the request goes out, and the tag "21" branch of onSuccess,
        // or onFailure, hides it.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("process", "ALL_TIMEZONE");
        // The empty last argument means this call carries no token, while the other requests pass
        // the saved user token.
        new NetworkManager(EditProfileActivity.this, this, "21", Constant.HomeUrl, params, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /////////////-------------------------- Show Add Email Dialog-------------------->>>>>

    private void showAddEmailDialog() {
        // Each call inflates a new layout and replaces the field references below. The tag "3" and
        // "4" reply handlers therefore always act on the dialog that was shown most recently.
        View view = LayoutInflater.from(this).inflate(R.layout.provider, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(view);
        alertDialog = adb.create();
        SecondEmailTv = view.findViewById(R.id.SecondEmailTv);
        verifyBtn = view.findViewById(R.id.verifyBtn);
        addProviderLayout = view.findViewById(R.id.addProviderLayout);
        emailVerifyTv = view.findViewById(R.id.emailVerifyTv);
        verficationEt = view.findViewById(R.id.verficationEt);
        saveBtn = view.findViewById(R.id.saveBtn);
        verifyProviderLayout = view.findViewById(R.id.verifyProviderLayout);

        // Two-step flow: verify sends the address to get a code (tag "3"), and save sends the
        // address with the code (tag "4"). The tag "3" reply swaps the visible layout between the
        // two steps.
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySecEmail();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmail();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    private void verifySecEmail() {
        // An empty address only marks the field with an error and sends nothing. Any non-empty
        // text goes to the server without a format check here.
        if (SecondEmailTv.getText().toString().equals("")) {
            SecondEmailTv.setError("Other email is *mandatory!");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("process", "ADD_PROVIDER");
            params.put("useremail", SecondEmailTv.getText().toString());
            params.put("userid", userId);
            params.put("plattype", Constant.plattype);
            params.put("whichapp", Constant.whichapp);
            new NetworkManager(EditProfileActivity.this, this, "3", Constant.HomeUrl, params, token);
        }
    }

    private void addEmail() {
        // The address is read again from SecondEmailTv, not from the copy shown in emailVerifyTv.
        // If that field was edited after the code was sent, the new text is what gets verified.
        if (verficationEt.getText().toString().equals("")) {
            verficationEt.setError("Verification code is *mandatory!");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("process", "VERIFY_PROVIDER");
            params.put("useremail", SecondEmailTv.getText().toString());
            params.put("verificationcode", verficationEt.getText().toString());
            params.put("userid", userId);
            params.put("plattype", Constant.plattype);
            params.put("whichapp", Constant.whichapp);
            new NetworkManager(EditProfileActivity.this, this, "4", Constant.HomeUrl, params, token);
        }
    }

    /////////////-------------------------- DOB Selection-------------------->>>>>

    private void chooseDate() {
        int curYear, curMonth, curDay;
        final Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date, not on the saved date of birth.
        DatePickerDialog picker = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // DatePicker gives a 0-based month, which is what Calendar.set expects.
                        // Picking 5 March 1990 arrives as (1990, 2, 5) and is formatted as
                        // "1990-03-05".
                        calendar.set(year, month, dayOfMonth);
                        String dateAt = sdf.format(calendar.getTime());
                        dobProfile.setText(dateAt);
                    }
                }, curYear, curMonth, curDay);
        picker.show();
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });


    }

    /////////////-------------------------- Image Upload-------------------->>>>>

    private void uploadImage() {
        // The upload uses a blocking OkHttp execute call, so it runs on a new thread while the
        // spinner covers the screen.
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URI's path is used as a plain file path, so this relies on the cropper
                // returning a URI whose path points to a readable file.
                File file = new File(file_path.getPath());
                String PATH = file.getAbsolutePath();
                // Each of the three timeouts is set to 100 seconds, which leaves room for slow
                // uploads of large photos.
                OkHttpClient.Builder client_Request = new OkHttpClient.Builder();
                client_Request.connectTimeout(100, TimeUnit.SECONDS);
                client_Request.readTimeout(100, TimeUnit.SECONDS);
                client_Request.writeTimeout(100, TimeUnit.SECONDS);
                OkHttpClient client_res = client_Request.build();
                RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/mixed"), file);
                // The form repeats the process, userid, plattype and whichapp fields that
                // NetworkManager requests send. The file part is named after the last path
                // segment, so "/a/b/crop.jpg" is sent as "crop.jpg".
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", "multipart/mixed")
                        .addFormDataPart("file", PATH.substring(PATH.lastIndexOf("/") + 1), fileRequestBody)
                        .addFormDataPart("process", "UPDATE_USER_PROFILE_IMAGE")
                        .addFormDataPart("userid", userId)
                        .addFormDataPart("plattype", Constant.plattype)
                        .addFormDataPart("whichapp", Constant.whichapp)
                        .build();
                // The token goes in the x-access-token header here, as this request does not pass
                // through NetworkManager.
                Request request_res = new Request.Builder()
                        .url(Constant.HomeUrl)
                        .post(requestBody)
                        .header("User-Agent", "OkHttp Headers.java")
                        .addHeader("x-access-token", token)
                        .build();
                try {
                    Response response = client_res.newCall(request_res).execute();
                    // Only the status and message are read, so the body is released at once.
                    response.close();
                    if (!response.isSuccessful()) {
                        throw new IOException("Error : " + response);
                    }
                    // Only after a successful status does it refresh the profile through
                    // userProfile. That tag "2" reply stores the new profile_photo_path in the
                    // preferences.
                    EditProfileActivity.this.dialog.dismiss();
                    Log.e("response", response.message());
                    userProfile();
                } catch (IOException e) {
                    Log.e("Https", e.getMessage());
                    e.printStackTrace();
                    EditProfileActivity.this.dialog.dismiss();
                }
            }
        }).start();
    }

    ////////////////////////-----------------------User Profile------------------>>>>
    private void userProfile() {
        // Fetches the stored profile. Its reply, under tag "2", only rewrites preferences and does
        // not change any view on this screen.
        Map<String, String> params = new HashMap<>();
        params.put("process", "VIEW_USER_PROFILE");
        params.put("userid", userId);
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        new NetworkManager(EditProfileActivity.this, this, "2", Constant.HomeUrl, params, token);
    }
    /////////////////// Open Gallery ///////////////////

    private void pickGallery() {
        //intent to pick image from gallery
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The result comes back to onActivityResult under IMAGE_PICK_GALLERY_CODE and is passed on
        // to the cropper.
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_GALLERY_CODE);
    }

    /////////////////// Open Camera ///////////////////
    private void pickCamera() {
        // An empty MediaStore row is inserted first so the camera has a content URI to write into.
        // That URI is kept in image_uri, because the camera's result intent is not read for it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "NewPic"); //title of the pic
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image To Text"); //desription of the pic
        image_uri = EditProfileActivity.this.getContentResolver().insert
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // intent for cammera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri); // set the image file name

        startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE);
    }


    ///////////////--------------------- Storage permission------------------------->>>>>>
    private void requestStoragePermission() {
        //Request runtime storage permission
        ActivityCompat.requestPermissions(this, storagePermission, STORAGE_REQUEST_CODE);
    }

    private boolean checkStoragePermission() {
        // Check if storage permission is enabled or not
        return ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
    }

    ///////////////--------------------- Camera permission ------------------------>>>>>
    private void requestCameraPermission() {
        //Request runtime camera permission
        ActivityCompat.requestPermissions(this, cameraPermission, CAMERA_REQUEST_CODE);
    }

    /**
     * Both camera and storage permission must be granted. If either one is missing, the result is
     * false.
     */
    private boolean checkCameraPermission() {
        // check camera and storage permission
        boolean result = ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED);
        boolean result1 = ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
        return result && result1;
    }
    /////////////////---------------handle result of gallery or camera----------------->>>>>
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the gallery or camera are not used directly. Each one is sent through the
        // cropper, and only the cropper's result leads to an upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_PICK_GALLERY_CODE) {
                if (data != null) {
                    // A gallery result without data is ignored, so no crop starts.
                    CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).start(EditProfileActivity.this);
                }
            }
            if (requestCode == IMAGE_PICK_CAMERA_CODE) {
                // The camera path uses the image_uri saved by pickCamera, because the photo was
                // written there.
                CropImage.activity(image_uri).setGuidelines(CropImageView.Guidelines.ON).start(EditProfileActivity.this);
            }
        }
        // Checked separately from the RESULT_OK block above, so a crop error or cancel still
        // reaches the branches below.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The cropped image is shown at once and then uploaded. If the upload fails,
                    // the new image stays on screen while the preferences keep the old path.
                    Uri resultUri = result.getUri();
                    imageProfile.setImageURI(resultUri);
                    file_path = resultUri;
                    uploadImage();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && result != null) {
                Exception error = result.getError();
                // The error is shown as its string form in a warning toast. A cancelled crop
                // matches neither branch and does nothing.
                Toasty.warning(EditProfileActivity.this, error + "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // An empty grant array, which happens when the request is interrupted, falls
                // through with no action and no toast.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStroageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && writeStroageAccepted) {
                        pickCamera();
                    } else {
                        Toasty.error(EditProfileActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case STORAGE_REQUEST_CODE: {
                // Only the first result is checked here, and a grant opens the gallery straight
                // away.
                if (grantResults.length > 0) {
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageAccepted) {
                        pickGallery();
                    } else {
                        Toasty.warning(EditProfileActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

        }
    }

    /**
     * Blocks the screen with "Updating Profile" until the tag "1" reply arrives, or until
     * onFailure runs.
     */
    private void changeProfile() {
        dialog.setMessage("Updating Profile");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Maps the radio buttons back to the stored codes: male gives "1", female gives "2", and
        // anything else gives "3".
        if (male.isChecked()) {
            gender = "1";
        } else if (female.isChecked()) {
            gender = "2";
        } else
            gender = "3";

        Map<String, String> params = new HashMap<>();
        params.put("process", "UPDATE_USER_PROFILE");
        params.put("userdob", dobProfile.getText().toString());
        params.put("usergender", gender);
        params.put("loginusername", fullnameProfile.getText().toString());
        params.put("usermsisdn", mobileNumberET.getText().toString());
        // This is the full label, such as "Asia/Karachi (+05:00)", that the tag "21" handler built
        // or that was loaded from the preferences.
        params.put("usertimezone", selectedTimeZone);
        params.put("file", "");
        params.put("usertype", "0");
        params.put("userid", userId);
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        // Tag "1" ties this request to the update branch of onSuccess, which saves the sent values
        // locally once the server accepts them.
        new NetworkManager(EditProfileActivity.this, this, "1", Constant.HomeUrl, params, token);

    }

    /////////////////////<<<<<<<<<<< SUCCESS >>>>>>>>>>>////////////////////
    @Override
    public void onSuccess(JSONObject response, String tag_json_obj) {
        Log.e("EditProfileResponse", response.toString());
        // Hidden once for every reply before branching on the tag. The dismiss calls inside the
        // branches only repeat this.
        dialog.dismiss();
        if (tag_json_obj.equals("21")) {
            try {
                // Every branch treats rescode "1" as success. Any other code shows the server's
                // message in an error dialog.
                if (response.getString("rescode").equals("1")) {
                    try {
                        allTimeZoneList = new ArrayList<>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        AllTimeZoneModel myTimeZoneModel;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            myTimeZoneModel = new AllTimeZoneModel();
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Each entry's label joins the zone name and its offset. For example,
                            // time_zone "Asia/Karachi" with offset "+05:00" becomes "Asia/Karachi
                            // (+05:00)", and this is the form compared with the saved value below.
                            myTimeZoneModel.time_zone = object.getString("time_zone") + " (" + object.getString("offset") + ")";
                            myTimeZoneModel.offset = object.getString("offset");
                            allTimeZoneList.add(myTimeZoneModel);
                            // A saved value matches only when it equals the combined label
                            // exactly. If no entry matches, timezone_index keeps its earlier
                            // value, which is 0 on the first load.
                            if (myTimeZoneModel.time_zone.equals(selectedTimeZone)) {
                                timezone_index = i;
                            }
                        }

                        // The string list is built from allTimeZoneList in the same order, so
                        // spinner positions line up with list indexes for the selection listener.
                        List<String> timeZoneList = new ArrayList<>();
                        for (AllTimeZoneModel country : allTimeZoneList) {
                            timeZoneList.add(country.time_zone);
                        }
                        ArrayAdapter<String> myadapter = new ArrayAdapter<String>(EditProfileActivity.this , android.R.layout.simple_spinner_dropdown_item, timeZoneList);
                        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        myadapter.notifyDataSetChanged();
                        timeZone.setAdapter(myadapter);
                        timeZone.setTitle("Example: asia/karachi");
                        // Selecting the index fires onItemSelected. That resets selectedTimeZone
                        // to the label at this position, so a saved value with no match is
                        // replaced by the first zone's label.
                        timeZone.setSelection(timezone_index);

                        dialog.dismiss();

                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    Utilss.showErrorDialog(EditProfileActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }else if (tag_json_obj.equals("1")) {
            try {
                if (response.getString("rescode").equals("1")) {
                    // The values written are the ones read from the form, which are the values
                    // changeProfile sent. gender still holds the code computed there.
                    PrefsManager.write("profile_dob",dobProfile.getText().toString());
                    PrefsManager.write("profile_gender",gender);
                    PrefsManager.write("profile_phone",mobileNumberET.getText().toString());
                    PrefsManager.write("profile_timezone",selectedTimeZone);
                    PrefsManager.write("Username",fullnameProfile.getText().toString());
                    // Starts a tag "2" refresh. Its reply then overwrites the profile preferences,
                    // including profile_timezone, with the values the server returns.
                    userProfile();
                    // The 100 ms delay lets the success handling finish before MainActivity opens
                    // and this screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(EditProfileActivity.this, MainActivity.class);
                            startActivity(intent);
                            EditProfileActivity.this.finish();
                            dialog.dismiss();
                        }
                    }, 100);
                } else {
                    Utilss.showErrorDialog(EditProfileActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag_json_obj.equals("2")) {
            try {
                // Only preferences are updated here. The open form is not refreshed, so the new
                // values show the next time the screen is built from PrefsManager.
                if (response.getString("rescode").equals("1")) {
                    JSONObject obj = response.getJSONObject("data");
                    String profile_dob = obj.getString("profile_dob");
                    String profile_phone = obj.getString("profile_phone");
                    String profile_gender = obj.getString("profile_gender");
                    String profile_timezone = obj.getString("profile_timezone");
                    String profile_image = obj.getString("profile_photo_path");
                    // Username is not among the keys written here, so the name saved under tag "1"
                    // is kept.
                    PrefsManager.write("profile_dob", profile_dob);
                    PrefsManager.write("profile_phone", profile_phone);
                    PrefsManager.write("profile_gender", profile_gender);
                    PrefsManager.write("profile_timezone", profile_timezone);
                    PrefsManager.write("profile_photo_path", profile_image);
                } else {
                    Utilss.showErrorDialog(EditProfileActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else if (tag_json_obj.equals("3")) {
            try {
                if (response.getString("rescode").equals("1")) {
                    Toasty.success(this, response.getString("message"), Toast.LENGTH_SHORT).show();

                    // The 600 ms delay lets the success toast appear before the dialog switches to
                    // the code step, which shows the address the code was sent to.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emailVerifyTv.setText(SecondEmailTv.getText().toString());
                            addProviderLayout.setVisibility(View.GONE);
                            verifyProviderLayout.setVisibility(View.VISIBLE);
                        }
                    }, 600);

                } else {
                    Utilss.showErrorDialog(EditProfileActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag_json_obj.equals("4")) {
            try {
                if (response.getString("rescode").equals("1")) {
                    Toasty.success(this, response.getString("message"), Toast.LENGTH_SHORT).show();

                    // The short delay lets the success toast show before the email dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 500);
                } else {
                    Utilss.showErrorDialog(EditProfileActivity.this, response.getString("message"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //////////////////<<<<<<<<<<<<<< FAILURE >>>>>>>>>>>>>>>///////////////////
    @Override
    public void onFailure(String response, String tag_json_obj) {
        // Shows the failure text for any tag and releases the blocking spinner. The open email
        // dialog, if any, stays on screen.
        Utilss.showErrorDialog(EditProfileActivity.this, response);
        dialog.dismiss();
    }
}
