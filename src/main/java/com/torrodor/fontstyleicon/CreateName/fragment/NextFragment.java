/*
 * Renders the user's entered name as a picture by stacking a frame image, an optional mask and
 * cropped image, and a background, each decoded from Base64 text into bitmaps sized to the screen
 * width. Views, lists and the context sit in static fields that FindControl fills, so static
 * helpers such as DoMasking, BindFonts and ManageBackPrace work only after onCreateView has run.
 * The shared Counter records which bottom panel is open (1 fonts, 2 recyclerView, 3 backgrounds, 4
 * supplier, 0 none), and flag records square "S" or portrait "P" layout. Both the next button and
 * ManageBackPrace read Counter to close the open panel. With no panel open, the next button
 * snapshots the drawing view and saves it as a JPEG in an AsyncTask, then opens FinalImageActivity
 * on that file.
 */
package com.torrodor.fontstyleicon.CreateName.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torrodor.fontstyleicon.CreateName.activities.CreateNameActivity;
import com.torrodor.fontstyleicon.CreateName.adapter.BackgroundAdapter;
import com.torrodor.fontstyleicon.CreateName.adapter.FontAdapter;
import com.torrodor.fontstyleicon.MaskableFrameLayout.MaskableFrameLayout;
import com.torrodor.fontstyleicon.R;
import com.torrodor.fontstyleicon.Utils.AddOptimization;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.Utils.CommonUtilities;
import com.torrodor.fontstyleicon.activities.FinalImageActivity;
import com.torrodor.fontstyleicon.activities.MainActivity;
import com.torrodor.fontstyleicon.bean.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class NextFragment extends Fragment implements View.OnClickListener {
    /**
     * These are static so that static methods can reach the views without an instance. Each
     * onCreateView overwrites them with the newest view hierarchy.
     */
    static LinearLayout LL_MainMenu;
    static LinearLayout LL_Fonts, LL_Supplier;
    LinearLayout ll_Text, ll_Frames;
    LinearLayout LL_Background, LL_AddText;
    static ImageView imgBackMain, imgframe, imgButtonImage, imgReset, imgCroppdImage;
    static LinearLayout buttom_layout;
    static View header;
    static RelativeLayout Rl_MainContainer;
    static RelativeLayout Rl_Supplier;
    static RelativeLayout Rl_DrawingView;
    static RelativeLayout Rl_DrawingViewSquare;
    static AppPrefs appPrefs;
    static Context mContext;
    /**
     * Pixel size of the default display, read in FindControl. width is used for both sides of
     * every square bitmap and layout, and Height only for the portrait drawing area and its
     * background.
     */
    static int width, Height;
    static RecyclerView recyclerView, Back_recycler_view, Fonts_recycler_view;
    /**
     * BindBackground fills both lists from the same asset folder "Back/frame" in the same order,
     * so the single index Bpos read from preferences picks matching entries in each.
     */
    static ArrayList<DataModel> BackgroundArrayList, FrameArrayList;
    static ArrayList<DataModel> FontsArrayList;
    /**
     * One shared progress dialog. showProgress replaces it on every call, so dismiss always acts
     * on the most recent one.
     */
    static ProgressDialog dia;
    /**
     * 0 means no panel is open. The menu handlers set it before their animation starts, so a press
     * during the animation already sees the panel as open.
     */
    static int Counter = 0;
    /**
     * Shared by all four animation helpers. Each load overwrites it, and the end listeners clear
     * the listener through this field.
     */
    private static Animation animation;
    static MaskableFrameLayout imgMaskableFrameLayout;

    /**
     * "S" selects square rendering (DoMasking) and "P" portrait rendering (DoMaskingPortrait).
     * imgReset toggles it, and the name dialog reads it to re-render in the current mode.
     */
    public static String flag = "S";

    RelativeLayout RL_BannerAd;
    AdView adView;

    /**
     * Root of external storage, captured at construction. onPostExecute appends the same
     * "/OrMagicFonts/Gallery/" directory that saveImageToSD writes to, so the two must stay in
     * step.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    String name = "";
    /**
     * Set in onPreExecute and read by doInBackground and onPostExecute, so all three use one file
     * name.
     */
    String Sfilename = "";

    public NextFragment() {
    }

    /**
     * Scans the font folders under external storage in two passes. The first pass builds the
     * adapter list from folders other than "temp" that contain a pr.png preview. The second pass
     * appends every folder other than "temp" to the static FontsArrayList, whether or not it has a
     * preview.
     */
    public static void BindFonts() {
        LinearLayoutManager gallery = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(gallery);
        try {
            // This local list shadows the static field. The adapter therefore sees only folders
            // that have a preview, while the field gets its entries in the second block.
            ArrayList<DataModel> FontsArrayList = new ArrayList<DataModel>();
            String path = Environment.getExternalStorageDirectory().toString();
            File f = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);

            File[] files = f.listFiles();
            // listFiles gives null when the directory is missing or unreadable. The loop is then
            // skipped and the adapter is set with an empty list.
            if (files != null) {
                for (File inFile : files) {
                    if (inFile.isDirectory()) {
                        if (!inFile.getName().equals("temp")) {
                            File filePr = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + inFile.getName() + "/" + "pr.png");
                            if (filePr.exists()) {
                                // For a folder "bold" that holds bold/pr.png, the entry becomes
                                // ("bold", "/pr.png"), meaning the folder name plus the preview
                                // suffix.
                                FontsArrayList.add(new DataModel(inFile.getName(), "/" + "pr.png"));
                            }
                        }
                    }
                }
            }
            FontAdapter adapter = new FontAdapter(FontsArrayList, mContext);
            Fonts_recycler_view.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String path = Environment.getExternalStorageDirectory().toString();
            File f = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    if (inFile.isDirectory()) {
                        if (!inFile.getName().equals("temp")) {
                            // FindControl creates FontsArrayList before calling this. Each call
                            // appends, so calling it again adds every folder a second time.
                            FontsArrayList.add(new DataModel(CommonUtilities.SDCardPath, CommonUtilities.AssFonts, inFile.getName()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while wiring is printed and swallowed, so a partly set-up view is still
        // returned.
        View rootView = inflater.inflate(R.layout.fragment_next1, container, false);
        try {
            // Must run first: it sets mContext, the static views and the lists that every static
            // helper needs.
            FindControl(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Order matters here. It captures the context and display size, binds views and listeners,
     * starts the banner ad, fills the asset lists, and only then renders the square picture.
     * DoMasking indexes BackgroundArrayList and sizes everything from width.
     */
    private void FindControl(View rootView) {
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The deprecated Display getters return the pixel size of the default display.
        width = display.getWidth();
        Height = display.getHeight();
        buttom_layout = rootView.findViewById(R.id.buttom_layout);
        header = rootView.findViewById(R.id.header);
        Rl_DrawingView = rootView.findViewById(R.id.Rl_DrawingView);
        Rl_DrawingViewSquare = rootView.findViewById(R.id.Rl_DrawingViewSquare);
        Rl_Supplier = rootView.findViewById(R.id.Rl_Supplier);
        Rl_MainContainer = rootView.findViewById(R.id.Rl_MainContainer);
        Rl_DrawingViewSquare.setDrawingCacheEnabled(true);
        Rl_DrawingViewSquare.buildDrawingCache();

        imgButtonImage = rootView.findViewById(R.id.imgButtonImage);
        imgReset = rootView.findViewById(R.id.imgReset);
        // The reset button starts hidden, with the portrait icon that matches the initial flag
        // "S".
        imgReset.setVisibility(View.GONE);
        imgReset.setImageResource(R.drawable.ic_portrait);

        imgReset.setOnClickListener(this);
        imgButtonImage.setOnClickListener(this);

        imgBackMain = rootView.findViewById(R.id.imgBackMain);
        imgCroppdImage = rootView.findViewById(R.id.imgCroppdImage);
        imgframe = rootView.findViewById(R.id.imgframe);
        imgMaskableFrameLayout = rootView.findViewById(R.id.imgMaskableFrameLayout);
        LL_MainMenu = rootView.findViewById(R.id.LL_MainMenu);
        ll_Text = rootView.findViewById(R.id.ll_Text);
        ll_Frames = rootView.findViewById(R.id.ll_Frames);
        LL_Background = rootView.findViewById(R.id.LL_Background);
        LL_AddText = rootView.findViewById(R.id.LL_AddText);
        LL_Fonts = rootView.findViewById(R.id.LL_Fonts);
        LL_Supplier = rootView.findViewById(R.id.LL_Supplier);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        Back_recycler_view = rootView.findViewById(R.id.Back_recycler_view);
        Fonts_recycler_view = rootView.findViewById(R.id.Fonts_recycler_view);


        ll_Text.setOnClickListener(this);
        ll_Frames.setOnClickListener(this);
        LL_Background.setOnClickListener(this);
        LL_AddText.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);

        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);

        // The banner is built in code and added to its container only in onAdLoaded, so the
        // container stays empty until an ad arrives.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // removeAllViews runs before addView so that a repeated onAdLoaded does not
                    // add the same AdView to a parent it already belongs to. addView throws
                    // IllegalStateException for a view that already has a parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The lists are created fresh each time so that BindBackground and BindFonts fill new
        // lists before DoMasking reads them.
        try {
            BackgroundArrayList = new ArrayList<>();
            FrameArrayList = new ArrayList<>();
            FontsArrayList = new ArrayList<>();
            BindBackground();
            BindFonts();
            // The stored name is lower-cased to form a file prefix. For example, "AB" becomes
            // "ab", and DoMasking then reads <fontId>/abf.txt.
            DoMasking(appPrefs.getUserName().toLowerCase());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes three asset scans. "Back/prev" entries feed the preview adapter. "Back/frame" is
     * listed twice, once into BackgroundArrayList and once into FrameArrayList, so both hold the
     * same names at the same positions.
     */
    private void BindBackground() {
        LinearLayoutManager gallery = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Back_recycler_view.setLayoutManager(gallery);
        ArrayList<DataModel> Back = new ArrayList<DataModel>();
        try {
            // AssetManager.list returns the entry names of the folder. For example, an entry "a1"
            // becomes DataModel("Back", "prev", "a1").
            String files[] = getActivity().getResources().getAssets().list("Back/prev");
            if (files != null) {
                for (String filename : files)
                    Back.add(new DataModel("Back", "prev", filename));
                BackgroundAdapter adapter = new BackgroundAdapter(Back, getActivity());
                Back_recycler_view.setAdapter(adapter);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            String files[] = getActivity().getResources().getAssets().list("Back/frame");
            if (files != null) {
                for (String filename : files)
                    BackgroundArrayList.add(new DataModel("Back", "frame", filename));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            String files[] = getActivity().getResources().getAssets().list("Back/frame");
            if (files != null) {
                for (String filename : files)
                    FrameArrayList.add(new DataModel("Back", "frame", filename));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requires mContext from FindControl. The dialog cannot be cancelled by back or outside
     * touches, so every caller must dismiss it on both its success and failure paths.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Reads a whole asset into a buffer sized from available() and filled by one read. It decodes
     * the bytes as UTF-8, then removes every match of the trimmed BIT128 preference. If the asset
     * cannot be opened, json stays null and replaceAll throws NullPointerException to the caller,
     * which DoMasking catches.
     */
    public static String readFileAsBase64String(String name) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // replaceAll treats co as a regular expression, so any regex metacharacters in the stored
        // value are matched as patterns, not as literal text.
        String co = appPrefs.getBIT128().trim();
        return json.replaceAll(co, "");
    }

    /**
     * Square mode. The drawing view becomes width by width. The frame comes from
     * <SDCardPath><AssFonts><fontId>/<name>f.txt on disk, and the background from the asset at
     * BackgroundArrayList[Bpos]; both are scaled to width by width. Any failure is caught after
     * the dialog is dismissed, leaving the previous images in place.
     */
    public static void DoMasking(String Name) throws IOException {
        try {
            showProgress();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            Rl_DrawingView.setLayoutParams(params);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The background id is stored as a string. A non-numeric value or an index past the
            // list end throws, and the catch below handles it.
            int Bpos = Integer.parseInt(appPrefs.getBackgroundId());

            String ImageFrameB64 = readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + Name + "f.txt");
            byte[] framebytes = Base64.decode(ImageFrameB64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode. createScaledBitmap then
            // throws, and the catch below handles it.
            Bitmap bitmapFrame = BitmapFactory.decodeByteArray(framebytes, 0, framebytes.length, options);
            // With filter false, scaling skips bilinear filtering.
            bitmapFrame = Bitmap.createScaledBitmap(bitmapFrame, width, width, false);
            imgframe.setImageBitmap(bitmapFrame);

            // An entry ("Back", "frame", "x") gives the asset path "Back/frame/x". Square mode
            // reads that entry itself, whereas portrait mode appends "/pbg.txt".
            String BackgroundB64 = readFileAsBase64String(BackgroundArrayList.get(Bpos).getRootDirName() + "/" + BackgroundArrayList.get(Bpos).getDirName() + "/" + BackgroundArrayList.get(Bpos).getImageName());
            byte[] Backgroundbytes = Base64.decode(BackgroundB64, Base64.DEFAULT);
            Bitmap BackgroundFrame = BitmapFactory.decodeByteArray(Backgroundbytes, 0, Backgroundbytes.length, options);
            BackgroundFrame = Bitmap.createScaledBitmap(BackgroundFrame, width, width, false);
            imgBackMain.setImageBitmap(BackgroundFrame);
            // Dismissed on both the success and catch paths, because the non-cancelable dialog
            // would otherwise block the screen.
            dia.dismiss();
        } catch (Exception e) {
            dia.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Portrait mode builds four layers. The drawing view becomes width by Height, with a width by
     * width square centred in it. The mask (<name>m.txt) goes to the maskable layout and the frame
     * (<name>f.txt) to imgframe. The cropped image comes from FrameArrayList[Bpos]/image.txt, and
     * a full-height background from BackgroundArrayList[Bpos]/pbg.txt.
     */
    public static void DoMaskingPortrait(String Name) throws IOException {
        try {
            showProgress();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, Height);
            Rl_DrawingView.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(width, width);
            // CENTER_IN_PARENT centres the square inside the taller drawing view.
            paramsR.addRule(RelativeLayout.CENTER_IN_PARENT);
            Rl_DrawingViewSquare.setLayoutParams(paramsR);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int Bpos = Integer.parseInt(appPrefs.getBackgroundId());

            // For the name "ab", this reads <fontId>/abm.txt from disk.
            String ImageB64 = readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + Name + "m.txt");
            byte[] bytes = Base64.decode(ImageB64, Base64.DEFAULT);
            Bitmap bitmapMask = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bitmapMask = Bitmap.createScaledBitmap(bitmapMask, width, width, false);
            // setMask takes a Drawable, so the scaled bitmap is wrapped with the context's
            // resources.
            Drawable mask = new BitmapDrawable(mContext.getResources(), bitmapMask);
            imgMaskableFrameLayout.setMask(mask);

            String ImageFrameB64 = readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + Name + "f.txt");
            byte[] framebytes = Base64.decode(ImageFrameB64, Base64.DEFAULT);
            Bitmap bitmapFrame = BitmapFactory.decodeByteArray(framebytes, 0, framebytes.length, options);
            bitmapFrame = Bitmap.createScaledBitmap(bitmapFrame, width, width, false);
            imgframe.setImageBitmap(bitmapFrame);

            // Both lists hold the same "Back/frame" names, so with one Bpos the two reads come
            // from the same asset folder: <entry>/image.txt here and <entry>/pbg.txt below.
            String ImageBackB64 = readFileAsBase64String(FrameArrayList.get(Bpos).getRootDirName() + "/" + FrameArrayList.get(Bpos).getDirName() + "/" + FrameArrayList.get(Bpos).getImageName() + "/image.txt");
            byte[] Backbytes = Base64.decode(ImageBackB64, Base64.DEFAULT);
            Bitmap BackFrame = BitmapFactory.decodeByteArray(Backbytes, 0, Backbytes.length, options);
            BackFrame = Bitmap.createScaledBitmap(BackFrame, width, width, false);
            imgCroppdImage.setImageBitmap(BackFrame);

            String BackgroundB64 = readFileAsBase64String(BackgroundArrayList.get(Bpos).getRootDirName() + "/" + BackgroundArrayList.get(Bpos).getDirName() + "/" + BackgroundArrayList.get(Bpos).getImageName() + "/pbg.txt");
            byte[] Backgroundbytes = Base64.decode(BackgroundB64, Base64.DEFAULT);
            Bitmap BackgroundFrame = BitmapFactory.decodeByteArray(Backgroundbytes, 0, Backgroundbytes.length, options);
            // Unlike the other layers, the background is scaled to the whole width by Height
            // drawing area. CENTER_CROP then fills the view.
            BackgroundFrame = Bitmap.createScaledBitmap(BackgroundFrame, width, Height, false);
            imgBackMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBackMain.setImageBitmap(BackgroundFrame);
            dia.dismiss();
        } catch (Exception e) {
            dia.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Same as readFileAsBase64String, but reads from external storage. The name is appended
     * straight to the storage root with no separator added, so it must begin with one.
     */
    public static String readFileFromDiskBase64String(String name) {
        String json = null;
        String path = Environment.getExternalStorageDirectory().toString();
        try {
            File f = new File(path + name);
            InputStream is = new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String co = appPrefs.getBIT128().trim();
        return json.replaceAll(co, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgButtonImage:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                // A non-zero Counter means a panel is open, so the press closes it instead of
                // saving.
                if (Counter != 0) {
                    switch (Counter) {
                        case 1:
                            flyOut(LL_Fonts, LL_MainMenu);
                            Counter = 0;
                            break;
                        case 2:
                            flyOut(recyclerView, LL_MainMenu);
                            Counter = 0;
                            break;
                        case 3:
                            flyOut(Back_recycler_view, LL_MainMenu);
                            Counter = 0;
                            break;
                        case 4:
                            // Returning from the supplier panel sets Counter to 1 and keeps the
                            // tick icon. The next press is therefore handled as case 1, flying the
                            // fonts panel out and the main menu in.
                            imgButtonImage.setImageResource(R.drawable.ic_true);
                            flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                            Counter = 1;
                            break;
                    }
                } else {
                    try {
                        // The cache is rebuilt just before the task, because onPreExecute copies
                        // getDrawingCache into the saved bitmap.
                        Rl_DrawingView.setDrawingCacheEnabled(true);
                        Rl_DrawingView.buildDrawingCache();
                        new SaveImageSquare().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imgReset:
                // The icon shows a tick while a panel is open and the next arrow otherwise.
                if (Counter != 0) {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                } else {
                    imgButtonImage.setImageResource(R.drawable.ic_next);
                }
                // Toggles the layout mode and re-renders. From "S", flag becomes "P", the button
                // shows the square icon to offer a way back, and DoMaskingPortrait runs.
                if (flag.equals("S")) {
                    imgReset.setImageResource(R.drawable.ic_squareenable);
                    flag = "P";
                    try {
                        DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    flag = "S";
                    imgReset.setImageResource(R.drawable.ic_portrait);
                    try {
                        DoMasking(appPrefs.getUserName().toLowerCase());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_Text:
                Counter = 1;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_Fonts);
                break;
            case R.id.ll_Frames:
                Counter = 2;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, recyclerView);
                break;
            case R.id.LL_Background:
                Counter = 3;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, Back_recycler_view);
                break;
            case R.id.LL_AddText:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                // Counter is left unchanged here, since the name dialog does not open a panel.
                dialog();
                break;
            case R.id.LL_Supplier:
                Counter = 4;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOutSupplier(Rl_MainContainer, Rl_Supplier);
                break;
        }
    }

    /**
     * Shares the panel-closing logic of the next button. It sets the next icon first, so case 4
     * overrides it with the tick. With no panel open, it asks for confirmation before leaving for
     * MainActivity.
     */
    public static void ManageBackPrace() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        if (Counter != 0) {
            switch (Counter) {
                case 1:
                    flyOut(LL_Fonts, LL_MainMenu);
                    Counter = 0;
                    break;
                case 2:
                    flyOut(recyclerView, LL_MainMenu);
                    Counter = 0;
                    break;
                case 3:
                    flyOut(Back_recycler_view, LL_MainMenu);
                    Counter = 0;
                    break;
                case 4:
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                    Counter = 1;
                    break;
            }
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to Reset All Changes ...!")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            // Finishes the hosting activity through its static activity field,
                            // then starts MainActivity using mContext, the activity captured in
                            // FindControl.
                            CreateNameActivity.activity.finish();
                            Intent i = new Intent(CreateNameActivity.activity, MainActivity.class);
                            mContext.startActivity(i);
                            CreateNameActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    })
                    .show();
        }
    }

    /**
     * onPreExecute runs on the UI thread. It copies the drawing cache into a bitmap, publishes it
     * as CommonUtilities.FinalBitmap, and picks the file name. doInBackground writes the JPEG, and
     * onPostExecute opens FinalImageActivity on that file.
     */
    private class SaveImageSquare extends AsyncTask<Object, Integer, String> {
        Bitmap bmSquare, bmpPortrait;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // The bitmap matches the drawing view's current size, which is width by width in
            // square mode or width by Height in portrait.
            bmSquare = Bitmap.createBitmap(Rl_DrawingView.getWidth(), Rl_DrawingView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmSquare);
            canvas.drawBitmap(Rl_DrawingView.getDrawingCache(), 0, 0, null);
            CommonUtilities.FinalBitmap = bmSquare;
            // Gives a name such as "2345678.jpg", saved as "photox_2345678.jpg". A file with the
            // same name is overwritten, because FileOutputStream truncates it.
            Sfilename = generateRandomName(1000000, 5000000) + ".jpg";
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return saveImageToSD(bmSquare, "photox_" + Sfilename, Bitmap.CompressFormat.JPEG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null is returned only when saveImageToSD throws something other than the
            // NullPointerException it catches itself.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dia.dismiss();
            // saveImageToSD gives "" when the file could not be written. The editor then stays
            // and says so.
            if ("".equals(s)) {
                Toast.makeText(getActivity(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any other result, including null from doInBackground, continues to the final screen.
            getActivity().finish();
            Intent i = new Intent(getActivity(), FinalImageActivity.class);
            // Rebuilt from the path field and the same gallery directory and prefix that
            // saveImageToSD used, not from its returned path.
            i.putExtra("FinalURI", path + "/OrMagicFonts/Gallery/" + "photox_" + Sfilename);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Plays the slide-down animation on view. When it ends, view is hidden, and only then is
     * viewFlyIn animated in and made visible, so the two panels never show at once.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is dropped before the next animation is loaded, so this end handler
                // runs once.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays only the slide-up animation. Callers set the view visible themselves, right after this
     * call.
     */
    public static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Same chaining as flyOut, but with horizontal slide animations. It swaps the main container
     * and the supplier panel.
     */
    public static void flyOutSupplier(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyInSupplier(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Horizontal counterpart of flyIn. The caller makes the view visible.
     */
    public static void flyInSupplier(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.right_in);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Prompts for a new name in a dialog that only its two buttons can close. OK with non-empty
     * text stores the text upper-cased and re-renders in the current flag mode. Empty text just
     * closes the dialog.
     */
    public void dialog() {
        final Dialog promptDialog = new Dialog(getActivity());
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.promptlayout);
        final EditText TitleText = promptDialog.findViewById(R.id.titletext);
        FrameLayout FL_Cancel = promptDialog.findViewById(R.id.FL_Cancel);
        FrameLayout FL_OK = promptDialog.findViewById(R.id.FL_OK);
        FL_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                try {
                    if (!TitleText.getText().toString().equals("")) {
                        // "ab" is stored as "AB". The render call lower-cases it back to "ab", so
                        // file names on disk stay lower case.
                        name = TitleText.getText().toString().toUpperCase();
                        appPrefs.setUserName(name);
                        try {
                            if (flag.equals("S")) {
                                DoMasking(appPrefs.getUserName().toLowerCase());
                            } else {
                                DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // fillInStackTrace only resets the trace, so failures here are not logged.
                    e.fillInStackTrace();
                }
            }
        });
        FL_Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    /**
     * nextInt(n) returns 0 to n-1. Here n is 5000000 - 1000000 + 1 = 4000001, so the result runs
     * from 1000000 to 5000000 inclusive.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt((UpperLimit - LowerLimit) + 1) + LowerLimit;
    }

    /**
     * Compresses bmp into memory, makes the gallery directory if needed, and writes the bytes to
     * the file. It then registers the file in MediaStore and returns its path. A write failure or
     * any NullPointerException returns "", which onPostExecute reports as not saved.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        File file = null;
        String path = null;
        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting. It applies to JPEG, the only format passed here.
            bmp.compress(format, 100, bytes);
            File Dir = new File(path1 + "/OrMagicFonts/Gallery/");
            if (!Dir.exists()) {
                Dir.mkdirs();
            }
            file = new File(Dir, filename);
            if (file != null) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // If the stream cannot be opened, fos stays null. The write below then throws
                    // NullPointerException, and the outer catch returns "".
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    fos.write(bytes.toByteArray());
                    fos.close();
                    Log.e("Success", "Final Image Saved - " + filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return "";
                }
                // Dismissed here once the file is written. onPostExecute dismisses it again.
                if (dia.isShowing())
                    dia.dismiss();
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.Media.TITLE, filename);
                image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                image.put(MediaStore.Images.Media.DESCRIPTION, filename);
                // MediaStore expects DATE_ADDED in seconds, so the milliseconds are divided by
                // 1000.
                image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                image.put(MediaStore.Images.Media.DATE_TAKEN, "");
                image.put(MediaStore.Images.Media.DATE_MODIFIED, "");
                image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                image.put(MediaStore.Images.Media.ORIENTATION, 0);

                File parent = file.getParentFile();
                String F_path = parent.toString().toLowerCase();
                String F_name = parent.getName().toLowerCase();

                // The bucket groups gallery images by folder. Its id is the hashCode of the
                // lower-cased parent path, and its name is "gallery".
                image.put(MediaStore.Images.ImageColumns.BUCKET_ID, F_path.hashCode());
                image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, F_name);
                image.put(MediaStore.Images.Media.SIZE, file.length());
                image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

                // getActivity() must still be attached here, and the insert makes the file visible
                // to gallery apps.
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                // For example, "<root>/OrMagicFonts/Gallery/photox_2345678.jpg".
                path = file.getPath();
            }
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        }
        return path;
    }

}
