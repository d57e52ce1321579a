/*
 * Runs a photo editor screen. A square preview holds a background picture, stickers added to a
 * StickerView, and a text bubble the user can move, with horizontal lists below for backgrounds,
 * ABC overlays, stickers, frames and fonts. onCreateView inflates the layout and calls bindViews,
 * which stores the views in static fields and fills the lists from CategoryDatabase. It then calls
 * loadOverlayImages to decode the saved picks from Base64 files on external storage. The static
 * state ints record how deep each panel is open: menu taps raise them and the Next item steps them
 * back down. The Done item runs SaveImageTask, which captures the preview, writes a JPEG and opens
 * Chicago.
 */
package com.seldeVo.textagram.gallery;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seldeVo.textagram.NewYork.Chicago;
import com.seldeVo.textagram.NewYork.ChulaVista;
import com.seldeVo.textagram.R;
import com.seldeVo.textagram.adapter.CategoryDatabase;
import com.seldeVo.textagram.adapter.FontAdapter;
import com.seldeVo.textagram.adapter.ImageCacheAdapter;
import com.seldeVo.textagram.adapter.ImageCardAdapter;
import com.seldeVo.textagram.adapter.ImageDownloadAdapter;
import com.seldeVo.textagram.adapter.LocalImageAdapter;
import com.seldeVo.textagram.adapter.PipImageAdapter;
import com.seldeVo.textagram.adapter.PipTabAdapter;
import com.seldeVo.textagram.adapter.StickerAdapter;
import com.seldeVo.textagram.adapter.StickerAdapter2;
import com.seldeVo.textagram.listener.TextTouchListener;
import com.seldeVo.textagram.dialog.TextInputDialog;
import com.seldeVo.textagram.model.AbcCategory;
import com.seldeVo.textagram.model.BackgroundCategory;
import com.seldeVo.textagram.model.Offset;
import com.seldeVo.textagram.model.PipTabItem;
import com.seldeVo.textagram.model.StringPair;
import com.seldeVo.textagram.stickerView.StickerView;
import com.seldeVo.textagram.util.AdManager;
import com.seldeVo.textagram.util.AppPaths;
import com.seldeVo.textagram.util.IntArrays;
import com.seldeVo.textagram.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Acts as its own listener for the menu layouts' clicks, the opacity seek bar and the text input
 * dialog, so all three kinds of callback arrive in the methods below. Most views and lists are
 * static, so the static loaders can reach them without an instance. They keep pointing at whatever
 * bindViews bound last.
 */
public class EditorFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextInputDialog.TextInputListener {

    /**
     * textureMode and imageMode pick what loadOverlayImages reads. The other ints record how deep
     * each panel is open: 0 is the main menu and 1 is the first list. 2 is the sub list for
     * background, abc and sticker, the opacity panel for text, and 3 is the font list for text.
     * onOptionsItemSelected reads them to step back one level.
     */
    public static int textureMode = 0, backgroundState = 0, abcState = 0, imageMode = 0, frameState = 0, stickerState = 0, textState = 0;
    public static LinearLayout backgroundLayout, abcLayout, stickersLayout, framesLayout, textLayout;
    public static RecyclerView homeRecycler, abcSubRecycler, backgroundRecycler, backgroundSubRecycler, abcRecycler, stickerSubRecycler, fontRecycler, stickerRecycler,frameRecycler;
    public static ImageCacheAdapter abcAdapter;
    public static ImageCardAdapter backgroundAdapter;
    public static RelativeLayout imageContainer;

    public static TextView textBubble, progressText;
    public static ImageView previewImage;
    public static ImageView closeTextIcon, frameImage, clearIcon;
    public static LinearLayout mainMenuLayout, addTextLayout, textColorLayout, fontStyleLayout, blurLayout, textMainLayout, textOpacityLayout;
    public static StickerAdapter stickerAdapter;
    public static StickerAdapter2 frameAdapter;

    public static StickerView stickerView;
    public static LocalImageAdapter stickerFileAdapter;
    public static FrameLayout textFrame;
    /**
     * Becomes false when the close icon hides the text frame. The next Add Text tap then restores
     * the frame instead of opening the dialog.
     */
    Boolean textShown = true;
    /**
     * Replaced by both loadBackgroundItems and loadBackgroundSubset, so it holds whichever list
     * was loaded last.
     */
    static  ArrayList<BackgroundCategory> backgroundList;
    /**
     * Set only inside bindViews, after the list loaders run. The static loaders and both animate
     * methods use it, so they need bindViews to have finished first.
     */
    static Context appContext;
    static CategoryDatabase itemRepository;
    /**
     * Scratch line variables that loadOverlayImages overwrites while reading; they carry no
     * meaning between calls.
     */
    static String currentLine, overlayLine;
    static BufferedReader overlayReader;
    static ArrayList<PipTabItem> homeList;
    static ArrayList<StringPair> stickerList;
    PreferenceStore prefs;
    static ArrayList<Offset> frameList;
    RelativeLayout adContainer;
    static ArrayList<AbcCategory> abcList;
    MenuItem doneItem, nextItem;
    TextInputDialog textInputDialog;
    /**
     * Each loadOverlayImages call replaces both builders with new empty ones before reading.
     */
    static StringBuilder overlayBuilder, auxBuilder;
    ProgressDialog progressDialog;
    /**
     * Shared by both animate methods, and each call replaces it with a newly loaded animation.
     */
    private static Animation animation;
    SeekBar opacitySeekBar;


    /**
     * Plays the enter animation on a view.
     */
    public static void animateViewIn(final View enterView) {
        // A new Animation is loaded on every call, so views animating at the same time do not
        // share one instance's progress.
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        enterView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the static field, so it clears the listener of whichever animation was
                // loaded most recently. Then the view's animation is cleared so the view keeps no
                // finished animation attached.
                EditorFragment.animation.setAnimationListener(null);
                enterView.clearAnimation();
            }
        });
    }

    /**
     * Animates a view out, then shows and animates in the next view.
     */
    public static void animateSwitch(final View outView, final View enterView) {
        // The out animation plays first. Only when it ends is outView set to GONE and enterView
        // shown and animated in, so the two panels are not visible together mid-switch.
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outView.clearAnimation();
                outView.setVisibility(View.GONE);
                animateViewIn(enterView);
                // Becomes VISIBLE right after animateViewIn starts the enter animation, in the
                // same callback, so it appears already animating.
                enterView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Implementations for Text Editor Mode
    public static void applyTextColor(int color) {
        // The color picker calls this on every live selection and again on OK, so the bubble
        // follows the picker as the user moves it.
        textBubble.setTextColor(color);
    }

    /**
     * Queries the database for the named category and builds a new ImageCardAdapter each time,
     * replacing the previous one and the shared backgroundList. Any exception is printed and the
     * sub list keeps whatever adapter it had. That includes views not yet bound, because bindViews
     * has not run.
     */
    public static void loadBackgroundSubset(String categoryName) {
        try {
            backgroundSubRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
            backgroundList = new ArrayList<>();
            backgroundList.addAll(itemRepository.searchBackgroundCategories(categoryName));
            backgroundAdapter = new ImageCardAdapter(backgroundList, appContext);
            backgroundSubRecycler.setAdapter(backgroundAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors loadBackgroundSubset for the ABC overlays. It replaces abcList and abcAdapter and
     * shows the new adapter in the ABC sub list.
     */
    public static void loadAbcSubset(String categoryName) {
        try {
            abcSubRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
            abcList = new ArrayList<>();
            abcList.addAll(itemRepository.searchAbcCategories(categoryName));
            abcAdapter = new ImageCacheAdapter(abcList, appContext);
            abcSubRecycler.setAdapter(abcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The if/else chain picks what to load. If both modes are 0, it loads the background and then
     * the overlay. If imageMode is 1, it loads only the background, whatever textureMode is. If
     * imageMode is 0 and textureMode is 1, it loads only the overlay. With imageMode 2 and
     * textureMode 0, no branch runs and nothing changes. Paths are the external storage root +
     * appRootDir + backgroundDir or downloadRootPath + category + "/" + file name.
     */
    public static void loadOverlayImages(String categoryName, String selectedImage, String abcCategory, String abcImage) {
        StringBuilder imageBuilder = new StringBuilder();
        overlayBuilder = new StringBuilder();
        auxBuilder = new StringBuilder();
        String imageRoot = Environment.getExternalStorageDirectory().toString();
        try {
            if (imageMode == 0 && textureMode == 0) {
                File backgroundFile = new File(imageRoot + AppPaths.appRootDir + AppPaths.backgroundDir + categoryName + "/" + selectedImage);
                File overlayFile = new File(imageRoot + AppPaths.appRootDir + AppPaths.downloadRootPath + abcCategory + "/" + abcImage);
                // Both readers open before either file is read. If the overlay file is missing,
                // FileNotFoundException reaches the outer catch before the background is shown.
                BufferedReader backgroundReader = new BufferedReader(new FileReader(backgroundFile));
                overlayReader = new BufferedReader(new FileReader(overlayFile));
                while ((currentLine = backgroundReader.readLine()) != null) {
                    imageBuilder.append(currentLine);
                    imageBuilder.append('\n');
                }
                // The files hold Base64 text. Lines are re-joined with '\n', which decoding with
                // Base64.DEFAULT accepts. Text that is not valid Base64 makes
                // Base64.decode throw IllegalArgumentException, caught at the end, so a bad file
                // leaves its picture and any not yet loaded after it out.
                byte[] backgroundBytes = Base64.decode(imageBuilder.toString(), Base64.DEFAULT);
                previewImage.setImageBitmap(BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundBytes.length));
                backgroundReader.close();
                // Read errors on the overlay are caught here. Decoding then goes on with whatever
                // lines were read before the error.
                try {
                    while ((overlayLine = overlayReader.readLine()) != null) {
                        overlayBuilder.append(overlayLine);
                        overlayBuilder.append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] overlayBytes = Base64.decode(overlayBuilder.toString(), Base64.DEFAULT);
                stickerView.addSticker(BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length));
                overlayReader.close();
            } else if (imageMode == 1) {
                BufferedReader backgroundReader = new BufferedReader(new FileReader(new File(imageRoot + AppPaths.appRootDir + AppPaths.backgroundDir + categoryName + "/" + selectedImage)));
                while ((currentLine = backgroundReader.readLine()) != null) {
                    imageBuilder.append(currentLine);
                    imageBuilder.append('\n');
                }
                byte[] imageBytes = Base64.decode(imageBuilder.toString(), Base64.DEFAULT);
                previewImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                backgroundReader.close();
            } else if (textureMode == 1) {
                try {
                    overlayReader = new BufferedReader(new FileReader(new File(imageRoot + AppPaths.appRootDir + AppPaths.downloadRootPath + abcCategory + "/" + abcImage)));
                    while ((overlayLine = overlayReader.readLine()) != null) {
                        overlayBuilder.append(overlayLine);
                        overlayBuilder.append('\n');
                    }
                    byte[] overlayBytes = Base64.decode(overlayBuilder.toString(), Base64.DEFAULT);
                    stickerView.addSticker(BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length));
                    overlayReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists <root><appRootDir><stickerDir>/<category>. It keeps plain files whose names do not
     * contain the category text, each as StringPair(category, file name). For example, with
     * category "love", files "love.png" and "a1.png" keep only "a1.png".
     */
    public static void loadStickerFiles(String category) {
        String imageRoot = Environment.getExternalStorageDirectory().toString();
        final File[] files = new File(imageRoot + AppPaths.appRootDir + AppPaths.stickerDir + "/" + category).listFiles();
        ArrayList<StringPair> customList = new ArrayList<StringPair>();


        // File.listFiles returns null when the path is missing or not a directory. Both branches
        // still install a fresh adapter, so the sub list is reset even when it ends up empty.
        if(files!=null) {
            for (File item : files) {
                if (item.isFile()) {
                    if (!item.getName().contains(category))
                        customList.add(new StringPair(category, item.getName()));
                }
            }
            stickerSubRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
            stickerSubRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerFileAdapter = new LocalImageAdapter(customList, appContext);
            stickerSubRecycler.setAdapter(stickerFileAdapter);
        }
        else{
            stickerSubRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
            stickerSubRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerFileAdapter = new LocalImageAdapter(customList, appContext);
            stickerSubRecycler.setAdapter(stickerFileAdapter);
        }
    }

    /**
     * Loads the frame choices from a fixed resource table instead of the database, so this list
     * does not depend on CategoryDatabase.
     */
    private void loadFrameItems(){

        try{
            frameRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));

            frameList = new ArrayList<>();

            // One Offset is added per entry of IntArrays.frames, in the same order.
            for (int frameResId :IntArrays.frames){
                frameList.add(new Offset(frameResId));
            }

            // The adapter gets the whole list at once; the list is not rebuilt elsewhere in this
            // class.
            frameAdapter  = new StickerAdapter2(frameList,getActivity());
            frameRecycler.setAdapter(frameAdapter);

        }catch (Exception error){
            error.printStackTrace();
        }

    }

    /**
     * Returns a value in the range inclusive at both ends. For (1000000, 5000000),
     * nextInt(4000001) gives 0 to 4000000, and adding 1000000 gives 1000000 to 5000000. A bound
     * that is zero or negative, as when highLimit is below lowerLimit, makes nextInt throw
     * IllegalArgumentException.
     */
    private int randomInt(int lowerLimit,int highLimit) {
        Random random = new Random();
        return random.nextInt(highLimit-lowerLimit+1)+lowerLimit;
    }

    /**
     * Must run before anything that uses the static views, the shared context or prefs. Errors
     * from setupFonts and loadFrameItems are not caught here and propagate to onCreateView.
     */
    private void bindViews(View view) {

        mainMenuLayout=(LinearLayout) view.findViewById(R.id.LL_MainMenu);

        backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background);
        abcLayout = (LinearLayout) view.findViewById(R.id.ll_abc);
        stickersLayout = (LinearLayout) view.findViewById(R.id.ll_stickers);
        framesLayout = (LinearLayout) view.findViewById(R.id.ll_frames);
        textLayout = (LinearLayout) view.findViewById(R.id.ll_text);
        textMainLayout = (LinearLayout) view.findViewById(R.id.LL_TextMainLayout);

        addTextLayout = (LinearLayout) view.findViewById(R.id.LL_AddText);
        textOpacityLayout = (LinearLayout) view.findViewById(R.id.LL_TextOpacity);
        blurLayout = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        textColorLayout = (LinearLayout) view.findViewById(R.id.LL_TextColor);
        fontStyleLayout = (LinearLayout) view.findViewById(R.id.LL_FontStyle);
        imageContainer = (RelativeLayout) view.findViewById(R.id.MainImageContainer);
        // Obtain the container full dimension based on the screen width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // The screen width is used for both sides, so the preview is square: a 1080 px wide screen
        // gives a 1080 x 1080 container.
        imageContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        // Turns on the drawing cache so captureImage can later copy the container's rendered
        // pixels from getDrawingCache.
        imageContainer.setDrawingCacheEnabled(true);
        imageContainer.buildDrawingCache();
        textFrame = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textFrame.setOnTouchListener(new TextTouchListener());
        closeTextIcon = (ImageView) view.findViewById(R.id.imgTextClose);
        clearIcon = (ImageView) view.findViewById(R.id.ic_clear);
        textBubble = (TextView) view.findViewById(R.id.textbubble);
        progressText = (TextView) view.findViewById(R.id.txtProgressValue);
        opacitySeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // Opacity changes come back to onProgressChanged in this fragment.
        opacitySeekBar.setOnSeekBarChangeListener(this);
        fontRecycler = (RecyclerView) view.findViewById(R.id.recycler_textfont);
        backgroundRecycler = (RecyclerView) view.findViewById(R.id.Background_RecyclerView);
        backgroundSubRecycler = (RecyclerView) view.findViewById(R.id.Background_RecyclerView1);
        abcRecycler = (RecyclerView) view.findViewById(R.id.ABC_RecyclerView);
        abcSubRecycler = (RecyclerView) view.findViewById(R.id.ABC_RecyclerView1);
        stickerRecycler = (RecyclerView) view.findViewById(R.id.Sticker_RecyclerView);
        stickerSubRecycler = (RecyclerView) view.findViewById(R.id.Sticker_RecyclerView1);
        frameRecycler = (RecyclerView) view.findViewById(R.id.recycler_frame);
        homeRecycler = (RecyclerView) view.findViewById(R.id.recycler_home);
        frameImage = (ImageView) view.findViewById(R.id.frameimage1);
        // The repository must exist before the load calls below, since each of them queries it.
        itemRepository = new CategoryDatabase(getActivity());
        textInputDialog = new TextInputDialog(getActivity());
        // Text entered in the dialog returns through setOverlayText.
        textInputDialog.setTextInputListener(this);
        prefs = new PreferenceStore(getActivity());
        stickerView = (StickerView) view.findViewById(R.id.stickerview);
        previewImage = (ImageView) view.findViewById(R.id.bindview);
        backgroundLayout.setOnClickListener(this);
        abcLayout.setOnClickListener(this);
        stickersLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        closeTextIcon.setOnClickListener(this);
        textOpacityLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        framesLayout.setOnClickListener(this);

        // Each loader catches its own exceptions, so one failing list leaves the others to load.
        loadBackgroundItems();
        loadAbcItems();
        loadStickerItems();
        loadHomeItems();

        // Set after the loaders, which use getActivity directly. The static loaders read this
        // field instead.
        appContext = getActivity();

        prefs.getImageName();
        prefs.getCategoryName();
        prefs.getCategoryAbc();
        prefs.getImagesAbc();
        // Runs outside any try here, so a failure skips loadFrameItems.
        setupFonts();
        loadFrameItems();
    }

    /* Loader Methods for Different Categories and/or Resources */

    private void loadHomeItems(){
        try{
            homeRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
            homeList = new ArrayList<PipTabItem>();
            homeList.addAll(itemRepository.listReadyCategories());
            homeRecycler.setAdapter(new PipTabAdapter(homeList,getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top-level background categories. The shared backgroundList is later replaced by
     * loadBackgroundSubset when a category is opened.
     */
    private void loadBackgroundItems(){
        try{
            backgroundRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
            backgroundList = new ArrayList<>();
            backgroundList.addAll(itemRepository.listBackgroundCategories());
            backgroundRecycler.setAdapter(new PipImageAdapter(backgroundList,getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top-level ABC categories are shown through ImageDownloadAdapter. abcList is later replaced
     * by loadAbcSubset.
     */
    private void loadAbcItems(){
        try{
            abcRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
            abcList = new ArrayList<>();
            abcList.addAll(itemRepository.listAbcCategories());
            abcRecycler.setAdapter(new ImageDownloadAdapter(abcList,getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top-level sticker categories. stickerAdapter stays in a static field, unlike the home and
     * background adapters.
     */
    private void loadStickerItems(){
        try{
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        stickerList = new ArrayList<StringPair>();
            stickerList.addAll(itemRepository.listStickerCategories());
            stickerAdapter  = new StickerAdapter(stickerList,getActivity());
            stickerRecycler.setAdapter(stickerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live selection and OK both apply the color. Cancel does nothing, so a color picked live
     * before Cancel stays on the text.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(getActivity())
                .setTitle("Border Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        applyTextColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        applyTextColor(selectedColor);
                        // Builds a "Color List:" text from the non-null entries only. The builder
                        // is created at the first non-null entry, so a null first entry does not
                        // cause a null append. For example, -65536 becomes "#FFFF0000".
                        if (allColors != null) {
                            boolean allCol = false;
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (!allCol) {
                                    allCol = true;
                                    sb = new StringBuilder("Color List:");
                                }
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }

                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    // Show Progress Bar when Activated
    private void showProgress() {

        // A new dialog is made on each call and cannot be cancelled by back or by touches outside
        // it. It stays up until saveBitmap or finishSave dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");      // Setting Message
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();         // Display Progress Dialog
    }

    /**
     * The bitmap is compressed in memory first, then written to <external
     * storage>/COverlayText/Gallery/<imageName>. After that the method opens Chicago with that
     * path as "FinalURI", finishes this activity, registers the file in MediaStore and finishes
     * ChulaVista.instance. It returns the file path on success. It returns "" when a
     * NullPointerException is raised, or, after a "Save Fail" toast, when the file cannot be
     * opened or written.
     */
    public String saveBitmap(Bitmap bitmap, String imageName, Bitmap.CompressFormat format) {
        try {
            String exLocation = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest for JPEG; PNG is lossless and ignores this value. The
            // whole file is held in memory before any disk access.
            bitmap.compress(format, 100, bytes);
            File wallpaperDirectory = new File(exLocation + "/COverlayText/Gallery/");

            // The result of mkdirs is not checked. If the folder still does not exist, opening the
            // stream below fails and shows "Save Fail".
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }

            File f = new File(wallpaperDirectory, imageName);
            try {
                // createNewFile returns false for an existing file, which is then overwritten by
                // the stream below.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return "";
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + imageName);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fo.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return "";
            }
            try {

                // progressDialog is set only by showProgress. If it is null here, the
                // NullPointerException is caught below and "" is returned although the file was
                // already written, and none of the later steps run.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppPaths.placeholderBitmap = bitmap;
                // Chicago receives the saved file's full path under "FinalURI", and the bitmap
                // goes through the static AppPaths.placeholderBitmap.
                Intent intent = new Intent(getActivity(), Chicago.class);
                intent.putExtra("FinalURI", exLocation + "/COverlayText/Gallery/" + imageName);
                startActivity(intent);
                getActivity().finish();

                long now = System.currentTimeMillis();
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, imageName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                values.put(MediaStore.Images.Media.DESCRIPTION, imageName);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
                // DATE_TAKEN is in milliseconds, while DATE_ADDED and DATE_MODIFIED are in
                // seconds, hence the division. For example, 5250 ms gives 5.
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.ORIENTATION, 0);
                File parent = f.getParentFile();
                // The bucket is the parent folder, lowercased: ".../COverlayText/Gallery" gives
                // the name "gallery", and the id is the lowercased path's hashCode.
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                // Raw column names hold the file size in bytes and its absolute path.
                values.put("_size", f.length());
                values.put("_data", f.getAbsolutePath());
                ContentResolver parentContentResolver = getActivity().getContentResolver();
                parentContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // If ChulaVista.instance is null, the NullPointerException is caught below and ""
                // is returned after the MediaStore row has already been inserted.
                ChulaVista.instance.finish();

                return f.getPath().toString();

            } catch (NullPointerException exception) {
                Log.e("error", "SAve to disk");
                return "";
            }

        } catch (NullPointerException exception) {
            Log.e("error", "SAve to disk");
            return "";
        }
    }

    /**
     * Font names come from R.array.fonts_array in array order and are handed to FontAdapter as a
     * list.
     */
    public void setupFonts() {
        ArrayList<String> fontList=new ArrayList<String>();
        fontRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        fontList= new ArrayList<String>();
        Collections.addAll(fontList, getResources().getStringArray(R.array.fonts_array));
        fontRecycler.setAdapter(new FontAdapter(fontList, getActivity()));
    }

    // Text Input Dialog is interacted with here
    @Override
    public void setOverlayText(View view, String text) {
        ((TextView) view).setText(text);
        textFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The close icon is hidden before the container's drawing cache is read. The output bitmap
     * matches the container's size: 1080 x 1080 at ARGB_8888's 4 bytes per pixel is 4,665,600
     * bytes.
     */
    public void captureImage() {
        closeTextIcon.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(imageContainer.getDrawingCache(), 0, 0, null);
        try {
            // Names look like "photox_2741893.jpg", with the number from 1000000 to 5000000. A
            // repeated number overwrites the earlier file in the gallery folder.
            saveBitmap(bitmap, "photox_" + randomInt(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
            Log.i("TAG", "Image Created");
            // Set again after saveBitmap, so the static bitmap is the captured one even when
            // saving failed.
            AppPaths.placeholderBitmap = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        nextItem.setVisible(false);
        doneItem.setVisible(true);
        switch (v.getId()) {

            case R.id.ll_background:
                animateSwitch(mainMenuLayout,backgroundRecycler);
                backgroundState = 1;
                break;
            case R.id.ll_abc:
                animateSwitch(mainMenuLayout,abcRecycler);
                abcState = 1;
                break;
            case R.id.ll_stickers:
                animateSwitch(mainMenuLayout,stickerRecycler);
                stickerState = 1;
                break;
            case R.id.ll_frames:
                animateSwitch(mainMenuLayout,frameRecycler);
                frameState = 1;
                break;
            case R.id.ll_text:
                animateSwitch(mainMenuLayout, textMainLayout);
                textState = 1;
                // The close icon is shown only when the bubble already has text.
                if (!textBubble.getText().toString().equals(""))
                    closeTextIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.LL_FontStyle:
                animateSwitch(textMainLayout,fontRecycler);
                textState = 3;
                break;
            case R.id.LL_TextColor:
                showColorPicker();
                break;
            case R.id.LL_TextOpacity:
                animateSwitch(textMainLayout,blurLayout);
                textState = 2;
                break;

            // If text is showing, the dialog opens to edit the bubble. If the frame was closed, it
            // comes back with the text reset to "Hello World" and no dialog.
            case R.id.LL_AddText:
                if (textShown) {
                    textInputDialog.setTargetView(textBubble);
                    textInputDialog.show();
                } else {
                    textFrame.setVisibility(View.VISIBLE);
                    textBubble.setText("Hello World");
                    textShown = true;
                }
                break;
            // Hiding the frame also makes the next Add Text tap restore it instead of editing it.
            case R.id.imgTextClose:
                textFrame.setVisibility(View.GONE);
                textShown = false;
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.header, menu);
        doneItem = menu.findItem(R.id.action_menu_done);
        nextItem = menu.findItem(R.id.action_menu_next);
        doneItem.setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);

        com.facebook.FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());

        com.facebook.ads.AdSettings.addTestDevice(AppPaths.facebookTestDeviceId);
       AdManager.showAd();

        try {
            // If bindViews throws, setHasOptionsMenu is skipped, and the fragment then gets no
            // options menu callbacks.
            bindViews(rootView);
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is placed into the container only in onAdLoaded, and any views already there
        // are removed first.
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppPaths.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppPaths.testDeviceId).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                    try {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        // loadOverlayImages reads static views and prefs, which are all set in bindViews.
        // It must run after bindViews has completed. The opening loads both picks, whatever mode
        // a change in an earlier session left.
        imageMode = 0;
        textureMode = 0;
        loadOverlayImages(prefs.getCategoryName(), prefs.getImageName(), prefs.getCategoryAbc(), prefs.getImagesAbc());
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_menu_done:

                (new SaveImageTask()).execute();

                break;

            case R.id.action_menu_next:             //Back Button

                // The ladders are separate ifs, not else-ifs, so every non-zero state steps back
                // on the same tap.
                if(backgroundState!=0) {

                    switch (backgroundState) {
                       case 1:         //First Level Selected
                            doneItem.setVisible(true);
                            nextItem.setVisible(false);
                            backgroundState = 0;
                            animateSwitch(backgroundRecycler, mainMenuLayout);
                            break;      //Previous Level

                        case 2:
                            doneItem.setVisible(false);
                            nextItem.setVisible(true);
                            backgroundState = 1;
                            animateSwitch(backgroundSubRecycler,backgroundRecycler);
                            break;       //Present level
                    }
                }

                if(abcState!=0) {

                    switch (abcState) {
                        case 1:         //First Level Selected
                            doneItem.setVisible(true);
                            nextItem.setVisible(false);
                            abcState = 0;
                            animateSwitch(abcRecycler, mainMenuLayout);
                            break;      //Previous Level

                        case 2:
                            doneItem.setVisible(false);
                            nextItem.setVisible(true);
                            abcState = 1;
                            animateSwitch(abcSubRecycler,abcRecycler);
                            break;       //Present level
                    }
                }

                if(stickerState!=0) {

                    switch (stickerState) {
                        case 1:         //First Level Selected
                            doneItem.setVisible(true);
                            nextItem.setVisible(false);
                            stickerState = 0;
                            animateSwitch(stickerRecycler, mainMenuLayout);
                            break;      //Previous Level

                        case 2:
                            doneItem.setVisible(false);
                            nextItem.setVisible(true);
                            stickerState = 1;
                            animateSwitch(stickerSubRecycler,stickerRecycler);
                            break;       //Present level
                    }
                }

                // Example: in the font list, textState is 3. One tap sets it to 1 and shows
                // textMainLayout again with Next still visible. A second tap sets it to 0, returns
                // to the main menu, shows Done and hides the close icon.
                if(textState!=0) {

                    switch (textState) {
                        case 3:
                            doneItem.setVisible(false);
                            nextItem.setVisible(true);
                            textState = 1;
                            animateSwitch(fontRecycler,textMainLayout);
                            break;       //Present level

                        case 2:
                            doneItem.setVisible(false);
                            nextItem.setVisible(true);
                            textState = 1;
                            animateSwitch(blurLayout,textMainLayout);
                            break;       //Present level

                        case 1:         //First Level Selected
                            doneItem.setVisible(true);
                            nextItem.setVisible(false);
                            textState = 0;
                            animateSwitch(textMainLayout,mainMenuLayout);
                            closeTextIcon.setVisibility(View.GONE);
                            break;      //Previous Level


                    }
                }

                // Frames have only one level, so only state 1 is handled.
                if ( frameState != 0 ){
                    switch (frameState) {
                        case 1:    //First level reached.
                            doneItem.setVisible( true );
                            nextItem.setVisible( false );
                            frameState = 0;
                            animateSwitch( frameRecycler, mainMenuLayout );
                            closeTextIcon.setVisibility( View.GONE );
                    }
                }

                break;

            default:
                break;
        }

        // Returns the base class result for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    //SeekBar
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressText.setText(progress * 100 / seekBar.getMax() + "%");
        // Reads opacitySeekBar, the one bar bindViews registers with this listener, so it is the
        // same bar as the argument.
        textBubble.setAlpha((float) opacitySeekBar.getProgress() / seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * onPreExecute shows the progress dialog. onPostExecute runs captureImage on the main thread (it
     * reads and changes views), then dismisses the dialog and replaces the content of
     * R.id.container with a new GridFragment.
     */
    private class SaveImageTask extends AsyncTask<Object, String, String> {

        /**
         * Errors from captureImage are printed and dropped; the result is always null.
         */
        protected String runSave(Object... params) {

            try {
                captureImage();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs after captureImage. A successful save has already started Chicago and finished the
         * activity, yet the dialog dismissal and the GridFragment swap are still attempted.
         */
        protected void finishSave(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            getFragmentManager().beginTransaction().replace(R.id.container, new GridFragment()).commit();

        }

        @Override
        protected String doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            // The whole capture and save runs here, inside onPostExecute, with the dialog shown by
            // onPreExecute still on screen.
            finishSave(runSave());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

    }

}
